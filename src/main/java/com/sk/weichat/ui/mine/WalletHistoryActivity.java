/*
 * Shows a paged list of wallet bill records for the signed-in user, optionally filtered by coin
 * name from the launching intent. loadData posts the current page to the wallet bill endpoint and
 * appends the returned "records" to a shared list. The list layout, adapter and refresh listeners
 * are created lazily on the first successful response, so loadData must reach onResponse once
 * before the list can be refreshed or paged. Pull-to-refresh resets the page to 1, and load-more
 * advances it. Empty and error panels each offer a tap that calls loadData again.
 */
package com.sk.weichat.ui.mine;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.util.NumUtils;
import com.sk.weichat.view.WrapContentLinearLayoutManager;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.builder.PostBuilder;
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

public class WalletHistoryActivity extends BaseActivity {

    private TextView textTitleLoading;
    private TextView textError;
    private LinearLayout linearIsLoading;
    private LinearLayout linearLoadingError;
    private LinearLayout linearSucceed;
    private ProgressBar progressLoading;
    private TextView textNullContext;
    private LinearLayout linearNullContext;
    private NestedScrollView nestedScroll;
    protected RecyclerView recycleView;
    protected SmartRefreshLayout smartRefresh;
    protected View rootView;
    /**
     * Inflated list layout; null until the first successful response, and used as the guard that
     * inflates and wires that layout exactly once.
     */
    private View inflate;
    private MyRecyclerAdapter adapter;
    /**
     * Records from the most recently received page; the load-more listener reads its length to
     * decide whether another page may exist.
     */
    private JSONArray jsonArray;
    /**
     * All records received so far across pages, and the only data source the adapter reads from.
     */
    private List<JSONObject> list = new ArrayList<>();
    /**
     * One-based page index sent with each request: reset to 1 by pull-to-refresh, raised by
     * load-more, and lowered again when a later page fails.
     */
    private int page = 1;
    private String coinName;//币种的名字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);

        initView();

    }

    private void initView() {
        textTitleLoading = findViewById(R.id.text_title_loading);
        progressLoading = findViewById(R.id.progress_loading);
        textError = findViewById(R.id.text_error);
        linearIsLoading = findViewById(R.id.linear_is_loading);
        linearLoadingError = findViewById(R.id.linear_loading_error);
        linearSucceed = findViewById(R.id.linear_succeed);
        // coinName may stay null; loadData then sends an empty coin filter.
        if (getIntent() != null) {
            coinName = getIntent().getStringExtra("coinName");
        }
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title_center = findViewById(R.id.tv_title_center);
        tv_title_center.setText("订单记录");
        loadData();
    }

    /**
     * Builds the request from the current page and the fixed paging and sort settings, then
     * updates the list and panels from the callback.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // The page size of 10 must agree with the ">= 10" check in onLoadMore; changing only one
        // alters when paging stops.
        params.put("size", "10");
        params.put("page", page + "");
        params.put("stringType", "");
        params.put("sort", "false");
        params.put("sortName", "create_time");
        params.put("createTime", "");
        if (TextUtils.isEmpty(coinName)) {
            params.put("coin", "");
        } else {
            params.put("coin", coinName);
        }
        params.put("type", "5");
        HttpUtils.post().url(coreManager.getConfig().WALLET_BILL)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        linearIsLoading.setVisibility(View.GONE);
                        linearLoadingError.setVisibility(View.GONE);
                        // This block has to run before the adapter is used below, because addView,
                        // through setRecycleOtcBuy, is what creates the adapter.
                        if (inflate == null) {
                            inflate = LayoutInflater.from(mContext).inflate(R.layout.recycler_layout, null);
                            linearSucceed.addView(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            addView(inflate);
                        }
                        // The empty-state panel is hidden on every response and shown again below
                        // only when no records are listed after it.
                        if (nestedScroll != null) {
                            nestedScroll.setVisibility(View.GONE);
                        }
                        // On page 1 the old rows are dropped so that a refresh replaces the list
                        // rather than appending to it.
                        if (page == 1) {//下拉刷新和第一次初始化数据时
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        try {
                            // A null payload is parsed as an empty object, so it is treated as a
                            // page with no records.
                            JSONObject jsonObject = new JSONObject(result.getData() == null ? "{}" : result.getData());
                            // A missing "records" array is read as an empty page.
                            jsonArray = jsonObject.optJSONArray("records");
                            if (jsonArray == null) {
                                jsonArray = new JSONArray();
                            }
                            // Records are appended in server order; for example, if page 2 returns
                            // 10 records, the list grows from 10 to 20 rows.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    list.add(jsonArray.optJSONObject(i));
                                }
                                adapter.notifyDataSetChanged();
                            } else if (list.isEmpty()) {
                                nestedScroll.setVisibility(View.VISIBLE);
                                linearNullContext.setVisibility(View.VISIBLE);
                                // The retry tap reloads with the page value left unchanged.
                                textNullContext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        linearIsLoading.setVisibility(View.VISIBLE);
                                        nestedScroll.setVisibility(View.GONE);
                                        loadData();
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        linearIsLoading.setVisibility(View.GONE);
                        // Only a failure on the first page shows the error panel; when a later
                        // page fails, the rows already shown stay visible.
                        if (page > 1) {
                            page--;   // a failed load-more is asked again by the next pull
                            return;
                        }
                        linearLoadingError.setVisibility(View.VISIBLE);
                        textError.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                linearLoadingError.setVisibility(View.GONE);
                                linearIsLoading.setVisibility(View.VISIBLE);
                                loadData();
                            }
                        });
                    }
                });
    }

    /**
     * The parameter shadows the rootView field, so every lookup here searches the inflated list
     * layout.
     */
    private void addView(View rootView) {

        textNullContext = rootView.findViewById(R.id.text_null_context);
        linearNullContext = rootView.findViewById(R.id.linear_null_context);
        nestedScroll = rootView.findViewById(R.id.nested_scroll);
        recycleView = rootView.findViewById(R.id.recycler);
        smartRefresh = rootView.findViewById(R.id.smart_refresh);
        recycleView.setHasFixedSize(true);
        setRecycleOtcBuy();
        recycleView.setItemAnimator(new DefaultItemAnimator());
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh runs right after the request starts, so the refresh indicator
                // stops without waiting for the response.
                page = 1;
                loadData();
                refreshLayout.finishRefresh();
            }
        });
        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // For example, a full page 3 of 10 records leads to a request for page 4, while a
                // page of 6 records makes no request.
                if (jsonArray.length() >= 10) {//最后一页数据小于size，不再进行请求
                    page = page + 1;
                    loadData();
                    refreshLayout.finishLoadMore();
                }
                // Load-more is finished on both paths, so the footer indicator stops even when no
                // request is made.
                refreshLayout.finishLoadMore();
            }
        });

    }

    /**
     * The layout manager is set on each call, but the adapter is created only once and is the same
     * instance loadData notifies.
     */
    private void setRecycleOtcBuy() {
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(mContext);
        recycleView.setLayoutManager(manager);
        if (adapter == null) {
            adapter = new MyRecyclerAdapter();
            recycleView.setAdapter(adapter);
        }
    }

    /**
     * Each row binds one record from the outer list by position, so the adapter has no data of its
     * own.
     */
    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MainViewHolder> {

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View case_item_layout = LayoutInflater.from(mContext).inflate(R.layout.item_wallet_charge_layout, parent, false);
            return new MainViewHolder(case_item_layout);
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            // Fields are read with optString, so a missing key shows an empty string instead of
            // throwing.
            JSONObject object = list.get(position);
            String time = object.optString("createTime");
            String amount = object.optString("amount");
            String coin = object.optString("coin");
            String typeName = object.optString("typeName");
            String fee = object.optString("fee");
            holder.tvType.setText(typeName);
            // The amount goes through NumUtils.big and then has the record's coin name appended;
            // the fee goes through the same call into the status view.
            holder.tvAmount.setText(NumUtils.big(amount) + coin);
            holder.tvTime.setText(time);
            holder.tvStatus.setText(NumUtils.big(fee));


        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {

            private final TextView tvType;
            private final TextView tvTime;
            private final TextView tvStatus;
            private final TextView tvAmount;
            private final TextView tvStatusDesc;

            public MainViewHolder(View view) {
                super(view);
                tvType = view.findViewById(R.id.tvType);
                tvTime = view.findViewById(R.id.tvTime);
                tvStatus = view.findViewById(R.id.tvStatus);
                tvAmount = view.findViewById(R.id.tvAmount);
                tvStatusDesc = view.findViewById(R.id.tvStatusDesc);
                // This label is the same for every row, so it is set once per holder rather than
                // on each bind.
                tvStatusDesc.setText("矿工费");
            }
        }
    }
}
