package com.sk.weichat.util;

import android.support.v4.app.FragmentActivity;

/**
 * The fragments an activity shows, one at a time, in one of its containers.
 */
public class MyFragmentManager {
    private final FragmentActivity activity;
    private final int containerId;

    /**
     * containerId is the view in activity that holds the fragments.
     */
    public MyFragmentManager(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }
}
