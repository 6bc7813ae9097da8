package com.sk.weichat.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The version of each user's local friend table, which new entries carry.
 */
public class TableVersionSp {
    private final SharedPreferences sp;

    private TableVersionSp(Context ctx) {
        sp = ctx.getSharedPreferences("table_version", Context.MODE_PRIVATE);
    }

    public static TableVersionSp getInstance(Context ctx) {
        // A new wrapper on every call. Each one reads the same table_version preferences file.
        return new TableVersionSp(ctx);
    }

    public int getFriendTableVersion(String userId) {
        // 0 for a user whose version was never stored.
        return sp.getInt("friend_" + userId, 0);
    }
}
