/*
 * Shows a post's voice as its length and keeps its first audio address for VoicePlayer_newBg.
 * fillData expects the body to hold at least one audio entry.
 */
package com.sk.weichat.audio_x;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sk.weichat.bean.circle.PublicMessage;

/**
 * The voice of a post: its length; VoicePlayer_newBg plays it.
 */
public class VoiceAnimView_newBg extends TextView {
    private String url;

    public VoiceAnimView_newBg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fillData(PublicMessage message) {
        url = message.getFirstAudio();
        setText(message.getBody().getAudios().get(0).getLength() + "″");
    }

    /**
     * Package-private, so only the player in this package reads the address.
     */
    String getUrl() {
        return url;
    }
}
