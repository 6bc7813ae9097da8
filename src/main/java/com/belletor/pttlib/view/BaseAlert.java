/*
 * Base for full-screen alert activities that wake the device and show over the lock screen while
 * connected to the in-process InterpttService. onCreate inflates the subclass layout into a shared
 * frame, sets the window and keyguard state and binds to the service; serviceConnected is called
 * once the binder arrives, and mService stays null until then. onResume takes a fresh wake lock,
 * and onDestroy undoes the keyguard, binding and wake lock in turn.
 */
package com.belletor.pttlib.view;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belletor.pttlib.R;
import com.belletor.pttlib.service.InterpttService;

public abstract class BaseAlert extends Activity {
    private ServiceConnection mServiceConnection = null;
    private boolean mServiceBind = false;
    private PowerManager.WakeLock mWakeLock;
    private KeyguardManager.KeyguardLock mKeyguardLock;
    protected InterpttService mService;
    protected ViewGroup activityView;
    /**
     * The binder is cast to LocalBinder, so this works only when the service runs in the same
     * process. A disconnect clears mServiceConnection, which makes onDestroy skip unbindService.
     */
    private void initServiceConnection() {
        this.mServiceConnection =new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                InterpttService.LocalBinder binder = (InterpttService.LocalBinder) service;
                mService = binder.getService();
                serviceConnected();
            }
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
                mServiceConnection = null;
            }
        };
    }
    protected abstract void serviceConnected();
    protected abstract int getContentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_alert);
        activityView = findViewById(R.id.fl_act_content);
        // getContentViewId is called from inside super.onCreate, so a subclass must return its
        // layout id without relying on fields it sets later in its own onCreate.
        activityView.addView(View.inflate(this, getContentViewId(), null));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // The window flags cover older releases; on API 28 and above the activity also calls
        // setShowWhenLocked and setTurnScreenOn.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        disableKeyguard(keyguardManager.newKeyguardLock("unlock"));

        Intent intent = new Intent(this, InterpttService.class);
        initServiceConnection();
        // With flags 0 the bind does not start the service, so serviceConnected runs only if
        // InterpttService is already created; the result is kept so onDestroy unbinds only after a
        // successful bind.
        mServiceBind = bindService(intent, mServiceConnection, 0);
    }

    /**
     * Disables the keyguard through the given lock. The lock held before is re-enabled, so only
     * one lock keeps the keyguard off; onDestroy re-enables the last one.
     */
    protected void disableKeyguard(KeyguardManager.KeyguardLock lock) {
        if (mKeyguardLock != null) mKeyguardLock.reenableKeyguard();
        mKeyguardLock = lock;
        lock.disableKeyguard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PowerManager pm = (PowerManager) getSystemService(Activity.POWER_SERVICE);
        if (pm != null) {
            // A new wake lock is created and acquired on every resume; any earlier one is released
            // first so that onDestroy only needs to release the most recent one.
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; the lock has no
            // timeout and is not released in onPause, so it stays held until the next resume or
            // onDestroy.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "com.belletor.totalk.pttlib:alarmalert");
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }

        if (null != mService) {
            mService = null;
        }
        if(null != mServiceConnection) {
            if(mServiceBind) {
                unbindService(mServiceConnection);
            }
            mServiceConnection = null;
        }

        if(mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        super.onDestroy();
    }

}
