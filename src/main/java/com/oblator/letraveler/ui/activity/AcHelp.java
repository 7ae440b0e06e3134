/*
 * Shows the help page bundled with the app in a bridge web view, using the privacy-disclaimer
 * layout with its title set to the help string. The back control finishes the activity. onCreate
 * must set the layout before initViews, because every lookup there needs it.
 */
package com.oblator.letraveler.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblator.letraveler.R;
import com.oblator.letraveler.ui.BaseActivity;
import com.oblator.letraveler.ui.wiget.jsbridge.BridgeWebView;

public class AcHelp extends BaseActivity implements View.OnClickListener {
    public BridgeWebView webView;
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_disclaimer);
        initViews();
    }

    public final void initViews() {
        findViewById(R.id.privacy_disclaimer_back).setOnClickListener(this);
        webView = findViewById(R.id.privacy_disclaimer_web);
        titleView = findViewById(R.id.tv_disclaimer_title);
        // The title is set here to the help string because the layout is shared with the
        // disclaimer screen.
        titleView.setText(getString(R.string.item_help));
        webView.loadUrl("file:///android_asset/helpH5/help_h5.html");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_disclaimer_back:
                finish();
                break;
        }
    }
}
