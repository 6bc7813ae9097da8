/*
 * Shows a two-column grid of video posts, fetched page by page from one of two server lists chosen
 * by the "state" argument ("1" selects the focus list, anything else the other list).
 * onActivityCreated reads the argument, finds the views, registers on the default EventBus and
 * requests the first page. Pull-to-refresh resets page to 0 and load-more increments it, and both
 * then call loadData again. mMessages is the adapter's own backing list, so responses and events
 * change it in place and then notify the adapter. EventBus events either replace the list outright
 * or force a reload from page 0, and the registration made in initView is undone in onDestroyView.
 */
package com.sk.weichat.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.sk.weichat.adapter.VideoShowAdapter;
import com.sk.weichat.bean.FocusRefreshEvent;
import com.sk.weichat.bean.MessageVideoEvent;
import com.sk.weichat.bean.RefreshVideoEvent;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.ui.find.FindVideoPoolFragment;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class VideoListFragment extends EasyFragment implements VideoShowAdapter.OnItemListener {

    public RecyclerView mRecycler;
    public SmartRefreshLayout mSmartRefresh;
    public Button mBtnTautology;
    public LinearLayout mLinearNullContext;
    public TextView mTextNullContext;
    public NestedScrollView mNestedScroll;
    /**
     * Zero-based index sent as pageIndex; while it is 0, the next response replaces the list
     * instead of appending to it.
     */
    public int page = 0;
    /**
     * Copied from the "state" argument; "1" picks the focus list URL in loadData, and only
     * MessageVideoEvents whose state equals this one are applied.
     */
    private String state;
    private VideoShowAdapter videoShowAdapter;
    /**
     * Handed to the adapter by reference, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<PublicMessage> mMessages = new ArrayList<>();
    private int VIDEOREQUEST = 18;


    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_video_list;
    }


    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean viewCreated) {
        // getArguments() must be non-null here, so the fragment has to be created with a "state"
        // argument, as newInstance does.
        state = getArguments().getString("state");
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
        // Registering here and unregistering in onDestroyView pairs one register with one
        // unregister for each view creation.
        EventBus.getDefault().register(this);

        setAdapter();
    }


    /**
     * Builds a new fragment whose arguments carry state; onActivityCreated reads it back.
     */
    public VideoListFragment newInstance(String state) {
        Bundle args = new Bundle();
        args.putString("state", state);
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setAdapter() {
        videoShowAdapter = new VideoShowAdapter(mMessages, getActivity());
        videoShowAdapter.setOnItemListener(this);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setAdapter(videoShowAdapter);
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Back to the first page, so the response replaces mMessages instead of appending.
                page = 0;
                loadData();
                // The indicator is closed at once, without waiting for the asynchronous request to
                // finish.
                refreshLayout.finishRefresh();
            }
        });
        mSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances to the next page; onError steps page back if that request fails, so the
                // same page is asked for again.
                page++;
                loadData();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Requests 20 items at the current page for the current state; the callback below merges them
     * into mMessages.
     */
    private void loadData() {
        String url;
        if ("1".equals(state)) {
            url = CoreManager.getConfig().VIDEO_FOCUS_LIST;
        } else {
            url = CoreManager.getConfig().AD_LIST;
        }

        Map<String, String> proMap = new HashMap<>();
        proMap.put("access_token", coreManager.getSelfStatus().accessToken);
        proMap.put("pageSize", "20");
        // For example, after two load-mores from a fresh refresh page is 2 and pageIndex is sent
        // as "2".
        proMap.put("pageIndex", page + "");
        HttpUtils.get().url(url)
                .params(proMap)
                .build()
                .execute(new ListCallback<PublicMessage>(PublicMessage.class) {
                    @Override
                    public void onResponse(ArrayResult<PublicMessage> result) {
                        Logger.d(result.getData());
                        // Any response hides the empty-state container; it is shown again only for
                        // an empty first page.
                        if (mNestedScroll != null) {
                            mNestedScroll.setVisibility(View.GONE);
                        }

                        List<PublicMessage> data = result.getData();
                        // A first-page response drops the old items even when the new page turns
                        // out to be empty.
                        if (page == 0) {
                            mMessages.clear();
                        }
                        if (data != null && data.size() > 0) {
                            mMessages.addAll(data);
                            videoShowAdapter.notifyDataSetChanged();
                        } else {
                            // An empty later page leaves the list as it is; only an empty first
                            // page shows the empty text, and tapping it requests page 0 again.
                            if (page == 0) {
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
                        videoShowAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // When page is already 0, it stays 0, and the retry placeholder appears
                        // only if nothing is on screen yet.
                        Log.e("video", "video list request failed", e);
                        // A failed later page rolls the counter back so the next load asks for it again.
                        if (page > 0) {
                            page--;
                        } else if (mMessages.isEmpty() && mNestedScroll != null) {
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

    /**
     * 跳转到播放视频的列表
     *
     * @param position
     */
    @Override
    public void onClick(int position) {
        // Passes the loaded list, the tapped position, the state and the current page, so the next
        // screen gets the same list and paging position.
        Intent intent = new Intent(getContext(), FindVideoPoolFragment.class);
        // For this extra to be written, mMessages must be Serializable; ArrayList is, and each
        // PublicMessage element has to be as well.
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

    /**
     * 视频列表数据的改变则动态刷新
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void studentEventBus(MessageVideoEvent messageEvent) {
        // Only events for this fragment's state replace the list; getState() must not return null,
        // or equals throws.
        if (messageEvent.getState().equals(state)) {
            mMessages.clear();
            mMessages.addAll(messageEvent.getmMessages());
            videoShowAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 关注后触发当前Fragment的刷新
     *
     * @param refreshEvent
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(FocusRefreshEvent refreshEvent) {
        // A "focus" event restarts from page 0, which replaces the list with fresh data.
        if (refreshEvent.getEvent().equals("focus")) {
            page = 0;
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(RefreshVideoEvent event) {
        // A "refresh_video" event restarts from page 0, the same way as a focus event.
        if (event.getTag().equals("refresh_video")) {
            Log.i("video", "--------发布视频-------");
            page = 0;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView, so a destroyed view no longer receives events.
        EventBus.getDefault().unregister(this);
    }


}
