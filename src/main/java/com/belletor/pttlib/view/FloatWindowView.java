/*
 * Shows a draggable floating push-to-talk button over other apps and mirrors the service's
 * microphone, connection, channel and talker state onto it. A touch starts a 100 ms timer. If the
 * finger is still down and has not dragged when the timer ends, talking starts. A short tap
 * instead opens the service's float intent, and every release or cancel sends a press-up. Dragging
 * moves the window through the WindowManager and saves the position in LibSettings. setService and
 * setParams must both be called before the view is touched, because the touch and drag paths use
 * the service and the layout params directly.
 */
package com.belletor.pttlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belletor.pttlib.R;
import com.belletor.pttlib.service.InterpttService;
import com.belletor.pttlib.service.model.Channel;
import com.belletor.pttlib.service.model.User;
import com.belletor.pttlib.utils.LibSettings;

public class FloatWindowView extends LinearLayout {
    //表示当前手指（触控笔）在屏幕上的X位置
    private float xInScreen;
    //手指按下时在悬浮窗内的X位置
    private float xWhenDown;
    //表示当前手指（触控笔）移动的位置
    private float yInScreen;
    //手指按下时在悬浮窗内的Y位置
    private float yWhenDown;
    /**
     * Raw screen position of the previous move event, so movement is measured from event to event
     * rather than from the initial press.
     */
    private float lastX;
    private float lastY;
    /**
     * Static, so every instance shares it and the last one constructed sets it. It holds the root
     * layout's declared size, which is negative if the layout uses match_parent or wrap_content.
     */
    public static int viewWidth;
    public static int viewHeight;
    private static int statusBarHeight;
    private WindowManager windowManager;
    /**
     * Window params this view was added with, supplied through setParams; updateViewPosition
     * changes and reapplies them.
     */
    private WindowManager.LayoutParams mParams;
    /**
     * Becomes true only when updateViewPosition actually moves the window, and is reset on each
     * press; the timer uses it to tell a drag from a tap or hold.
     */
    private boolean hasMove = false;
    private ImageView mIVPtt;
    private ImageView mIVPttCirc;
    private TextView mTVTalkingUser;
    private TextView mTVChanState;
    private FrameLayout mLLptt;
    private ImageView mIVVoiceOn;

    private InterpttService mService;
    private Context mContext = null;
    /**
     * True between press and release; the timer reads it to decide between starting talk (still
     * held) and opening the float intent (already released).
     */
    private boolean keyDown = false;
    public FloatWindowView(Context context) {
        super(context);
        mContext = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_window, this);
        View view = findViewById(R.id.ll_float_layout);
        // Sizes are read from the inflated root's layout params, not measured, since no layout
        // pass has run yet inside the constructor.
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
        mIVPtt = findViewById(R.id.iv_ptt_float);
        mIVPttCirc = findViewById(R.id.iv_ptt_circle_float);
        mTVTalkingUser = findViewById(R.id.tv_talking_user_fw);
        //对讲状态
        mTVChanState = findViewById(R.id.tv_chan_state_fw);
        mLLptt = findViewById(R.id.fl_float_ptt);
        mIVVoiceOn = findViewById(R.id.iv_float_voice_on);
        // The click only forwards the toggle to the service; the icon changes later, when
        // setVoiceOn is called.
        mIVVoiceOn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mService != null) {
                    mService.toggleVoiceOn();
                }
            }
        });

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The view consumes every event, returning true, so it keeps receiving the move and up
        // events of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Offsets inside the view are kept so a drag can hold the touched point under the
                // finger.
                hasMove = false;
                xWhenDown = event.getX();
                yWhenDown = event.getY();

                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                lastX = xInScreen;
                lastY = yInScreen;
                keyDown = true;
                // The timer is restarted on each press; its result depends on keyDown and hasMove
                // as they stand 100 ms later.
                timer.start();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                // Squared distance from the previous event, compared with 50 to avoid a square
                // root. Example: a step of 5 px right and 5 px down gives 25 + 25 = 50, which does
                // not move the window, while 6 and 5 gives 61, which does. lastX and lastY advance
                // on every event, so a slow drag made only of small steps never moves the window.
                float dx = (xInScreen - lastX) * (xInScreen - lastX) + (yInScreen - lastY) * (yInScreen - lastY);
                if (dx > 50) {
                    updateViewPosition();
                }
                // Updated even when the window was not moved, so the threshold applies to each
                // step rather than to the total drift.
                lastX = xInScreen;
                lastY = yInScreen;

                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is neither a tap nor a hold; only the release is sent.
                timer.cancel();
                // fall through
            case MotionEvent.ACTION_UP:
                keyDown = false;
                // Sent on every release, including taps and drags that never started talking.
                mService.userPressUp();
                break;
        }
        return true;
    }

    /**
     * A one-shot timer of 100 ms with a 100 ms interval, so onTick does nothing useful and only
     * onFinish matters.
     */
    final private CountDownTimer timer = new CountDownTimer(100 , 100) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // Still held without dragging after 100 ms counts as a press-and-hold, so talk is
            // requested; a hold that turned into a drag does nothing.
            if (keyDown) {
                if (!hasMove) {
                    mService.userPressDown();
                }
            } else {
                // Released within 100 ms without dragging counts as a tap, which opens the
                // service's float intent. A new task flag is added because the context may not be
                // an activity.
                if (!hasMove) {
                    if (mContext != null) {
                        Intent intent = mService.getFloatIntent();
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                }
            }
        }
    };
    /**
     * Besides storing the service, this brings the whole view up to date: the voice switch icon or
     * its hiding, the channel label, and the microphone images.
     */
    public void setService(InterpttService service) {
        mService = service;
        if (mService.getShowVoiceSwitch()) {
            boolean bVoice = mService.getVoiceOn();
            if (bVoice) {
                mIVVoiceOn.setImageResource(R.drawable.voice_on_pttlib);
            } else {
                mIVVoiceOn.setImageResource(R.drawable.voice_off_pttlib);
            }
        } else {
            // INVISIBLE rather than GONE keeps the switch's space in the layout.
            mIVVoiceOn.setVisibility(INVISIBLE);
        }

        // When connected but the service has no current channel, the label is left as it was.
        boolean connected = mService.getConnectionState() == InterpttService.ConnState.CONNECTION_STATE_CONNECTED;
        if (connected) {
            if (mService.getCurrentChannel() != null) {
                // Channel id 0 is shown as the idle text instead of a channel name.
                if (mService.getCurrentChannel().id == 0) {
                    mTVChanState.setText(R.string.idle);
                } else {
                    if (mService.getShowChanNameOnFloatWindow()) {
                        mTVChanState.setText(mService.getCurrentChannel().name);
                    } else {
                        mTVChanState.setText("");
                    }
                }
            }
        } else {
            mTVChanState.setText(R.string.offline);
        }
        // Applies the current microphone state so the button images match the service as soon as
        // it is attached.
        micStateChange(mService.getMicState());

    }

    /**
     * Each state picks a button image, up for NOREADY and READY and down for OPENING_SCO, TALKING
     * and APPLYING, plus a ring background. A bitmap supplied by the service always takes
     * precedence over the bundled drawable. Needs mService to be set.
     */
    public void micStateChange(InterpttService.MicState micState) {
        switch (micState) {
            case MIC_NOREADY:
                Bitmap upbitmap = mService.getBitmapFloatWindowPttPicUp();
                if (upbitmap == null) {
                    mIVPtt.setImageResource(R.drawable.ic_ptt_up_pttlib);
                } else {
                    mIVPtt.setImageBitmap(upbitmap);
                }
                Bitmap bfb_no_ready = mService.getBitmapFloatWindowPttBackgroundNoReady();
                // When no no-ready background is configured, NOREADY falls back first to the
                // service's ready bitmap and only then to the bundled no-ready ring.
                if (bfb_no_ready == null) {

                    Bitmap bitmap = mService.getBitmapFloatWindowPttBackgroundReady();
                    if (bitmap != null) {
                        mIVPttCirc.setImageBitmap(bitmap);
                    } else {
                        mIVPttCirc.setImageResource(R.drawable.ic_ptt_circle_noready_pttlib);
                    }
                } else {
                    mIVPttCirc.setImageBitmap(bfb_no_ready);
                }
                break;
            case MIC_OPENING_SCO:
                Bitmap bf_opensco_down = mService.getBitmapFloatWindowPttPicDown();
                if (bf_opensco_down == null) {
                    mIVPtt.setImageResource(R.drawable.ic_ptt_down_pttlib);
                } else {
                    mIVPtt.setImageBitmap(bf_opensco_down);
                }
                Bitmap bf_back_opensco = mService.getBitmapFloatWindowPttBackgroundOpeningSco();
                if (bf_back_opensco == null) {
                    mIVPttCirc.setImageResource(R.drawable.ic_ptt_circle_opening_sco_pttlib);
                } else {
                    mIVPttCirc.setImageBitmap(bf_back_opensco);
                }
                break;
            case MIC_TALKING:
                Bitmap bf_down = mService.getBitmapFloatWindowPttPicDown();
                if (bf_down == null) {
                    mIVPtt.setImageResource(R.drawable.ic_ptt_down_pttlib);
                } else {
                    mIVPtt.setImageBitmap(bf_down);
                }
                Bitmap bfb = mService.getBitmapFloatWindowPttBackgroundTalking();
                if (bfb == null) {
                    mIVPttCirc.setImageResource(R.drawable.ic_ptt_circle_talking_pttlib);
                } else {
                    mIVPttCirc.setImageBitmap(bfb);
                }
                break;
            case MIC_APPLYING:
                Bitmap bf_pic_down = mService.getBitmapFloatWindowPttPicDown();
                if (bf_pic_down == null) {
                    mIVPtt.setImageResource(R.drawable.ic_ptt_down_pttlib);
                } else {
                    mIVPtt.setImageBitmap(bf_pic_down);
                }
                Bitmap bfb_applying = mService.getBitmapFloatWindowPttBackgroundApplying();
                if (bfb_applying == null) {
                    mIVPttCirc.setImageResource(R.drawable.ic_ptt_circle_applying_pttlib);
                } else {
                    mIVPttCirc.setImageBitmap(bfb_applying);
                }
                break;
            case MIC_READY:
                Bitmap bf_up = mService.getBitmapFloatWindowPttPicUp();
                if (bf_up == null) {
                    mIVPtt.setImageResource(R.drawable.ic_ptt_up_pttlib);
                } else {
                    mIVPtt.setImageBitmap(bf_up);
                }
                Bitmap bfb_ready = mService.getBitmapFloatWindowPttBackgroundReady();
                if (bfb_ready == null) {
                    mIVPttCirc.setImageResource(R.drawable.ic_ptt_circle_ready_pttlib);
                } else {
                    mIVPttCirc.setImageBitmap(bfb_ready);
                }
                break;
        }

    }
    /**
     * Offline resets the button to NOREADY, shows the offline text and hides the talker. Online
     * updates the channel label and shows the talker's channel nickname only for a non-zero
     * channel with a known user.
     */
    public void refreshTalkingState(boolean online, Channel channel, User user) {
        if (!online) {
            micStateChange(InterpttService.MicState.MIC_NOREADY);
            mTVChanState.setText(R.string.offline);
            mTVTalkingUser.setVisibility(INVISIBLE);
        } else {
            if (channel != null) {
                if (channel.id == 0) {
                    mTVChanState.setText(R.string.idle);
                } else {
                    if (mService.getShowChanNameOnFloatWindow()) {
                        // The name shown comes from the service's current channel, not from the
                        // channel argument; only the argument's id is checked.
                        mTVChanState.setText(mService.getCurrentChannel().name);
                    } else {
                        mTVChanState.setText("");
                    }
                }
            }

            // Hidden first, so the talker label is cleared whenever no talker qualifies.
            mTVTalkingUser.setVisibility(INVISIBLE);
            if (channel != null && channel.id != 0 && user != null) {
                String alias = mService.getChanNick(channel.id, user.iId);
                mTVTalkingUser.setText(alias);
                mTVTalkingUser.setVisibility(VISIBLE);
            }
        }

    }

    public void setParams(WindowManager.LayoutParams Params) {
        mParams = Params;
    }

    public void setVoiceOn(boolean bON) {
        if (bON) {
            mIVVoiceOn.setImageResource(R.drawable.voice_on_pttlib);
        } else {
            mIVVoiceOn.setImageResource(R.drawable.voice_off_pttlib);
        }
    }

    /**
     * Moves the window so that the touched point stays under the finger. Example: pressed 40 px
     * from the view's left edge, a finger at raw x 300 puts the window at x 260.
     */
    private void updateViewPosition() {
        mParams.x = (int) (xInScreen - xWhenDown);
        mParams.y = (int) (yInScreen - yWhenDown);
        windowManager.updateViewLayout(this, mParams);
        // The position is saved on every qualifying move, not only when the drag ends.
        LibSettings.getInstance(mService).setFloatWindowX(mParams.x);
        LibSettings.getInstance(mService).setFloatWindowY(mParams.y);
        hasMove = true;

    }

}
