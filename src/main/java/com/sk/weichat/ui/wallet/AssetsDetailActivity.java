/*
 * Shows one coin's wallet screen: the balance and CNY estimate handed in by the starting Intent, a
 * round logo, a chart page in a WebView, two record tabs, buttons that open the withdraw,
 * recharge, receive and exchange screens, and a paged bill list. onCreate calls initView once,
 * which wires every view and listener and ends with loadData for page 1. loadData posts the shared
 * page counter to the bill endpoint and appends the returned records to list, which
 * MyRecyclerAdapter reads directly. jsonArray keeps the last response so load-more can tell
 * whether another page may exist, and refresh resets page to 1 so the next response clears the
 * list first.
 */
package com.sk.weichat.ui.wallet;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.mine.WalletHistoryActivity;
import com.sk.weichat.view.VerifyNameDialog;
import com.sk.weichat.view.ViewPageAdapter;
import com.sk.weichat.view.WrapContentLinearLayoutManager;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetsDetailActivity extends BaseActivity {
    private MyRecyclerAdapter adapter;
    private RecyclerView recycleView;
    /**
     * coinName comes from the Intent and keys the chart URL, the bill request and every screen
     * opened from here; exchangeCoinName is passed to the transfer screen as it stands.
     */
    private String coinName, balance,cnyBalance, coinName1 ,coinLogo,exchangeCoinName;
    private Intent intent;
    private TextView textNullContext, tvWithdraw, tvRecharge, tvExchange, tvCollectMoney;
    private LinearLayout linearNullContext;
    private WebView mWebView;
    private ImageView ivLogo;
    private NestedScrollView nestedScroll;
    private SmartRefreshLayout smartRefresh;
    /**
     * Rows of every loaded page in arrival order; the adapter indexes into it by position, so each
     * change is followed by notifyDataSetChanged.
     */
    private ArrayList<JSONObject> list = new ArrayList<JSONObject>();
    /**
     * Pages count from 1, as the bill endpoint does: the first load and a refresh ask for page 1,
     * which replaces the list, and load-more adds one per full page.
     */
    public int page = 1; // 页码

    private TextView tvNewPrice, tvNewPriceCny, tvAssetDesc, tvAssetAmount, tvCnyAmount;
    private View viewLine;
    private XTabLayout mTab;
    private ViewPager mVp;
    /**
     * Holds the two AssetsRecordFragment pages, index 0 and 1, in the same order as the tab
     * titles.
     */
    ArrayList<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_detail);
        initView();
    }


    /**
     * Order matters here: the extras are read before any listener can fire, and setRecycleOtcBuy
     * runs before the final loadData because onResponse calls adapter.notifyDataSetChanged with no
     * null check.
     */
    private void initView() {
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitleCenter = findViewById(R.id.tv_title_center);
        ImageView iv_title_right = findViewById(R.id.iv_title_right);
        iv_title_right.setImageResource(R.drawable.pic_wallet_record_icon);
        iv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, WalletHistoryActivity.class).putExtra("coinName", coinName));
            }
        });

        ivLogo = findViewById(R.id.ivLogo);
        // Click listeners read the coinName field when tapped, not when created, so they all see
        // the value read here.
        coinName = getIntent().getStringExtra("coinName");
        balance = getIntent().getStringExtra("balance");
        cnyBalance = getIntent().getStringExtra("cnyBalance");
        coinLogo = getIntent().getStringExtra("coinLogo");
        tvTitleCenter.setText(coinName);
        textNullContext = findViewById(R.id.text_null_context);
        linearNullContext = findViewById(R.id.linear_null_context);
        nestedScroll = findViewById(R.id.nested_scroll);
        recycleView = findViewById(R.id.recycler);
        smartRefresh = findViewById(R.id.smart_refresh);
        recycleView.setHasFixedSize(true);
        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, WalletHistoryActivity.class).putExtra("coinName", coinName));

            }
        });
        setRecycleOtcBuy();
        // Resetting page to 1 makes onResponse clear list before adding rows; finishRefresh is
        // called straight away, so the spinner stops before the new data arrives.
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadData();
                refreshLayout.finishRefresh();
            }
        });

        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // only request the next page when the last one was full
                if (jsonArray != null && jsonArray.length() >= 10) {
                    page = ++page;
                    loadData();
                    refreshLayout.finishLoadMore();
                }
                refreshLayout.finishLoadMore();
            }
        });

        tvAssetDesc = findViewById(R.id.tvAssetDesc);
        tvAssetAmount = findViewById(R.id.tvAssetAmount);
        tvCnyAmount = findViewById(R.id.tvCnyAmount);
        tvExchange = findViewById(R.id.tvExchange);
        viewLine = findViewById(R.id.viewLine);
        tvExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, WalletTransferActivity.class).
                        putExtra("coinName", coinName).putExtra("exchangeCoinName",exchangeCoinName));
            }
        });
        tvWithdraw = findViewById(R.id.tvWithdraw);
        tvCollectMoney = findViewById(R.id.tvCollectMoney);
        tvRecharge = findViewById(R.id.tvRecharge);
        mWebView = findViewById(R.id.webKine);
        TextView tvNotOpen = findViewById(R.id.tvNotOpen);

        // Glide decodes the logo URL as a Bitmap, falls back to the app logo on error, and
        // setResource wraps the bitmap in a circular RoundedBitmapDrawable rather than showing it
        // square.
        Glide.with(mContext).load(coinLogo).asBitmap().error(R.mipmap.pic_app_logo).centerCrop().into(new BitmapImageViewTarget(ivLogo) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                ivLogo.setImageDrawable(circularBitmapDrawable);
            }
        });

        tvNotOpen.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        // WebView remote debugging follows the app's debuggable flag, and the call is static, so
        // it applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // A plain WebViewClient keeps pages opened from the chart inside this WebView instead of
        // handing them to an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Uri.encode keeps a coin name with spaces or symbols as one query value.
        mWebView.loadUrl("http://kline.example/?coinName=" + Uri.encode(coinName));

        tvAssetDesc.setText("账户总资产(" + coinName + ")");
        mTab = (XTabLayout) findViewById(R.id.tab_layout_friend);
        mVp = (ViewPager) findViewById(R.id.viewPager);
        String[] mTitle = {"提现记录", "充值记录"};
        fragments = new ArrayList<>();
        // Fragment i is built by newInstance(i), so 0 backs the first title and 1 the second.
        for (int i = 0; i < mTitle.length; i++) {
            AssetsRecordFragment orderDetailsFragment = new AssetsRecordFragment().newInstance(i);
            fragments.add(orderDetailsFragment);
        }
        FragmentManager manager = getSupportFragmentManager();
        ViewPageAdapter adapter = new ViewPageAdapter(manager);
        adapter.setArrayList(fragments, mTitle);
        mVp.setAdapter(adapter);
        mTab.setupWithViewPager(mVp);
        mVp.setCurrentItem(0);
        // With two pages, a limit of 2 keeps both fragments alive while the user switches tabs.
        mVp.setOffscreenPageLimit(2);

        tvWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only approveStatus 1 lets the user withdraw this coin. Any other status shows
                // the name-verification dialog instead.
                if (coreManager.getSelf().getApproveStatus() == 1) {
                    intent = new Intent(mContext, WithdrawActivity.class);
                    intent.putExtra("coinName", coinName);
                    intent.putExtra("logoUrl", coinLogo);
                    startActivity(intent);
                } else {
                    VerifyNameDialog.createDialog(mContext);
                }
            }
        });

        tvCollectMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receive code of the coin this screen shows.
                intent = new Intent(AssetsDetailActivity.this, CollectMoneyActivity.class);
                intent.putExtra("coinName", coinName);
                intent.putExtra("logoUrl", coinLogo);
                startActivity(intent);
            }
        });

        tvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recharge gets the same coinName and logoUrl extras as withdraw and receive.
                intent = new Intent(mContext, RechargeActivity.class);
                intent.putExtra("coinName", coinName);
                intent.putExtra("logoUrl", coinLogo);
                startActivity(intent);
            }
        });

        tvAssetAmount.setText(balance);
        // Example: the extra "12.5" shows as "≈12.5CNY".
        tvCnyAmount.setText("≈"+cnyBalance+"CNY");
        loadData();
    }

    /**
     * Fetches the wallet info by appending coinName to WALLET_INFO, then overwrites the
     * description and the shown amount with the server's balance. A null body returns early, a
     * parse error is only printed, and onError leaves the screen as it is.
     */
    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        HttpUtils.get().url(coreManager.getConfig().WALLET_INFO + coinName)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        if (result.getData() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result.getData());
                            String balance = jsonObject.optString("balance");
                            // Kept apart from coinName so the Intent value still drives requests
                            // and screens.
                            coinName1 = jsonObject.optString("coinName");
                            tvAssetDesc.setText("账户总资产");
                            tvAssetAmount.setText(balance);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    /**
     * The records array of the most recent bill response, or null when that response had none; the
     * load-more listener reads its length.
     */
    private JSONArray jsonArray;

    /**
     * Posts one page of bills for this coin, newest first by create_time, and merges it into list.
     * The page field is shared with the refresh and load-more listeners, which change it before
     * calling here.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // Page size 10 must stay in step with the length check in the load-more listener, or
        // paging stops early or asks for empty pages.
        params.put("size", "10");
        params.put("page", "" + page);
        params.put("stringType", "");
        params.put("sort", "false");
        params.put("sortName", "create_time");
        params.put("createTime", "");
        // An empty or null coinName sends an empty coin parameter rather than leaving the key out.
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
                        // The empty-state view is hidden first and shown again below only if this
                        // response has no records.
                        if (nestedScroll != null)
                            nestedScroll.setVisibility(View.GONE);
                        // Only a page-1 response clears the old rows, so refresh replaces the list
                        // and load-more extends it.
                        if (page == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }

                        try {
                            // A null body is parsed as "{}", which has no records array, so size
                            // is 0 and the empty view appears for whichever page was asked for.
                            JSONObject jsonObject = new JSONObject(result.getData() == null ? "{}" : result.getData());
                            jsonArray = jsonObject.optJSONArray("records");
                            int size = jsonArray == null ? 0 : jsonArray.length();
                            if (size > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    list.add(jsonArray.optJSONObject(i));
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                nestedScroll.setVisibility(View.VISIBLE);
                                linearNullContext.setVisibility(View.VISIBLE);
                                // Tapping the empty text hides the view and requests the same page
                                // number again.
                                textNullContext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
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
                        // The requested page was not loaded, so the next load-more asks for it again.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    /**
     * Sets a new layout manager on each call but creates the adapter only once, so list stays
     * bound to the same adapter.
     */
    private void setRecycleOtcBuy() {

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
        recycleView.setLayoutManager(layoutManager);

        if (adapter == null) {
            adapter = new MyRecyclerAdapter();
            recycleView.setAdapter(adapter);
        }
    }

    /**
     * Binds each JSONObject in list to an item_wallet_record row; it holds no data of its own.
     */
    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MainViewHolder> {

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.item_wallet_record, parent, false);
            return new MainViewHolder(view);
        }


        @Override
        public void onBindViewHolder(final MainViewHolder holder, int position) {
            // optString yields "" for a missing key, so a record without createTime, typeName or
            // amount shows an empty field instead of throwing.
            JSONObject data = list.get(position);
            String create_time = data.optString("createTime");
            String amount = data.optString("amount");
            String coinName = data.optString("coin");
            String typeName = data.optString("typeName");
            String fee = data.optString("fee");

            holder.tv_time.setText(create_time);
            holder.tv_title.setText(typeName);
            holder.task_size.setText(amount);

        }


        @Override
        public int getItemCount() {
            // The count comes straight from list, so it matches whatever loadData last added or
            // cleared.
            return list.size();
        }


        /**
         * Looks up each row's views once when the row is inflated, so binding only sets text.
         */
        public class MainViewHolder extends RecyclerView.ViewHolder {

            private final TextView tv_time;
            private final TextView tv_state;
            private TextView tv_title, task_size;

            public MainViewHolder(View itemView) {
                super(itemView);

                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                task_size = (TextView) itemView.findViewById(R.id.tv_size);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            }
        }
    }


}
