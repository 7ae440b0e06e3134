/*
 * Registers a new account by email, and the one register button does two jobs depending on step.
 * In the first stage, validateInput checks the three text fields and copies them into the email
 * and password fields; onClick then sends a Register request through HyNetWork and shows a loading
 * dialog. The network callback posts back to the UI thread, and on success showSuccessPage swaps
 * the layouts and moves step to 501. In the second stage the same button records the email as the
 * logged-in user, saves it through DaoSessionManager, opens UserInfoActivity and closes this
 * screen.
 */
package com.oblator.letraveler.ui.activity;

import common.util.log.Logger;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import com.oblator.letraveler.R;
import com.oblator.letraveler.greendao.DaoSessionManager;
import com.oblator.letraveler.greendao.LeUser;
import com.oblator.letraveler.network.callback.BaseCallback;
import com.oblator.letraveler.network.login.dsnetwork.HyNetWork;
import com.oblator.letraveler.network.login.dsnetwork.request.Register;
import com.oblator.letraveler.network.result.ObjectResult;
import com.oblator.letraveler.ui.BaseActivity;
import com.oblator.letraveler.utils.EmailUtils;
import com.oblator.letraveler.utils.LoginUserUtils;
import com.oblator.letraveler.utils.ToastUtil;

import okhttp3.Call;

import org.apache.commons.lang.StringUtils;

public class HyRegisterActivity extends BaseActivity implements View.OnClickListener {
    public HyNetWork network;
    // 500 while the form is being filled in, 501 once registration has succeeded
    public int step = 500;
    public TextView nextText, policyText;
    public EditText accountInput, passwordInput, confirmInput;
    public Dialog loadingDialog;

    public LinearLayout successLayout;
    public LinearLayout contentLayout;

    public String email, password, confirmPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hy_register);
        initViews();
        initNetwork();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs five checks in order and stops at the first one that fails, showing its own toast:
     * email empty, email format, password empty, passwords differ, then password shorter than six
     * characters. It also fills the email, password and confirmPassword fields, which onClick
     * reads straight after it returns true.
     */
    public final boolean validateInput() {
        email = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        confirmPassword = confirmInput.getText().toString().trim();
        // Each value has already been trimmed by this point, so none of them can be null here.
        if (null == email || null == password || null == confirmPassword) {
            return false;
        }
        if (StringUtils.isEmpty(email)) {
            showToast(getString(R.string.toast_email_null));
            return false;
        } else if (!EmailUtils.isEmail(email)) {
            showToast(getString(R.string.toast_email_invalid));
            return false;
        }
        if (StringUtils.isEmpty(password)) {
            showToast(getString(R.string.toast_password_null));
            return false;
        } else if (!password.equals(confirmPassword)) {
            showToast(getString(R.string.toast_password_invalid));
            return false;
        }
        // The length is measured after trimming, so spaces around the password do not count toward
        // the six characters.
        if (password.length() < 6) {
            showToast(getString(R.string.toast_reg_word_invalid));
            return false;
        }

        return true;
    }

    /**
     * open privacy policy AC
     */
    public final void openPrivacyPolicy() {
        Intent intent = new Intent(this, AcPrivacyDisClaimer.class);
        startActivity(intent);
    }

    public final void initNetwork() {
        network = HyNetWork.getInstance(this);
    }

    public final void initViews() {
        findViewById(R.id.hy_register_back).setOnClickListener(this);
        findViewById(R.id.register_bt).setOnClickListener(this);

        successLayout = findViewById(R.id.register_success_ly);
        contentLayout = findViewById(R.id.register_content_ly);
        nextText = findViewById(R.id.register_next_tv);
        policyText = findViewById(R.id.sign_in_policy_text);
        accountInput = findViewById(R.id.register_account_tv);
        passwordInput = findViewById(R.id.register_pwd_tv);
        confirmInput = findViewById(R.id.register_pwd_confirm_tv);
        policyText.setOnClickListener(this);
    }

    /**
     * show login loding dialog
     */
    public final void showLoadingDialog() {
        // A new dialog is built on every call and stored in loadingDialog, replacing any earlier
        // reference. The network callbacks and showSuccessPage dismiss whichever instance this
        // field holds at that moment.
        loadingDialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        loadingDialog.setCanceledOnTouchOutside(false);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            // The custom layout is set after show(), so it replaces the dialog's default content.
            View view = View.inflate(this, R.layout.layout_login_dialog, null);
            loadingDialog.setContentView(view);
            loadingDialog.getWindow().setBackgroundDrawableResource(R.drawable.bind_dialog_bg);
            ContentLoadingProgressBar loginLoadingBar = view.findViewById(R.id.login_loading_bar);
            loginLoadingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.main_theme), PorterDuff.Mode.MULTIPLY);//修改progressbar颜色
            loginLoadingBar.show();
        }
    }

    /**
     * Besides switching the visible layout, setting step to 501 makes the next press of
     * register_bt take the finishing branch in onClick.
     */
    public final void showSuccessPage() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        nextText.setText(getString(R.string.set_password_complete));
        contentLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        step = 501;
    }

    public final void showToast(final String text) {
        ToastUtil.toastLong(this, text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hy_register_back:
                Logger.log("hy_register_back");
                finish();
                break;
            case R.id.register_bt:
                // step selects the button's behaviour: 500 submits the form and 501 completes
                // registration.
                switch (step) {
                    case 500:
                        if (validateInput()) {
                            // The email is sent as both the email and the username.
                            Register register = new Register();
                            register.setEmail(email);
                            register.setUsername(email);
                            register.setPasswd(password);
                            register.setPin("YOUR_REGISTER_PIN");
                            // The request is started before showLoadingDialog runs, and every
                            // callback path dismisses loadingDialog.
                            network.register(register, new BaseCallback<String>(String.class) {
                                @Override
                                public void onError(Call call, Exception e) {
                                    if (null != loadingDialog) {
                                        loadingDialog.dismiss();
                                    }
                                    showToast(getString(R.string.register_error));
                                }

                                @Override
                                public void onResponse(final ObjectResult<String> result) {
                                    if (result != null) {
                                        Logger.log("onResponse register detail result :" + result.toString());
                                        // A result code of 1 is treated as success. Any other code
                                        // shows the register_error toast, the same message that
                                        // onError shows.
                                        if (result.getResultCode() == 1) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Logger.log("注册成功");
                                                    showSuccessPage();
                                                }
                                            });
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Logger.log("注册失败");
                                                    showToast(getString(R.string.register_error));
                                                }
                                            });
                                        }
                                    }
                                    // This runs for every response, including a null result, which
                                    // only closes the dialog and shows no message.
                                    if (null != loadingDialog) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
                            showLoadingDialog();
                        }
                        break;
                    case 501:
                        // email is set only by validateInput in the 500 branch. If it is still
                        // null, the screen closes without saving a user.
                        if (null != email) {
                            // Replaces the shared LoginUserUtils.mLoginUser with a new LeUser that
                            // holds this email and is marked as logged in, then saves it before
                            // opening UserInfoActivity.
                            LoginUserUtils.mLoginUser = new LeUser();
                            LoginUserUtils.mLoginUser.setUserAccount(email);
                            LoginUserUtils.mLoginUser.setLogin(true);
                            DaoSessionManager.getInstance().insertOrUpdateUser(LoginUserUtils.mLoginUser);
                            UserInfoActivity.start(HyRegisterActivity.this, true);
                        }
                        finish();
                        break;
                }
                break;
            case R.id.sign_in_policy_text:
                openPrivacyPolicy();
                break;
        }
    }
}
