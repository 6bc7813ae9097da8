// Stand-in for the Sina Weibo SDK's SsoHandler, which signs in through the Weibo app. That app is
// not rebuilt, so the sign-in fails as it does on a device without it.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorizeClientSso(WbAuthListener listener) {
        listener.onFailure(new WbConnectErrorMessage("微博客户端未安装"));
    }

    /**
     * Empty, since the sign-in here fails before any Weibo screen is opened.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
