/*
 * Copies text to the clipboard through UiUtils.copy, which also toasts.
 */
package com.sk.weichat.util;

import android.content.Context;

public class SystemUtil {

    public static void copyText(Context context, String text) {
        UiUtils.copy(context, text);
    }
}
