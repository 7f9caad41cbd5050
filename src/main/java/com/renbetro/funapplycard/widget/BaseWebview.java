/*
 * Any WebViewClient being set keeps page loads in this view instead of handing them to a browser
 * app, so the default one is enough.
 */
package com.renbetro.funapplycard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView with JavaScript on that opens links inside itself, so back goes through its history.
 */
public class BaseWebview extends WebView {

    public BaseWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
