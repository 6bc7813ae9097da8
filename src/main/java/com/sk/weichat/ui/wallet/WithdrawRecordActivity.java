/*
 * Shows the signed-in user's withdrawal records as a paged list that supports pull-to-refresh and
 * load-more, with each row opening a detail screen. initView binds the state panels and starts
 * loadData. The first successful response inflates the list layout, and addView then binds its
 * views, creates the adapter and registers the refresh and load-more listeners. The field page
 * picks which page is requested. The field list holds every record loaded so far and is shared
 * with the adapter, which reads it directly. Because addView creates the adapter inside the first
 * response, that response must reach it before the adapter is used.
 */
package com.sk.weichat.ui.wallet;

import android.content.Context;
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

public class WithdrawRecordActivity extends BaseActivity {
    private TextView textTitleLoading, textError;
    private ProgressBar progressLoading;
    /**
     * Three panels that swap visibility: the loading spinner, the first-load error message and the
     * container that holds the inflated list layout.
     */
    private LinearLayout linearIsLoading, linearLoadingError, linearSucceed;
    private View inflate;

    protected View rootView;

    private String tag;
    private String url;
    /**
     * Records from the most recent response only; load-more checks its length to decide whether
     * another page exists.
     */
    private JSONArray jsonArray;
    /**
     * Records from all pages loaded so far, in arrival order; it is cleared whenever page 1 loads.
     */
    private List<JSONObject> list = new ArrayList<>();
    /**
     * One-based page number sent with each request; refresh resets it to 1 and load-more advances
     * it.
     */
    private int page = 1;
    private NestedScrollView nestedScroll;
    private LinearLayout linearNullContext;
    private TextView textNullContext;
    protected RecyclerView recycleView;
    protected SmartRefreshLayout smartRefresh;
    private MyRecyclerAdapter adapter;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        initView();

    }

    private void initView() {
        tag = getIntent().getStringExtra("TAG");

        textTitleLoading = findViewById(R.id.text_title_loading);
        progressLoading = findViewById(R.id.progress_loading);
        textError = findViewById(R.id.text_error);
        linearIsLoading = findViewById(R.id.linear_is_loading);
        linearLoadingError = findViewById(R.id.linear_loading_error);
        linearSucceed = findViewById(R.id.linear_succeed);

        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tvTitleCenter = findViewById(R.id.tv_title_center);
        tvTitleCenter.setText("订单记录");
        // The record endpoint comes from the shared config, so every request from this screen goes
        // to the same URL.
        url = CoreManager.getConfig().WALLET_WITHDRAW_RECORE;
        loadData();

    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        // The page size must stay in step with the literal 10 in onLoadMore, or the end-of-list
        // check will be wrong.
        params.put("size", "10");
        // The page number is sent as a string because the parameter map only holds strings.
        params.put("page", "" + page);
        params.put("sort", "false");
        params.put("sortName", "create_time");

        HttpUtils.post().url(url).params(params).build().execute(new BaseCallback<String>(String.class) {

            @Override
            public void onResponse(ObjectResult<String> result) {
                Logger.d(result.getData());
                linearIsLoading.setVisibility(View.GONE);
                linearLoadingError.setVisibility(View.GONE);
                // The list layout is inflated lazily on the first response
                if (inflate == null) {
                    inflate = LayoutInflater.from(mContext).inflate(R.layout.recycler_layout, null);
                    linearSucceed.addView(inflate, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    addView(inflate);
                }

                if (nestedScroll != null) {
                    nestedScroll.setVisibility(View.GONE);
                }
                // Page 1 means a first load or a refresh, so old rows are dropped before the new
                // page is appended. This uses the adapter that addView has just created on the
                // first response.
                if (page == 1) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                try {
                    JSONObject jsonObject = null;
                    // Null data is parsed as an empty object, so it falls through to the
                    // empty-page handling instead of throwing.
                    jsonObject = new JSONObject(result.getData() == null ? "{}" : result.getData());
                    // optJSONArray returns null when "records" is absent or not an array, in which
                    // case the page is treated as empty.
                    jsonArray = jsonObject.optJSONArray("records");
                    if (jsonArray == null) {
                        jsonArray = new JSONArray();
                    }
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(jsonArray.optJSONObject(i));
                        }
                        adapter.notifyDataSetChanged();
                    } else if (list.isEmpty()) {
                        nestedScroll.setVisibility(View.VISIBLE);
                        linearNullContext.setVisibility(View.VISIBLE);
                        // Tapping the placeholder shows the spinner again and requests the current
                        // page once more.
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
                // A failed later page undoes the increment made by onLoadMore, so the next
                // load-more asks for the same page again and the rows already shown stay in place.
                // For example, if page 3 fails, page drops back to 2. Only a failure on page 1
                // swaps the spinner for the error panel.
                if (page > 1) {
                    page -= 1;
                } else {
                    linearIsLoading.setVisibility(View.GONE);
                    linearLoadingError.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    /**
     * Binds the views inside the inflated list layout and wires up the list and its listeners. It
     * runs only once, because the caller guards it with the inflate null check.
     */
    private void addView(View view) {
        textNullContext = view.findViewById(R.id.text_null_context);
        linearNullContext = view.findViewById(R.id.linear_null_context);
        nestedScroll = view.findViewById(R.id.nested_scroll);
        recycleView = view.findViewById(R.id.recycler);
        smartRefresh = view.findViewById(R.id.smart_refresh);
        recycleView.setHasFixedSize(true);
        setRecycleOtcBuy();
        recycleView.setItemAnimator(new DefaultItemAnimator());

        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                page = 1;
                loadData();
                // The refresh indicator is closed right after the request is sent, and the rows
                // change later, when onResponse runs.
                refresh.finishRefresh();
            }
        });

        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // A page shorter than the page size means there is nothing more to load
                if (jsonArray.length() < 10) {
                    refreshlayout.finishLoadMore();
                } else {
                    // The page number advances before the request, and onError rolls it back
                    // if the load fails.
                    page += 1;
                    loadData();
                    refreshlayout.finishLoadMore();
                }

            }

        });
    }


    /**
     * Sets a layout manager on the list, and creates and attaches the adapter only if none exists
     * yet.
     */
    private void setRecycleOtcBuy() {
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mContext);
        recycleView.setLayoutManager(linearLayoutManager);
        if (adapter == null) {
            adapter = new MyRecyclerAdapter();
            recycleView.setAdapter(adapter);
        }

    }


    /**
     * Binds rows straight from the outer list field, so each change to that list has to be
     * followed by notifyDataSetChanged for the view to stay consistent.
     */
    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MainViewHolder> {

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(com.sk.weichat.R.layout.item_wallet_charge_layout, viewGroup, false);
            return new MainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MainViewHolder holder, int position) {

            JSONObject jsonObject = list.get(position);
            // optString returns an empty string for a missing key, so absent fields show as blank
            // text rather than causing an error.
            String status = jsonObject.optString("status");
            String createTime = jsonObject.optString("createTime");
            String totalAmount = jsonObject.optString("totalAmount");
            String coinName = jsonObject.optString("coinName");


            // Every row is labelled as a withdrawal whatever the record holds.
            holder.tvType.setText("提现");

            // The formatted amount is followed by the coin name with no separator between them.
            holder.tvAmount.setText(NumUtils.big(totalAmount) + coinName);
            holder.tvTime.setText(createTime);

            // Status "1" shows as completed and "2" as failed. Any other value, including a
            // missing one (an empty string), shows as under review. For example, "0" displays
            // under review.
            if("1".equals(status)){
                holder.tvStatus.setText("已完成");
            }else if("2".equals(status)){
                holder.tvStatus.setText("失败");
            }else{
                holder.tvStatus.setText("审核中");
            }

        }

        @Override
        public int getItemCount() {
            // Reports the size of the shared list, so a refresh that clears it empties the view
            // once it is notified.
            return list == null ? 0 : list.size();
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {

            private final TextView tvType;
            private final TextView tvTime;
            private final TextView tvStatus;
            private final TextView tvAmount;

            public MainViewHolder(View view) {
                super(view);
                tvType = view.findViewById(R.id.tvType);
                tvTime = view.findViewById(R.id.tvTime);
                tvStatus = view.findViewById(R.id.tvStatus);
                tvAmount = view.findViewById(R.id.tvAmount);

                // The listener is set once per holder. It reads getLayoutPosition at click time,
                // so a recycled holder opens the record it currently shows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, WithDrawRecordDetailActivity.class);
                        // Seven record fields are passed as string extras, and any missing field
                        // arrives at the detail screen as an empty string.
                        intent.putExtra("coinName", list.get(getLayoutPosition()).optString("coinName"));
                        intent.putExtra("createTime", list.get(getLayoutPosition()).optString("createTime"));
                        intent.putExtra("totalAmount", list.get(getLayoutPosition()).optString("totalAmount"));
                        intent.putExtra("status", list.get(getLayoutPosition()).optString("status"));
                        intent.putExtra("address", list.get(getLayoutPosition()).optString("address"));
                        intent.putExtra("fee", list.get(getLayoutPosition()).optString("fee"));
                        intent.putExtra("remark", list.get(getLayoutPosition()).optString("remark"));
                        startActivity(intent);
                    }
                });
            }

        }

    }

}
