/*
 * Exercises the Me tab and the account screens against an AccountServerStandIn whose URL reaches
 * the app through the letraveler.server system property. Each test starts logged out, with one
 * account registered on the server. logIn() makes a user current in both the database and
 * LoginUserUtils.mLoginUser, which the screens read. Dialogs shown as DialogFragments are found by
 * their fix_type tag after the looper is drained. Uploads happen after the screen acts, so the
 * server's account record is polled until they arrive.
 */
package com.oblator.letraveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblator.letraveler.greendao.DaoSessionManager;
import com.oblator.letraveler.greendao.LeUser;
import com.oblator.letraveler.ui.TabMainActivity;
import com.oblator.letraveler.ui.activity.AboutActivity;
import com.oblator.letraveler.ui.activity.AcHelp;
import com.oblator.letraveler.ui.activity.AcPrivacyDisClaimer;
import com.oblator.letraveler.ui.activity.ExperienceActivity;
import com.oblator.letraveler.ui.activity.HyLoginActivity;
import com.oblator.letraveler.ui.activity.PermissionActivity;
import com.oblator.letraveler.ui.activity.UserAgreementActivity;
import com.oblator.letraveler.ui.activity.UserInfoActivity;
import com.oblator.letraveler.utils.LocalFileUpdateUtils;
import com.oblator.letraveler.utils.LoginUserUtils;
import com.oblator.letraveler.utils.SharePreferencesUtils;
import com.weigan.loopview.LoopView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import standin.AccountServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
    private AccountServerStandIn server;

    @Before
    public void loggedOut() throws Exception {
        // A static field keeps its value across tests in the same JVM, so it is cleared before
        // each test.
        LoginUserUtils.mLoginUser = null;
        server = new AccountServerStandIn();
        // start() returns the server's URL, which must be in the property before any screen
        // contacts the server.
        System.setProperty("letraveler.server", server.start());
        server.accounts.put("li@mail.example", new AccountServerStandIn.Account());
        SharePreferencesUtils.getSharedPreferences(RuntimeEnvironment.getApplication()).setPrivacyPolicy(false);
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so a later test class does not reach a server that has stopped.
        System.clearProperty("letraveler.server");
    }

    /**
     * Stores the user and marks it logged in both in the database and in the static field, since
     * the screens use both.
     */
    private static LeUser logIn() {
        LeUser user = new LeUser();
        user.setUserAccount("li@mail.example");
        user.setUserName("Li");
        user.setUserBirth("1990-01-08");
        user.setLogin(true);
        DaoSessionManager.getInstance().insertOrUpdateUser(user);
        LoginUserUtils.mLoginUser = user;
        return user;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next recorded intent; it throws NullPointerException if the activity started
     * nothing.
     */
    private static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theHeaderFollowsTheLoginState() {
        ActivityController<TabMainActivity> controller = Robolectric.buildActivity(TabMainActivity.class).setup();
        TabMainActivity main = controller.get();
        assertEquals("Log in / Register", text(main, R.id.hy_settings_user_name));
        assertEquals(View.GONE, main.findViewById(R.id.hy_settings_user_account).getVisibility());
        main.findViewById(R.id.main_settings_user_ly).performClick();
        assertEquals(HyLoginActivity.class.getName(), started(main));

        logIn();
        // The header is only expected to change once this flag is set and the activity passes
        // through pause and resume.
        LocalFileUpdateUtils.isUserUpdate = true;
        controller.pause().resume();
        assertEquals("Li", text(main, R.id.hy_settings_user_name));
        assertEquals("li@mail.example", text(main, R.id.hy_settings_user_account));
        assertEquals(View.VISIBLE, main.findViewById(R.id.hy_settings_user_account).getVisibility());
        main.findViewById(R.id.main_settings_user_ly).performClick();
        assertEquals(UserInfoActivity.class.getName(), started(main));

        // Parallel arrays: each settings row at index i must open the screen at the same index.
        int[] rows = {R.id.main_settings_help_ly, R.id.main_settings_feed_back_ly, R.id.main_settings_about_ly,
                R.id.main_settings_user_agreement_ly, R.id.main_settings_privacy_ly};
        Class<?>[] screens = {AcHelp.class, ExperienceActivity.class, AboutActivity.class,
                UserAgreementActivity.class, AcPrivacyDisClaimer.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started(main));
        }
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0", text(about, R.id.tv_about_version));
        about.findViewById(R.id.about_back).performClick();
        assertTrue(about.isFinishing());
    }

    /**
     * A DialogFragment's show is committed on the looper, so the tag lookup returns null until the
     * looper is drained.
     */
    private static View dialogView(UserInfoActivity info) {
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) info.getSupportFragmentManager().findFragmentByTag("fix_type")).getView();
    }

    @Test
    public void aNicknameChangeIsStored() {
        logIn();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.profile_info_nickname).performClick();
        // Confirming with an empty field keeps the old name and shows a toast.
        dialogView(info).findViewById(R.id.tv_confirm).performClick();
        assertEquals("Please enter a nickname", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.profile_info_nickname).performClick();
        View dialog = dialogView(info);
        ((EditText) dialog.findViewById(R.id.et_nickname)).setText(" Xiao Li ");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("Xiao Li", text(info, R.id.tv_profile_setting_name));
        assertEquals("Xiao Li", DaoSessionManager.getInstance().getUser("li@mail.example").getUserName());
    }

    /**
     * Each wheel scrolls by an offset from its current item; after confirming, one second of
     * looper time lets the date be saved and the label refreshed.
     */
    private static void pickDate(UserInfoActivity info, int years, int months, int days) {
        info.findViewById(R.id.profile_info_birth_ly).performClick();
        View picker = dialogView(info);
        ((LoopView) picker.findViewById(R.id.loopView)).scrollBy(years);
        ((LoopView) picker.findViewById(R.id.loopView2)).scrollBy(months);
        ((LoopView) picker.findViewById(R.id.loopView3)).scrollBy(days);
        picker.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aBirthdayIsStoredAndAFutureOneRefused() {
        logIn();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Starting from the stored birth date, these offsets are expected to reach a leap day,
        // which must be accepted and stored.
        pickDate(info, 2, 1, 21);
        assertEquals("1992-02-29", DaoSessionManager.getInstance().getUser("li@mail.example").getUserBirth());
        assertEquals("1992-02-29", text(info, R.id.profile_info_birth_Text));

        // A hundred years forward lies past today, so the date is refused with a toast and the
        // stored value stays the same.
        pickDate(info, 100, 11, 30);
        assertEquals("The birthday cannot be after today", ShadowToast.getTextOfLatestToast());
        assertEquals("1992-02-29", DaoSessionManager.getInstance().getUser("li@mail.example").getUserBirth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void logoutAsksThenSendsTheProfileAndForgetsTheUser() throws Exception {
        // A 40 by 30 PNG is written as the portrait; native graphics mode makes compress produce a
        // real image, whose width can be decoded again on the server side.
        File portrait = new File(RuntimeEnvironment.getApplication().getFilesDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(portrait)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        logIn().setUserPortrait(portrait.getPath());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.profile_info_logout_ly).performClick();
        // Signing out clears the user locally at once, while the profile reaches the server later,
        // hence the wait on the portrait.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_sign_out).performClick();
        assertTrue(info.isFinishing());
        assertNull(LoginUserUtils.mLoginUser);
        assertNull(DaoSessionManager.getInstance().getLoginUser());
        assertFalse(DaoSessionManager.getInstance().getUser("li@mail.example").getLogin());
        AccountServerStandIn.Account account = server.accounts.get("li@mail.example");
        Wifi.await(() -> account.portrait != null);
        assertEquals("Li", account.nickname);
        // A decoded width of 40 shows that the uploaded bytes are the portrait file itself.
        assertEquals(40, BitmapFactory.decodeByteArray(account.portrait, 0, account.portrait.length).getWidth());
    }

    @Test
    public void theLoginFlowEndsInTheMainTabs() {
        logIn();
        // The true argument opens the screen as a step of the login flow: no back button, the next
        // label reads Done, back presses are ignored, and the bottom row leads to the main tabs.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                UserInfoActivity.createIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
        assertEquals(View.GONE, info.findViewById(R.id.profile_setting_back).getVisibility());
        assertEquals("Done", text(info, R.id.user_info_next_text));
        info.onBackPressed();
        assertFalse(info.isFinishing());
        info.findViewById(R.id.profile_info_logout_ly).performClick();
        assertEquals(TabMainActivity.class.getName(), started(info));
        assertTrue(info.isFinishing());
        // The birth date set by logIn is sent to the server after the screen closes.
        Wifi.await(() -> "1990-01-08".equals(server.accounts.get("li@mail.example").birthday));
    }

    @Test
    public void feedbackNeedsContactAndContentThenCloses() {
        ExperienceActivity feedback = Robolectric.buildActivity(ExperienceActivity.class).setup().get();
        EditText contact = feedback.findViewById(R.id.experience_contact);
        // Submitting with both fields empty shows a toast and moves focus to the first empty
        // field.
        feedback.findViewById(R.id.experience_submit).performClick();
        assertEquals("Please fill in the contact and the content", ShadowToast.getTextOfLatestToast());
        assertTrue(contact.hasFocus());
        contact.setText("li@mail.example");
        feedback.findViewById(R.id.experience_submit).performClick();
        assertTrue(feedback.findViewById(R.id.experience_content).hasFocus());
        ((EditText) feedback.findViewById(R.id.experience_content)).setText("Works well");
        feedback.findViewById(R.id.experience_submit).performClick();
        // A full submission thanks the user and finishes the screen only after a delay, covered by
        // one second of looper time.
        assertEquals("Submitted, thank you", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void permissionScreenOpensTheTabsOnceBothAreOn() {
        // Location permission is granted but GPS is off, so only the location row shows its done
        // icon, and the GPS row opens the system location settings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity permission = controller.get();
        assertEquals(View.VISIBLE, permission.findViewById(R.id.tv_permission_location_icon).getVisibility());
        assertEquals(View.GONE, permission.findViewById(R.id.tv_permission_gps_icon).getVisibility());
        permission.findViewById(R.id.rl_permission_gps).performClick();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(permission).getNextStartedActivity().getAction());

        // With GPS on, the next resume finds both conditions met, opens the main tabs and closes
        // this screen.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        controller.pause().resume();
        assertEquals(TabMainActivity.class.getName(), started(permission));
        assertTrue(permission.isFinishing());
    }
}
