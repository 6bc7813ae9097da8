/*
 * Shows the user's wallet: a header with total balances and action buttons, followed by one row
 * per asset fetched from the server. loadData posts the access token to the wallet-list endpoint.
 * The first successful response inflates the recycler layout into the success panel, and addView
 * then binds its views, builds the adapter and wires pull-to-refresh. Parsed totals and asset rows
 * are kept in activity fields that MyRecycleAdapter reads at bind time, so each
 * notifyDataSetChanged redraws both the header and the rows. A header checkbox toggles the shared
 * isHideAssets flag, which masks every amount with asterisks.
 */
package com.sk.weichat.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.mine.SingleSelectFriendActivity;
import com.sk.weichat.ui.mine.WalletHistoryActivity;
import com.sk.weichat.util.NumUtils;
import com.sk.weichat.view.VerifyNameDialog;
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

public class WalletActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Recycler layout inflated on the first successful response. Once set it stays non-null, so
     * later responses reuse it instead of adding a second copy to linearSucceed.
     */
    private View inflate;
    private LinearLayout linearIsLoading;
    private TextView textTitleLoading;
    private ProgressBar progressLoading;
    private LinearLayout linearLoadingError;
    private TextView textError;
    private LinearLayout linearSucceed;
    private TextView textNullContext;
    private LinearLayout linearNullContext;
    private NestedScrollView nestedScroll;
    protected RecyclerView recycleView;
    protected View rootView;
    protected SmartRefreshLayout smartRefresh;
    private TextView tvCollectMoney;
    private TextView tvTransfer;
    private TextView tvRecharge;
    private TextView tvWithdraw;
    /**
     * Holders from the most recent bind of each kind; every onBindViewHolder call overwrites the
     * matching field.
     */
    MyRecycleAdapter.HeadHolder headHolder;
    MyRecycleAdapter.ContentHolder contentHolder;
    /**
     * Asset rows from the last response, in server order. Row i is shown at adapter position i + 1
     * because position 0 is the header. The list is cleared at the start of each successful
     * response.
     */
    private List<JSONObject> list = new ArrayList<>();
    private Context context;
    /**
     * Filled from the response key usdtTotalMoney and shown in the header after a dollar sign.
     */
    private String totalMoney;
    /**
     * Filled from the response key totalMoney and shown in the header as the approximate cny
     * figure.
     */
    private String cnyBalance;
    private String cnyFrozenBalance;
    /**
     * When true, the header and every asset row show **** in place of amounts. The header checkbox
     * sets it.
     */
    private Boolean isHideAssets = false;
    private MyRecycleAdapter adapter;
    private CheckBox checkBox;
    /**
     * Shared by the header buttons. Each click replaces it with a new Intent before starting the
     * target screen.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        context = this;
        // initView ends by calling loadData, so the wallet request starts as soon as the activity
        // is created.
        initView();

    }


    private void initView() {
        TextView content = findViewById(R.id.tv_title_center);
        content.setText("钱包");

        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        textTitleLoading = (TextView) findViewById(R.id.text_title_loading);
        progressLoading = (ProgressBar) findViewById(R.id.progress_loading);
        textError = (TextView) findViewById(R.id.text_error);

        linearIsLoading = (LinearLayout) findViewById(R.id.linear_is_loading);
        linearLoadingError = (LinearLayout) findViewById(R.id.linear_loading_error);
        linearSucceed = (LinearLayout) findViewById(R.id.linear_succeed);

        ImageView ivTitleRight = findViewById(R.id.iv_title_right);
        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setImageResource(R.drawable.pic_wallet_record);
        ivTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletActivity.this, WalletHistoryActivity.class));
            }
        });

        // The recycler and the adapter do not exist yet at this point; they are created inside the
        // first successful response.
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        // The endpoint is authorised by the current user's access token, sent as a form parameter.
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        HttpUtils.post().url(CoreManager.getConfig().WALLET_LIST)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        // Both the loading and the error panels are hidden, so a retry after a
                        // failure ends with only the success panel visible.
                        linearIsLoading.setVisibility(View.GONE);
                        linearLoadingError.setVisibility(View.GONE);
                        if (inflate == null) {
                            inflate = LayoutInflater.from(context).inflate(R.layout.recycler_layout, null);
                            // -1 is MATCH_PARENT for both width and height, so the list fills the
                            // success panel.
                            linearSucceed.addView(inflate, -1, -1);
                            // addView creates the adapter here, which is what lets the adapter
                            // calls below run. Later responses skip this block because the adapter
                            // already exists from the first one.
                            addView(inflate);
                        }
                        if (nestedScroll != null) {
                            nestedScroll.setVisibility(View.GONE);
                        }
                        // The old rows are cleared before the null check, so a response with no
                        // data leaves the list empty while the header keeps the previous totals.
                        if (list != null) {
                            list.clear();
                        }
                        if (result.getData() == null) {
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result.getData());
                            // The three totals are read with optString, so a missing key yields an
                            // empty string rather than an exception. The header shows these values
                            // on its next bind.
                            totalMoney = jsonObject.optString("usdtTotalMoney");
                            cnyBalance = jsonObject.optString("totalMoney");
                            cnyFrozenBalance = jsonObject.optString("cnyFrozenBalance");
                            // optJSONArray returns null when "data" is absent or not an array; such
                            // a response leaves the list empty.
                            JSONArray data = jsonObject.optJSONArray("data");
                            for (int i = 0; data != null && i < data.length(); i++) {
                                list.add(data.optJSONObject(i));
                            }
                            // This one call redraws the header with the new totals and the rows
                            // with the new list.
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        linearIsLoading.setVisibility(View.GONE);
                        // The error panel becomes the retry button: tapping it swaps back to the
                        // loading panel and repeats the request.
                        linearLoadingError.setVisibility(View.VISIBLE);
                        linearLoadingError.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                linearLoadingError.setVisibility(View.GONE);
                                linearIsLoading.setVisibility(View.VISIBLE);
                                loadData();
                            }
                        });
                    }
                });
    }

    private void addView(View inflate) {
        textNullContext = (TextView) inflate.findViewById(R.id.text_null_context);
        linearNullContext = (LinearLayout) inflate.findViewById(R.id.linear_null_context);
        nestedScroll = (NestedScrollView) inflate.findViewById(R.id.nested_scroll);
        recycleView = (RecyclerView) inflate.findViewById(R.id.recycler);
        smartRefresh = (SmartRefreshLayout) inflate.findViewById(R.id.smart_refresh);
        // Only pull-down refresh is used. The whole list comes back in one request with no paging.
        smartRefresh.setEnableLoadMore(false);
        recycleView.setHasFixedSize(true);
        setRecycleOtcBuy();
        recycleView.setItemAnimator(new DefaultItemAnimator());
        /**
         * 下拉刷新
         */
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                /**
                 * 刷新后的操作
                 */
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                        refreshLayout.finishRefresh();
                    }
                }, 500);
            }
        });
    }

    private void setRecycleOtcBuy() {
        WrapContentLinearLayoutManager linearManager = new WrapContentLinearLayoutManager(mContext);
        recycleView.setLayoutManager(linearManager);
        // The null guard creates the adapter only once, and that adapter keeps reading the same
        // activity list field.
        if (adapter == null) {
            adapter = new MyRecycleAdapter();
            recycleView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Maps adapter positions to the header and the asset rows. Position 0 is the header, and any
     * position p from 1 upward shows list.get(p - 1). The adapter also listens to the header
     * checkbox to toggle asset masking.
     */
    private class MyRecycleAdapter extends RecyclerView.Adapter implements CompoundButton.OnCheckedChangeListener {
        private static final int TYPE_HEAD = 0;
        private static final int TYPE_CONTENT = 1;
        private static final int TYPE_FOOTER = 2;

        /**
         * The item count is the list size plus these two constants. With FOOT_COUNT at zero, a
         * list of three assets gives four positions: the header at 0 and rows at 1 to 3.
         */
        private static final int HEAD_COUNT = 1;
        private static final int FOOT_COUNT = 0;

        public int getContentSize() {
            return list.size() == 0 ? 1 : list.size();
        }

        public boolean isHead(int position) {
            return position == 0;
        }

        public boolean isFoot(int position) {
            return false;
        }

        @Override
        public int getItemViewType(int position) {
            int contentCount = getContentSize();
            if (isHead(position)) {
                return TYPE_HEAD;
            } else {
                return TYPE_CONTENT;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEAD) {
                View item = LayoutInflater.from(mContext).inflate(R.layout.head_wallet_layout, parent, false);
                return new HeadHolder(item);
            } else if (viewType == TYPE_CONTENT) {
                View item = LayoutInflater.from(mContext).inflate(R.layout.item_wallet_assets_layout, parent, false);
                return new ContentHolder(item);
            }
            View item = LayoutInflater.from(mContext).inflate(R.layout.foot_for_recycler, parent, false);
            return new FootHolder(item);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof HeadHolder) {
                // The header text is rebuilt from totalMoney, cnyBalance and isHideAssets on every
                // bind. That is why notifyDataSetChanged after a response or a checkbox change
                // updates it.
                headHolder = (HeadHolder) holder;
                if (isHideAssets) {
                    headHolder.tvTotal.setText("****");
                    headHolder.tvCny.setText("****");
                } else {
                    headHolder.tvTotal.setText("$" + NumUtils.big(totalMoney));
                    headHolder.tvCny.setText("≈" + cnyBalance + "cny");
                }
                // The listener is attached again on each header bind and calls back into this
                // adapter's onCheckedChanged.
                headHolder.checkBoxTotal.setOnCheckedChangeListener(this);
            } else if (holder instanceof ContentHolder) {
                contentHolder = (ContentHolder) holder;
                // The index is offset by one for the header, so position 1 reads list index 0.
                final JSONObject jsonObject = list.get(position - 1);
                final String balance = jsonObject.optString("balance");
                final String coinName = jsonObject.optString("coinName");
                String nameCn = jsonObject.optString("nameCN");
                String logo = jsonObject.optString("logo");
                String percentChange = jsonObject.optString("percentChange");
                String cnyBalances = jsonObject.optString("cnyBalance");

                Glide.with(mContext).load(logo).error(R.mipmap.pic_app_logo).into(contentHolder.ivLogo);
                contentHolder.tvCoinName.setText(coinName);
                contentHolder.tvName.setText(nameCn);
                // An empty change value leaves tvChange untouched. Any other value must parse as a
                // double, or parseDouble throws NumberFormatException.
                if (!TextUtils.isEmpty(percentChange)) {
                    // A strictly positive change gets a leading plus, green text and
                    // wallet_down_shape. Zero and negative values get no added sign, red text and
                    // wallet_rise_shape, so -2.1 shows as NumUtils.big of -2.1 followed by %.
                    if (Double.parseDouble(percentChange) > 0) {
                        contentHolder.tvChange.setText("+" + NumUtils.big(percentChange) + "%");
                        contentHolder.tvChange.setTextColor(Color.parseColor("#2EB392"));
                        contentHolder.tvChange.setBackgroundResource(R.drawable.wallet_down_shape);
                    } else {
                        contentHolder.tvChange.setText(NumUtils.big(percentChange) + "%");
                        contentHolder.tvChange.setTextColor(Color.parseColor("#D04E64"));
                        contentHolder.tvChange.setBackgroundResource(R.drawable.wallet_rise_shape);
                    }
                }

                if (isHideAssets) {
                    contentHolder.tvAmount.setText("****");
                    contentHolder.tvCnyAmount.setText("****");
                } else {
                    contentHolder.tvAmount.setText(NumUtils.big(balance));
                    contentHolder.tvCnyAmount.setText("≈¥" + NumUtils.big(cnyBalances));
                }
                // The listener captures this bind's position and reads balance, cnyBalance and
                // logo from the list at click time. coinName is the value captured when the row
                // was bound.
                contentHolder.llContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(mContext, AssetsDetailActivity.class)
                                .putExtra("balance", list.get(position - 1).optString("balance"))
                                .putExtra("cnyBalance", list.get(position - 1).optString("cnyBalance"))
                                .putExtra("coinName", coinName)
                                .putExtra("coinLogo", list.get(position - 1).optString("logo")));
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Counts the header plus one position per asset, so an empty list yields only the
            // header.
            return list.size() + HEAD_COUNT + FOOT_COUNT;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // The checkbox state becomes the masking flag. A full refresh then re-binds every
            // visible holder with or without asterisks.
            if (b) {
                isHideAssets = true;
            } else {
                isHideAssets = false;
            }
            adapter.notifyDataSetChanged();
        }

        private class ContentHolder extends RecyclerView.ViewHolder {
            private ImageView ivLogo;
            private TextView tvCoinName;
            private TextView tvName;
            private TextView tvAmount;
            private TextView tvCnyAmount;
            private final LinearLayout llContent;
            private final TextView tvChange;

            public ContentHolder(View itemView) {
                super(itemView);
                ivLogo = itemView.findViewById(R.id.ivLogo);
                tvCoinName = itemView.findViewById(R.id.tvCoinName);
                tvName = itemView.findViewById(R.id.tvName);
                tvAmount = itemView.findViewById(R.id.tvAmount);
                tvCnyAmount = itemView.findViewById(R.id.tvCnyAmount);
                llContent = itemView.findViewById(R.id.llContent);
                tvChange = itemView.findViewById(R.id.tvPrice);
            }
        }

        private class HeadHolder extends RecyclerView.ViewHolder {
            private CheckBox checkBoxTotal;
            private final TextView tvCny;
            private final TextView tvPrice;
            private final TextView tvTotal;

            public HeadHolder(View itemView) {
                super(itemView);
                checkBoxTotal = itemView.findViewById(R.id.cbTotal);
                tvTotal = itemView.findViewById(R.id.tvTotal);
                // These buttons are stored in the activity's fields, so each header holder that is
                // created replaces the previous references.
                tvCollectMoney = itemView.findViewById(R.id.tvCollectMoney);
                tvTransfer = itemView.findViewById(R.id.tvTransfer);
                tvRecharge = itemView.findViewById(R.id.tvRecharge);
                tvWithdraw = itemView.findViewById(R.id.tvWithdraw);
                tvPrice = itemView.findViewById(R.id.tvPrice);
                tvCny = itemView.findViewById(R.id.total_cny);

                tvCollectMoney.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Collect money opens with coinName LK and an empty logo URL, while
                        // recharge and withdraw below pass USDT.
                        intent = new Intent(mContext, CollectMoneyActivity.class);
                        intent.putExtra("coinName", "LK");
                        intent.putExtra("logoUrl", "");
                        startActivity(intent);
                    }
                });

                tvTransfer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Transfer and withdraw both require getApproveStatus() to return 1. Any
                        // other value shows the name-verification dialog instead of opening the
                        // screen.
                        if (CoreManager.getSelf().getApproveStatus() == 1) {
                            intent = new Intent(mContext, SingleSelectFriendActivity.class);
                            intent.putExtra("comeFrom", "WALLET");
                            startActivity(intent);
                        } else {
                            VerifyNameDialog.createDialog(context);
                        }
                    }
                });

                tvRecharge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent(mContext, RechargeActivity.class);
                        intent.putExtra("coinName", "USDT");
                        intent.putExtra("logoUrl", "");
                        startActivity(intent);
                    }
                });

                tvWithdraw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (CoreManager.getSelf().getApproveStatus() == 1) {
                            intent = new Intent(mContext, WithdrawActivity.class);
                            intent.putExtra("coinName", "USDT");
                            intent.putExtra("logoUrl", "");
                            startActivity(intent);
                        } else {
                            VerifyNameDialog.createDialog(context);
                        }
                    }
                });
            }
        }

        private class FootHolder extends RecyclerView.ViewHolder {

            public FootHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
