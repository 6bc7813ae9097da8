/*
 * Wraps one MediaPlayer per instance and forwards its prepared and error callbacks to the event
 * listener set through the base class. Exceptions from opening and preparing are forwarded to that
 * listener as errors too. The listener must be set before setDataSource or prepareAsync, because
 * these paths call it without a null check.
 */
package com.sk.weichat.ui.tiktok;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.Surface;

/**
 * The player engine over Android's MediaPlayer.
 */
public class AndroidMediaPlayer extends AbstractPlayer {
    /**
     * One MediaPlayer per engine, and it cannot be used again after release, so VideoView makes a
     * fresh engine for each new start.
     */
    private final MediaPlayer mMediaPlayer = new MediaPlayer();

    public AndroidMediaPlayer() {
        mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
        mMediaPlayer.setOnPreparedListener(mp -> mPlayerEventListener.onPrepared());
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            mPlayerEventListener.onError();
            // Returning true marks the error as handled, so MediaPlayer does not also call its
            // completion listener.
            return true;
        });
    }

    @Override
    public void setDataSource(String path) {
        try {
            mMediaPlayer.setDataSource(path);
        } catch (Exception e) {
            L.i("setDataSource: " + e);
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void prepareAsync() {
        try {
            mMediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void start() {
        mMediaPlayer.start();
    }

    @Override
    public void pause() {
        mMediaPlayer.pause();
    }

    @Override
    public void release() {
        mMediaPlayer.release();
    }

    @Override
    public void setLooping(boolean looping) {
        mMediaPlayer.setLooping(looping);
    }

    @Override
    public void setSurface(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }
}
