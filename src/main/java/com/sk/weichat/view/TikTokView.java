/*
 * Turns taps on a video page into playback commands: every touch goes to one GestureDetector. A
 * single tap toggles play on the attached controller, and a double tap goes to the listener.
 * onPlayStateChanged hides the cover image while the video is playing or paused, and shows it for
 * any other state.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sk.weichat.R;
import com.sk.weichat.ui.tiktok.TikTokController;
import com.sk.weichat.ui.tiktok.VideoView;

/**
 * The touch layer of a video page, holding its cover image (iv_thumb). The cover shows until the
 * page's video plays; a tap pauses or resumes it, a double tap is reported to the listener.
 */
public class TikTokView extends FrameLayout {
    private OnTouchSlideListener mListener;
    private TikTokController mController;
    private final GestureDetector mDetector;

    public TikTokView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector receive the rest of the gesture;
                // without it, taps and double taps would never be recognised.
                return true;
            }

            // This fires only after the double-tap timeout passes with no second tap, so a double
            // tap never also toggles play.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mController != null) {
                    mController.togglePlay();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mListener != null) {
                    mListener.onDoubleClick();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    public void setOnTouchSlideListener(OnTouchSlideListener listener) {
        mListener = listener;
    }

    public void attach(TikTokController controller) {
        mController = controller;
    }

    public void onPlayStateChanged(int state) {
        View thumb = findViewById(R.id.iv_thumb);
        thumb.setVisibility(state == VideoView.STATE_PLAYING || state == VideoView.STATE_PAUSED ? GONE : VISIBLE);
    }

    public interface OnTouchSlideListener {
        void onDoubleClick();
    }
}
