package com.sk.weichat.ui.find;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The layout manager the video screens keep for their comment list.
 */
public class RvLinearLayoutManager extends LinearLayoutManager {

    /**
     * Adds nothing to LinearLayoutManager; the arguments pass straight through.
     */
    public RvLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
