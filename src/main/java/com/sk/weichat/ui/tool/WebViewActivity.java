package com.sk.weichat.ui.tool;

import android.os.Bundle;
import android.webkit.WebView;

import com.sk.weichat.ui.base.BaseActivity;

/**
 * Shows the web page of the extra "url".
 */
public class WebViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
