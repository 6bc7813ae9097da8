package com.sk.weichat.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The tab row that the nearby screens put on top of their content; their pager brings its own
 * tabs, so the row holds none.
 */
public class TabView {
    private final LinearLayout view;

    /**
     * The row is created empty and nothing here adds children to it.
     */
    public TabView(Activity activity) {
        view = new LinearLayout(activity);
    }

    public View getView() {
        return view;
    }
}
