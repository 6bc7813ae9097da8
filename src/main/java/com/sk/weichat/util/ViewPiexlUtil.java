/*
 * Converts dp to pixels by the screen density, rounded to the nearest pixel.
 */
package com.sk.weichat.util;

import android.content.Context;

public class ViewPiexlUtil {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
