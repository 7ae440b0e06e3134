/*
 * Walks a user through resetting a forgotten password in three screens, tracked by the step field:
 * enter an e-mailed code (800), enter a new password (801), then a success panel (802). The next
 * button's click is routed by step, and each success callback moves step forward on the UI thread
 * only if step still holds the value that callback expects. Retries are gated by two separate
 * timers. A 100-second CountDownTimer locks the get-code link after each code request. A 60-second
 * lockout, driven by a single-thread executor posting messages to the handler, starts after
 * repeated rejected code checks. onDestroy stops both timers.
 */
package com.oblator.letraveler.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import common.util.log.Logger;

import com.oblator.letraveler.R;
import com.oblator.letraveler.network.callback.BaseCallback;
import com.oblator.letraveler.network.login.dsnetwork.HyNetWork;
import com.oblator.letraveler.network.login.dsnetwork.request.CheckIdentify;
import com.oblator.letraveler.network.login.dsnetwork.request.Register;
import com.oblator.letraveler.network.login.dsnetwork.request.RequestIdentify;
import com.oblator.letraveler.network.result.ObjectResult;
import com.oblator.letraveler.ui.BaseActivity;
import com.oblator.letraveler.utils.EmailUtils;
import com.oblator.letraveler.utils.ToastUtil;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.apache.commons.lang.StringUtils;

/**
 * 忘记密码页面
 */
public class HyFindPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Screen state: 800 shows code entry, 801 the new-password fields and 802 the success panel.
     * Only showResetPasswordStep and showSuccessStep move it forward, and onClick reads it to
     * decide what the next button does.
     */
    private int step = 800;//验证码步骤
    /**
     * Counts code checks the server rejected; the third rejection and each one after it start the
     * 60-second lockout.
     */
    private int failCount = 0;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private EditText verifyCodeEdit;
    private Button nextButton;
    private TextView titleText;
    private TextView getCodeText;
    private EditText emailEdit;
    private LinearLayout getCodeLayout;
    private LinearLayout successLayout;
    private LinearLayout newPasswordLayout;
    /**
     * Trimmed copies of the two password fields, written by validatePasswordInput and sent by the
     * step-801 branch.
     */
    private String password;
    private String confirmPassword;
    /**
     * Filled from the e-mail field only when the server accepts the code, so the step-801 request
     * goes to the address that field held at that moment; until then it is null and no reset is
     * sent.
     */
    private String username;
    private HyNetWork netWork;
    /**
     * Built while the activity is constructed on the main thread, so it binds to the main looper
     * and handleMessage can touch views even though messages come from the executor thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 414 is the only message sent, once per second by startCountdown; countdown falls
            // from 60 and the next button shows the seconds left.
            if(msg.what == 414) {
                countdown --;
                // At zero the lockout ends: ticking stops, the button and the get-code link work
                // again, and countdown is set back to 60 for any later lockout.
                if(countdown == 0) {
                    stopScheduler();
                    nextButton.setEnabled(true);
                    getCodeText.setClickable(true);
                    nextButton.setText(getString(R.string.next_step));
                    countdown = 60;
                } else {
                    nextButton.setText(""+countdown);
                }
            }
            return false;
        }
    });
    /**
     * Null whenever no lockout is running; stopScheduler drops it because a shut-down executor
     * cannot take new tasks.
     */
    private ScheduledThreadPoolExecutor executor;

    /**
     * Cooldown for the get-code link: 100 s, ticking each second. Integer division shows whole
     * seconds left, e.g. 99400 ms shows 99.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(100000, 1000) {
        public void onTick(long millisUntilFinished) {
            getCodeText.setText("" + millisUntilFinished / 1000);
        }
        // When the cooldown runs out without a successful check, the link works again and asks for
        // a new code.
        public void onFinish() {
            getCodeText.setClickable(true);//重新获得点击
            getCodeText.setText(R.string.request_code_again);
        }
    };
    private Dialog loadingDialog = null;
    /**
     * Seconds left in the lockout started by repeated rejected codes; read and reset only by the
     * handler.
     */
    private int countdown = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hy_find_psw);
        initViews();
        initNetWork();
    }

    private void initNetWork() {
        netWork = HyNetWork.getInstance(this);
    }

    private void initViews() {
        newPasswordEdit = findViewById(R.id.reset_psw_new_psw_edit);
        confirmPasswordEdit = findViewById(R.id.reset_psw_psw_confirm_edit);
        verifyCodeEdit = findViewById(R.id.verify_code_edit);
        getCodeText = findViewById(R.id.find_pd_get_code_tv);
        emailEdit = findViewById(R.id.find_psw_email_edit);
        successLayout = findViewById(R.id.reset_psw_success_ly);
        getCodeLayout = findViewById(R.id.reset_psw_get_code_ly);
        newPasswordLayout = findViewById(R.id.reset_psw_new_psw_ly);
        titleText = findViewById(R.id.reset_psw_title_tv);
        findViewById(R.id.hy_find_pd_back).setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        nextButton = findViewById(R.id.reset_psw_next_bt);
        nextButton.setOnClickListener(this);
    }

    /**
     * Builds the dialog once and reuses it. When it is not already showing, the loading layout is
     * inflated and installed after show(), and its spinner is tinted with the theme colour. A call
     * while it is visible changes nothing on screen.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BaseDialog);
            loadingDialog = builder.create();
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            View view = View.inflate(HyFindPasswordActivity.this, R.layout.layout_login_dialog, null);
            loadingDialog.setContentView(view);
            loadingDialog.getWindow().setBackgroundDrawableResource(R.drawable.bind_dialog_bg);
            ContentLoadingProgressBar loadingBar = view.findViewById(R.id.login_loading_bar);
            Drawable drawable = loadingBar.getIndeterminateDrawable();
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.main_theme), PorterDuff.Mode.MULTIPLY);
            loadingBar.show();
        }
    }

    /**
     * Switches from code entry to password entry by showing only the new-password panel. It is
     * called from the code-check success callback only while step is still 800.
     */
    private void showResetPasswordStep() {
        titleText.setText(getString(R.string.reset_pwd));
        getCodeLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        newPasswordLayout.setVisibility(View.VISIBLE);
        step = 801;
    }

    /**
     * Final screen: the next button now reads as done, and with step 802 a tap on it closes the
     * activity.
     */
    private void showSuccessStep() {
        getCodeLayout.setVisibility(View.GONE);
        newPasswordLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        nextButton.setText(getString(R.string.set_password_complete));
        step = 802;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_pd_get_code_tv:
                requestVerifyCode();
                break;
            case R.id.reset_psw_next_bt:
                // The same button does a different job for each step; any other step value does
                // nothing.
                switch (step) {
                    case 800:
                        // Codes that fail the local length check are refused here without a
                        // network call.
                        if (isVerifyCodeValid()) {
                            submitVerifyCode();
                        }else {
                            showToast(getString(R.string.code_error));
                        }
                        break;
                    case 801:
                        // Passwords are checked locally first; username is non-null only after a
                        // code check has succeeded.
                        if(validatePasswordInput()) {
                            /**调用接口修改用户信息**/
                            if (username != null && password != null) {
                                Register register = new Register();
                                register.setUsername(username);
                                register.setPasswd(password);
                                register.setPin(verifyCodeEdit.getText().toString());

                                // The reset carries the verified address, the new password and the
                                // same code text the server accepted at step 800.
                                netWork.modifyPassword(register, new BaseCallback<String>(String.class) {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        Logger.log("onResponse upLoadStep detail result :" + e.toString());
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        showToast(getString(R.string.modify_password_failed));
                                    }

                                    @Override
                                    public void onResponse(final ObjectResult<String> result) {
                                        if (result != null) {
                                            Logger.log("onResponse login detail result :" + result.toString());
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Result code 1 means the password changed; the
                                                    // success panel appears only if the page is still at
                                                    // step 801.
                                                    if (result.getResultCode() == 1) {
                                                        if (step == 801) {
                                                            showSuccessStep();
                                                            if (loadingDialog != null) {
                                                                loadingDialog.dismiss();
                                                            }
                                                        }
                                                    } else {
                                                        if (loadingDialog != null) {
                                                            loadingDialog.dismiss();
                                                        }
                                                        showToast(HyFindPasswordActivity.this.getString(R.string.modify_password_failed));
                                                    }

                                                }
                                            });
                                        }
                                    }
                                });
                            }
                            // The loading dialog opens after the request is queued; the error
                            // callback and the non-null response callback both dismiss it.
                            showLoadingDialog();
                        }
                        break;
                    case 802:
                        finish();
                        break;
                }
                break;
            case R.id.hy_find_pd_back:
                finish();
                break;
        }
    }

    /**
     * Checks the trimmed fields in order and stops at the first problem: empty password, fewer
     * than six characters (e.g. "abc12" is refused), empty confirmation, then a mismatch. Focus
     * moves to the field at fault for the empty and mismatch cases.
     */
    private boolean validatePasswordInput() {
        password = newPasswordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();
        if(StringUtils.isEmpty(password)) {
            newPasswordEdit.requestFocus();
            showToast(getString(R.string.toast_password_null));
            return false;
        } else if(password.length() < 6) {
            showToast(getString(R.string.toast_reg_word_invalid));
            return false;
        } else if(StringUtils.isEmpty(confirmPassword)) {
            confirmPasswordEdit.requestFocus();
            showToast(getString(R.string.toast_password_null));
            return false;
        } else if(!password.equals(confirmPassword)) {
            confirmPasswordEdit.requestFocus();
            showToast(getString(R.string.toast_password_invalid));
            return false;
        } else {
            return true;
        }
    }

    /**
     * 验证验证码
     */
    private void submitVerifyCode() {
        // Both fields are checked after trimming, but the untrimmed text is what gets sent below.
        if (TextUtils.isEmpty(emailEdit.getText().toString().trim())) {
            showToast(getString(R.string.input_email));
            return ;
        }

        if (TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())) {
            showToast(getString(R.string.input_email_code));
            return ;
        }
        showLoadingDialog();
        CheckIdentify checkIdentify = new CheckIdentify();
        // Uses the same gtype value as the code request in requestVerifyCode.
        checkIdentify.setGtype(2);
        checkIdentify.setPin(verifyCodeEdit.getText().toString());
        checkIdentify.setUsername(emailEdit.getText().toString());
        netWork.checkIdentifyCard(checkIdentify, new BaseCallback<String>(String.class) {
            @Override
            public void onError(Call call, Exception e) {
                Logger.log("onResponse upLoadStep detail result :" + e.toString());
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                showToast(getString(R.string.network_error));
            }

            @Override
            public void onResponse(ObjectResult<String> result) {
                if (result != null) {
                    Logger.log("onResponse login detail result :" + result.toString());
                    // Result code 1 means the code matched; any other code counts as a rejection.
                    if(result.getResultCode() == 1) {
                        /**切换状态**/
                        Logger.log("验证码校验成功");
                        HyFindPasswordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A matching code ends the get-code cooldown at once.
                                HyFindPasswordActivity.this.resetCountdownText();
                                username = emailEdit.getText().toString();
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                // Keeps a late callback from redrawing the page if it has already
                                // moved past code entry.
                                if (step == 800) {
                                    showResetPasswordStep();
                                }
                            }
                        });

                    } else {
                        Logger.log("验证码校验失败");
                        HyFindPasswordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                // Rejections are counted on the UI thread. From the third one on,
                                // the link and the next button are disabled for the 60-second
                                // lockout.
                                failCount ++;
                                if(failCount > 2) {
                                    showToast(getString(R.string.check_verification_code_failed_too_much));
                                    getCodeText.setClickable(false);
                                    startCountdown();
                                    nextButton.setEnabled(false);
                                } else {
                                    // Below the limit, the cooldown is cancelled so the user can
                                    // ask for a new code right away.
                                    HyFindPasswordActivity.this.resetCountdownText();
                                    showToast(getString(R.string.check_verification_code_failed));
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Cancels the 100-second cooldown and puts the get-code link back in its tappable "request
     * again" state.
     */
    private void resetCountdownText() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        getCodeText.setClickable(true);
        getCodeText.setText(R.string.request_code_again);
    }

    /**
     * Passes when the trimmed text is non-empty and the untrimmed text has at least six
     * characters, so "  12  " passes while "12345" fails; a null view also passes.
     */
    private boolean isVerifyCodeValid() {
        if (verifyCodeEdit == null ||
                (!TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())
                        &&verifyCodeEdit.getText().toString().length()>=6)) {
            return true;
        }
        return false;
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        // The address must be non-empty and match EmailUtils.isEmail before any request is sent.
        if(StringUtils.isEmpty(emailEdit.getText().toString().trim())) {
            showToast(getString(R.string.toast_email_null));
            return;
        } else if(!EmailUtils.isEmail(emailEdit.getText().toString().trim())) {
            showToast(getString(R.string.toast_password_format));
            return;
        } else {
            emailEdit.setClickable(false);
            Logger.log("find_psw_email_edit.getText().toString() = "+ emailEdit.getText().toString());
            RequestIdentify requestIdentify = new RequestIdentify();
            // gtype 2 is also used by the code check in submitVerifyCode.
            requestIdentify.setGtype(2);
            requestIdentify.setUsername(emailEdit.getText().toString());
            netWork.requestIdentifyCard(requestIdentify, new BaseCallback<String>(String.class) {
                @Override
                public void onError(Call call, Exception e) {
                    HyFindPasswordActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(HyFindPasswordActivity.this.getString(R.string.get_verification_code_failed));
                        }
                    });
                }

                @Override
                public void onResponse(final ObjectResult<String> result) {
                    if (result != null) {
                        Logger.log("onResponse login detail result :" + result.toString());
                        HyFindPasswordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Result code 1 means the code was sent; the toast is the only
                                // feedback either way.
                                if (result.getResultCode() == 1) {
                                    /**弹出提示成功**/
                                    showToast(HyFindPasswordActivity.this.getString(R.string.sent_identify_code_success));
                                } else {
                                    showToast(HyFindPasswordActivity.this.getString(R.string.get_verification_code_failed));
                                }

                            }
                        });
                    }
                }
            });
            // The cooldown starts as soon as the request is queued, whatever the server later
            // answers, and the link takes no taps until it ends.
            getCodeText.setClickable(false);
            countDownTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Both timers are stopped so no tick reaches the views after the page is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        stopScheduler();
        super.onDestroy();
    }

    private void showToast(String str) {
        ToastUtil.toastShort(this, str);
    }

    /**
     * Any running lockout executor is shut down first, so only one ticks. A new single-thread
     * executor then posts 414 at once and every second after. With countdown at 60, the first tick
     * shows 59 immediately and the 60th, about 59 s later, ends the lockout.
     */
    public void startCountdown() {
        stopScheduler();

        if(executor == null) {
            executor = new ScheduledThreadPoolExecutor(1);
        }
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(414);
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * shutdownNow cancels the periodic task; clearing the field lets startCountdown build a fresh
     * executor next time.
     */
    private void stopScheduler(){
        if(executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
