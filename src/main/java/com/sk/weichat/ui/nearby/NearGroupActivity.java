/*
 * Shows a paged list of groups near the device's current location. onCreate binds the views, hands
 * groupList to the adapter and loads the first page. Pull-to-refresh, load-more and a tap on the
 * empty-state text all reset or advance page and then call initData again. initData posts the page
 * index and coordinates. Its callback replaces or extends groupList according to
 * isPullDwonToRefersh, toggles nestedScroll and notifies the adapter. groupList is the same object
 * the adapter holds, so it is changed in place rather than reassigned.
 */
package com.sk.weichat.ui.nearby;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.NearGroup;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class NearGroupActivity extends BaseActivity {

    ImageView ivTitleLeft;
    TextView tvTitleCenter;
    TextView textNullContext;
    Button btnTautology;
    LinearLayout linearNullContext;
    RecyclerView recycler;
    SmartRefreshLayout smartRefresh;
    NestedScrollView nestedScroll;

    double latitude;
    double longitude;
    private String url;
    private String isGroup;
    private boolean isPullDwonToRefersh;
    /**
     * The adapter keeps this exact list, so assigning a new list here instead of clearing and
     * adding would leave the adapter showing the old items.
     */
    private List<NearGroup> groupList = new ArrayList<>();
    private int page = 0;
    private NearGroupAdapter nearGroupAdapter;
    /**
     * Holds only the latest response page, which the load-more listener checks to decide whether
     * another page can exist; it is null until the first response.
     */
    private List<NearGroup> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_group);
        // Must run before any view field is used, since it fills tvTitleCenter, recycler,
        // smartRefresh and the rest.
        ButterKnife.bind(this);
        tvTitleCenter.setText(getResources().getString(R.string.near_group));
        initData();
        nearGroupAdapter = new NearGroupAdapter(R.layout.item_nearby_grid, groupList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setAdapter(nearGroupAdapter);
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // With page reset, initData marks the next response as a replacement. Example:
                // after three full pages (30 items), a pull sends pageIndex 0 and the list shrinks
                // back to that single page.
                page = 0;
                initData();
                // The spinner is closed right after the request is sent, not when its response
                // arrives.
                refreshLayout.finishRefresh();
            }
        });
        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page is asked for only when the last one was full (pageSize 10).
                if (data != null && data.size() >= 10) {
                    // Example: the last response had 10 items and page was 1, so page becomes 2
                    // and pageIndex "2" is sent. A 7-item response would then make the next
                    // attempt show the no-data toast with page left unchanged.
                    page++;
                    initData();
                } else {
                    ToastUtil.showToast(NearGroupActivity.this, getResources().getString(R.string.no_data));
                }
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void initData() {
        // the first page replaces the list instead of appending to it
        isPullDwonToRefersh = page == 0;
        latitude = MyApplication.getInstance().getBdLocationHelper().getLatitude();
        longitude = MyApplication.getInstance().getBdLocationHelper().getLongitude();
        HashMap<String, String> map = new HashMap<>();
        map.put("access_token", coreManager.getSelfStatus().accessToken);
        map.put("pageIndex", "" + page);
        map.put("pageSize", "10");
        map.put("latitude", String.valueOf(latitude));
        map.put("longitude", String.valueOf(longitude));
        url = coreManager.getConfig().NEAR_GROUP;
        HttpUtils.post().url(url)
                .params(map)
                .build()
                .execute(new ListCallback<NearGroup>(NearGroup.class) {
                    @Override
                    public void onResponse(ArrayResult<NearGroup> result) {
                        if (isPullDwonToRefersh) {
                            groupList.clear();
                        }
                        data = result.getData();
                        // nestedScroll holds the empty-state content. It is hidden when this page
                        // has items and shown when the page is null or empty, including an empty
                        // later page while earlier items remain in groupList.
                        if (data != null && data.size() > 0) {
                            nestedScroll.setVisibility(View.GONE);
                            groupList.addAll(data);
                        } else {
                            nestedScroll.setVisibility(View.VISIBLE);
                        }
                        nearGroupAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed request shows the empty-state content but leaves groupList and
                        // page untouched.
                        nestedScroll.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Receives clicks routed by the binding class: the back arrow closes the screen and the
     * empty-state text reloads from page 0.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.text_null_context:
                page = 0;
                initData();
                break;
        }
    }
}
