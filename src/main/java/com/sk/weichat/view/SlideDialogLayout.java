/*
 * Shows a slide-captcha page in a full-width, centered dialog hosted by a DSBridge WebView, and
 * turns the page's JavaScript callbacks into an EventBus event. createDialog inflates the layout,
 * wires up the WebView, then stores the dialog and context in static fields that postSlideSuccess
 * later reads on the main thread. The echo namespace's asyn method and testJsInterface both lead
 * to postSlideSuccess, which dismisses the dialog if it is still showing and posts a
 * "slideSuccess" event carrying the callback text. Each createDialog call overwrites the shared
 * statics, so only the latest dialog is tracked.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sk.weichat.R;
import com.sk.weichat.ui.intercom.SlideEventConstanas;
import com.sk.weichat.util.JsApi;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class SlideDialogLayout {
    private static Context context;
    private static Intent intent;
    private static Dialog releaseDialog;
    private static View inflate;
    /**
     * JavaScript interface methods run off the main thread, so dismissing the dialog and posting
     * the event are sent to the main looper through this handler.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final String VERIFY_URL = "https://verify.example/verify2.html";
    /**
     * Defines window.dsBridge only if the page lacks one: it wraps args as {data: args}, sends
     * them through the _dsbridge object or a prompt call, and returns the parsed data field, also
     * passing it to the callback when one is given.
     */
    private static final String DSBRIDGE_FALLBACK_SCRIPT =
            "if(!window.dsBridge){window.dsBridge={" +
                    "call:function(method,args,callback){" +
                    "var payload=JSON.stringify({data:args===undefined?null:args});" +
                    "var ret='{}';" +
                    "if(window._dsbridge){" +
                    "ret=window._dsbridge.call(method,payload);" +
                    "}else if(window._dswk||navigator.userAgent.indexOf('_dsbridge')!=-1){" +
                    "ret=prompt('_dsbridge='+method,payload);" +
                    "}" +
                    "var data=null;" +
                    "try{data=JSON.parse(ret||'{}').data;}catch(e){}" +
                    "if(typeof callback==='function'){callback(data);}" +
                    "return data;" +
                    "}}}";

    /**
     * JS回调获取数据
     */
    public static class JsEchoApi {
        // 同步调用
        @JavascriptInterface
        public Object syn(Object arg1) throws JSONException {
            // The argument is logged and returned unchanged, so a synchronous echo call gets back
            // exactly what it sent.
            Log.d("================", arg1.toString());
            return arg1;
        }

        // 异步调用
        @JavascriptInterface
        public void asyn(Object arg2, CompletionHandler<Object> handler) {
            // A null argument becomes an empty string, so the event from this path never carries
            // null.
            postSlideSuccess(arg2 == null ? "" : arg2.toString());
            if (handler != null) {
                handler.complete();
            }

        }
    }

    /**
     * 展示滑动验证码
     */
    public static Dialog createDialog(Context contexts) {

        inflate = LayoutInflater.from(contexts).inflate(R.layout.slide_dialog_layout, null, false);

        initDialogView(inflate);

        releaseDialog = new Dialog(contexts, R.style.ReleaseDialog);
        // This call must come after the dialog is built, because showProgress dereferences
        // releaseDialog. Passing true leaves the dialog cancelable.
        showProgress(true);
        releaseDialog.setContentView(inflate);
        context = contexts;
        Window dialogWindow = releaseDialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
        dialogWindow.setGravity(Gravity.CENTER);
        releaseDialog.show();
        return releaseDialog;

    }

    static void showProgress(boolean show) {
        releaseDialog.setCancelable(show);
    }

    private static void initDialogView(View view) {
        DWebView dwebView = view.findViewById(R.id.webview);
        // 开启 WebView 调试
        DWebView.setWebContentsDebuggingEnabled(
                (view.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // 注册默认命名空间的 API
        dwebView.addJavascriptObject(new JsApi(), null);
        // 注册 echo 命名空间的 API
        dwebView.addJavascriptObject(new JsEchoApi(), "echo");
        dwebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL means only same-origin links are loaded and any
                // other navigation is dropped. For example, a link to a different host fails the
                // check and nothing loads.
                if (isVerifyOrigin(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The script's own guard keeps an existing dsBridge in place, so running it after
                // every finished page is harmless.
                dwebView.evaluateJavascript(DSBRIDGE_FALLBACK_SCRIPT);
            }
        });

        dwebView.loadUrl(VERIFY_URL);

    }

    private static boolean isVerifyOrigin(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(VERIFY_URL);
        // Scheme and host are compared case-insensitively and the port exactly. VERIFY_URL has no
        // explicit port, so its getPort is -1, and a URL that spells out :443 does not match.
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    private static void postSlideSuccess(String callData) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Log.i("SlideCaptcha", "captcha callback received, length=" + (callData == null ? 0 : callData.length()));
                // The dialog may already be closed or cancelled by the user, so it is dismissed
                // only while it is still showing.
                if (releaseDialog != null && releaseDialog.isShowing()) {
                    releaseDialog.dismiss();
                }
                EventBus.getDefault().post(new SlideEventConstanas("slideSuccess", callData, context));
            }
        });

    }

    /**
     * Sends a single string down the same success path as asyn, but without turning null into an
     * empty string.
     */
    public static class testJsInterface {

        @JavascriptInterface
        public void testInterface(String str) {
            postSlideSuccess(str);
        }

    }

}
