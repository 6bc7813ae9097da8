package com.sk.weichat.view;

import android.view.View;

/**
 * A click listener that lets through one click a second.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    /**
     * Kept per listener, so views that share one instance are throttled together.
     */
    private long lastClick;

    public abstract void onNoDoubleClick(View v);

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // The first click always passes, since lastClick starts at 0. After that, a click must
        // come more than 1000 ms after the last one that passed.
        if (now - lastClick > 1000) {
            lastClick = now;
            onNoDoubleClick(v);
        }
    }
}
