/*
 * Runs a state machine over the constants below, and every change goes through setPlayState, which
 * also informs the controller. start from idle or error builds a new engine and render view, then
 * waits for onPrepared; start from paused resumes playback. A pause made while still preparing is
 * remembered and applied when preparation ends. release frees the engine, removes the render view
 * and returns to idle, which the controller uses to drop its private components.
 */
package com.sk.weichat.ui.tiktok;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A video player view: setUrl then start opens the address and plays it once prepared; the
 * render view of the factory shows the picture and the controller follows the play state.
 * release stops playing and returns to the idle state, ready for another address.
 */
public class VideoView<P extends AbstractPlayer> extends FrameLayout implements AbstractPlayer.PlayerEventListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    /**
     * Null before the first start and after release.
     */
    private AbstractPlayer mPlayer;
    private String mUrl;
    private boolean mLooping;
    /**
     * Set by pause during preparation. start clears it, so calling start after such a pause still
     * plays once the player is prepared.
     */
    private boolean mPauseWhenPrepared;
    private int mState = STATE_IDLE;
    private TikTokRenderViewFactory mRenderViewFactory;
    private TikTokController mController;

    public VideoView(Context context) {
        super(context);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setRenderViewFactory(TikTokRenderViewFactory factory) {
        mRenderViewFactory = factory;
    }

    public void setVideoController(TikTokController controller) {
        mController = controller;
        controller.setVideoView(this);
    }

    public int getCurrentPlayState() {
        return mState;
    }

    public void start() {
        mPauseWhenPrepared = false;
        // Only idle or error build a new player; while playing or preparing, start does nothing.
        if (mState == STATE_IDLE || mState == STATE_ERROR) {
            if (mPlayer != null) {
                // A leftover engine from an error is freed first; release also removes its render
                // view and reports idle before preparing begins.
                release();
            }
            mPlayer = new AndroidMediaPlayer();
            mPlayer.setPlayerEventListener(this);
            mPlayer.setLooping(mLooping);
            if (mRenderViewFactory != null) {
                View renderView = mRenderViewFactory.createRenderView(getContext(), mPlayer);
                // Index 0 puts the picture behind any other children of this layout.
                addView(renderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            // Set before setDataSource, so that an error there, which switches to the error state,
            // is caught by the check below.
            setPlayState(STATE_PREPARING);
            mPlayer.setDataSource(mUrl);
            // Still preparing means the address opened; after an error, prepareAsync is skipped.
            if (mState == STATE_PREPARING) {
                mPlayer.prepareAsync();
            }
        } else if (mState == STATE_PAUSED) {
            mPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    public void pause() {
        if (mState == STATE_PLAYING) {
            mPlayer.pause();
            setPlayState(STATE_PAUSED);
        } else if (mState == STATE_PREPARING) {
            // The player cannot be paused yet, so onPrepared will go to paused instead of playing.
            mPauseWhenPrepared = true;
        }
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Drops the render view so that the next start adds a fresh one for its new player.
        removeAllViews();
        setPlayState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    @Override
    public void onPrepared() {
        if (mPauseWhenPrepared) {
            setPlayState(STATE_PAUSED);
        } else {
            // For a new address the player is started only here, after preparation, never directly
            // in start.
            mPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    @Override
    public void onError() {
        setPlayState(STATE_ERROR);
    }

    private void setPlayState(int state) {
        mState = state;
        if (mController != null) {
            mController.setPlayState(state);
        }
    }
}
