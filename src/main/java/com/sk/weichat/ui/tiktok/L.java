/*
 * Writes info-level lines to logcat under the fixed tag "TikTok".
 */
package com.sk.weichat.ui.tiktok;

import android.util.Log;

/**
 * The player's log.
 */
public class L {

    public static void i(String msg) {
        Log.i("TikTok", msg);
    }
}
