package com.sk.weichat.util.bowenbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The talk screen's horizontal voice view, laid out beside the talk button.
 */
public class HorVoiceView extends View {
    /**
     * Adds nothing to View; it only holds its place in the layout.
     */
    public HorVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
