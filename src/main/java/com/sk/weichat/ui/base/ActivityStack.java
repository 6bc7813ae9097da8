package com.sk.weichat.ui.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens, so that the app can close all of them at once.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    /**
     * Package-private, so only BaseActivity adds and removes screens.
     */
    void push(Activity activity) {
        activities.add(activity);
    }

    void pop(Activity activity) {
        activities.remove(activity);
    }

    public void exit() {
        // Walks a copy, so a pop during the loop cannot change the list being iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
