/*
 * Shows the user agreement from an HTML file bundled in the app's assets in a BridgeWebView, with
 * the title back button as the only way out.
 */
package com.oblator.letraveler.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.oblator.letraveler.R;
import com.oblator.letraveler.ui.BaseActivity;
import com.oblator.letraveler.ui.wiget.jsbridge.BridgeWebView;

public class UserAgreementActivity extends BaseActivity implements View.OnClickListener{


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_agreement_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        bindViews();
    }

    public final void bindViews() {
        findViewById(R.id.user_agreement_back).setOnClickListener(this);
        BridgeWebView wb_user_agreement= findViewById(R.id.wb_user_agreement);
        wb_user_agreement.loadUrl("file:///android_asset/leEnjoyTravelUserAgreement.html");
    }

    /**
     * Returning true for KEYCODE_BACK consumes the hardware back key so it cannot close the
     * screen; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
