/*
 * Signs a user in with an e-mail and a password, and links to registration, password reset and the
 * privacy page. A tap on the sign-in button validates the fields, shows a loading dialog and sends
 * a Login request. On result code 1 the shared LoginUserUtils.mLoginUser is rebuilt and saved
 * through DaoSessionManager. A user without a nickname is sent to UserInfoActivity. For a user
 * with a nickname, the profile is copied and the portrait downloaded on a background thread, which
 * then closes the page. The hardware back key is swallowed.
 */
package com.oblator.letraveler.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import common.util.log.Logger;
import common.base.ui.widget.statusbar.StatusBarUtil;

import com.oblator.letraveler.R;
import com.oblator.letraveler.greendao.DaoSessionManager;
import com.oblator.letraveler.greendao.LeUser;
import com.oblator.letraveler.network.callback.BaseCallback;
import com.oblator.letraveler.network.login.dsnetwork.HyNetWork;
import com.oblator.letraveler.network.login.dsnetwork.request.Login;
import com.oblator.letraveler.network.login.dsnetwork.response.UserInfoService;
import com.oblator.letraveler.network.result.ObjectResult;
import com.oblator.letraveler.ui.BaseActivity;
import com.oblator.letraveler.utils.EmailUtils;
import com.oblator.letraveler.utils.ImageHandle;
import com.oblator.letraveler.utils.LocalFileUpdateUtils;
import com.oblator.letraveler.utils.LoginUserUtils;
import com.oblator.letraveler.utils.StringUtils;
import com.oblator.letraveler.utils.ToastUtil;

import okhttp3.Call;

/**
 * 登录页面
 */
public class HyLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText emailEdit;
    private EditText passwordEdit;
    private Button loginButton;

    private HyNetWork netWork;
    /**
     * Created on first use and reused for every later login attempt.
     */
    private AlertDialog loadingDialog;
    /**
     * Trimmed inputs, set by validateInput and read by doLogin and by the success callback as the
     * stored account.
     */
    private String account;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hy_login);
        initViews();
        initNetWork();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.gray_background));
    }

    private void initNetWork() {
        netWork = HyNetWork.getInstance(this);
    }

    private void initViews() {
        emailEdit = findViewById(R.id.sign_in_edit_email);
        passwordEdit = findViewById(R.id.sign_in_edit_psw);
        loginButton = findViewById(R.id.sign_in_bt);
        loginButton.setOnClickListener(this);
        findViewById(R.id.sign_in_register_tv).setOnClickListener(this);
        findViewById(R.id.sign_in_find_pwd_tv).setOnClickListener(this);
        findViewById(R.id.login_view_back).setOnClickListener(this);
    }

    /**
     * Builds the dialog once. On each fresh showing, the loading layout is inflated into its
     * window after show() and the spinner is tinted with the theme colour. The window is
     * null-checked before use.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BaseDialog);
            loadingDialog = builder.create();
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            View view = LayoutInflater.from(this).inflate(R.layout.layout_login_dialog, null);
            Window window = loadingDialog.getWindow();
            if (window != null) {
                window.setContentView(view);
            }
            ContentLoadingProgressBar loadingBar = view.findViewById(R.id.login_loading_bar);
            Drawable drawable = loadingBar.getIndeterminateDrawable();
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.main_theme), PorterDuff.Mode.MULTIPLY);
            loadingBar.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in_bt:
                // The network login runs only after the local checks pass.
                if(validateInput()) {
                    doLogin();
                }
                break;
            case R.id.sign_in_register_tv:
                openRegister();
                break;
            case R.id.sign_in_find_pwd_tv:
                openFindPassword();
                break;
            case R.id.sign_in_policy_text:
                openPrivacyPolicy();
                break;
            case R.id.login_view_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Checks in order and stops at the first failure: empty account, an address EmailUtils
     * rejects, then empty password. Focus moves to the field at fault. No minimum password length
     * is enforced here.
     */
    private boolean validateInput(){
        account = emailEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        Logger.log("checkInputValid");
        if(StringUtils.isEmpty(account)) {
            showToast(getString(R.string.toast_email_null));
            emailEdit.requestFocus();
            return false;
        } else if(!EmailUtils.isEmail(account)) {
            showToast(getString(R.string.toast_email_invalid));
            emailEdit.requestFocus();
            return false;
        } else if(StringUtils.isEmpty(password)) {
            showToast(getString(R.string.toast_password_null));
            passwordEdit.requestFocus();
            return false;
        }else {
            return true;
        }
    }

    private void doLogin() {
        // The dialog is shown before the request. account and password are non-null here because
        // validateInput has just set them from the fields.
        showLoadingDialog();
        if(account != null && password != null) {
            Logger.log("userAccount = "+ account);
            Login login = new Login(account,password);
            netWork.login(login, new BaseCallback<UserInfoService>(UserInfoService.class) {

                @Override
                public void onError(Call call, Exception e) {
                    Logger.log("doLogin onError = "+e);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    showToast(getString(R.string.network_error));
                }

                @Override
                public void onResponse(final ObjectResult<UserInfoService> result) {
                    Logger.log("doLogin result = "+ result.toString());
                    HyLoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Code 1 means signed in. A new LeUser replaces any earlier one in
                            // LoginUserUtils.mLoginUser, holding the typed account and a logged-in
                            // flag.
                            if (result.getResultCode() == 1) {
                                UserInfoService data = result.getData();
                                LoginUserUtils.mLoginUser = new LeUser();
                                LoginUserUtils.mLoginUser.setUserAccount(account);
                                LoginUserUtils.mLoginUser.setLogin(true);
                                // Without a nickname, the user is saved with only the account and
                                // login flag, and UserInfoActivity opens while this page stays
                                // open.
                                if (data.getNickname() == null){
                                    DaoSessionManager.getInstance().insertOrUpdateUser(LoginUserUtils.mLoginUser);
                                    UserInfoActivity.start(HyLoginActivity.this, true);
                                } else {
                                    LoginUserUtils.mLoginUser.setUserName(data.getNickname());
                                    LoginUserUtils.mLoginUser.setUserBirth(data.getBirthday());
                                    // The portrait download and the database write run off the UI
                                    // thread; the page closes from there once the user is saved.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Stays empty when there is no portrait URL or the
                                            // download throws, and that value is what gets stored
                                            // as the portrait.
                                            String fileName = "";
                                            if (!StringUtils.isEmpty(data.getPortraitUrl())) {
                                                String url = data.getPortraitUrl();
                                                try {
                                                    fileName = ImageHandle.getAndStoreImageFromUrl(url,HyLoginActivity.this);
                                                }catch (Exception e) {
                                                    Logger.log("ImageHandle.loadImageFromUrl,e = "+ e);
                                                }
                                            }
                                            LoginUserUtils.mLoginUser.setUserPortrait(fileName);
                                            // sexCode is a decimal integer string. An empty or
                                            // other code leaves the sex unset (0).
                                            try {
                                                // A numeric code is stored as the sex; a non-numeric
                                                // one throws NumberFormatException, which is caught
                                                // and logged.
                                                LoginUserUtils.mLoginUser.setUserSex(Integer.parseInt(data.getSexCode()));
                                            } catch (NumberFormatException e) {
                                                Logger.log("sexCode = " + data.getSexCode());
                                            }
                                            DaoSessionManager.getInstance().insertOrUpdateUser(LoginUserUtils.mLoginUser);
                                            // Sets the shared update flag in LocalFileUpdateUtils
                                            // after the save.
                                            LocalFileUpdateUtils.isUserUpdate = true;
                                            finish();
                                        }
                                    }).start();
                                }
                            } else {
                                    // Any other result code shows the server's own message, and
                                    // the page stays open for another try.
                                    showToast(result.getResultMsg());
                            }
                        // Dismissed on the UI thread right after either branch runs, even while
                        // the background thread may still be saving.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        }
                    });
                }
            });
        }
    }

    private void openFindPassword() {
        Intent intent = new Intent(this, HyFindPasswordActivity.class);
        startActivity(intent);
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(this, AcPrivacyDisClaimer.class);
        startActivity(intent);
    }

    private void openRegister() {
        Intent intent = new Intent(this, HyRegisterActivity.class);
        startActivity(intent);
    }

    private void showToast(String str) {
        ToastUtil.toastShort(this, str);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returning true for KEYCODE_BACK consumes the hardware back key, so that key never closes
     * this page; the login_view_back view does.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
