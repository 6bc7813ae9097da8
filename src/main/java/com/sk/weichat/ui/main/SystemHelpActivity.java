/*
 * Lists help records page by page from the HELP_PAGER endpoint. onCreate binds the views, attaches
 * the adapter to recordsBeans and loads page 0. Pull-to-refresh resets page to 0 and pull-up
 * increments it, and both then call loadData. The response callback either replaces the list or
 * appends to it, and on an empty page it shows the empty panel or turns load-more off. The page
 * field is the state shared by the listeners and the callback.
 */
package com.sk.weichat.ui.main;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sk.weichat.R;
import com.sk.weichat.adapter.SystemHelpAdapter;
import com.sk.weichat.bean.SysHelpBean;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SystemHelpActivity extends BaseActivity {
    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.text_null_context)
    TextView textNullContext;
    @BindView(R.id.btn_tautology)
    Button btnTautology;
    @BindView(R.id.linear_null_context)
    LinearLayout linearNullContext;
    @BindView(R.id.nested_scroll)
    NestedScrollView nestedScroll;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smartRefresh;
    /**
     * Zero-based index sent as the page parameter. The callbacks read this field when the response
     * arrives, not a copy taken when the request was made.
     */
    int page = 0;
    /**
     * Owned by this activity and handed to the adapter. It is only cleared or appended in place
     * and never reassigned, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<SysHelpBean.DataBean.RecordsBean> recordsBeans;
    private SystemHelpAdapter systemHelpAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_help);
        ButterKnife.bind(this);
        recordsBeans = new ArrayList<>();
        systemHelpAdapter = new SystemHelpAdapter(recordsBeans);

        tvTitleCenter.setText(getString(R.string.system_message));
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(systemHelpAdapter);
        // The first load runs before the listeners exist, with page still 0.
        loadData();
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0;
                smartRefresh.setEnableLoadMore(true);
                loadData();
                // finishRefresh runs as soon as loadData returns and does not wait for the
                // callback.
                refreshlayout.finishRefresh();
            }
        });
        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is incremented before the request; an error steps it back, an empty
                // page does not.
                page++;
                loadData();
                refreshlayout.finishLoadMore();
            }
        });
    }

    private void loadData() {
        Map<String, String> param = new HashMap<>();
        param.put("access_token", CoreManager.getSelfStatus().accessToken);
        param.put("page", page + "");
        // Page size is fixed at ten records.
        param.put("size", 10 + "");
        HttpUtils.post().url(CoreManager.getConfig().HELP_PAGER).params(param).build().execute(new BaseCallback<SysHelpBean.DataBean>(SysHelpBean.DataBean.class) {
            @Override
            public void onResponse(ObjectResult<SysHelpBean.DataBean> result) {
                Logger.d(result.getData());
                // Null data ends the callback with no change to the views and leaves page as it
                // is.
                if (result.getData() == null) return;
                if (result.getData().getRecords().size() == 0) {
                    // An empty first page means there are no records, so the empty panel is shown.
                    // An empty later page marks the end. For example, with 15 records, page 0
                    // returns 10, page 1 returns 5 and page 2 returns none, so load-more is turned
                    // off.
                    if (page == 0) {
                        linearNullContext.setVisibility(View.VISIBLE);
                    } else {
                        // Refresh turns load-more back on.
                        smartRefresh.setEnableLoadMore(false);
                    }
                } else {
                    linearNullContext.setVisibility(View.GONE);
                    // Page 0 replaces the list so that a refresh does not duplicate rows. Later
                    // pages append to it.
                    if (page == 0) {
                        recordsBeans.clear();
                    }
                    recordsBeans.addAll(result.getData().getRecords());
                    systemHelpAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // The guard keeps a failed first page from driving page below zero. For example, a
                // failed load of page 3 sets page back to 2.
                if (page > 0) {
                    page--;
                }
            }
        });
    }

    /**
     * Tapping the empty-panel text retries loadData with the current page value.
     */
    @OnClick({R.id.iv_title_left, R.id.text_null_context})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.text_null_context:
                loadData();
                break;
        }
    }

}
