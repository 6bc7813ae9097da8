/*
 * Shows a paged two-column grid of PublicMessage items fetched from the AD_LIST endpoint, with
 * pull-to-refresh and load-more. onActivityCreated binds the views and adapter, then issues the
 * first request. Refresh resets page to 0 and load-more increments it; both go through loadData,
 * whose asynchronous callback replaces or appends to the shared mMessages list that backs the
 * adapter. When the first page comes back empty or the request fails with nothing shown, an
 * empty-state panel appears and tapping its text retries. Tapping a grid item opens another screen
 * with the whole list and the tapped position.
 */
package com.sk.weichat.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sk.weichat.R;
import com.sk.weichat.adapter.AliveListAdapter;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.ui.find.FindVideoPoolFragment;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Registered as the adapter's item listener, so grid taps arrive in onClick(int).
 */
public class AliveListFragment extends EasyFragment implements AliveListAdapter.OnItemListener {
    public RecyclerView mRecycler;
    public SmartRefreshLayout mSmartRefresh;
    public LinearLayout mLinearNullContext;
    public TextView mTextNullContext;
    public Button mBtnTautology;
    public NestedScrollView mNestedScroll;

    /**
     * Zero-based index sent as pageIndex; while it is 0 a response replaces the list instead of
     * appending to it.
     */
    public int page = 0;
    private String state;
    private AliveListAdapter videoShowAdapter;
    /**
     * The adapter is given this same list instance, so loadData changes it in place and then
     * notifies the adapter.
     */
    private List<PublicMessage> mMessages = new ArrayList<>();
    private int VIDEOREQUEST = 18;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        initView();
        loadData();
    }


    private void initView() {
        mTextNullContext = (TextView) findViewById(R.id.text_null_context);
        mBtnTautology = (Button) findViewById(R.id.btn_tautology);
        mLinearNullContext = (LinearLayout) findViewById(R.id.linear_null_context);
        mNestedScroll = (NestedScrollView) findViewById(R.id.nested_scroll);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mSmartRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        setAdapter();
    }


    /**
     * Stores state under the "state" key in the arguments of a new fragment and returns that new
     * fragment, not this one.
     */
    public AliveListFragment newInstance(String state) {
        Bundle args = new Bundle();
        args.putString("state", state);
        AliveListFragment fragment = new AliveListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void setAdapter() {
        videoShowAdapter = new AliveListAdapter(mMessages, getActivity());
        videoShowAdapter.setOnItemListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecycler.setLayoutManager(gridLayoutManager);
        mRecycler.setAdapter(videoShowAdapter);


        //刷新
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 0 makes the callback clear mMessages before adding the fresh
                // results.
                page = 0;
                loadData();
                // finishRefresh runs as soon as the request is queued, so the spinner stops before
                // the response arrives.
                refreshLayout.finishRefresh();
            }
        });

        //加载更多
        mSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The index is raised before the request; onError lowers it again, so after a
                // failed load from page 2 to 3 the next attempt asks for 3 again.
                page++;
                loadData();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Asynchronous request with the access token, a fixed page size of 20 and the current page
     * index.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", coreManager.getSelfStatus().accessToken);
        map.put("pageSize", "20");
        map.put("pageIndex", "" + page);

        HttpUtils.get().url(coreManager.getConfig().AD_LIST)
                .params(map)
                .build()
                .execute(new ListCallback<PublicMessage>(PublicMessage.class) {
                    @Override
                    public void onResponse(ArrayResult<PublicMessage> result) {
                        Logger.d(result.getData());

                        // Any successful response first hides the empty-state panel; it is shown
                        // again below only if page 0 is empty.
                        if (mNestedScroll != null) {
                            mNestedScroll.setVisibility(View.GONE);
                        }
                        List<PublicMessage> videoPublics = result.getData();

                        // Page 0 replaces the list, while later pages are appended after the items
                        // already shown.
                        if (page == 0) {
                            mMessages.clear();
                        }
                        if (videoPublics != null && videoPublics.size() > 0) {
                            mMessages.addAll(videoPublics);
                            videoShowAdapter.notifyDataSetChanged();
                        } else {
                            //没有数据
                            if (page == 0) {
                                mNestedScroll.setVisibility(View.VISIBLE);
                                mTextNullContext.setVisibility(View.VISIBLE);
                                // The retry reuses the current page value, which is 0 on this
                                // path.
                                mTextNullContext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadData();
                                    }
                                });
                            }
                        }
                        videoShowAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed load-more only rolls the index back; on page 0 the panel
                        // appears only when no items are on screen.
                        if (page > 0) {
                            page--;
                        } else if (mNestedScroll != null && mMessages.isEmpty()) {
                            mNestedScroll.setVisibility(View.VISIBLE);
                            mTextNullContext.setVisibility(View.VISIBLE);
                            mTextNullContext.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_video_list;
    }


    @Override
    public void onClick(int position) {
        Intent intent = new Intent(getContext(), FindVideoPoolFragment.class);
        // The whole list goes along with the tapped index and the current page, so the next screen
        // can start at that item and continue from the same page.
        intent.putExtra("intent_data_list", (Serializable) mMessages);
        intent.putExtra("intent_play_position", position);
        intent.putExtra("state", state);
        intent.putExtra("page", page);
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
