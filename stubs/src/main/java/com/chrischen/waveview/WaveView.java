package com.chrischen.waveview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the WaveView library (com.chrischen.waveview, not served): the talk screen lays it
 * out and calls none of its members.
 */
public class WaveView extends View {
    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
