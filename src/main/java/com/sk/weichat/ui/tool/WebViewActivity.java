/*
 * Loads the url extra once in onCreate with JavaScript enabled. The custom WebViewClient keeps
 * link clicks inside this WebView and copies each finished page's title to the bar. Back walks the
 * page history first and closes the screen only when there is no history left, while the title-bar
 * arrow closes the screen at once.
 */
package com.sk.weichat.ui.tool;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * A web page (extra "url") inside the app, titled with the page's own title; its links open here
 * too, and back goes back a page.
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final TextView title = findViewById(R.id.tv_title_center);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // onPageFinished runs for every loaded page, so the title follows each navigation.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                title.setText(view.getTitle());
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // For example, after two link clicks, two back presses return to the first page and a
        // third one closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
