// Stand-in for the serenegiant common library's permission check.
package com.serenegiant.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionCheck {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
