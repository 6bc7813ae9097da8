package com.sk.weichat.util.bowenbutton;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The talk screen's press-to-talk button; MainSpeakRecordController handles its touches.
 */
public class RecorderButton extends AppCompatButton {
    /**
     * A plain button; the press-to-talk behaviour is attached from MainSpeakRecordController.
     */
    public RecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
