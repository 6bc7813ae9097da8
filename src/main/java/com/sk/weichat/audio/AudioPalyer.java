/*
 * Plays one audio address at a time on the music stream. play releases any earlier player, wires
 * the new MediaPlayer's events to the listener and prepares asynchronously, so playback begins in
 * the prepared callback. Completion and errors release the player, which is how isPlaying learns
 * the sound has ended.
 */
package com.sk.weichat.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one audio address at a time and tells its listener how playing goes.
 */
public class AudioPalyer {
    private MediaPlayer player;
    private AudioPlayListener listener;

    public void setAudioPlayListener(AudioPlayListener listener) {
        this.listener = listener;
    }

    /**
     * Stops what plays and starts the address once it is prepared.
     */
    public void play(String url) throws Exception {
        // Releasing first keeps a single MediaPlayer alive; the released one sends no more
        // callbacks.
        stop();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnPreparedListener(p -> {
            p.start();
            if (listener != null) {
                listener.onPrepared();
            }
        });
        mp.setOnCompletionListener(p -> {
            stop();
            if (listener != null) {
                listener.onCompletion();
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not also fire the
        // completion listener.
        mp.setOnErrorListener((p, what, extra) -> {
            stop();
            if (listener != null) {
                listener.onError();
            }
            return true;
        });
        mp.setOnSeekCompleteListener(p -> {
            if (listener != null) {
                listener.onSeekComplete();
            }
        });
        mp.setOnBufferingUpdateListener((p, percent) -> {
            if (listener != null) {
                listener.onBufferingUpdate(percent);
            }
        });
        // The new player is already held in player, so if this throws out of play a later stop
        // still releases it.
        mp.setDataSource(url);
        if (listener != null) {
            listener.onPreparing();
        }
        // Returns at once; the prepared listener above starts the sound, or the error listener
        // reports failure.
        mp.prepareAsync();
    }

    public boolean isPlaying() {
        // True from play until stop, completion or error, including while the address is still
        // preparing and nothing is heard yet.
        return player != null;
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public interface AudioPlayListener {
        void onPreparing();

        void onSeekComplete();

        void onPrepared();

        void onError();

        void onCompletion();

        void onBufferingUpdate(int percent);
    }
}
