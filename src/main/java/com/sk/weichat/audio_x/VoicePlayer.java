package com.sk.weichat.audio_x;

import com.sk.weichat.audio.AudioPalyer;

/**
 * The app's one voice player: a voice started anywhere stops the one before, and a screen that
 * goes away stops it.
 */
public class VoicePlayer {
    private static final VoicePlayer instance = new VoicePlayer();
    private final AudioPalyer player = new AudioPalyer();
    private String url;

    public static VoicePlayer instance() {
        return instance;
    }

    void play(String url, AudioPalyer.AudioPlayListener listener) {
        this.url = url;
        player.setAudioPlayListener(listener);
        try {
            player.play(url);
        } catch (Exception e) {
            // A failure to start reaches the listener's onError, the same as a playback error.
            listener.onError();
        }
    }

    /**
     * The address playing, or null.
     */
    String playing() {
        // The address stays set after stopping, so the player's state decides.
        return player.isPlaying() ? url : null;
    }

    public void stop() {
        player.stop();
        // The listener is cleared, so a stopped voice tells its old caller nothing more.
        player.setAudioPlayListener(null);
    }
}
