/*
 * Watches global layout passes of the activity's content view and compares the visible window
 * frame with the root view's height to judge whether the keyboard is up. The last reported state
 * is kept, so the listener hears only changes, not every layout pass.
 */
package com.sk.weichat.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells when the soft keyboard opens or closes, from the visible height of the screen's content.
 */
public class KeyboardStateObserver {
    private final View mContent;
    private OnKeyboardVisibilityListener mListener;
    private boolean mShowing;

    private KeyboardStateObserver(Activity activity) {
        mContent = activity.findViewById(android.R.id.content);
        mContent.getViewTreeObserver().addOnGlobalLayoutListener(this::check);
    }

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        mListener = listener;
    }

    private void check() {
        Rect visible = new Rect();
        mContent.getWindowVisibleDisplayFrame(visible);
        int screen = mContent.getRootView().getHeight();
        // The keyboard counts as shown when more than a quarter of the screen lies below the
        // visible frame: on a 2000 px screen with a visible bottom of 1200, 800 > 500, so it is
        // shown.
        boolean showing = screen - visible.bottom > screen / 4;
        // mShowing changes only while a listener is set, so a listener added later still gets the
        // first change.
        if (showing != mShowing && mListener != null) {
            mShowing = showing;
            if (showing) {
                mListener.onKeyboardShow();
            } else {
                mListener.onKeyboardHide();
            }
        }
    }

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }
}
