// Stand-in for XXPermissions (com.hjq.permissions, a runtime-permission library no registry here
// serves): the member that the project calls, written from its callers.
package com.hjq.permissions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

public final class XXPermissions {
    /**
     * Opens the system page of this app's permissions, where the denied ones can be granted.
     */
    public static void startPermissionActivity(Context context, List<IPermission> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
