// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): its sign-in goes through the Weibo app,
// which is not rebuilt. See auth/sso/SsoHandler.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static void install(Context context, AuthInfo authInfo) {
    }
}
