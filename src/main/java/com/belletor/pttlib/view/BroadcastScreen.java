/*
 * Streams the device screen over RTMP, records it to a local MP4 and reports the cast to the
 * intercom service. Tapping the publish image checks the overlay permission and asks for
 * screen-capture consent. The result starts and binds MediaProjectionService, whose connection
 * callback hands the projection to startPublishScreen. Once RTMP connects, onRtmpConnected starts
 * the seconds timer, the recording, the startCastVideo report and a keep-alive every 3 s.
 * Publishing stops on a stop tap (honoured only from 3 s on), at 595 s, or on any encoder, RTMP or
 * record error. Timer threads touch the UI only through mHandler, and isPublishing, castSeconds
 * and wantToStop are shared between the click handler and the timer task.
 */
package com.belletor.pttlib.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.belletor.pttlib.R;
import com.belletor.pttlib.broadcastvideo.com.github.faucamp.simplertmp.RtmpHandler;
import com.belletor.pttlib.broadcastvideo.net.ossrs.yasea.SrsEncodeHandler;
import com.belletor.pttlib.broadcastvideo.net.ossrs.yasea.SrsPublisher;
import com.belletor.pttlib.broadcastvideo.net.ossrs.yasea.SrsRecordHandler;
import com.belletor.pttlib.service.BaseServiceObserver;
import com.belletor.pttlib.service.InterpttService;
import com.belletor.pttlib.service.MediaProjectionService;
import com.belletor.pttlib.utils.LibCommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BroadcastScreen extends BaseAlert implements RtmpHandler.RtmpListener,
        SrsRecordHandler.SrsRecordListener, SrsEncodeHandler.SrsEncodeListener {
    private static final String TAG = "shareScreen";
    private TextView mTVCastTime;
    /**
     * Keep-alive timer and task used by startCastKeep, kept apart from the seconds timer castTimer
     * below.
     */
    private Timer mCastTimer;
    private TimerTask mCastTimerTask;
// screen cast settings
    private final Handler mHandler = new Handler();
    /**
     * Read from the "chan_id" extra and left at 0 when the intent has no extras; sent with both
     * startCastVideo and stopCastVideo, like mTargetUserId.
     */
    private int mChanId = 0;  //used to hold the chanId
    private int mTargetUserId = 0;

    private ImageView mIVPublish;
    private SrsPublisher mPublisher;
    private String rtmpUrl;
    private String recFilePath;
    /**
     * Set in startPublishScreen before RTMP has connected and cleared in stopPublishScreen;
     * decides whether a tap starts or stops and whether back only hides the task.
     */
    private boolean isPublishing = false;
    /**
     * Seconds since RTMP connected, incremented on the Timer thread and also read by the click
     * handler on the main thread.
     */
    private long castSeconds;
    /**
     * elapsedRealtime when the seconds timer started; onRtmpStopped subtracts it to get the
     * reported duration.
     */
    private long startTime;

    private Timer castTimer;
    private TimerTask castTimerTask;

    /**
     * Set by a stop tap and checked by the timer task, which stops the cast once 3 seconds have
     * passed; it also keeps the observer from closing the screen on the service's cast-off event
     * for a stop the user asked for.
     */
    private boolean wantToStop;

    /**
     * Request codes that onActivityResult compares to tell the screen-capture consent result from
     * the overlay settings screen.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1002;

    private MediaProjectionManager mMpMngr;
    private MediaProjection mMpj;
    protected MediaProjectionService mProjService;
    private ServiceConnection mProjServiceConnection = null;
    private static final int REQUEST_OVERLAY_PERMISSION = 1004;

    /**
     * Registered in serviceConnected and removed in onDestroy; each event that closes the screen
     * goes through finish(), so onDestroy does the cleanup.
     */
    private final BaseServiceObserver serviceObserver = new BaseServiceObserver() {
        @Override
        public void onConnectionStateChanged(InterpttService.ConnState state) {
            // Any state other than connected closes the screen, not only a full disconnect.
            if (state != InterpttService.ConnState.CONNECTION_STATE_CONNECTED)
                finish();
        }

        @Override
        public void onCurrentChannelChanged() throws RemoteException {
            finish();
        }

        @Override
        public void onCastingChanged(String url, boolean onOff, int castUid, int chanId) {
            // Only an off event for this user's own cast closes the screen, and only when the user
            // did not ask to stop it (wantToStop).
            if (onOff == false && mService != null &&
                    castUid == mService.getMyUserId() &&
                    !wantToStop) {
                finish();
            }
        }
    };

    /**
     * Built anew before each bindService; the connection itself triggers publishing, because
     * onServiceConnected hands the projection straight to startPublishScreen.
     */
    private void initProjServiceConn() {
        mProjServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast relies on the service running in this process and returning its local
                // binder.
                MediaProjectionService.LocalBinder binder = (MediaProjectionService.LocalBinder) service;
                mProjService = binder.getService();
                mMpj = mProjService.getMediaProject();
                startPublishScreen(mMpj);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing the connection here makes onDestroy skip unbindService for a connection
                // the system has already dropped.
                mProjServiceConnection = null;
                mProjService = null;
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission request is asynchronous, so the rest of onCreate runs without waiting;
        // any denial later ends the screen.
        XXPermissions.with(this)
                .permission(PermissionLists.getCameraPermission())
                .permission(PermissionLists.getRecordAudioPermission())
                .permission(PermissionLists.getManageExternalStoragePermission())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                        if (!deniedList.isEmpty()) {
                            // Permanently denied permissions go to the shared handler; otherwise
                            // all three toasts are shown whichever permission was refused.
                            if (XXPermissions.isDoNotAskAgainPermissions(BroadcastScreen.this, deniedList)) {
                                // Negative feedback when permanent authorization failed
                                LibCommonUtil.procPermDenied(BroadcastScreen.this, deniedList);
                            } else {
                                LibCommonUtil.showToast(BroadcastScreen.this,
                                        R.string.need_cam_permission);
                                LibCommonUtil.showToast(BroadcastScreen.this,
                                        R.string.need_write_storage_permission);
                                LibCommonUtil.showToast(BroadcastScreen.this,
                                        R.string.need_mic_permission);
                            }
                            finish();
                            return;
                        }
                    }
                });
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mChanId = extras.getInt("chan_id");
            mTargetUserId = extras.getInt("target_user_id");
        }

        mIVPublish = findViewById(R.id.iv_publish);
        // This activity is the listener for encoder, RTMP and record events, so all of their
        // callbacks below come back here.
        mPublisher = new SrsPublisher(null);
        mPublisher.setEncodeHandler(new SrsEncodeHandler(this));
        mPublisher.setRtmpHandler(new RtmpHandler(this));
        mPublisher.setRecordHandler(new SrsRecordHandler(this));
        mPublisher.setVideoBps(1);
        mIVPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same image toggles between start and stop, according to isPublishing.
                if (!isPublishing) {
                    // On Android 6 and later, without overlay permission the user is sent to the
                    // settings screen and must tap again afterwards; capture is not started here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && !Settings.canDrawOverlays(BroadcastScreen.this)) {
                        new AlertDialog.Builder(BroadcastScreen.this)
                                .setMessage(R.string.need_overlay_permission)
                                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .setCancelable(false)
                                .show();
                        return;
                    }
                    startScreenPushIntent();
                } else {
                    // 短按，不立即停止，将超过 3 秒停止
                    wantToStop = true;
                    if (castSeconds >= 3) stopPublishScreen();
                }
            }
        });
        mTVCastTime = findViewById(R.id.tv_cast_time_screen);
    }

    private void startScreenPushIntent() {
        mMpMngr = (MediaProjectionManager)getApplicationContext()
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent intent = mMpMngr.createScreenCaptureIntent();
        startActivityForResult(intent, REQUEST_MEDIA_PROJECTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the capture consent result is acted on; a cancelled consent leaves the screen idle
        // with nothing started.
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // Keep the projection alive in a service
            Intent projServiceIntent = new Intent(this, MediaProjectionService.class);
            // The result code and data go to the service as the "code" and "data" extras;
            // bindService uses flags 0, so it relies on startService just above to create the
            // service.
            projServiceIntent.putExtra("code", resultCode);
            projServiceIntent.putExtra("data", data);
            startService(projServiceIntent);

            initProjServiceConn();
            bindService(projServiceIntent, mProjServiceConnection, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // The observer is removed first so service events can no longer call finish() during
        // teardown.
        if (mService != null)
            mService.unregisterObserver(serviceObserver);
        super.onDestroy();
        // Both timers stop before the publisher, the projection stops and the service is unbound;
        // mService is nulled afterwards so keep-alive runnables still queued skip keepCast.
        stopCastKeep();
        stopTimer();
        if (mPublisher != null) {
            mPublisher.stopPublishScreen();
            mPublisher.stopRecord();
        }
        if (mMpj != null) {
            mMpj.stop();
        }
        if (mProjServiceConnection != null) {
            unbindService(mProjServiceConnection);
            mProjServiceConnection = null;
        }
        mService = null;

        String serviceName = MediaProjectionService.class.getName();
        // The projection service is stopped only if it is still running, so a screen that never
        // cast sends no stop.
        if (LibCommonUtil.isServiceRunning(getApplicationContext(), serviceName)) {
            Intent intent = new Intent(this, MediaProjectionService.class);
            stopService(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // While publishing, back moves the task to the background instead of destroying the
        // activity, which keeps the stream alive.
        if (isPublishing) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void serviceConnected() {
        // Called once mService is available; until then startPublishScreen does nothing and the
        // observer gets no events.
        mService.registerObserver(serviceObserver);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_broadcastscreen;
    }

    /**
     * Starts the seconds counter; the task runs on the Timer thread at once and then every 1000
     * ms.
     */
    private void startTimer() {
        mTVCastTime.setVisibility(View.VISIBLE);
        castSeconds = 0;
        startTime = SystemClock.elapsedRealtime();
        castTimer = new Timer();
        castTimerTask = new TimerTask() {//创建一个新的计时器任务。
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTVCastTime.setText(String.valueOf(castSeconds));//设置呼叫时间
                    }
                });
                // The check comes before the increment, so a stop tap made early is carried out on
                // the tick where castSeconds is 3.
                if (castSeconds >= 3 && wantToStop) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopPublishScreen();
                        }
                    });
                }
                // Hard limit: the tick where castSeconds reads 595 comes about 595 s after
                // connecting, because the first tick runs at 0.
                if (castSeconds >= 595) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopPublishScreen();
                        }
                    });
                }

                // The label is posted before the increment, so the first tick shows 0, the next 1,
                // and so on.
                castSeconds++;
            }
        };
        castTimer.schedule(castTimerTask, 0, 1000);//计时器调度指定的任务从指定的延迟开始连续重复执行
    }

    private void stopTimer() {
        // castTimer is not nulled, so stopTimer can run more than once, from stopPublishScreen and
        // again from onDestroy.
        if (castTimer != null)
            castTimer.cancel();//计时器终止，并放弃所有当前计划的任务。进行中的任务不会受到影响
        mTVCastTime.setVisibility(View.INVISIBLE);
    }

    private void startPublishScreen(MediaProjection mp) {
        // Returns quietly when the intercom service is not bound yet, since the stream URL needs
        // its server address.
        if (mService == null)
            return;
        wakeupAndUnlock();
        wantToStop = false;
        rtmpUrl = "rtmp://" + mService.getStreamingServer() +
                "/live/" + LibCommonUtil.getRandomStr(16);

        mPublisher.startPublishScreen(rtmpUrl, mp);
        isPublishing = true;
        mIVPublish.setImageResource(R.drawable.player_stop);
    }

    private void stopPublishScreen() {
        // The seconds timer stops first so no further stop posts are queued while the publisher
        // shuts down.
        stopTimer();
        mPublisher.stopRecord();
        mPublisher.stopPublishScreen();
        mIVPublish.setImageResource(R.drawable.player_record);
        isPublishing = false;
    }

    private void handleException(Exception e) {
        // Every RTMP, record and encoder error routes here, so any failure both stops publishing
        // and closes the screen.
        try {
            stopPublishScreen();//停止推流和录制
            finish();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onRtmpConnecting(String msg) {
    }

    @Override
    public void onRtmpConnected(String msg) {
        // Timing starts only on connection, so castSeconds and startTime measure streamed time,
        // not consent or connect time.
        startTimer();//开始计时
        final String folderPath = LibCommonUtil.getAppDir(this) + "media/";
        try {
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();  //确保本地媒体文件目录存在
            }
            // The recording path is <app dir>media/cast_<16 random characters>.mp4; a failure here
            // is only logged and streaming continues.
            recFilePath = folderPath + "cast_" + LibCommonUtil.getRandomStr(16) + ".mp4";
            File mediaFile = new File(recFilePath);
            mPublisher.startRecord(mediaFile);
        } catch (Exception e) {
            Log.e("error:", "" + e);//记录错误
        }
        if (mService != null) {
            // The screenshare drawable is sent as a PNG thumbnail; if decoding returns null an
            // empty byte array is sent instead.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.screenshare);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (bmp != null)
                bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            mService.startCastVideo(mChanId, mTargetUserId, rtmpUrl, byteArray, true);
            // The keep-alive starts only after startCastVideo, so the service is pinged only about
            // a cast it has been told of.
            startCastKeep();
        }
    }

    @Override
    public void onRtmpVideoStreaming() {
    }

    @Override
    public void onRtmpAudioStreaming() {
    }

    @Override
    public void onRtmpStopped() {
        if (mService != null) {
            stopCastKeep();
            // Duration is elapsed milliseconds since startTimer; a cast stopped 125 s after
            // connecting reports 125000.
            int durationInMs = (int) (SystemClock.elapsedRealtime() - startTime);
            mService.stopCastVideo(mChanId, mTargetUserId, rtmpUrl, durationInMs,
                    true, recFilePath);
        }
    }

    @Override
    public void onRtmpDisconnected() {
    }

    @Override
    public void onRtmpVideoFpsChanged(double fps) {
        Log.i(TAG, String.format("Output Fps: %f", fps));
    }

    @Override
    public void onRtmpVideoBitrateChanged(double bitrate) {
        int rate = (int) bitrate;
        // Rates of 1000 bps or more are logged in kbps: 2500000 logs "2500.000000 kbps", while 800
        // logs "800 bps".
        if (rate / 1000 > 0) {
            Log.i(TAG, String.format("Video bitrate: %f kbps", bitrate / 1000));
        } else {
            Log.i(TAG, String.format("Video bitrate: %d bps", rate));
        }
    }

    @Override
    public void onRtmpAudioBitrateChanged(double bitrate) {
        int rate = (int) bitrate;
        if (rate / 1000 > 0) {
            Log.i(TAG, String.format("Audio bitrate: %f kbps", bitrate / 1000));
        } else {
            Log.i(TAG, String.format("Audio bitrate: %d bps", rate));
        }
    }

    @Override
    public void onRtmpSocketException(SocketException e) {
        // This handler and the other exception callbacks below all hand off to handleException.
        handleException(e);
    }

    @Override
    public void onRtmpIOException(IOException e) {
        handleException(e);
    }

    @Override
    public void onRtmpIllegalArgumentException(IllegalArgumentException e) {
        handleException(e);
    }

    @Override
    public void onRtmpIllegalStateException(IllegalStateException e) {
        handleException(e);
    }

    // Implementation of SrsRecordHandler.SrsRecordListener
    @Override
    public void onRecordPause() {
    }

    @Override
    public void onRecordResume() {
    }

    @Override
    public void onRecordStarted(String msg) {
    }

    @Override
    public void onRecordFinished(String msg) {
    }

    @Override
    public void onRecordIOException(IOException e) {
        handleException(e);
    }

    @Override
    public void onRecordIllegalArgumentException(IllegalArgumentException e) {
        handleException(e);
    }

    // 点亮屏幕并解除键盘锁
    private void wakeupAndUnlock() {
        PowerManager powerManager =
                (PowerManager) getSystemService(Context.POWER_SERVICE);//声明电源管理服务
        if (powerManager == null) {
            return;  //电源服务不可用
        }
        // Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, so the lock is
        // held at most 1 second and released at once.
        if (!powerManager.isInteractive()) {  //if the screen is off then
            final PowerManager.WakeLock wakeLock =
                    powerManager.newWakeLock(
                            PowerManager.ACQUIRE_CAUSES_WAKEUP | //获取时点亮屏幕
                                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK, //将屏幕变亮
                            "belletor:totalk:ScreenOn");
            wakeLock.acquire(1000);  //最多持有 1 秒
            wakeLock.release();
        }
        KeyguardManager km =
                (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);//声明键盘锁服务
        if (km == null) return;
        KeyguardManager.KeyguardLock keyguardLock = km.newKeyguardLock("unLock");
        if (keyguardLock == null) return;
        // The keyguard lock is re-enabled first and then passed to disableKeyguard, which runs on
        // each cast start.
        keyguardLock.reenableKeyguard();
        disableKeyguard(keyguardLock);//解除键盘锁
    }

    // Implementation of SrsEncodeHandler.SrsEncodeListener
    @Override
    public void onNetworkWeak() {
    }

    @Override
    public void onNetworkResume() {
    }

    @Override
    public void onEncodeIllegalArgumentException(IllegalArgumentException e) {
        handleException(e);
    }


    /**
     * Every 3000 ms, starting at once, posts keepCast to the main thread; it is stopped in
     * onRtmpStopped and in onDestroy.
     */
    private void startCastKeep() {
        mCastTimer = new Timer();
        mCastTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {
                        if (mService != null) {
                            mService.keepCast();
                        }
                    }
                });
            }
        };
        mCastTimer.schedule(mCastTimerTask, 0, 3000);
    }

    private void stopCastKeep() {
        // The timer is nulled so a second stop from onDestroy after onRtmpStopped does nothing;
        // the task is cancelled too.
        if (mCastTimer != null) {
            mCastTimer.cancel();
            mCastTimer = null;
        }
        if (mCastTimerTask != null) {
            mCastTimerTask.cancel();
        }
    }
}
