/*
 * Thin static wrappers over the default SharedPreferences of the given context. Every write uses
 * apply, which updates memory at once and writes to disk in the background, so a read right after
 * a put already sees the new value.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default SharedPreferences.
 */
public class PreferenceUtils {

    public static String getString(Context ctx, String key) {
        // Gives null when the key has never been stored.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, null);
    }

    public static void putString(Context ctx, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(key, value).apply();
    }

    public static int getInt(Context ctx, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, defValue);
    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(key, defValue);
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context ctx, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(key, value).apply();
    }
}
