// Stand-in for XXPermissions' list of permissions (com.hjq.permissions): each one is named by
// its Android permission string.
package com.hjq.permissions.permission;

import android.Manifest;

import com.hjq.permissions.permission.base.IPermission;

public final class PermissionLists {
    private static IPermission of(final String name) {
        return new IPermission() {
            @Override
            public String toString() {
                return name;
            }
        };
    }

    public static IPermission getCameraPermission() {
        return of(Manifest.permission.CAMERA);
    }

    public static IPermission getRecordAudioPermission() {
        return of(Manifest.permission.RECORD_AUDIO);
    }

    public static IPermission getManageExternalStoragePermission() {
        // Requested here like any runtime permission; the library sends this one to a system
        // settings page.
        return of(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }
}
