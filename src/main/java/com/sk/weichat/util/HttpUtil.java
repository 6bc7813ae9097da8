package com.sk.weichat.util;

import android.util.Patterns;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class HttpUtil {

    /**
     * True for an http or https address.
     */
    public static boolean isURL(String text) {
        // Only the scheme prefix is checked, and null gives false.
        return URLUtil.isNetworkUrl(text);
    }

    /**
     * The web addresses in the text, in order.
     */
    public static List<String> getURLList(String text) {
        List<String> urls = new ArrayList<>();
        // WEB_URL also matches bare domains, so a returned address may have no scheme.
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        return urls;
    }
}
