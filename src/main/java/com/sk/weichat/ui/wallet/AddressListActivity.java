/*
 * Shows the user's saved withdrawal addresses, fetched from the wallet server twenty at a time,
 * lets the user add one through CreateAddressActivity, and hands the tapped address back to the
 * calling screen as a result. Control runs from onCreate through initView into loadData, whose
 * callback inflates the list layout once, wires pull-to-refresh and load-more through addView,
 * then appends the returned records to list, which the adapter reads. The fields page, list and
 * jsonArray are shared by the request, its callbacks and the adapter; page is set before each
 * loadData call and read when the request is built.
 */
package com.sk.weichat.ui.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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

public class AddressListActivity extends BaseActivity {

    private ProgressBar progressLoading;
    private TextView textTitleLoading;
    /**
     * Null until the first successful response; it marks whether the list layout has already been
     * inflated and added.
     */
    private View inflate;
    private TextView textError;
    private LinearLayout linearIsLoading;
    private LinearLayout linearLoadingError;
    private LinearLayout linearSucceed;
    protected RecyclerView recycleView;
    private Context context;
    protected SmartRefreshLayout smartRefresh;
    protected View rootView;
    private LinearLayout linearNullContext;
    private TextView textNullContext;
    private NestedScrollView nestedScroll;
    /**
     * Rows from every page loaded since the last refresh, in server order; the adapter reads
     * positions straight from it.
     */
    private List<JSONObject> list = new ArrayList<>();
    /**
     * One-based page number sent with the next request; refresh resets it to 1 and load-more
     * increments it.
     */
    private int page = 1;
    /**
     * Records of the most recent response only; load-more checks its length to decide whether
     * another page may exist.
     */
    private JSONArray jsonArray;
    private TextView tvConfirm;
    /**
     * Request code that lets onActivityResult recognise the return from the add-address screen.
     */
    private static final int ADDERSS_ADD_CODE=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        initView();
    }

    /**
     * Looks up the loading and error containers, wires the add button and back arrow, sets the
     * title, then starts the first load with page 1.
     */
    private void initView() {
        textTitleLoading = findViewById(R.id.text_title_loading);
        progressLoading = findViewById(R.id.progress_loading);
        textError = findViewById(R.id.text_error);
        linearIsLoading = findViewById(R.id.linear_is_loading);
        linearLoadingError = findViewById(R.id.linear_loading_error);
        linearSucceed = findViewById(R.id.linear_succeed);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,CreateAddressActivity.class);
                startActivityForResult(intent,ADDERSS_ADD_CODE);
            }
        });
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitleCenter = findViewById(R.id.tv_title_center);
        tvTitleCenter.setText("提币地址");
        loadData();
    }

    /**
     * Builds a paged request sorted on create_time with a page size of 20, the same number
     * load-more compares against.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("page", page + "");
        params.put("size", "20");
        params.put("sort", "true");
        params.put("sortName", "create_time");
        String url = coreManager.getConfig().WALLET_ADDERSS_LIST;
        // The request runs asynchronously, so the views it touches are updated only inside these
        // callbacks.
        HttpUtils.post().url(url)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                       Logger.d(result.getData());
                        linearIsLoading.setVisibility(View.GONE);
                        linearLoadingError.setVisibility(View.GONE);
                        // On the first success the list layout is added once; addView also creates
                        // the adapter, so it must run before the adapter is notified below.
                        if (inflate == null) {
                            inflate = LayoutInflater.from(mContext).inflate(R.layout.recycler_layout, null);
                            linearSucceed.addView(inflate, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            addView(inflate);
                        }
                        // Any earlier empty-state view is hidden first; the check below shows it
                        // again if there is still nothing to list.
                        if (nestedScroll != null) {
                            nestedScroll.setVisibility(View.GONE);
                        }
                        // Page 1 means a fresh load or a refresh, so old rows are dropped before
                        // the new ones are appended.
                        if (page == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        try {
                            // A null body is parsed as an empty object, which has no records and
                            // so falls through to the empty-array case.
                            JSONObject jsonObject = new JSONObject(result.getData() == null ? "{}" : result.getData());
                            jsonArray = jsonObject.optJSONArray("records");
                            if (jsonArray == null) {
                                jsonArray = new JSONArray();
                            }
                            // The empty-state view is shown only when nothing is listed. Tapping
                            // it retries with the current page number, which is unchanged.
                            if (jsonArray.length() > 0) {
                                // Records are appended, not replaced: if 20 rows are shown and
                                // page 2 returns 7, list grows to 27.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    list.add(jsonArray.optJSONObject(i));
                                }
                                adapter.notifyDataSetChanged();
                            } else if (list.isEmpty()) {
                                nestedScroll.setVisibility(View.VISIBLE);
                                linearNullContext.setVisibility(View.VISIBLE);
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
                        if (page > 1) {
                            page--;   // a failed load-more is asked again by the next pull
                            return;
                        }
                        // Only a failure on the first page shows the error view; tapping its text
                        // hides it and requests the same page again.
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
     * Binds the views inside the inflated list layout and installs the refresh and load-more
     * listeners; it is called once, from the first successful response.
     */
    private void addView(View v) {
        textNullContext = v.findViewById(R.id.text_null_context);
        linearNullContext = v.findViewById(R.id.linear_null_context);
        nestedScroll = v.findViewById(R.id.nested_scroll);
        recycleView = v.findViewById(R.id.recycler);
        smartRefresh = v.findViewById(R.id.smart_refresh);
        recycleView.setHasFixedSize(true);
        setRecycleOtcBuy();
        recycleView.setItemAnimator(new DefaultItemAnimator());
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                loadData();
                refreshlayout.finishRefresh();
            }
        });
        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // only request the next page when the last one was full
                if (jsonArray.length() >= 20) {
                    page += 1;
                    loadData();
                    refreshlayout.finishLoadMore();
                }
                refreshlayout.finishLoadMore();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADDERSS_ADD_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    return;
                } else {
                    loadData();
                }
            }
        }
    }

    /**
     * Uses the wrap-content layout manager on each call, but creates and attaches the adapter only
     * if none exists yet.
     */
    private void setRecycleOtcBuy() {
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
        recycleView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new MyRecyclerAdapter();
            recycleView.setAdapter(adapter);
        }
    }

    private MyRecyclerAdapter adapter;

    /**
     * Binds each JSON row in list to the address item layout; the row count follows list size.
     */
    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MainViewHolder> {

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_wallet_address_layout, parent, false);
            return new MainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            JSONObject jsonObject = list.get(position);
            String remark = jsonObject.optString("remark");
            String address = jsonObject.optString("address");
            String type = jsonObject.optString("type");
            // The nickname always shows the remark, which may be empty.
            holder.tvNickName.setText(remark);
            holder.tvAddress.setText(address);
            // Type 3 hides the tag, and types 2 and 1 show their labels; for any other value the
            // tag keeps whatever visibility and text the reused holder had before.
            if ("3".equals(type)) {
                holder.tvType.setVisibility(View.GONE);

            } else if ("2".equals(type)) {
                holder.tvType.setVisibility(View.VISIBLE);
                holder.tvType.setText("ONMI");
            } else if ("1".equals(type)) {
                holder.tvType.setVisibility(View.VISIBLE);
                holder.tvType.setText("ERC20");
            }

        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvType;
            private final TextView tvNickName;
            private final TextView tvAddress;

            public MainViewHolder(View itemView) {
                super(itemView);
                tvType = itemView.findViewById(R.id.tvType);
                tvAddress = itemView.findViewById(R.id.tvAddress);
                tvNickName = itemView.findViewById(R.id.tvNickName);
                // A tap returns the row's address as result data; the intent is only passed to
                // setResult and finish, so WithdrawActivity is never started from here.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent =new Intent(mContext,WithdrawActivity.class);
                        // The position is read at click time, so it matches the row currently
                        // shown by this holder.
                        JSONObject jsonObject = list.get(MainViewHolder.this.getLayoutPosition());
                        String address = jsonObject.optString("address");
                        intent.putExtra("address",address);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }
        }
    }

}
