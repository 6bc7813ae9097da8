// Stand-in for the serenegiant common library's platform version check.
package com.serenegiant.utils;

import android.os.Build;

public class BuildCheck {
    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
