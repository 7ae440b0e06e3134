/*
 * Splash screen that loads the saved login user into LoginUserUtils.mLoginUser. It then plays a
 * fade-in on the splash view, and when the fade ends it starts TabMainActivity and finishes
 * itself. onCreate builds the animation and its listener before onResume starts it, and the back
 * key is swallowed so the splash cannot be left early.
 */
package com.oblator.letraveler.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.oblator.letraveler.R;
import com.oblator.letraveler.greendao.DaoSessionManager;
import com.oblator.letraveler.greendao.LeUser;
import com.oblator.letraveler.ui.BaseActivity;
import com.oblator.letraveler.ui.TabMainActivity;
import com.oblator.letraveler.utils.LoginUserUtils;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

    public AlphaAnimation fadeAnimation;
    public RelativeLayout splashView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initSplash();
        loadLoginUser();
    }

    public final void loadLoginUser() {
        // 加载本地保存的登录用户信息
        LeUser user = DaoSessionManager.getInstance().getLoginUser();
        // A null result leaves any existing mLoginUser as it was instead of clearing it.
        if (user != null) {
            LoginUserUtils.mLoginUser = user;
        }
    }

    public final void initSplash() {
        splashView = findViewById(R.id.iv_splash);

        // The cast requires the root of guide_fade_in to be an alpha animation. Any other root
        // type throws ClassCastException here.
        fadeAnimation = (AlphaAnimation)AnimationUtils.loadAnimation(this, R.anim.guide_fade_in);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Finishing right after starting the main screen takes the splash off the back
                // stack, so pressing back from the tabs does not return here.
                startActivity(new Intent(GuideActivity.this, TabMainActivity.class));
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so each resume restarts the fade from
        // the beginning.
        if (fadeAnimation != null) {
            splashView.startAnimation(fadeAnimation);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key, so the user cannot leave before the fade ends.
            // Other keys get the default handling.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
