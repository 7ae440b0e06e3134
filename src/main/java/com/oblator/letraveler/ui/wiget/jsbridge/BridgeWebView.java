/*
 * Both constructors end in the two-argument one, which installs a default WebViewClient; a later
 * setWebViewClient call replaces it.
 */
package com.oblator.letraveler.ui.wiget.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that shows the bundled pages and keeps their links inside itself.
 */
public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient());
    }
}
