package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * An image cut to the largest circle that fits the view. It is a RoundedImageView, so a layout
 * that declares it serves the code that takes the same view as either.
 */
public class CircleImageView extends RoundedImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super has read the layout attributes, so the view is always oval whatever the
        // layout says.
        setOval(true);
    }
}
