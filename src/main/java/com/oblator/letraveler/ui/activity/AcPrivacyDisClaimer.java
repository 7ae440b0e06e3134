/*
 * Shows the privacy agreement HTML packaged in the app's assets in a bridge web view, with a back
 * control that closes the activity. The layout is set in onCreate before initViews looks up its
 * views.
 */
package com.oblator.letraveler.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.oblator.letraveler.R;
import com.oblator.letraveler.ui.BaseActivity;
import com.oblator.letraveler.ui.wiget.jsbridge.BridgeWebView;

public class AcPrivacyDisClaimer extends BaseActivity implements View.OnClickListener {
    public BridgeWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_disclaimer);
        initViews();
    }

    public final void initViews() {
        findViewById(R.id.privacy_disclaimer_back).setOnClickListener(this);
        webView = findViewById(R.id.privacy_disclaimer_web);
        // The asset path is fixed here, so renaming the HTML file in assets means changing this
        // string too.
        webView.loadUrl("file:///android_asset/LeTravelPrivacyAgreement.html");
    }

    @Override
    public void onClick(View v) {
        // Only the back control is registered with this listener, so no other id reaches this
        // switch.
        switch (v.getId()) {
            case R.id.privacy_disclaimer_back:
                finish();
                break;
        }
    }
}
