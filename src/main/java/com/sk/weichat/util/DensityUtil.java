/*
 * Reaches resources through the application context, so callers need not pass an activity in.
 */
package com.sk.weichat.util;

import android.content.res.Resources;

import com.sk.weichat.MyApplication;

public class DensityUtil {

    /**
     * The running application's resources.
     */
    public static Resources getResources() {
        return MyApplication.getContext().getResources();
    }
}
