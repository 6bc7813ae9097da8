/*
 * Opens a full-screen WebView whose start address depends on the TAG extra. Three cases are fixed
 * service pages that receive the current user's access token, user id and invite code as query
 * parameters; the fourth is an arbitrary URL passed in for banner clicks. After loading, it
 * exposes a JavaScript bridge named $App whose single method closes the activity, letting the page
 * dismiss itself.
 */
package com.sk.weichat.ui.mine;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

public class BrowserActivity extends BaseActivity {
    private WebView webBrowser;
    private WebSettings settings;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        initWebView();
    }

    private void initWebView() {
        // Callers must supply a TAG extra, because tag.equals is called on it directly. A TAG of
        // BANNER also needs a URL extra.
        String tag = getIntent().getStringExtra("TAG");
        webBrowser = (WebView) findViewById(R.id.webview);
        settings = webBrowser.getSettings();

        settings.setDomStorageEnabled(true);//打开DOM存储支持
        settings.setJavaScriptEnabled(true);//启用js
        settings.setLoadWithOverviewMode(true);
        settings.setBlockNetworkImage(false);//解决图片不显示
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);//禁止通过file URL加载的 Javascript读取其他的本地文件
        settings.setAllowUniversalAccessFromFileURLs(false);//禁止通过 file URL 加载的 Javascript 访问其他的源，包括其他的文件和 http,https 等其他的源
        settings.setLoadsImagesAutomatically(true);//支持自动加载图片
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(true);//是否可以缩放，默认true
        settings.setBuiltInZoomControls(false);//是否显示缩放按钮，默认false
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        settings.setMixedContentMode(0);//支持https中嵌套http

        // Any TAG other than OTC, IOU or BANNER falls to the last branch. For example, an unknown
        // tag still loads the wallet page with the user's token, id and invite code.
        if (tag.equals("OTC")) {
            //渲染OTC的url
            url = "http://portal.example:8081?access_token=" + coreManager.getSelfStatus().accessToken + "&userId=" + coreManager.getSelf().getUserId() + "&inviteCode=" + coreManager.getSelf().getInviteCode() + "&firstBorrow=1";
        } else if (tag.equals("IOU")) {
            //渲染IOU的url
            url = "http://portal.example:8085?access_token=" + coreManager.getSelfStatus().accessToken + "&userId=" + coreManager.getSelf().getUserId() + "&inviteCode=" + coreManager.getSelf().getInviteCode() + "&firstBorrow=1";
        } else if (tag.equals("BANNER")) {
            //banner图跳转
            url = getIntent().getStringExtra("URL");
        } else {
            //默认的url
            url = "http://wallet.example:8088/?token=" + coreManager.getSelfStatus().accessToken + "&userId=" + coreManager.getSelf().getUserId() + "&invite=" + coreManager.getSelf().getInviteCode();
        }

        webBrowser.loadUrl(url);
        // Registered under the name $App, so page script calls $App.onItemClick(...).
        webBrowser.addJavascriptInterface(new AndroidJavaScriptEnd(), "$App");
    }


    public class AndroidJavaScriptEnd {
        @JavascriptInterface
        public void onItemClick(String jsonArray) {
            Logger.d("ss" + jsonArray);

            //webview关闭页面
            BrowserActivity.this.finish();
        }
    }
}
