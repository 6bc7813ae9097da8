// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served): the layout's interface.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
