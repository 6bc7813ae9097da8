package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The picture of a page of the older video feed (VideoPoolAdapter's rows).
 */
public class PlayTextureView extends TextureView {

    /**
     * Adds nothing to TextureView; the feed's adapter handles its surface.
     */
    public PlayTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
