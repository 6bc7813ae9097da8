package com.sk.weichat.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class UiUtils {

    /**
     * Puts the text on the clipboard.
     */
    public static void copy(Context context, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtil.showToast(context, "复制成功");
    }
}
