/*
 * Shows the signed-in user's transfer records as a paged list that grows by pull-to-load-more and
 * is rebuilt by pull-to-refresh. onCreate binds the loading, error and success panels, then
 * loadData fetches pages of 10 records, newest first. On the first response, the list layout is
 * inflated into the success panel, and addView binds its views, sets up the adapter and attaches
 * the refresh and load-more listeners. Each response appends its records to the shared list. The
 * current page number and the last page's array decide whether a refresh or a further load
 * happens.
 */
package com.sk.weichat.ui.mine.chatBottom;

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

public class TransferRecordActivity extends BaseActivity {


    protected View rootView;
    protected RecyclerView recycleView;
    protected SmartRefreshLayout smartRefresh;

    /**
     * Read from the "coinName" intent extra in initView; left null when the extra is absent.
     */
    private String coinName;
    private MyRecyclerAdapter adapter;
    /**
     * Records of the most recent response only. The load-more listener checks its length to decide
     * whether another page may exist.
     */
    private JSONArray jsonArray;
    /**
     * The inflated list layout, created once on the first response. A non-null value also means
     * that addView has already bound the list views and created the adapter.
     */
    private View inflate;
    /**
     * Every record shown so far, across all loaded pages; the adapter reads rows straight from
     * here.
     */
    private List<JSONObject> list = new ArrayList<>();
    /**
     * One-based page index sent with each request. Refresh resets it to 1 and load-more raises it.
     */
    private int page = 1;
    private NestedScrollView nestedScroll;
    private LinearLayout linearNullContext;
    private TextView textTitleLoading, textError, textNullContext;
    private LinearLayout linearIsLoading, linearLoadingError, linearSucceed;
    private ProgressBar progressLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_record);
        initView();
    }

    private void initView() {
        textTitleLoading = (TextView) findViewById(R.id.text_title_loading);
        progressLoading = (ProgressBar) findViewById(R.id.progress_loading);
        textError = (TextView) findViewById(R.id.text_error);
        linearIsLoading = (LinearLayout) findViewById(R.id.linear_is_loading);
        linearLoadingError = (LinearLayout) findViewById(R.id.linear_loading_error);
        linearSucceed = (LinearLayout) findViewById(R.id.linear_succeed);

        if (getIntent() != null) {
            coinName = getIntent().getStringExtra("coinName");
        }
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText(getResources().getString(R.string.transfer_record));
        loadData();
    }

    /**
     * Requests one page of 10 transfer records for the current page, sorted on create_time with
     * sort set to true. The callback merges the result into the list or shows the empty view.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("size", "10");
        params.put("page", "" + page);
        params.put("sort", "true");
        params.put("sortName", "create_time");
        HttpUtils.get().url(coreManager.getConfig().TRANSFERRECORD)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {


                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        // Any response, even one without records, ends the loading and error
                        // states.
                        linearIsLoading.setVisibility(View.GONE);
                        linearLoadingError.setVisibility(View.GONE);


                        // This must run before the page-1 notify below, because adapter is only
                        // created inside addView through setRecycleOtcBuy. Later responses reuse
                        // the same inflated layout rather than adding another copy to
                        // linearSucceed.
                        if (inflate == null) {
                            inflate = LayoutInflater.from(mContext).inflate(R.layout.recycler_layout, null);
                            linearSucceed.addView(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            addView(inflate);
                        }
                        // The empty view is hidden first and shown again below only if this
                        // response still leaves the list empty.
                        if (nestedScroll != null) {
                            nestedScroll.setVisibility(View.GONE);
                        }

                        // A first-page response replaces the list instead of appending, so a
                        // refresh does not duplicate rows.
                        if (page == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }

                        try {
                            // Missing data is parsed as an empty object. That gives no "records"
                            // array, which is then treated as an empty page.
                            JSONObject object = new JSONObject(result.getData() == null ? "{}" : result.getData());
                            jsonArray = object.optJSONArray("records");
                            if (jsonArray == null) {
                                jsonArray = new JSONArray();
                            }
                            // For example, a first page of 10 records fills rows 0 to 9. A second
                            // page of 3 then brings the list to 13, and because 3 is below 10, no
                            // further page is requested.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    list.add(jsonArray.optJSONObject(i));
                                }
                                adapter.notifyDataSetChanged();
                            } else if (list.isEmpty()) {
                                // The empty view is shown only when nothing is listed.
                                nestedScroll.setVisibility(View.VISIBLE);
                                linearNullContext.setVisibility(View.VISIBLE);
                                textNullContext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The retry shows the loading panel again and reloads the
                                        // current page number, which is still 1 when the list is
                                        // empty after a refresh.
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

                    // Errors change nothing on screen. The panels keep whatever visibility they
                    // had before the request.
                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    /**
     * Binds the views that live inside the inflated list layout, then wires up the adapter and the
     * pull gestures. It is called once, from the first response.
     */
    private void addView(View view) {
        textNullContext = (TextView) view.findViewById(R.id.text_null_context);
        linearNullContext = (LinearLayout) view.findViewById(R.id.linear_null_context);
        nestedScroll = (NestedScrollView) view.findViewById(R.id.nested_scroll);
        recycleView = (RecyclerView) view.findViewById(R.id.recycler);
        smartRefresh = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh);

        // setHasFixedSize tells the RecyclerView that content changes do not alter its own size.
        this.recycleView.setHasFixedSize(true);

        setRecycleOtcBuy();
        this.recycleView.setItemAnimator(new DefaultItemAnimator());
        // The refresh indicator is finished as soon as the request is issued, not when its
        // response arrives.
        this.smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadData();
                refreshLayout.finishRefresh();
            }
        });
        this.smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // 10 matches the size parameter in loadData. A shorter last page means the server
                // has no more records, so the page number stays as it is.
                if (jsonArray.length() >= 10) {
                    page++;
                    loadData();
                    refreshLayout.finishLoadMore();
                }
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * The layout manager is set on each call, but the adapter is created and attached only once.
     */
    private void setRecycleOtcBuy() {
        RecyclerView.LayoutManager manager = new WrapContentLinearLayoutManager(mContext);
        this.recycleView.setLayoutManager(manager);

        if (adapter == null) {
            adapter = new MyRecyclerAdapter();
            this.recycleView.setAdapter(adapter);
        }
    }

    /**
     * Binds one row per entry in list. No row view holds state of its own between binds.
     */
    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MainViewHolder> {
        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_wallet_charge_layout, parent, false);
            return new MainViewHolder(view);
        }


        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            // Each row shows the recipient after the transfer_to label, the money and fee
            // formatted through NumUtils.big, and createTime as returned by the server.
            JSONObject jsonObject = list.get(position);
            String createTime = jsonObject.optString("createTime");
            String money = jsonObject.optString("money");
            String coin = jsonObject.optString("coin");
            String fee = jsonObject.optString("fee");
            String toMemberName = jsonObject.optString("toMemberName");
            String status = jsonObject.optString("status");

            holder.tvType.setText(getResources().getString(R.string.transfer_to) + toMemberName);
            holder.tvAmount.setText(NumUtils.big(money));
            holder.tvTime.setText(createTime);

            holder.tvFee.setText(getResources().getString(R.string.handle_fee) + ":" + NumUtils.big(fee));
            // The status cell always shows the completed label.
            holder.tvStatus.setText(getResources().getString(R.string.completed));

        }

        @Override
        public int getItemCount() {
            // Returns 0 when list is null; otherwise returns the current count of loaded records.
            return list == null ? 0 : list.size();
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {

            private final TextView tvType;
            private final TextView tvTime;
            private final TextView tvStatus;
            private final TextView tvAmount;
            private final TextView tvFee;

            public MainViewHolder(View itemView) {
                super(itemView);
                tvType = (TextView) itemView.findViewById(R.id.tvType);
                tvTime = (TextView) itemView.findViewById(R.id.tvTime);
                tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
                tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
                tvFee = (TextView) itemView.findViewById(R.id.tvFee);

                // The fee view is made visible in every holder, because each row in this list
                // fills it.
                tvFee.setVisibility(View.VISIBLE);
            }
        }
    }
}
