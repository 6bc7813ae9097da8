package com.sk.weichat.view.circularImageView;

import android.content.Context;
import android.util.AttributeSet;

import com.sk.weichat.view.CircleImageView;

/**
 * The round image of the group rows; the same view as CircleImageView.
 */
public class CircularImageVIew extends CircleImageView {
    /**
     * Only forwards to CircleImageView, which reads any XML attributes.
     */
    public CircularImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
