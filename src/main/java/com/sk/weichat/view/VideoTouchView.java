package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The touch layer of a page of the older video feed (VideoPoolAdapter's rows).
 */
public class VideoTouchView extends FrameLayout {

    /**
     * Behaves as a plain FrameLayout; it adds no touch handling.
     */
    public VideoTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
