/*
 * Shows a paged list of the user's card-ticket usage records fetched from the USERTICKET endpoint.
 * Each resume resets the list and page counter, and loadData requests page 0. The first response
 * inflates the content layout into the success container, then addView wires its views, refresh
 * listeners and adapter. Each response adds JSON objects to the shared list, which the adapter
 * reads by position. Pull-to-refresh and load-more call loadData again with page set to 0 or
 * increased by one.
 */
package com.sk.weichat.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.view.WrapContentLinearLayoutManager;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCardFragment extends EasyFragment {
    /**
     * Content view, inflated once on the first response; while null, addView has not run and the
     * list widgets below are still unset.
     */
    private View inflate;
    private TextView textTitleLoading;
    private ProgressBar progressLoading;
    private TextView textError;
    private LinearLayout linearIsLoading;
    private LinearLayout linearLoadingError;
    private LinearLayout linearSucceed;
    private TextView textNullContext;
    private LinearLayout linearNullContext;
    /**
     * Holds the empty-state panel, made visible when the server reports failure with no data or
     * when page 0 returns an empty array.
     */
    private NestedScrollView nestedScroll;
    private RecyclerView recycleView;
    private SmartRefreshLayout smartRefresh;
    /**
     * Page counter, reset to 0 on resume and on pull-to-refresh, and sent as pageIndex.
     */
    private int page = 0;
    private MyRecyclerAdapter adapter;
    /**
     * Rows shown by the adapter: cleared on resume and before page 0 results are added, and
     * appended to for later pages.
     */
    private List<JSONObject> list = new ArrayList<>();

    /**
     * Only binds the loading_layout views; loading is left to onResume, which runs after this in
     * the fragment lifecycle.
     */
    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        initView();
    }

    /**
     * Looks up only the state panels of loading_layout; the list widgets are looked up later in
     * addView, once the content layout exists.
     */
    private void initView() {
        textTitleLoading = (TextView) findViewById(R.id.text_title_loading);
        progressLoading = (ProgressBar) findViewById(R.id.progress_loading);
        textError = (TextView) findViewById(R.id.text_error);
        linearIsLoading = (LinearLayout) findViewById(R.id.linear_is_loading);
        linearLoadingError = (LinearLayout) findViewById(R.id.linear_loading_error);
        linearSucceed = (LinearLayout) findViewById(R.id.linear_succeed);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing here together with page 0 means each return to the fragment reloads from the
        // first page instead of appending to stale rows.
        list.clear();
        page = 0;
        loadData();
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.loading_layout;
    }

    /**
     * Requests one page with the access token and the current page as pageIndex. The value of page
     * when the response arrives decides whether the list is replaced or extended.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        params.put("pageIndex", String.valueOf(page));

        HttpUtils.get().url(CoreManager.getConfig().USERTICKET)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        // Any response hides both the loading and the error panel, so a success
                        // after an earlier failure removes the error view.
                        linearIsLoading.setVisibility(View.GONE);
                        linearLoadingError.setVisibility(View.GONE);

                        // Inflating only once keeps repeated refreshes from stacking copies of the
                        // content layout inside linearSucceed.
                        if (inflate == null) {
                            inflate = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_all_card, null);
                            linearSucceed.addView(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            addView(inflate);
                        }

                        // Both conditions must hold to stop here; a non-1 result code that still
                        // carries data falls through and is parsed.
                        if (result.getResultCode() != 1 && result.getData() == null) {
                            nestedScroll.setVisibility(View.VISIBLE);
                            return;
                        }
                        if (nestedScroll != null) {
                            nestedScroll.setVisibility(View.GONE);
                        }

                        // Page 0 results replace the list and later pages add to it; e.g. after
                        // one load-more, page is 1 and the ten existing rows are kept.
                        if (page == 0) {
                            list.clear();
                        }
                        try {
                            JSONArray jsonArray = new JSONArray(result.getData());
                            // An empty array on page 0 means no records at all, so the empty panel
                            // shows; an empty later page just adds nothing.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    list.add(jsonArray.optJSONObject(i));
                                }
                            } else {
                                if (page == 0) {
                                    nestedScroll.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The adapter is created in addView, so it exists once the first response
                        // has inflated the content.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Only the error panel is shown; an already inflated content layout stays
                        // in place with its previous rows.
                        linearIsLoading.setVisibility(View.GONE);
                        linearLoadingError.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Binds the views of the freshly inflated content layout and installs the buy, refresh and
     * load-more handlers; loadData calls it once, right after inflating.
     */
    private void addView(View inflate) {
        textNullContext = (TextView) inflate.findViewById(R.id.text_null_context);
        linearNullContext = (LinearLayout) inflate.findViewById(R.id.linear_null_context);
        nestedScroll = (NestedScrollView) inflate.findViewById(R.id.nested_scroll);
        recycleView = (RecyclerView) inflate.findViewById(R.id.recycler);
        smartRefresh = (SmartRefreshLayout) inflate.findViewById(R.id.smart_refresh);

        // The buy entry opens the purchase screen for card tickets.
        inflate.findViewById(R.id.tvBuyCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BuyCardTicketActivity.class);
                startActivity(intent);
            }
        });

        recycleView.setHasFixedSize(true);
        setRecycleOtcBuy();
        recycleView.setItemAnimator(new DefaultItemAnimator());

        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // With page back at 0, onResponse clears the list before adding the new first
                // page. finishRefresh runs at once, not when the response arrives.
                page = 0;
                loadData();
                refreshLayout.finishRefresh();
            }
        });

        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Fewer than 10 rows is taken to mean there is no further page, so page is not
                // advanced. With 10 or more rows, the next pageIndex is requested.
                if (list.size() >= 10) {
                    page++;
                    loadData();
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Sets a wrap-content linear layout manager and creates the adapter only once, so the same
     * adapter keeps reading the shared list.
     */
    private void setRecycleOtcBuy() {
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        recycleView.setLayoutManager(linearLayoutManager);
        if (adapter == null) {
            adapter = new MyRecyclerAdapter();
            recycleView.setAdapter(adapter);
        }
    }

    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MainViewHolder> {

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_card_lauyout, parent, false);
            return new MainViewHolder(view);
        }

        /**
         * Rows of type "2" read as a gift of amount tickets to userName, and any other type reads
         * as userName using one ticket. createTime is shown as received.
         */
        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            JSONObject jsonObject = list.get(position);
            int amount = jsonObject.optInt("amount");
            String type = jsonObject.optString("type");
            String userName = jsonObject.optString("userName");
            String createTime = jsonObject.optString("createTime");
            if (type.equals("2")) {//给别人使用
                holder.tvContent.setText("赠送给" + userName + amount + "张实名认证券");
            } else {//自己使用
                holder.tvContent.setText(userName + "使用了1张实名认证券");
            }
            holder.tvUsedTime.setText(createTime);
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * Looks up every field of the item layout, but binding writes only tvContent and
         * tvUsedTime.
         */
        public class MainViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout rlCanUse;
            private TextView tvTitle;
            private TextView tvUsed;
            private TextView tvGiveAway;
            private TextView tvRemaining;
            private TextView tvTime;
            private TextView tvShare;
            private RelativeLayout rlUsed;
            private TextView tvContent;
            private TextView tvUsedTime;

            public MainViewHolder(View itemView) {
                super(itemView);

                rlCanUse = (RelativeLayout) itemView.findViewById(R.id.rlCanUse);
                tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
                tvUsed = (TextView) itemView.findViewById(R.id.tvUsed);
                tvGiveAway = (TextView) itemView.findViewById(R.id.tvGiveAway);
                tvRemaining = (TextView) itemView.findViewById(R.id.tvRemaining);
                tvTime = (TextView) itemView.findViewById(R.id.tvTime);
                tvShare = (TextView) itemView.findViewById(R.id.tvShare);

                rlUsed = (RelativeLayout) itemView.findViewById(R.id.rlUsed);
                tvContent = (TextView) itemView.findViewById(R.id.tvContent);
                tvUsedTime = (TextView) itemView.findViewById(R.id.tvUsedTime);
            }
        }
    }
}
