package com.sk.weichat.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list layout whose list may wrap its content (inside a scroll view).
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    /**
     * Keeps LinearLayoutManager's defaults: vertical and not reversed.
     */
    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
