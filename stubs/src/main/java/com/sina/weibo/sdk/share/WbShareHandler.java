// Stand-in for the Sina Weibo SDK's WbShareHandler, which hands a message to the Weibo app to
// share. That app is not rebuilt, so nothing is shared, as on a device without it.
package com.sina.weibo.sdk.share;

import android.app.Activity;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    public WbShareHandler(Activity activity) {
    }

    public void registerApp() {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
    }
}
