/*
 * Splits the parallel permissions and grantResults arrays by index and reports each non-empty side
 * to the callbacks, the granted side first.
 */
package com.sk.weichat.util;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorts the answer to a runtime permission request into granted and denied, for the screen that
 * asked.
 */
public class PermissionUtil {

    public interface OnRequestPermissionsResultCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllGranted);

        void onPermissionsDenied(int requestCode, List<String> perms, boolean hasAllDenied);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  OnRequestPermissionsResultCallbacks callbacks) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults must be at least as long as permissions; an empty request calls neither
        // callback.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (!granted.isEmpty()) {
            // The flag is true when nothing was denied, as with 2 of 2 granted; with 1 of 2
            // granted, both callbacks run and both get false.
            callbacks.onPermissionsGranted(requestCode, granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied, granted.isEmpty());
        }
    }
}
