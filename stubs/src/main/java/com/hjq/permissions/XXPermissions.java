// Stand-in for XXPermissions (com.hjq.permissions, a runtime-permission library no registry here
// serves): the members that the project calls, written from their callers. A request asks the
// system for the permissions not granted yet, through a headless fragment that gets the answer.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private final List<IPermission> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(IPermission permission) {
        permissions.add(permission);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (IPermission p : permissions) {
            if (activity.checkSelfPermission(p.toString()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p.toString());
            }
        }
        if (missing.isEmpty()) {
            report(callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        fragment.callback = callback;
        fragment.missing = missing.toArray(new String[0]);
        activity.getFragmentManager().beginTransaction().add(fragment, "permissions").commitAllowingStateLoss();
    }

    private void report(OnPermissionCallback callback) {
        List<IPermission> granted = new ArrayList<>(), denied = new ArrayList<>();
        for (IPermission p : permissions) {
            (activity.checkSelfPermission(p.toString()) == PackageManager.PERMISSION_GRANTED ? granted : denied).add(p);
        }
        callback.onResult(granted, denied);
    }

    public static class RequestFragment extends Fragment {
        XXPermissions owner;
        OnPermissionCallback callback;
        String[] missing;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (missing != null) {
                requestPermissions(missing, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            owner.report(callback);
        }
    }

    /**
     * True when one of the denied permissions may no longer be asked for.
     */
    public static boolean isDoNotAskAgainPermissions(Activity activity, List<IPermission> denied) {
        for (IPermission p : denied) {
            if (!activity.shouldShowRequestPermissionRationale(p.toString())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Opens the system page of this app's permissions, where the denied ones can be granted.
     */
    public static void startPermissionActivity(Context context, List<IPermission> permissions) {
        // Always opens the app's details page; the library picks a page that suits the
        // permissions, such as all-files access.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
