/*
 * Shows a web page inside the app, with the title text and the page address both taken from the
 * starting intent. The back arrow and the system back key both step through the page's history
 * before they close the screen.
 */
package com.renbetro.funapplycard;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renbetro.funapplycard.base.AbstractBaseActivity;
import com.renbetro.funapplycard.widget.BaseWebview;

/**
 * Web page screen: loads the "url" extra under the "urlTitle" extra.
 */
public class UrlActivity extends AbstractBaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.webview)
    BaseWebview webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url);
        ButterKnife.bind(this);

        // Both extras are read once, at creation. A caller that leaves out "urlTitle" gets an
        // empty title, because getStringExtra then returns null.
        tvTitle.setText(getIntent().getStringExtra("urlTitle"));
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        // Sending the arrow through onBackPressed gives it the same history-first behaviour as the
        // hardware back key.
        onBackPressed();
    }

    /**
     * Back goes back in the page history first, and closes the screen on the first page.
     */
    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }
}
