/*
 * Shows a web page in a WebView, taking the title and address from the launching Intent's
 * "serviceName" and "serviceUrl" extras. onCreate binds the views, getIntents reads the extras and
 * sets the title, and then setMess configures and loads the WebView. Both the title-bar back
 * button and the hardware back key step back through the WebView history, and they close the
 * screen once no history remains.
 */
package com.sk.weichat.ui.servicetb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

public class ServiceWebUrlActivity extends BaseActivity {
    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.webView)
    WebView webView;
    String url = "", serviceName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_web_url);
        ButterKnife.bind(this);
        // The order matters: setMess loads url, which getIntents assigns, and until then url is an
        // empty string.
        getIntents();
        setMess();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setMess() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.loadUrl(url);
        // Each link the page follows is loaded into this same WebView rather than handed to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void getIntents() {
        Intent intent = getIntent();
        url = intent.getStringExtra("serviceUrl");
        serviceName = intent.getStringExtra("serviceName");
        tvTitleCenter.setVisibility(View.VISIBLE);
        // Concatenating an empty string turns a missing extra into the text "null" instead of
        // passing null.
        tvTitleCenter.setText(serviceName + "");
        Log.e("serviceweburl", "url====>" + url);
        Log.e("serviceweburl", "serviceName====>" + serviceName);
    }

    @OnClick(R.id.iv_title_left)
    public void onClick() {
        if (webView.canGoBack()) {
            // Going back with caching turned off makes the previous page load again instead of
            // coming from the cache.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.goBack();
            } else {
                finish();
            }
        }
        // Returns false for every key, including back after it has been handled above.
        return false;
    }
}
