/*
 * Gates a subclass feature on having a location fix. requestFeatureLocation checks location
 * permission, asks for it if missing, and otherwise starts a location request behind a progress
 * dialog. A fix counts as ready when a location-update broadcast arrives, when the helper already
 * holds fresh data, or when the 12-second timeout finds cached data. deliverLocationReady acts
 * once per activity instance: it clears the timeout, dialog and receiver, then calls
 * onFeatureLocationReady. Permission denial, or a timeout with no data, calls
 * onFeatureLocationUnavailable.
 */
package com.sk.weichat.ui.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.sk.weichat.BdLocationHelper;
import com.sk.weichat.MyApplication;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.util.ToastUtil;

public abstract class LocationRequiredActivity extends BaseActivity {
    private static final int REQUEST_LOCATION_PERMISSION = 1002;
    /**
     * 12000 ms, so the request waits 12 seconds before falling back to cached data or failing.
     */
    private static final long LOCATION_TIMEOUT_MS = 12000;

    private final Handler locationHandler = new Handler();
    /**
     * Set on the first delivery and never reset, so later startLocation calls and duplicate
     * broadcasts on this instance do nothing.
     */
    private boolean locationReadyDelivered;
    /**
     * Lets cleanupLocationRequest run from the timeout, delivery and onDestroy without
     * unregistering the receiver twice.
     */
    private boolean locationReceiverRegistered;

    // Fires when no location update arrived in time; falls back to any cached location data.
    private final Runnable locationTimeout = new Runnable() {
        @Override
        public void run() {
            if (MyApplication.getInstance().getBdLocationHelper().hasData()) {
                deliverLocationReady();
            } else {
                // Cleanup runs before the toast and callback, so the dialog is gone and the
                // receiver is unregistered even if the subclass keeps the activity open.
                cleanupLocationRequest();
                ToastUtil.showToast(LocationRequiredActivity.this, "定位失败，请稍后重试");
                onFeatureLocationUnavailable();
            }
        }
    };

    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.taoshihui.duijiang.action.location_update".equals(intent.getAction())) {
                deliverLocationReady();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected final void requestFeatureLocation() {
        if (hasLocationPermission()) {
            startLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, REQUEST_LOCATION_PERMISSION);
        }
    }

    private boolean hasLocationPermission() {
        // Either permission is enough, although requestFeatureLocation asks for both.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void startLocation() {
        if (locationReadyDelivered || isFinishing()) {
            return;
        }
        // The receiver is registered before requestLocation, so a broadcast caused by that request
        // can reach it.
        if (!locationReceiverRegistered) {
            registerReceiver(locationReceiver, new IntentFilter("com.taoshihui.duijiang.action.location_update"));
            locationReceiverRegistered = true;
        }
        DialogHelper.showDefaulteMessageProgressDialog(this);
        BdLocationHelper bdLocationHelper = MyApplication.getInstance().getBdLocationHelper();
        bdLocationHelper.requestLocation();
        // When the helper already reports an update with data, delivery happens at once instead of
        // waiting for a broadcast or the timeout.
        if (bdLocationHelper.isLocationUpdate() && bdLocationHelper.hasData()) {
            deliverLocationReady();
        } else {
            // Removing before posting keeps at most one pending timeout and restarts the 12-second
            // window on a repeated call.
            locationHandler.removeCallbacks(locationTimeout);
            locationHandler.postDelayed(locationTimeout, LOCATION_TIMEOUT_MS);
        }
    }

    private void deliverLocationReady() {
        if (locationReadyDelivered || isFinishing()) {
            return;
        }
        locationReadyDelivered = true;
        // Cleanup comes before the callback, so the subclass runs with the dialog dismissed and no
        // timeout pending.
        cleanupLocationRequest();
        onFeatureLocationReady();
    }

    private void cleanupLocationRequest() {
        locationHandler.removeCallbacks(locationTimeout);
        DialogHelper.dismissProgressDialog();
        if (locationReceiverRegistered) {
            unregisterReceiver(locationReceiver);
            locationReceiverRegistered = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_LOCATION_PERMISSION) {
            return;
        }
        // Checks the current permission state instead of grantResults, so granting only coarse or
        // only fine still starts location.
        if (hasLocationPermission()) {
            startLocation();
        } else {
            ToastUtil.showToast(this, "附近功能需要定位权限");
            onFeatureLocationUnavailable();
        }
    }

    protected abstract void onFeatureLocationReady();

    /**
     * The default closes the activity; subclasses can override it to stay open without location.
     */
    protected void onFeatureLocationUnavailable() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending timeout and the registered receiver if the activity is destroyed
        // mid-request.
        cleanupLocationRequest();
        super.onDestroy();
    }
}
