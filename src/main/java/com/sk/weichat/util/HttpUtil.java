package com.sk.weichat.util;

import android.webkit.URLUtil;

public class HttpUtil {

    /**
     * True for an http or https address.
     */
    public static boolean isURL(String text) {
        return URLUtil.isNetworkUrl(text);
    }
}
