/*
 * Sends three kinds of app-internal broadcasts through one private send helper. Each broadcast is
 * a bare Intent with no extras, pinned to this app's package, so receivers tell the events apart
 * only by the action string.
 */
package com.sk.weichat.broadcast;

import android.content.Context;
import android.content.Intent;

import com.sk.weichat.AppConfig;

/**
 * Tells the chat screens that messages changed, and the new-friend entries that a friend message
 * came in.
 */
public class MsgBroadcast {
    public static final String ACTION_MSG_UI_UPDATE = AppConfig.sPackageName + ".action.msg_ui_update";
    public static final String ACTION_MSG_NUM_RESET = AppConfig.sPackageName + ".action.msg_num_reset";
    public static final String ACTION_MSG_NUM_UPDATE_NEW_FRIEND = AppConfig.sPackageName + ".intent.action.msg_num_update_new_friend";

    public static void broadcastMsgUiUpdate(Context context) {
        send(context, ACTION_MSG_UI_UPDATE);
    }

    public static void broadcastMsgNumReset(Context context) {
        send(context, ACTION_MSG_NUM_RESET);
    }

    public static void broadcastMsgNumUpdateNewFriend(Context context) {
        send(context, ACTION_MSG_NUM_UPDATE_NEW_FRIEND);
    }

    /**
     * Each public method goes through here, so the package restriction is set in one place and a
     * receiver in another package does not get these Intents.
     */
    private static void send(Context context, String action) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }
}
