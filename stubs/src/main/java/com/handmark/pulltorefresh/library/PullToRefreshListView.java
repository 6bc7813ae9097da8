// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh, not served): hosts the list.
// No refresh listener is ever set by the app, so the list has no pull header and a refresh has
// nothing to end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends FrameLayout {
    private final ListView list;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getRefreshableView() {
        return list;
    }

    /**
     * Does nothing here, while the library's version ends the running refresh and hides its
     * header.
     */
    public void onRefreshComplete() {
    }
}
