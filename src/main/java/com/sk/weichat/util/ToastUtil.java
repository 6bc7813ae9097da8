/*
 * Shows short toasts from a string or a string resource, plus fixed network-error and data-error
 * messages; every overload ends in showToast(Context, String).
 */
package com.sk.weichat.util;

import android.content.Context;
import android.widget.Toast;

import com.sk.weichat.R;

public class ToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showErrorNet(Context context) {
        showToast(context, R.string.net_exception);
    }

    /**
     * Same toast as showErrorNet: both names show net_exception.
     */
    public static void showNetError(Context context) {
        showErrorNet(context);
    }

    public static void showErrorData(Context context) {
        showToast(context, R.string.data_exception);
    }
}
