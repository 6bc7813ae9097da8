/*
 * Stores small values in private SharedPreferences files: a key/value store for any key in one
 * file, plus getter/setter pairs that each use their own file and fixed key for a status string, a
 * channel-name string, three time strings and one boolean. Setters write with commit(), which
 * blocks until the write finishes, while the remove and clear methods use apply(), which returns
 * at once and writes in the background. Getters return the stored value or a default when the key
 * is absent.
 */
package com.sk.weichat.util.mysp;

import android.content.Context;
import android.content.SharedPreferences;

public class MySp {

    /**
     * File shared by setChannLid, getChannLid, remove and clear; clear wipes every key stored
     * through setChannLid.
     */
    private static final String CHANNEL_FILE = "set_channled";

    public static void setChannLid(Context ct, String key, String value) {

        // Mode 0 is Context.MODE_PRIVATE, the mode used for every file in this class.
        SharedPreferences sp = ct.getSharedPreferences(CHANNEL_FILE, 0);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getChannLid(Context ct, String key) {
        SharedPreferences prefs = ct.getSharedPreferences(CHANNEL_FILE, 0);

        // Null signals that the key was never set or has been removed.
        return prefs.getString(key, null);
    }

    public static void remove(Context ct, String key) {
        SharedPreferences sp = ct.getSharedPreferences(CHANNEL_FILE, 0);
        sp.edit().remove(key).apply();
    }

    public static void clear(Context ct) {
        SharedPreferences sp = ct.getSharedPreferences(CHANNEL_FILE, 0);
        sp.edit().clear().apply();
    }


    public static void setTestString(Context ct, String zhuagntai) {
        SharedPreferences sp = ct.getSharedPreferences("testString", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("zhuangtai", zhuagntai);
        editor.commit();
    }

    public static String getTestString(Context ct) {
        SharedPreferences prefs = ct.getSharedPreferences("testString", 0);

        return prefs.getString("zhuangtai", "");
    }

    public static void removeTest(Context ct) {
        SharedPreferences sp = ct.getSharedPreferences("testString", 0);
        sp.edit().remove("zhuangtai").apply();
    }

    public static void setString(Context ct, String json) {
        SharedPreferences sp = ct.getSharedPreferences("nimenjiang", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("allchannelName", json);
        editor.commit();
    }

    public static String getString(Context ct) {
        SharedPreferences prefs = ct.getSharedPreferences("nimenjiang", 0);

        // When nothing has been stored this returns a fixed non-empty default, so an unset value
        // does not show up as empty.
        return prefs.getString("allchannelName", "940620");
    }


    /**
     * Each of the three time setters writes its own file and key, so they never overwrite one
     * another.
     */
    public static void setTime1(Context ct, String json) {
        SharedPreferences sp = ct.getSharedPreferences("timeone", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("timeonex", json);
        editor.commit();
    }

    public static String getTime1(Context ct) {
        SharedPreferences prefs = ct.getSharedPreferences("timeone", 0);

        return prefs.getString("timeonex", "");
    }

    public static void setTime2(Context ct, String json) {
        SharedPreferences sp = ct.getSharedPreferences("timeone2", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("timeonex2", json);
        editor.commit();
    }

    public static String getTime2(Context ct) {
        SharedPreferences prefs = ct.getSharedPreferences("timeone2", 0);

        return prefs.getString("timeonex2", "");
    }

    public static void setTime3(Context ct, String json) {
        SharedPreferences sp = ct.getSharedPreferences("timeone3", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("timeonex3", json);
        editor.commit();
    }

    public static String getTime3(Context ct) {
        SharedPreferences prefs = ct.getSharedPreferences("timeone3", 0);

        return prefs.getString("timeonex3", "");
    }


    public static void setBoolean(Context ct, boolean isshow) {
        SharedPreferences sp = ct.getSharedPreferences("isshowspeak", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isshowspeakx", isshow);
        editor.commit();
    }

    public static boolean getBoolean(Context ct) {
        SharedPreferences prefs = ct.getSharedPreferences("isshowspeak", 0);

        // False until setBoolean has stored a value.
        return prefs.getBoolean("isshowspeakx", false);
    }


}
