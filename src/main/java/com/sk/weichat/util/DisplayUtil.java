package com.sk.weichat.util;

import android.content.Context;

/**
 * Sizes on the screen.
 */
public class DisplayUtil {

    /**
     * dp in pixels at the screen's density, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive values: 5 dp at density 1.5 is 7.5 pixels,
        // which becomes 8.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
