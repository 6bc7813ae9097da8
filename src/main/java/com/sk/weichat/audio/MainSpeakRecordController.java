/*
 * Turns touches on a talk button into push-to-talk actions. A press posts AllBulang(true), checks
 * MyApplication.isZhanyong, then either starts a local RecordManager recording with a press-down
 * on MainActivity.mIService, or, in PTT-only mode, only the press-down with the popup. Release,
 * the 60-second limit, errors and too-short recordings post AllBulang(false), send the press-up
 * and dismiss the RecordPopWindow. RecordManager reports back through the RecordStateListener
 * callbacks, which drive the popup's volume and seconds and forward start, success, cancel and
 * time to the RecordListener.
 */
package com.sk.weichat.audio;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.AllBulang;
import com.sk.weichat.bean.TimeShowlate;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.util.SPUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.mysp.MySp;

import de.greenrobot.event.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class MainSpeakRecordController implements View.OnTouchListener, RecordStateListener {
    private final String[] mAUDIOPermissions = {Manifest.permission.RECORD_AUDIO};
    private static final int TIME_EXIT = 1 * 1000;
    //上滑
    private final int UP_MOVE_CHECK_NUM = 80;
    Button mRecordBtn;
    private long mBackPressed;
    private RecordPopWindow mRecordPopWindow;
    private RecordManager mRecordManager;
    private RecordListener mRecordListener;
    private Context mContext;

    /**
     * Starts at construction time, so canVoice refuses a press within 100 ms of creating the
     * controller.
     */
    private long mLastTouchUpTime = System.currentTimeMillis();//录音按钮抬起时间

    private int mLastY = 0;
    /**
     * Cleared when the 60-second limit stops a recording, so the rest of that gesture does
     * nothing; any later up or cancel sets it back to true.
     */
    private boolean isRun = true;
    public int anInt = 8;
    Dialog releaseDial;

    /**
     * Last recording length in seconds from onRecordTimeChange, capped at 60; handed to
     * onRecordSuccess.
     */
    private int timeLen;
    private boolean onTwois = false;
    int allping;
    /**
     * When false, the press-down and press-up calls and the isSpeakOk writes are all skipped.
     */
    private final boolean enablePttSdk;
    /**
     * When false, no RecordManager is obtained and every touch goes through handlePttOnlyTouch.
     */
    private final boolean enableLocalRecord;
    /**
     * Together with pttPressUpSent, this makes each press-down get at most one press-up, whichever
     * stop path comes first.
     */
    private boolean pttPressActive;
    private boolean pttPressUpSent;


    public MainSpeakRecordController(Context context, int allping, Button mRecordBtn) {
        this(context, allping, mRecordBtn, true);
    }

    /**
     * Always enables local recording and registers this controller as the listener of the shared
     * RecordManager instance.
     */
    public MainSpeakRecordController(Context context, int allping, Button mRecordBtn, boolean enablePttSdk) {
        mContext = context;
        this.mRecordBtn = mRecordBtn;
        this.allping = allping;
        this.enablePttSdk = enablePttSdk;
        this.enableLocalRecord = true;
        mRecordPopWindow = new RecordPopWindow(mContext, allping);
        mRecordManager = RecordManager.getInstance();
        mRecordManager.setVoiceVolumeListener(this);
    }

    public MainSpeakRecordController(Context context, int allping) {
        this(context, allping, true);
    }

    public MainSpeakRecordController(Context context, int allping, boolean enablePttSdk) {
        this(context, allping, enablePttSdk, true);
    }

    /**
     * With enableLocalRecord false, mRecordManager stays null; onTouch routes to
     * handlePttOnlyTouch before any use, and cancel checks for null.
     */
    public MainSpeakRecordController(Context context, int allping, boolean enablePttSdk, boolean enableLocalRecord) {
        mContext = context;
        this.allping = allping;
        this.enablePttSdk = enablePttSdk;
        this.enableLocalRecord = enableLocalRecord;
        mRecordPopWindow = new RecordPopWindow(mContext, allping);
        if (enableLocalRecord) {
            mRecordManager = RecordManager.getInstance();
            mRecordManager.setVoiceVolumeListener(this);
        }
    }

    /**
     * True only if more than 100 ms have passed since the last recorded release: an up at 1000
     * refuses a press at 1080 (80 ms) but allows one at 1101.
     */
    private boolean canVoice() {
        long tempFlag = System.currentTimeMillis();
        if (tempFlag - mLastTouchUpTime > 100) {
            return true;
        } else {
            return false;
        }
    }

    public void setIsVoice(int anInt) {
        this.anInt = anInt;
    }

    public void setRecordListener(RecordListener mRecordListener) {
        this.mRecordListener = mRecordListener;
    }

    //判断上滑的距离
    private boolean upMove(int y) {
        // Positive when the finger moved up since the press: down at y=500, now y=410 gives 90 >
        // 80, so true; exactly 80 is false.
        if (mLastY - y > UP_MOVE_CHECK_NUM) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false and changes nothing if the SDK is off or the service is absent; otherwise it
     * stores isSpeakOk, re-arms press-up for this press and calls userPressDown.
     */
    private boolean notifyPttPressDown() {
        if (!enablePttSdk || MainActivity.mIService == null) {
            return false;
        }
        SPUtil.put(mContext, "isSpeakOk", true);
        pttPressUpSent = false;
        MainActivity.mIService.userPressDown();
        pttPressActive = true;
        return true;
    }

    private void notifyPttPressUp() {
        // Both flags are set before userPressUp, so repeated up, timeout, error or cancel paths
        // after one press send it only once, and none is sent without a press-down.
        if (enablePttSdk && MainActivity.mIService != null && !pttPressUpSent && pttPressActive) {
            pttPressUpSent = true;
            pttPressActive = false;
            MainActivity.mIService.userPressUp();
        }
    }

    /**
     * Consumes every event. On down, a busy channel or an unreachable service ends with a toast,
     * and the latter also posts AllBulang(false); otherwise the popup timer shows and
     * onRecordStart fires. On up or cancel the listener gets onRecordCancel, since no local file
     * exists.
     */
    private boolean handlePttOnlyTouch(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            EventBus.getDefault().post(new AllBulang(true));
            if (MyApplication.isZhanyong == 0) {
                ToastUtil.showToast(mContext, "频道已占用");
                return true;
            }
            if (!notifyPttPressDown()) {
                EventBus.getDefault().post(new AllBulang(false));
                ToastUtil.showToast(mContext, "对讲服务未连接");
                return true;
            }
            mRecordPopWindow.startRecord();
            mRecordPopWindow.show();
            if (mRecordListener != null) {
                mRecordListener.onRecordStart();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mLastTouchUpTime = System.currentTimeMillis();
            EventBus.getDefault().post(new AllBulang(false));
            notifyPttPressUp();
            mRecordPopWindow.dismiss();
            if (mRecordListener != null) {
                mRecordListener.onRecordCancel();
            }
        }
        return true;
    }

    /**
     * The listener hears the start before RecordManager begins; the popup itself is shown later
     * from onRecordStarting.
     */
    private void startLocalRecord() {
        if (mRecordListener != null) {
            mRecordListener.onRecordStart();
        }
        mRecordManager.startRecord();
        mRecordPopWindow.startRecord();
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        // Checked on every touch; without RECORD_AUDIO the permission is requested, which casts
        // mContext to Activity, so the controller needs an Activity context.
        if (EasyPermissions.hasPermissions(mContext, mAUDIOPermissions)) {
            if (!enableLocalRecord) {
                return handlePttOnlyTouch(event);
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                EventBus.getDefault().post(new AllBulang(true));

                if (isRun) {
                    mLastY = (int) event.getY();
                    // Blocks a restart while a recording runs or within 100 ms of the last
                    // release.
                    if (canVoice() && !mRecordManager.isRunning()) {
                        if (MyApplication.isZhanyong == 0) {
                            ToastUtil.showToast(mContext, "频道已占用");
                        } else {
                            startLocalRecord();
                            // The same event is rewritten to ACTION_MOVE and dispatched to the
                            // view again, so the view and this listener see a move rather than
                            // this down.
                            event.setAction(MotionEvent.ACTION_MOVE);
                            v.dispatchTouchEvent(event);
                            // Sent after local recording has started; its result is ignored, so
                            // local recording continues even without the service.
                            notifyPttPressDown();
                        }
                    }
                }

                MySp.getString(mContext);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (isRun) {
                    if (mRecordManager.isRunning()) {
                        if (!mRecordPopWindow.isRubishVoiceImgShow()) {
                            boolean isSlide = upMove((int) event.getY());
                        } else {
                            boolean isSlide = upMove((int) event.getY());
                        }
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                // Resetting mLastY makes the next upMove measure from the next press.
                mLastY = 0;
                if (isRun) {
                    if (mRecordManager.isRunning()) {
                        // Only a release that ends a running recording starts the 100 ms gate in
                        // canVoice.
                        mLastTouchUpTime = System.currentTimeMillis();
                    }
                    EventBus.getDefault().post(new AllBulang(false));
                    notifyPttPressUp();
                    // With the rubbish icon showing the recording is discarded; otherwise it is
                    // stopped only if still running.
                    if (mRecordPopWindow.isRubishVoiceImgShow()) {
                        mRecordManager.cancel();
                    } else {
                        if (mRecordManager.isRunning()) {
                            mRecordManager.stop();
                        }
                    }

                    if (releaseDial != null) {
                        releaseDial.dismiss();
                    }
                }
                // Set outside the isRun branch so a gesture cut off by the 60-second limit does
                // not block the next one.
                isRun = true;
            }
        } else {
            // 没有获取到权限，弹出提示框要求权限
            EasyPermissions.requestPermissions((Activity) mContext, "需要获取您的使用权限", 1, mAUDIOPermissions);
        }
        return true;
    }

    @Override
    public void onRecordStart() {
    }


    @Override
    public void onRecordStarting() {
        // RecordManager calls this once recording is under way, which is when the popup appears.
        if (mRecordPopWindow != null) {
            mRecordPopWindow.show();
        }
    }


    @Override
    public void onRecordFinish(String filePath) {
        if (mRecordPopWindow != null) {
            mRecordPopWindow.dismiss();
        }

        if (mRecordListener != null) {
            // Passes the last length reported by onRecordTimeChange.
            mRecordListener.onRecordSuccess(filePath, timeLen);
        }
    }

    @Override
    public void onRecordCancel() {
        if (mRecordPopWindow != null) {
            mRecordPopWindow.dismiss();
        }
        if (mRecordListener != null) {
            mRecordListener.onRecordCancel();
        }
    }

    @Override
    public void onRecordVolumeChange(int v) {

        Log.d("roamer", "v:" + v);

        // Volume maps to a popup level from 1 to 7: v=3500 gives 3, v=500 gives 0 and is raised to
        // 1, and v=9000 gives 9 and is cut to 7.
        int level = v / 1000;

        Log.d("roamer", "level1:" + level);

        if (level < 1) {

            level = 1;
            Log.d("roamer", "level2:" + level);
        } else if (level > 7) {
            level = 7;
            Log.d("roamer", "level2:" + level);
        }

        mRecordPopWindow.setVoicePercent(level);
    }

    @Override
    public void onRecordTimeChange(int seconds) {
        mRecordPopWindow.setVoiceSecond(seconds);

        // At 60 seconds or more, e.g. 61, timeLen becomes 60, isRun is cleared so the finger's
        // later moves and up do nothing, and the recording is cancelled or stopped; below that,
        // e.g. 45, timeLen is simply 45.
        if (seconds >= 60) {
            timeLen = 60;
            ToastUtil.showToast(mContext, "超过60s已停止对讲");
            isRun = false;
            if (mRecordManager.isRunning()) {
                mLastTouchUpTime = System.currentTimeMillis();
            }
            if (mRecordPopWindow.isRubishVoiceImgShow()) {
                mRecordManager.cancel();
            } else {
                mRecordManager.stop();
            }

            Log.e("点击时间", "点击时间seconds " + "发送" + "====>" + seconds);
            EventBus.getDefault().post(new AllBulang(false));
            notifyPttPressUp();

        } else {
            Log.e("点击时间", "点击时间seconds " + "发送" + "====>" + seconds);
            timeLen = seconds;

        }
        // The listener gets the capped length on every tick, including the one that stops the
        // recording.
        if (mRecordListener != null) {
            mRecordListener.onChangeTime(timeLen);
        }

    }

    @Override
    public void onRecordError() {
        if (enablePttSdk) {
            SPUtil.put(mContext, "isSpeakOk", false);
        }
        Log.e("录制时间太短啦", "失败 对象设置为观众");
        EventBus.getDefault().post(new AllBulang(false));
        notifyPttPressUp();
        mRecordPopWindow.dismiss();
        if (mRecordListener != null) {
            mRecordListener.onRecordCancel();
        }
        Toast.makeText(mContext, R.string.tip_voice_record_error, Toast.LENGTH_SHORT).show();
    }

    boolean isshow = true;

    @Override
    public void onRecordTooShoot() {
        isshow = false;
        Log.e("录制时间太短啦", "录制时间太短了 方法");
        if (enablePttSdk) {
            SPUtil.put(mContext, "isSpeakOk", false);
        }
        EventBus.getDefault().post(new AllBulang(false));
        notifyPttPressUp();
        EventBus.getDefault().post(new TimeShowlate(true));
        mRecordPopWindow.dismiss();
    }

    /**
     * Sends the press-up first, then closes the popup and discards any recording; the null checks
     * cover PTT-only mode, where mRecordManager is never set.
     */
    public void cancel() {
        notifyPttPressUp();
        if (mRecordPopWindow != null) {
            mRecordPopWindow.dismiss();
        }
        if (mRecordManager != null) {
            mRecordManager.cancel();
        }
    }


}
