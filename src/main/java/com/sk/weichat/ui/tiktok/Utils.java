package com.sk.weichat.ui.tiktok;

import android.view.View;
import android.view.ViewGroup;

public class Utils {

    /**
     * Takes the view out of its parent, if it has one, so it can be added elsewhere.
     */
    public static void removeViewFormParent(View view) {
        // Null views and views not inside a ViewGroup are left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
