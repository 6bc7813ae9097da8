/*
 * Works on the private file share_data, which is separate from the default preferences that
 * PreferenceUtils uses. get and put choose by the runtime type of the default or the value, and
 * anything that is not an Integer, Boolean, Float or Long is handled as a String. The two-argument
 * forms use the application context and handle strings only.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sk.weichat.MyApplication;

/**
 * Values of any simple type in the app's own SharedPreferences file; the default's type picks the
 * getter.
 */
public class SPUtil {
    private static final String FILE = "share_data";

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // Because the default picks the getter, asking with an Integer default under a key stored
        // as a String ends in a ClassCastException from SharedPreferences.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default lands here and reads as a string, while a default of another type, such
        // as a Double, fails the cast.
        return sp.getString(key, (String) defaultObject);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // A null value goes through putString, which removes the key.
            editor.putString(key, (String) value);
        }
        // apply writes in the background, but get sees the new in-memory value at once.
        editor.apply();
    }

    /**
     * The text kept under key in the application's file; null when none.
     */
    public static String get(String key) {
        return (String) get(MyApplication.getContext(), key, null);
    }

    public static void put(String key, String value) {
        put(MyApplication.getContext(), key, value);
    }
}
