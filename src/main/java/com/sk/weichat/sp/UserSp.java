package com.sk.weichat.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored login: the user (as JSON), the session's access token, and idFirst, which is 1 once
 * the user has accepted the privacy policy.
 */
public class UserSp {
    private static final String KEY_ID_FIRST = "idFirst";
    private static final String KEY_USER = "user";
    private static final String KEY_ACCESS_TOKEN = "accessToken";

    private final SharedPreferences sp;

    /**
     * Each getInstance call makes a new wrapper, but all of them share the "login_user_info" file,
     * so a value set through one is read by every other.
     */
    private UserSp(Context ctx) {
        sp = ctx.getSharedPreferences("login_user_info", Context.MODE_PRIVATE);
    }

    public static UserSp getInstance(Context ctx) {
        return new UserSp(ctx);
    }

    public int getidFirst() {
        return sp.getInt(KEY_ID_FIRST, 0);
    }

    public void setidFirst(int idFirst) {
        sp.edit().putInt(KEY_ID_FIRST, idFirst).apply();
    }

    public String getUser() {
        return sp.getString(KEY_USER, null);
    }

    public String getAccessToken() {
        return sp.getString(KEY_ACCESS_TOKEN, null);
    }

    public void setLogin(String userJson, String accessToken) {
        // The user and its token are put in one edit, so they are always stored together; apply()
        // updates memory at once and writes to disk in the background.
        sp.edit().putString(KEY_USER, userJson).putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    /**
     * Forgets the stored user and session; the policy consent stays.
     */
    public void clearUserInfo() {
        sp.edit().remove(KEY_USER).remove(KEY_ACCESS_TOKEN).apply();
    }
}
