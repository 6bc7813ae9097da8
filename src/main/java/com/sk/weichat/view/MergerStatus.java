/*
 * A Toolbar that adds the system status bar height to its own top padding when constructed, so its
 * content clears the status bar when the toolbar is drawn beneath it.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

public class MergerStatus extends Toolbar {
    public MergerStatus(Context context) {
        // Every constructor chains to the three-argument one, so setup runs exactly once for each
        // instance.
        this(context, null);
    }

    public MergerStatus(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MergerStatus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        int statusHeight = getStatusHeight();
        // Adds to the existing top padding rather than replacing it, so padding set in layout XML
        // is kept.
        setPadding(getPaddingLeft(), getPaddingTop() + statusHeight, getPaddingRight(), getPaddingBottom());
    }

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度
     */
    private int getStatusHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name. An id of 0 means it was not
        // found, the method returns 0, and the padding stays as it was.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Divides by display density, for example 48px at density 2.0 gives 24dp.
     */
    private float px2dp(float pxValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return pxValue / scale;
    }
}
