/*
 * Wraps a string in double quotes unless it already starts and ends with one; null or empty input
 * gives an empty string.
 */
package com.belletor.pttlib.utils;

import android.text.TextUtils;

public class StringUtils {
    public static String convertToQuotedString(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        int lastPos = string.length() - 1;
        if (lastPos < 0 || (string.charAt(0) == '"' && string.charAt(lastPos) == '"')) {
            return string;
        }
        return "\"" + string + "\"";
    }
}
