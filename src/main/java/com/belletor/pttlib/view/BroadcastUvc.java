/*
 * Runs one video cast from a USB (UVC) camera: it streams the camera over RTMP to the service's
 * streaming server, records a local MP4 of the cast, and tells the service when the cast starts
 * and stops. onCreate requests permissions, reads the target channel and user, and sets up the
 * publisher. When the service connects, a camera chooser opens; the USBMonitor listener then opens
 * the camera the user picks, which enables the publish button. Once RTMP reports a connection, a
 * one-second counter, local recording, the service start notice and a three-second heartbeat all
 * begin. A stop takes effect only after three counted seconds, and a cast is stopped on its own at
 * 595 seconds.
 */
package com.belletor.pttlib.view;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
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
import com.belletor.pttlib.broadcastvideo.com.serenegiant.UVCCameraView;
import com.belletor.pttlib.broadcastvideo.com.serenegiant.UVCPublisher;
import com.belletor.pttlib.broadcastvideo.net.ossrs.yasea.SrsEncodeHandler;
import com.belletor.pttlib.broadcastvideo.net.ossrs.yasea.SrsRecordHandler;
import com.belletor.pttlib.serenegiant.usb.CameraDialog;
import com.belletor.pttlib.serenegiant.usb.USBMonitor;
import com.belletor.pttlib.serenegiant.usb.UVCCamera;
import com.belletor.pttlib.service.BaseServiceObserver;
import com.belletor.pttlib.service.InterpttService;
import com.belletor.pttlib.utils.LibCommonUtil;
import com.serenegiant.dialog.MessageDialogFragment;
import com.serenegiant.utils.BuildCheck;
import com.serenegiant.utils.PermissionCheck;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides being the screen, the activity serves as the message-dialog listener for permission
 * re-requests and as the camera dialog's parent, which gets its USBMonitor from getUSBMonitor.
 */
public class BroadcastUvc extends BaseAlert implements MessageDialogFragment.MessageDialogListener, CameraDialog.CameraDialogParent  {

    private static final String TAG = "BroadcastUvc";

    /**
     * Built on the thread that constructs the activity, so Timer threads post their UI and service
     * work through it rather than running it themselves.
     */
    private final Handler mHandler = new Handler();

    /** 频道ID 打开频道发送关闭频道时的标识 用户ID 打开用户投送发送关闭用户投送时的标识*/
    private int mChanId = 0, mTargetUserId = 0;
    
    private UVCCameraView uvcCameraView;
    private ImageView     mIVPublish;
    private TextView mTVCastTime;
    private USBMonitor usbMonitor;
    private UVCPublisher  mPublisher;
    private USBMonitor.UsbControlBlock mCtrlBlock;

    /**
     * Set when the user taps stop; the one-second timer ends the cast once three seconds have
     * passed, and the observer checks it so that a stop the user asked for does not close the
     * screen.
     */
    private boolean wantToStop;
    /**
     * Set as soon as publishing is requested, not when RTMP connects, so the button's next tap
     * counts as a stop.
     */
    private boolean isPublishing = false;
    private String rtmpUrl;
    private String recFilePath;
    /**
     * Taken from elapsedRealtime when the counter starts; onRtmpStopped subtracts it to get the
     * duration it reports.
     */
    private long startTime;
    /**
     * Incremented on the counter's Timer thread and read on the main thread by the click handler.
     */
    private long castSeconds;
    private Timer castTimer;
    private TimerTask castTimerTask;
    /**
     * Heartbeat timer, kept apart from castTimer so that stopping the counter does not end the
     * heartbeat.
     */
    private Timer mCastTimer;
    private TimerTask mCastTimerTask;
    private UVCCamera uvcCamera;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup continues while this request is pending; if any permission is refused, the
        // activity finishes from the callback.
        XXPermissions.with(this)
                .permission(PermissionLists.getCameraPermission())
                .permission(PermissionLists.getRecordAudioPermission())
                .permission(PermissionLists.getManageExternalStoragePermission())
                .request(new OnPermissionCallback() {

                    @Override
                    public void onResult(List<IPermission> grantedList, List<IPermission> deniedList) {
                        if (!deniedList.isEmpty()) {
                            // Permanently refused permissions are handed to procPermDenied;
                            // otherwise all three toasts are shown, whichever permission was
                            // refused.
                            if (XXPermissions.isDoNotAskAgainPermissions(BroadcastUvc.this, deniedList)) {
                                LibCommonUtil.procPermDenied(BroadcastUvc.this, deniedList);
                            } else {
                                LibCommonUtil.showToast(BroadcastUvc.this, R.string.need_cam_permission);
                                LibCommonUtil.showToast(BroadcastUvc.this, R.string.need_write_storage_permission);
                                LibCommonUtil.showToast(BroadcastUvc.this, R.string.need_mic_permission);
                            }
                            finish();
                        }
                    }
                });

        // Both ids stay 0 when no extras are passed, and they are sent as they are to
        // startCastVideo and stopCastVideo.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mChanId = bundle.getInt("chan_id");
            mTargetUserId = bundle.getInt("target_user_id");
        }

       initView();

       initData();
    }

    @Override
    protected void serviceConnected() {
        // The chooser gets the USB monitor through getUSBMonitor; picking a device leads to
        // deviceConnectListener.onConnect.
        CameraDialog.showDialog(this);
        mService.registerObserver(serviceObserver);
    }

    private final BaseServiceObserver serviceObserver = new BaseServiceObserver() {
        @Override
        public void onConnectionStateChanged(InterpttService.ConnState state) {
            // Any state other than connected, including connecting, closes the screen.
            if (state != InterpttService.ConnState.CONNECTION_STATE_CONNECTED) {
                finish();
            }
        }

        @Override
        public void onCurrentChannelChanged() throws RemoteException {
            finish();
        }

        @Override
        public void onCastingChanged(String formUserName, boolean yes, int userId, int chanId) {
            if (!yes) {
                // Only the end of this user's own cast matters, and only when the user did not ask
                // for it; a stop requested here always sets wantToStop.
                if (mService != null && userId == mService.getMyUserId() && !wantToStop) {
                    finish();
                }
            }
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_broadcastusb;
    }

    private void initView(){
        uvcCameraView = findViewById(R.id.uvcCameraView);
        mIVPublish = findViewById(R.id.iv_publish_uvc);
        mTVCastTime = findViewById(R.id.tv_cast_time_uvc);
    }

    private void initData(){

        mIVPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 没有usb摄像头插入
                if (mCtrlBlock == null) {
                    return;
                }

                // 未录像时
                if (!isPublishing) {
                    wantToStop = false;
                    startPublishUvc();
                } else {
                    wantToStop = true;
                    // A stop tap in the first three seconds only records wantToStop; the counter
                    // task then posts the stop on the first tick with castSeconds at 3 or more.
                    if (castSeconds >= 3) {
                        stopPublishUvc();
                    }
                }
            }
        });

        usbMonitor = new USBMonitor(this, deviceConnectListener);

        mPublisher = new UVCPublisher(uvcCameraView);
        mPublisher.setEncodeHandler(new SrsEncodeHandler(srsEncodeListener));
        mPublisher.setRtmpHandler(new RtmpHandler(rtmpListener));
        mPublisher.setRecordHandler(new SrsRecordHandler(srsRecordListener));
        // The preview is 640x480 and the output is set to 480x640, the same sizes with width and
        // height swapped, together with landscape orientation.
        mPublisher.setPreviewResolution(640, 480);
        mPublisher.setScreenOrientation(Configuration.ORIENTATION_LANDSCAPE);
        mPublisher.setOutputResolution(480, 640);
        mPublisher.setVideoBps(1);
    }


    /**
     * The exception itself is not used; any failure from stopping is printed so that the rest of
     * the handling cannot throw.
     */
    private void handleException(Exception e) {
        try {
            stopPublishUvc();
            finish();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so USB events come in only while the activity is
        // started.
        usbMonitor.register();
        mPublisher.startPreview();
    }

    @Override
    public void onResume() {
        super.onResume();

        mPublisher.resumeRecord();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground ends the cast, which also brings the RTMP stop callback and the
        // service stop notice.
        stopPublishUvc();
        usbMonitor.unregister();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the observer does not call finish on a dying activity.
        if (mService != null) {
            mService.unregisterObserver(serviceObserver);
        }
        super.onDestroy();

        // Ends the heartbeat even if onRtmpStopped never ran, then shuts down the camera, stream
        // and recording in that order.
        stopCastKeep();
        if (mPublisher != null) {
            mPublisher.stopCamera();
            mPublisher.stopPublish();
            mPublisher.stopRecord();
        }
        usbMonitor.unregister();
    }

    @Override
    public void onMessageDialogResult(final MessageDialogFragment dialog, final int requestCode, final String[] permissions, final boolean result) {
        // A positive dialog result on Marshmallow or later asks the system again; otherwise each
        // permission is checked against what is granted now.
        if (result && BuildCheck.isMarshmallow()) {
            // 没有权限と言われたので再度要求
            requestPermissions(permissions, requestCode);
            return;
        }
        for (final String permission: permissions) {
            checkPermissionResult(requestCode, permission,
                    PermissionCheck.hasPermission(this, permission));
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Using the shorter length keeps the loop within both arrays if their sizes differ.
        final int n = Math.min(permissions.length, grantResults.length);
        for (int i = 0; i < n; i++) {
            checkPermissionResult(requestCode, permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * 権限要求の結果を判定
     */
    protected void checkPermissionResult(final int requestCode, final String permission, final boolean result) {
        // パーミッションがないときはメッセージを表示する
        if (!result && (permission != null)) {
            if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LibCommonUtil.showToast(BroadcastUvc.this, R.string.need_mic_permission);
                    }
                });
            }
            if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LibCommonUtil.showToast(BroadcastUvc.this, R.string.need_write_storage_permission);
                    }
                });
            }
            if (Manifest.permission.INTERNET.equals(permission)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    }

    @Override
    public USBMonitor getUSBMonitor() {
        return usbMonitor;
    }

    @Override
    public void onDialogResult(boolean canceled) {

    }

    // 定时向服务器发送心跳包
    private void startCastKeep() {
        // The first beat runs at once and then one every 3000 ms; each is posted to the main
        // handler and skipped while the service is null.
        mCastTimer = new Timer();
        mCastTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mService != null) mService.keepCast();
                    }
                });
            }
        };
        mCastTimer.schedule(mCastTimerTask, 0, 3 * 1000);
    }

    /**
     * Can be called before any heartbeat started, because both fields are null-checked.
     */
    private void stopCastKeep() {
        if (mCastTimer != null){
            mCastTimer.cancel();
            mCastTimer = null;
        }
        if (mCastTimerTask != null) {
            mCastTimerTask.cancel();
        }
    }

    private void startTimer() {

        mTVCastTime.setVisibility(View.VISIBLE);

        // The counter restarts at 0 for each cast; the task runs at once and then every 1000 ms.
        castSeconds = 0;
        startTime = SystemClock.elapsedRealtime();
        castTimer = new Timer();
        castTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The text shows the value before this tick's increment, so the first tick
                        // shows 0, the fourth shows 3.
                        mTVCastTime.setText(String.valueOf(castSeconds));
                    }
                });

                // 满3秒后需要关闭录音
                if ((castSeconds >= 3) && wantToStop) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopPublishUvc();
                        }
                    });
                }

                // The tick that reads 595, about 595 seconds after the counter began, posts a stop
                // whether or not the user asked for one.
                if (castSeconds >= 595) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopPublishUvc();
                        }
                    });
                }

                castSeconds++;
            }
        };
        castTimer.schedule(castTimerTask, 0, 1000);
    }

    /**
     * Cancelling the Timer also drops its scheduled task; the counter text is hidden but keeps its
     * last value until the next start.
     */
    private void stopTimer() {
        if (castTimer != null) {
            castTimer.cancel();
        }
        mTVCastTime.setVisibility(View.INVISIBLE);
    }

    private void startPublishUvc(){
        // Without a bound service nothing starts and isPublishing stays false.
        if (mService == null) return;
        wakeupAndUnlock();
        // 获取URL
        rtmpUrl = "rtmp://" + mService.getStreamingServer() + "/live/" + LibCommonUtil.getRandomStr(16);
        mPublisher.startPublish(rtmpUrl);

        isPublishing = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIVPublish.setImageResource(R.drawable.player_stop);
            }
        });
    }

    /**
     * Stops the counter before the recording and the stream, and resets the button so the next tap
     * starts a new cast.
     */
    private void stopPublishUvc(){
        stopTimer();
        mPublisher.stopRecord();
        mPublisher.stopPublish();
        mIVPublish.setImageResource(R.drawable.player_record);
        isPublishing = false;
    }

    /**
     * If the screen is off, a wake lock with ACQUIRE_CAUSES_WAKEUP turns it on and is released
     * right away, the 1000 ms timeout bounding it; then the keyguard lock is passed to
     * disableKeyguard.
     */
    private void wakeupAndUnlock() {
        PowerManager pwr = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        if (pwr == null) return;
        if(!pwr.isInteractive()) {
            // 获取PowerManager.WakeLock对象
            PowerManager.WakeLock wl = pwr.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "belletor:totalk:ScreenOn");
            wl.acquire(1000);  // 点亮屏幕
            wl.release();      // 任务结束后释放
        }

        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (km == null) return;
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        if (kl == null) return;
        kl.reenableKeyguard();
        disableKeyguard(kl); // 解锁
    }

    /**
     * USB callbacks show their toasts through runOnUiThread; a detached device closes the screen.
     */
    private final USBMonitor.OnDeviceConnectListener deviceConnectListener = new USBMonitor.OnDeviceConnectListener() {

        @Override
        public void onAttach(final UsbDevice device) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LibCommonUtil.showToast(BroadcastUvc.this, "设备已关联");
                }
            });
        }

        @Override
        public void onDettach(final UsbDevice device) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LibCommonUtil.showToast(BroadcastUvc.this, "设备已断开关联");
                }
            });
            finish();
        }

        @Override
        public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, final boolean createNew) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LibCommonUtil.showToast(BroadcastUvc.this, "设备已连接");
                }
            });

            // 获取USB Controller Block
            mCtrlBlock = ctrlBlock;

            // 需要先释放
            mPublisher.stopCamera();
            uvcCamera = mPublisher.startCamera(mCtrlBlock);

            // A null camera means opening failed; only a toast tells the user.
            if (uvcCamera == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LibCommonUtil.showToast(BroadcastUvc.this, "打开摄像头失败");
                    }
                });
            }
        }

        @Override
        public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LibCommonUtil.showToast(BroadcastUvc.this, "设备已断开");
                }
            });

            mPublisher.stopCamera();
            // Clearing the block makes publish taps do nothing until another device connects.
            mCtrlBlock = null;
        }

        @Override
        public void onCancel(final UsbDevice device) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LibCommonUtil.showToast(BroadcastUvc.this, "设备已取消连接");
                }
            });
        }
    };

    private final RtmpHandler.RtmpListener rtmpListener = new RtmpHandler.RtmpListener() {
        @Override
        public void onRtmpConnecting(String msg) {

        }

        @Override
        public void onRtmpConnected(String msg) {
            // The counter, recording and service notice start only once the RTMP connection is up.
            startTimer();

            // 开始录像
            String recPath = LibCommonUtil.getAppDir(BroadcastUvc.this) + "media/";
            try {
                File root_dir = new File(recPath);
                if (!root_dir.exists()) {
                    root_dir.mkdirs();
                }
                // Files land under the app directory's media folder as cast_ plus 16 random
                // characters plus .mp4; a failure is only logged and the cast goes on without a
                // file.
                recFilePath = recPath + "cast_" + LibCommonUtil.getRandomStr(16) + ".mp4";
                File record_path = new File(recFilePath);
                mPublisher.startRecord(record_path);
            } catch (Exception e) {
                Log.e("error:", ""+e);
            }

            if (mService != null) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_uvc);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // If decoding returns null, the stream stays empty and a zero-length array is
                // sent.
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                }
                byte[] jpeg = bos.toByteArray();

                // 通知推流服务器
                mService.startCastVideo(mChanId, mTargetUserId, rtmpUrl, jpeg, false);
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
                // The difference is in milliseconds: a cast stopped 12.5 seconds after the counter
                // began reports 12500.
                int castDuration = (int) (SystemClock.elapsedRealtime() - startTime);
                mService.stopCastVideo(mChanId, mTargetUserId, rtmpUrl, castDuration, false, recFilePath);
            }
        }

        @Override
        public void onRtmpDisconnected() {

        }

        @Override
        public void onRtmpVideoFpsChanged(double fps) {

        }

        @Override
        public void onRtmpVideoBitrateChanged(double bitrate) {

        }

        @Override
        public void onRtmpAudioBitrateChanged(double bitrate) {

        }

        @Override
        public void onRtmpSocketException(SocketException e) {
            // All four RTMP exception callbacks end the cast and close the screen through
            // handleException.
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
    };

    private final SrsRecordHandler.SrsRecordListener srsRecordListener = new SrsRecordHandler.SrsRecordListener() {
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
            // Both recording exception callbacks also end the cast and close the screen.
            handleException(e);
        }

        @Override
        public void onRecordIllegalArgumentException(IllegalArgumentException e) {
            handleException(e);
        }

    };

    private final SrsEncodeHandler.SrsEncodeListener srsEncodeListener = new SrsEncodeHandler.SrsEncodeListener() {
        @Override
        public void onNetworkWeak() {
        }

        @Override
        public void onNetworkResume() {
        }

        @Override
        public void onEncodeIllegalArgumentException(IllegalArgumentException e) {
            // Encoder argument errors are only logged; the cast goes on.
            Log.e(TAG, e.toString());
    }
    };
}
