package com.sk.weichat.ui.tiktok;

import android.view.Surface;

/**
 * A player engine as VideoView drives it; it reports back through the event listener.
 */
public abstract class AbstractPlayer {

    public interface PlayerEventListener {
        void onPrepared();

        void onError();
    }

    /**
     * Must be set before setDataSource or prepareAsync: AndroidMediaPlayer calls it without a null
     * check.
     */
    protected PlayerEventListener mPlayerEventListener;

    public void setPlayerEventListener(PlayerEventListener listener) {
        mPlayerEventListener = listener;
    }

    /**
     * Opens the address; a failure is reported as an error.
     */
    public abstract void setDataSource(String path);

    /**
     * Returns at once; onPrepared follows when the player can start, or onError if it cannot.
     */
    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void release();

    public abstract void setLooping(boolean looping);

    public abstract void setSurface(Surface surface);
}
