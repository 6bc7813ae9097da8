/*
 * Shows the exchange fee table for each member level next to the user's current level and
 * experience. onCreate binds the views and adapter first, then starts two independent GET
 * requests: one fills the level and experience labels from the user record, the other replaces the
 * shared list of JSON rows that MyRecyclerAdapter draws. The "coinName" extra chosen in initView
 * decides which rate field every row shows. When the fee request returns an empty array, an
 * empty-state panel appears, and tapping its text starts the same request again.
 */
package com.sk.weichat.ui.wallet;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sk.weichat.R;
import com.sk.weichat.bean.User;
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

public class FeeRulerActivity extends BaseActivity {

    private TextView tvCurrentLevel, tvCurrentExp;
    private RecyclerView recycleView;
    /**
     * Holds one JSON object per fee row, in server order. initData clears and refills it, and the
     * adapter reads it by position.
     */
    private List<JSONObject> list = new ArrayList<>();
    private MyRecyclerAdapter adapter;
    private SmartRefreshLayout smartRefresh;
    /**
     * The "coinName" intent extra. It stays null when the extra is absent, and then each row shows
     * the "convert" rate.
     */
    private String coinName;
    private LinearLayout linearNullContext;
    private TextView textNullContext;
    private NestedScrollView nestedScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fee_ruler);

        // initView must run before both requests because their callbacks write to the labels and
        // call the adapter, which are only set up here.
        initView();
        getUserInfo();
        initData();
    }

    /**
     * 获得个人信息
     */
    private void getUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // 获取个人信息
        HttpUtils.get().url(coreManager.getConfig().USER_GET_URL)
                .params(params)
                .build()
                .execute(new BaseCallback<User>(User.class) {
                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        Logger.d(result.getData());
                        // A result code of 1 is the only case handled. Any other code, and any
                        // error (onError is empty), leaves the labels as the layout set them.
                        if (result.getResultCode() == 1) {
                            User user = result.getData();
                            int level = user.getLevel();
                            String empirical = user.getEmpirical();     //用户经验值
                            // The level is shown with a "V" prefix, so level 3 becomes "V3"; the
                            // experience string is shown as received.
                            tvCurrentLevel.setText("V" + level);
                            tvCurrentExp.setText(empirical);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    private void initView() {
        coinName = getIntent().getStringExtra("coinName");
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText("闪兑说明");
        tvCurrentLevel = (TextView) findViewById(R.id.tvCurrentLevel);
        tvCurrentExp = (TextView) findViewById(R.id.tvCurrentExp);
        textNullContext = (TextView) findViewById(R.id.text_null_context);
        linearNullContext = (LinearLayout) findViewById(R.id.linear_null_context);
        nestedScroll = (NestedScrollView) findViewById(R.id.nested_scroll);
        recycleView = (RecyclerView) findViewById(R.id.recycler);
        smartRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        recycleView.setHasFixedSize(true);
        // Load-more is turned off here and again below, and refresh is off as well, so the list
        // only changes when initData runs.
        smartRefresh.setEnableLoadMore(false);
        setRecycleOtcBuy();
        recycleView.setItemAnimator(new DefaultItemAnimator());

        smartRefresh.setEnableRefresh(false);
        smartRefresh.setEnableLoadMore(false);
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reloads the fee table and closes the refresh header right away, without waiting
                // for the request to finish.
                initData();
                refreshLayout.finishRefresh();
            }
        });
    }

    private void setRecycleOtcBuy() {
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mContext);
        recycleView.setLayoutManager(linearLayoutManager);
        // The adapter is created only once. Calling this again swaps in a new layout manager but
        // keeps the same adapter and list.
        if (adapter == null) {
            adapter = new MyRecyclerAdapter();
            recycleView.setAdapter(adapter);
        }
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.get().url(coreManager.getConfig().FLASH_EXCHANGE_FEE)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        // Earlier rows are dropped before the null check, so a response with no
                        // data still leaves the list empty.
                        if (list != null) {
                            list.clear();
                        }
                        if (result.getData() == null) {
                            return;
                        }
                        try {
                            JSONArray jsonArray = new JSONArray(result.getData());
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // optJSONObject gives null for any element that is not a JSON
                                    // object, and that null is stored as a row.
                                    list.add(jsonArray.optJSONObject(i));
                                }
                                // Only the non-empty branch refreshes the adapter. An empty array
                                // shows the empty-state panel and does not notify the list.
                                adapter.notifyDataSetChanged();
                            } else {
                                //暂无数据
                                nestedScroll.setVisibility(View.VISIBLE);
                                linearNullContext.setVisibility(View.VISIBLE);
                                // Tapping the empty-state text hides the scroll container and
                                // fetches again. Each empty response attaches a new listener that
                                // replaces the old one.
                                textNullContext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        nestedScroll.setVisibility(View.GONE);
                                        initData();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // If the data is not a JSON array, the error is only printed and the
                            // list stays cleared.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });

    }

    /**
     * Binds one list row to each JSON object. Every position uses the same row layout, whatever
     * its view type.
     */
    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MainViewHolder> {

        private static final int TYPE_HEAD = 0;
        private static final int TYPE_CONTENT = 1;
        private static final int TYPE_FOOTER = 2;
        private static final int HEAD_COUNT = 1;  //头布局的个数
        private static final int FOOT_COUNT = 1;  //尾布局的个数

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //实例化展示的view
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_level_fee_layout, parent, false);
            //实例化viewholder

            MainViewHolder viewHodler = new MainViewHolder(v);

            return viewHodler;
        }

        @Override
        public void onBindViewHolder(final MainViewHolder holder, int position1) {

            final JSONObject jsonObject = list.get(position1);
            int level = jsonObject.optInt("level");
            String lToUConvert = jsonObject.optString("lToUConvert");
            String convert = jsonObject.optString("convert");
            String empirical = jsonObject.optString("empirical");
            // When coinName is "LK" the row shows "lToUConvert"; any other value, null included,
            // shows "convert". The chosen string goes through NumUtils.big and gets a "%" suffix.
            if (!"LK".equals(coinName)) {
                holder.tvLTL.setText(NumUtils.big(convert) + "%");
            } else {
                holder.tvLTL.setText(NumUtils.big(lToUConvert) + "%");
            }
            holder.tvLevel.setText("V" + level);
            // Level 1 shows the real-name verification label instead of an experience threshold.
            // Any other level shows a minimum, so empirical "500" becomes ">=500". A missing key
            // gives level 0 and an empty threshold, shown as just ">=".
            if (level == 1) {
                holder.tvITU.setText("实名认证");
            } else {
                holder.tvITU.setText(">=" + empirical);
            }
        }

        @Override
        public int getItemCount() {
            // Counts the rows straight from the shared list, so it stays in step with whatever
            // initData last stored.
            return list == null ? 0 : list.size();
        }

        /**
         * Caches the three row TextViews so binding does not look them up again on each scroll.
         */
        public class MainViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvLevel;
            private final TextView tvITU;
            private final TextView tvLTL;

            public MainViewHolder(View convertView) {
                super(convertView);
                tvLevel = (TextView) convertView.findViewById(R.id.tvLevel);
                tvITU = (TextView) convertView.findViewById(R.id.tvITU);
                tvLTL = (TextView) convertView.findViewById(R.id.tvLTL);

            }
        }
    }
}
