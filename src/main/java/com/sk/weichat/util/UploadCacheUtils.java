package com.sk.weichat.util;

import android.content.Context;

/**
 * Where a file the app uploaded is kept on the device, by its address; nothing is kept here, so
 * the address itself.
 */
public class UploadCacheUtils {

    /**
     * Always the url itself; context is not read.
     */
    public static String get(Context context, String url) {
        return url;
    }
}
