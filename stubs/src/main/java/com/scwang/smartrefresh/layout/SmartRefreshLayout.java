/*
 * Recognises a pull only when the finger is lifted, as a vertical move of more than four touch
 * slops from where it went down (32 px when the slop is 8 px). Unlike the library, no header or
 * footer is drawn and the content never follows the finger, so nothing shows the pull until the
 * listener's own work does.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout (refresh library, not served): hosts its content view; a pull
 * down while the content is at its top calls the refresh listener, a pull up while it is at its
 * end calls the load-more listener. Each stays busy until finishRefresh/finishLoadMore. Either
 * pull can be switched off.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing, loading;
    private boolean enableRefresh = true, enableLoadMore = true;
    private float downY;
    private final int slop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            pulled(ev.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            pulled(ev.getY() - downY);
        }
        return true;
    }

    private void pulled(float dy) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (dy > slop && enableRefresh && !refreshing && refreshListener != null
                && (content == null || !content.canScrollVertically(-1))) {
            refreshing = true;
            refreshListener.onRefresh(this);
        } else if (dy < -slop && enableLoadMore && !loading && loadMoreListener != null
                && (content == null || !content.canScrollVertically(1))) {
            loading = true;
            loadMoreListener.onLoadMore(this);
        }
    }
}
