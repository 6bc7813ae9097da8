package com.sk.weichat;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import com.sk.weichat.ui.base.ActivityStack;
import com.sk.weichat.util.PreferenceUtils;

import videocache.VideoProxy;

public class MyApplication extends Application {
    private static MyApplication instance;
    private static VideoProxy proxy;

    public static boolean IS_OPEN_RECEIPT;
    public static boolean IS_OPEN_CLUSTER;
    public static String mRoomKeyLastCreate;
    /**
     * 0 while the intercom channel is held by someone else, when talking is refused; MainActivity
     * keeps it from the talk state that InterpttService reports (1 until then).
     */
    public static int isZhanyong = 1;

    /**
     * 1 once the user has logged out.
     */
    public int mUserStatus;
    /**
     * The app's cache folder, which the settings screen measures and clears.
     */
    public String mAppDir;
    private BdLocationHelper mBdLocationHelper;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Made on the first call and shared after that. The context argument is not read.
     */
    public static VideoProxy getProxy(Context context) {
        if (proxy == null) {
            proxy = new VideoProxy();
        }
        return proxy;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so getInstance and getContext return null until onCreate has run.
        instance = this;
        mAppDir = getCacheDir().getAbsolutePath();
    }

    public boolean isNetworkActive() {
        // With no active network this is null, which counts as offline.
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Starts the third-party SDKs, which may only run once the user has accepted the privacy
     * policy. The crash reporting, push and share SDKs are not part of this build (README,
     * Stand-ins), so there is nothing to start.
     */
    public void initSdk() {
    }

    /**
     * Closes every screen and ends the process.
     */
    public void destory() {
        ActivityStack.getInstance().exit();
        // Screens are closed first. Killing its own process ends the app, so nothing after this
        // call runs.
        Process.killProcess(Process.myPid());
    }

    public BdLocationHelper getBdLocationHelper() {
        // Made on first use and kept for the life of the application.
        if (mBdLocationHelper == null) {
            mBdLocationHelper = new BdLocationHelper(this);
        }
        return mBdLocationHelper;
    }

    /**
     * Remembers whether the user has set a pay password (payPassword 1 from login).
     */
    public void initPayPassword(String userId, int payPassword) {
        // Stored under a key per user, so each account on the device keeps its own flag. Any value
        // but 1 stores false.
        PreferenceUtils.putBoolean(this, "isPayPasswordSet" + userId, payPassword == 1);
    }

    /**
     * Keeps the login's private settings that the app reads: vibration on new messages.
     */
    public void initPrivateSettingStatus(String userId, long chatSyncTimeLen, int isEncrypt, int isVibration,
                                         int isTyping, int isUseGoogleMap, int multipleDevices) {
        // Of these settings, only isVibration is kept here.
        PreferenceUtils.putBoolean(this, "msg_come_vibration" + userId, isVibration == 1);
    }
}
