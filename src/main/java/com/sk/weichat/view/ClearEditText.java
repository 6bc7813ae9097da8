package com.sk.weichat.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's text field of the input dialogs and the place search.
 */
public class ClearEditText extends AppCompatEditText {
    /**
     * Adds nothing to AppCompatEditText; the layouts refer to it by this name.
     */
    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
