/*
 * Sends one app-internal broadcast saying the friend list changed; setPackage limits delivery to
 * receivers in this app's own package.
 */
package com.sk.weichat.broadcast;

import android.content.Context;
import android.content.Intent;

import com.sk.weichat.AppConfig;

/**
 * Tells the contact lists that the friends changed.
 */
public class CardcastUiUpdateUtil {
    public static final String ACTION_UPDATE_UI = AppConfig.sPackageName + ".action.cardcast.update_ui";

    public static void broadcastUpdateUi(Context context) {
        context.sendBroadcast(new Intent(ACTION_UPDATE_UI).setPackage(context.getPackageName()));
    }
}
