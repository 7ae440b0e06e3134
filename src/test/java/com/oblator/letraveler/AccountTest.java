/*
 * Robolectric tests of the login, registration and password-reset screens against an account
 * server started fresh for each test. Each test seeds accounts with PwdCrypto-encrypted passwords,
 * types into fields and clicks buttons. It then waits through Wifi.await for whatever arrives
 * after the network reply: a toast, a started activity or a layout becoming visible. Outcomes are
 * checked in four places: toasts, the next started activity, the logged-in user held by
 * DaoSessionManager, and the server's own account map.
 */
package com.oblator.letraveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblator.letraveler.greendao.DaoSessionManager;
import com.oblator.letraveler.greendao.LeUser;
import com.oblator.letraveler.network.login.dsnetwork.HyNetWork;
import com.oblator.letraveler.network.login.dsnetwork.response.ResponseEntity;
import com.oblator.letraveler.ui.activity.HyFindPasswordActivity;
import com.oblator.letraveler.ui.activity.HyLoginActivity;
import com.oblator.letraveler.ui.activity.HyRegisterActivity;
import com.oblator.letraveler.ui.activity.UserInfoActivity;
import com.oblator.letraveler.utils.LocalFileUpdateUtils;
import com.oblator.letraveler.utils.PwdCrypto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A new server per test, so accounts seeded or changed in one test never reach another.
     */
    private AccountServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = new AccountServerStandIn();
        // start() returns the server's address, which is published as the letraveler.server
        // property before any test body builds an activity.
        System.setProperty("letraveler.server", server.start());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property after stopping keeps later test classes from seeing this test's
        // address.
        System.clearProperty("letraveler.server");
    }

    /**
     * Sets a field's text by view id. The cast throws ClassCastException if that id is not an
     * EditText.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Seeds one account keyed by its email. The password is stored as PwdCrypto.encrypt produces
     * it, the same form later asserts compare against. A null nickname stands for an account with
     * no profile.
     */
    private void account(String name, String password, String nickname) throws Exception {
        AccountServerStandIn.Account account = new AccountServerStandIn.Account();
        account.passwd = PwdCrypto.encrypt(password);
        account.nickname = nickname;
        account.sexCode = "0";
        account.birthday = "1990-01-08";
        server.accounts.put(name, account);
    }

    @Test
    public void repliesAreDecodedInTheServersFormat() throws Exception {
        // encode turns a JSON string into the server's wire format. rspmsg holds escaped quotes
        // and rspdata holds a nested JSON string, and the asserts check that both come back
        // unescaped.
        ResponseEntity entity = HyNetWork.checkResponse(AccountServerStandIn.encode(
                "{\"rspcode\":\"001\",\"rspmsg\":\"it's \\\"ok\\\"\",\"rspdata\":\"{\\\"nickname\\\":\\\"Li\\\"}\"}"));
        assertEquals("001", entity.getRspcode());
        assertEquals("it's \"ok\"", entity.getRspmsg());
        assertEquals("{\"nickname\":\"Li\"}", entity.getRspdata());
        // An empty reply and a reply that cannot be decoded both yield an entity with a null
        // rspcode instead of throwing.
        assertNull(HyNetWork.checkResponse("").getRspcode());
        assertNull(HyNetWork.checkResponse("not base64 gzip").getRspcode());
        // Also pins the release address constant.
        assertEquals("https://www.server.example", HyNetWork.LENOVO_ADDRESS_RELEASE);
    }

    /**
     * setup runs create, start and resume. The helper then fills both fields and clicks sign-in,
     * and each caller waits for the outcome it expects.
     */
    private HyLoginActivity login(String email, String password) {
        HyLoginActivity login = Robolectric.buildActivity(HyLoginActivity.class).setup().get();
        type(login, R.id.sign_in_edit_email, email);
        type(login, R.id.sign_in_edit_psw, password);
        login.findViewById(R.id.sign_in_bt).performClick();
        return login;
    }

    @Test
    public void loginChecksItsFieldsInOrder() {
        // Each case fixes the field that failed before, so every toast names the first failing
        // check. A password of one space counts as missing.
        login("", "");
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        login("me@", "");
        assertEquals("The email is not valid", ShadowToast.getTextOfLatestToast());
        login("me@mail.example", " ");
        assertEquals("Please enter a password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginWithoutAProfileOpensTheProfileInTheLoginFlow() throws Exception {
        account("new@mail.example", "secret1", null);
        HyLoginActivity login = login("new@mail.example", "secret1");
        // peek leaves the intent queued, so getNextStartedActivity below can still take it.
        Wifi.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        // The extra must be true, marking the profile screen as opened from login.
        assertTrue(next.getBooleanExtra("IS_LOGIN_USER", false));
        // The user is saved under the account email even though it has no profile yet.
        LeUser user = DaoSessionManager.getInstance().getLoginUser();
        assertEquals("new@mail.example", user.getUserAccount());
    }

    @Test
    public void loginWithAProfileSavesItAndCloses() throws Exception {
        account("li@mail.example", "secret1", "Li");
        // Reset first, so the final assert proves that this login set the flag.
        LocalFileUpdateUtils.isUserUpdate = false;
        HyLoginActivity login = login("li@mail.example", "secret1");
        Wifi.await(login::isFinishing);
        LeUser user = DaoSessionManager.getInstance().getLoginUser();
        assertEquals("Li", user.getUserName());
        assertEquals("1990-01-08", user.getUserBirth());
        // The seeded sexCode "0" arrives as userSex 0.
        assertEquals(0, user.userSex);
        assertTrue(LocalFileUpdateUtils.isUserUpdate);
    }

    @Test
    public void aProfileWithoutASexCodeStillSignsIn() throws Exception {
        account("li@mail.example", "secret1", "Li");
        // An empty sexCode on the server must not stop the login from finishing.
        server.accounts.get("li@mail.example").sexCode = "";
        HyLoginActivity login = login("li@mail.example", "secret1");
        Wifi.await(login::isFinishing);
        assertEquals("Li", DaoSessionManager.getInstance().getLoginUser().getUserName());
    }

    /**
     * getLatestDialog is null when no dialog was ever shown, hence the null check before
     * isShowing.
     */
    private static boolean dialogShown() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /**
     * Waits for the exact toast text, then checks the loading dialog is closed. It resets toasts
     * afterwards so the next call cannot match this toast's leftover text.
     */
    private static void awaitToast(String text) {
        Wifi.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialogShown());
        ShadowToast.reset();
    }

    /** The reset page of li@mail.example, after a code was sent for it and checked. */
    private HyFindPasswordActivity resetAtNewPassword() {
        // Fills the email, requests a code, and expects the send-code button to be unclickable
        // once the code is sent. It then types the pin the server generated and waits for the
        // new-password layout.
        HyFindPasswordActivity reset = Robolectric.buildActivity(HyFindPasswordActivity.class).setup().get();
        type(reset, R.id.find_psw_email_edit, "li@mail.example");
        reset.findViewById(R.id.find_pd_get_code_tv).performClick();
        Wifi.await(() -> "The verification code was sent".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.findViewById(R.id.find_pd_get_code_tv).isClickable());
        type(reset, R.id.verify_code_edit, server.accounts.get("li@mail.example").pin);
        reset.findViewById(R.id.reset_psw_next_bt).performClick();
        Wifi.await(() -> reset.findViewById(R.id.reset_psw_new_psw_ly).getVisibility() == View.VISIBLE);
        return reset;
    }

    @Test
    public void refusedOrUnansweredRequestsCloseTheLoadingDialogWithAMessage() throws Exception {
        account("li@mail.example", "secret1", "Li");
        HyFindPasswordActivity reset = resetAtNewPassword();
        type(reset, R.id.reset_psw_new_psw_edit, "newpass");
        type(reset, R.id.reset_psw_psw_confirm_edit, "newpass");
        // With the stored pin cleared, the server refuses the change.
        server.accounts.get("li@mail.example").pin = null;
        reset.findViewById(R.id.reset_psw_next_bt).performClick();
        awaitToast("Could not change the password");

        // With the server stopped, the same click gets no answer, yet it shows the same message
        // and also closes the dialog.
        server.stop();
        reset.findViewById(R.id.reset_psw_next_bt).performClick();
        awaitToast("Could not change the password");

        // A new reset page checks a code against the stopped server and must report that the
        // server is unreachable.
        HyFindPasswordActivity check = Robolectric.buildActivity(HyFindPasswordActivity.class).setup().get();
        type(check, R.id.find_psw_email_edit, "li@mail.example");
        type(check, R.id.verify_code_edit, "123456");
        check.findViewById(R.id.reset_psw_next_bt).performClick();
        awaitToast("Could not reach the server, please try again");

        // Registration against the stopped server must close its dialog and show its own failure
        // text.
        HyRegisterActivity register = Robolectric.buildActivity(HyRegisterActivity.class).setup().get();
        type(register, R.id.register_account_tv, "me@mail.example");
        type(register, R.id.register_pwd_tv, "abcdef");
        type(register, R.id.register_pwd_confirm_tv, "abcdef");
        register.findViewById(R.id.register_bt).performClick();
        awaitToast("Registration failed");
    }

    @Test
    public void aRefusedLoginShowsTheServersMessage() throws Exception {
        account("li@mail.example", "secret1", "Li");
        // A wrong password shows the server's message. The screen stays open and no user is saved.
        HyLoginActivity login = login("li@mail.example", "wrong12");
        Wifi.await(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(DaoSessionManager.getInstance().getLoginUser());
    }

    @Test
    public void registrationValidatesThenRegistersAndSignsIn() throws Exception {
        HyRegisterActivity register = Robolectric.buildActivity(HyRegisterActivity.class).setup().get();
        // Each row holds email, password, confirmation and the expected toast. The password
        // mismatch is checked before password validity, and a three-character password is refused.
        String[][] refused = {
                {"", "", "", "Please enter your email"},
                {"bad", "", "", "The email is not valid"},
                {"me@mail.example", "", "", "Please enter a password"},
                {"me@mail.example", "abcdef", "abcdeg", "The passwords do not match"},
                {"me@mail.example", "abc", "abc", "The password is not valid"}};
        for (String[] row : refused) {
            type(register, R.id.register_account_tv, row[0]);
            type(register, R.id.register_pwd_tv, row[1]);
            type(register, R.id.register_pwd_confirm_tv, row[2]);
            register.findViewById(R.id.register_bt).performClick();
            // These toasts are checked without Wifi.await, so validation happens before any
            // request is sent.
            assertEquals(row[3], ShadowToast.getTextOfLatestToast());
        }
        // The valid email from the last row is still in the field.
        type(register, R.id.register_pwd_tv, "abcdef");
        type(register, R.id.register_pwd_confirm_tv, "abcdef");
        register.findViewById(R.id.register_bt).performClick();
        Wifi.await(() -> register.findViewById(R.id.register_success_ly).getVisibility() == View.VISIBLE);
        // After success the same button reads Done, and its next click finishes registration.
        assertEquals("Done", ((TextView) register.findViewById(R.id.register_next_tv)).getText().toString());
        assertEquals(PwdCrypto.encrypt("abcdef"), server.accounts.get("me@mail.example").passwd);

        // The second click opens UserInfoActivity, finishes the screen and leaves the new account
        // logged in.
        register.findViewById(R.id.register_bt).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertTrue(register.isFinishing());
        assertEquals("me@mail.example", DaoSessionManager.getInstance().getLoginUser().getUserAccount());
    }

    @Test
    public void passwordResetGoesThroughCodeAndNewPassword() throws Exception {
        account("li@mail.example", "secret1", "Li");
        HyFindPasswordActivity reset = resetAtNewPassword();
        type(reset, R.id.reset_psw_new_psw_edit, "newpass");
        // The mismatch is caught locally; the second click below sends the matching pair.
        type(reset, R.id.reset_psw_psw_confirm_edit, "newpas");
        reset.findViewById(R.id.reset_psw_next_bt).performClick();
        assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.reset_psw_psw_confirm_edit, "newpass");
        reset.findViewById(R.id.reset_psw_next_bt).performClick();
        Wifi.await(() -> reset.findViewById(R.id.reset_psw_success_ly).getVisibility() == View.VISIBLE);
        // The server now holds the encrypted new password, and the next click closes the screen.
        assertEquals(PwdCrypto.encrypt("newpass"), server.accounts.get("li@mail.example").passwd);
        reset.findViewById(R.id.reset_psw_next_bt).performClick();
        assertTrue(reset.isFinishing());
    }

    @Test
    public void theThirdWrongCodeLocksTheNextStep() throws Exception {
        account("li@mail.example", "secret1", "Li");
        HyFindPasswordActivity reset = Robolectric.buildActivity(HyFindPasswordActivity.class).setup().get();
        type(reset, R.id.find_psw_email_edit, "li@mail.example");
        reset.findViewById(R.id.find_pd_get_code_tv).performClick();
        Wifi.await(() -> server.accounts.get("li@mail.example").pin != null);
        // Picks a code that cannot equal the real pin: 111111 when the pin is 000000, otherwise
        // 000000.
        String wrong = server.accounts.get("li@mail.example").pin.equals("000000") ? "111111" : "000000";
        TextView next = reset.findViewById(R.id.reset_psw_next_bt);
        // The first two wrong codes show the wrong-code toast, the third shows the lockout toast,
        // and after that the next button is disabled.
        for (int i = 1; i <= 3; i++) {
            type(reset, R.id.verify_code_edit, wrong);
            next.performClick();
            String expected = i < 3 ? "Wrong verification code" : "Too many wrong codes, try again in a minute";
            Wifi.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(next.isEnabled());
    }
}
