package com.sk.weichat;

import android.util.Log;

/**
 * Facts that a crash report should carry. The crash reporting service is not part of this build,
 * so they go to the log.
 */
public class Reporter {
    private static final String TAG = "Reporter";

    public static void putUserData(String key, String value) {
        // Logged at info level as key=value under the tag Reporter.
        Log.i(TAG, key + "=" + value);
    }
}
