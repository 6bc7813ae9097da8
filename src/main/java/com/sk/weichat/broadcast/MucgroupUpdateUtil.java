package com.sk.weichat.broadcast;

import android.content.Context;
import android.content.Intent;

import com.sk.weichat.AppConfig;

/**
 * Tells the group lists that the user's groups changed.
 */
public class MucgroupUpdateUtil {
    public static final String ACTION_UPDATE = AppConfig.sPackageName + ".action.muc_group.update_ui";

    public static void broadcastUpdateUi(Context context) {
        // Addressed to this app's package only, so no other app is told of the change.
        context.sendBroadcast(new Intent(ACTION_UPDATE).setPackage(context.getPackageName()));
    }
}
