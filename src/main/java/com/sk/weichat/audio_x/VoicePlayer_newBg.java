/*
 * Toggles a voice view's audio on the shared VoicePlayer. playVoice stops whatever plays and
 * clears the previously marked view, then, unless the tapped view's address was already playing,
 * starts it and marks the view selected. Error or completion clears the mark through stopped.
 */
package com.sk.weichat.audio_x;

import com.sk.weichat.audio.AudioPalyer;

/**
 * Plays the voice of a post's voice view on the app's voice player; a second tap stops it. The
 * view shows as selected while its voice plays.
 */
public class VoicePlayer_newBg {
    private static final VoicePlayer_newBg instance = new VoicePlayer_newBg();
    private VoiceAnimView_newBg view;

    public static VoicePlayer_newBg instance() {
        return instance;
    }

    public void playVoice(final VoiceAnimView_newBg voiceView) {
        // Checked before stop, since afterwards playing() returns null; tapping the view whose
        // address is playing leaves this true and so just ends playback.
        boolean same = voiceView.getUrl() != null && voiceView.getUrl().equals(VoicePlayer.instance().playing());
        VoicePlayer.instance().stop();
        // Unmarks the previous view whether or not it is the one tapped now.
        stopped();
        // With no address there is nothing to start, but the earlier voice has already been
        // stopped.
        if (same || voiceView.getUrl() == null) {
            return;
        }
        view = voiceView;
        view.setSelected(true);
        // Only error and completion change anything; the other events are ignored.
        VoicePlayer.instance().play(voiceView.getUrl(), new AudioPalyer.AudioPlayListener() {
            @Override
            public void onPreparing() {
            }

            @Override
            public void onSeekComplete() {
            }

            @Override
            public void onPrepared() {
            }

            @Override
            public void onError() {
                stopped();
            }

            @Override
            public void onCompletion() {
                stopped();
            }

            @Override
            public void onBufferingUpdate(int percent) {
            }
        });
    }

    private void stopped() {
        if (view != null) {
            view.setSelected(false);
            view = null;
        }
    }
}
