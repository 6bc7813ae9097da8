package com.sk.weichat.db.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.sk.weichat.MyApplication;

/**
 * When each user's avatar last changed, which tells an image cache that an avatar is new.
 */
public class UserAvatarDao {
    private static final UserAvatarDao instance = new UserAvatarDao();

    public static UserAvatarDao getInstance() {
        return instance;
    }

    public String getUpdateTime(String userId) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("avatar_update_time", Context.MODE_PRIVATE);
        // An empty string when no time was recorded for the user. Entries are keyed by user id
        // alone, not by the logged-in owner.
        return sp.getString(userId, "");
    }
}
