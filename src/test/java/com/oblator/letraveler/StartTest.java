/*
 * Covers the start of the app: GuideActivity handing off to TabMainActivity, the three HTML pages
 * bundled as assets, and the privacy prompt TabMainActivity shows on launch. Activities are built
 * with Robolectric and their outgoing intents are captured rather than launched. The privacy test
 * shows that the flag stored through SharePreferencesUtils decides whether the prompt appears at
 * all.
 */
package com.oblator.letraveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.oblator.letraveler.ui.TabMainActivity;
import com.oblator.letraveler.ui.activity.AcHelp;
import com.oblator.letraveler.ui.activity.AcPrivacyDisClaimer;
import com.oblator.letraveler.ui.activity.GuideActivity;
import com.oblator.letraveler.ui.activity.UserAgreementActivity;
import com.oblator.letraveler.utils.SharePreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;



@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherFadesIntoTheThreeMainTabs() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The handoff is delayed, so three seconds of main looper time must pass before the next
        // activity is recorded and the guide finishes.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tab_ly);
        assertEquals(3, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        // Titles are read from each tab's custom view, in tab order.
        String[] titles = {"Recorder", "Local", "Me"};
        for (int i = 0; i < 3; i++) {
            TextView name = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_name);
            assertEquals(titles[i], name.getText().toString());
        }
        // The Recorder tab is selected first, so its connect button must already be in the view
        // tree.
        assertNotNull(main.findViewById(R.id.connect_to_camera));
    }

    @Test
    public void helpPrivacyAndAgreementShowTheirBundledPages() throws Exception {
        // Each row lists the activity, the id of its WebView and the asset it should load; help
        // and privacy share one WebView id.
        Object[][] pages = {{AcHelp.class, R.id.privacy_disclaimer_web, "helpH5/help_h5.html"},
                {AcPrivacyDisClaimer.class, R.id.privacy_disclaimer_web, "LeTravelPrivacyAgreement.html"},
                {UserAgreementActivity.class, R.id.wb_user_agreement, "leEnjoyTravelUserAgreement.html"}};
        for (Object[] page : pages) {
            Activity activity = Robolectric.buildActivity(((Class<?>) page[0]).asSubclass(Activity.class)).setup().get();
            WebView web = activity.findViewById((Integer) page[1]);
            // The shadow only records the URL, so the asset is also opened and checked for a
            // heading to prove the file exists and is not empty.
            assertEquals("file:///android_asset/" + page[2], shadowOf(web).getLastLoadedUrl());
            try (InputStream in = activity.getAssets().open((String) page[2])) {
                assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<h1>"));
            }
        }
    }

    @Test
    public void privacyPromptDoneIsStoredAndCancelCloses() {
        ActivityController<TabMainActivity> first = Robolectric.buildActivity(TabMainActivity.class).setup();
        // With default preferences the first launch opens the prompt at once.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_content);
        // The prompt text holds exactly two clickable spans: the first opens the user agreement,
        // the second the privacy disclaimer.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(content);
        assertEquals(UserAgreementActivity.class.getName(), shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());
        links[1].onClick(content);
        assertEquals(AcPrivacyDisClaimer.class.getName(), shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());
        // Done closes the prompt and stores false, which is the value that keeps later launches
        // quiet.
        dialog.findViewById(R.id.rl_done).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SharePreferencesUtils.getSharedPreferences(RuntimeEnvironment.getApplication()).getPrivacyPolicy());

        // Clearing the recorded dialogs first means a null result proves the second launch opened
        // none.
        ShadowDialog.reset();
        Robolectric.buildActivity(TabMainActivity.class).setup();
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Setting the flag back to true brings the prompt back, and cancelling it closes the main
        // screen.
        SharePreferencesUtils.getSharedPreferences(RuntimeEnvironment.getApplication()).setPrivacyPolicy(true);
        TabMainActivity second = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.rl_cancel).performClick();
        assertTrue(second.isFinishing());
    }
}
