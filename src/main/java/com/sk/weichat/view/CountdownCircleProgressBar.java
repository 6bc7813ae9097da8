package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring of the video pool's reward countdown; the screen only looks it up.
 */
public class CountdownCircleProgressBar extends View {

    /**
     * Draws nothing of its own and keeps no progress.
     */
    public CountdownCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
