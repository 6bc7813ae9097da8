/*
 * Shows a paged list of offers fetched from the server for one side, chosen by the "which"
 * argument (0 gives buy wording, any other value sell wording), and lets the user take an offer
 * through a bottom dialog. initView reads the argument, then fires two independent requests: one
 * for the LK min/max limits shown on every row and one for page 1 of the list. The first list
 * response inflates the recycler layout once and wires the adapter and the pull-to-refresh and
 * load-more listeners, which call loadData again through the shared page counter. Tapping a row's
 * button records that offer's ids, opens the dialog and starts a countdown handler that dismisses
 * it. Confirming asks for a pay password and posts the order.
 */
package com.sk.weichat.ui.otc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.ui.mine.redpacket.PayPasswordVerifyDialog;
import com.sk.weichat.util.NumUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.WrapContentLinearLayoutManager;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.builder.GetBuilder;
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

public class OtcFragment extends EasyFragment {
    /**
     * Side of this page, read from the "which" argument: 0 shows buy wording, requests list type
     * "1" and sends order type "0"; any other value shows sell wording with both types swapped.
     */
    private int which;
    private Context mContext;
    protected View rootView;
    private LinearLayout linearIsLoading;
    private ProgressBar progressLoading;
    private LinearLayout linearLoadingError;
    private TextView textError;
    private LinearLayout linearSucceed;
    protected RecyclerView recycleView;
    private MyRecyclerAdapter adapter;
    /**
     * Rows of the current listing; the adapter holds this same list instance, so clearing or
     * appending here followed by notifyDataSetChanged is how the view updates.
     */
    private List<JSONObject> list = new ArrayList<>();
    /**
     * Page requested by loadData; reset to 1 on refresh and by the empty-state tap, incremented by
     * load-more, and stepped back by onError when a later page fails.
     */
    private int page = 1;
    /**
     * memberId and orderId are set from the tapped row just before the dialog opens and are sent
     * with the order in entryOrder.
     */
    private String memberId;
    private String orderId;
    /**
     * The dialog shown last; replaced on each row tap and dismissed by the countdown, the cancel
     * button, a successful order, a failed request or onDestroy.
     */
    private Dialog dialog;
    private TextView tvCurrencyName;
    private TextView tvType;
    private TextView tvPrice;
    private EditText etAmount;
    private TextView tvCoinName;
    private TextView tvMax;
    private TextView tvDealAmount;
    private TextView tvCancel;
    private TextView tvDeal;
    /**
     * Seconds left in the auto-cancel countdown; each tick shows it and then decrements it, so
     * starting at 30 it shows 30 down to 0 and dismisses right after showing 0, about 30 seconds
     * after the start.
     */
    private int reckonTime = 30;
    protected SmartRefreshLayout smartRefresh;
    /**
     * Records of the latest list response; load-more reads its length to decide whether another
     * page may exist.
     */
    private JSONArray jsonArray;
    private LinearLayout linearNullContext;
    private TextView textNullContext;
    /**
     * Builds a new fragment that carries which in its arguments; the receiving instance is left
     * unchanged, so callers use the returned fragment.
     */
    public OtcFragment newInstance(int which) {
        Bundle bundle = new Bundle();
        bundle.putInt("which", which);
        OtcFragment fragment = new OtcFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int inflateLayoutId() {
        // mContext is set here and is used later to inflate list views, show toasts and create the
        // pay-password dialog.
        mContext = getContext();
        return R.layout.fragment_otc;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        initView();
    }

    private TextView textTitleLoading;
    private NestedScrollView nestedScroll;
    /**
     * minAmount and maxAmount hold the limit range from getLimitAmount, shown on every row; they
     * stay null until that response arrives.
     */
    private String minAmount;
    private String maxAmount;
    /**
     * Recycler layout inflated on the first successful list response; once it is non-null, the
     * list views and listeners are already wired.
     */
    private View inflate;
    private void initView() {
        which = getArguments().getInt("which");
        textTitleLoading = (TextView) findViewById(R.id.text_title_loading);
        progressLoading = (ProgressBar) findViewById(R.id.progress_loading);
        textError = (TextView) findViewById(R.id.text_error);

        linearIsLoading = (LinearLayout) findViewById(R.id.linear_is_loading);
        linearLoadingError = (LinearLayout) findViewById(R.id.linear_loading_error);
        linearSucceed = (LinearLayout) findViewById(R.id.linear_succeed);

        // The limits request and the first list request run in parallel; whichever returns first,
        // rows end up showing the limits because getLimitAmount notifies the adapter once one
        // exists.
        getLimitAmount();
        loadData();
    }

    private void getLimitAmount() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        // Limits are requested for the coin "LK" by appending it to the OTC_SETTING base URL.
        HttpUtils.get().url(coreManager.getConfig().OTC_SETTING + "LK")
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        try {
                            JSONObject object = new JSONObject(result.getData());
                            minAmount = object.optString("minAmount");
                            maxAmount = object.optString("maxAmount");
                            // The adapter is created only after the first list response, so a
                            // limits response that arrives earlier just stores the values for the
                            // first binding.
                            if (adapter != null){
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // Page numbers start at 1. The first page replaces the list and later pages are
        // appended to it.
        params.put("page", "" + page);
        params.put("size", "10");
        params.put("sort", "false");
        // For the same page, the list type sent here and the order type sent by entryOrder are
        // opposite values.
        if (which == 0) {
            params.put("type", "1");
        } else {
            params.put("type", "0");
        }
        params.put("sortName", "");
        HttpUtils.get().url(coreManager.getConfig().OTC_LIST)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        linearIsLoading.setVisibility(View.GONE);
                        linearLoadingError.setVisibility(View.GONE);
                        // Inflation and view wiring happen only on the first successful response;
                        // addView creates the adapter, which is bound to list.
                        if (inflate == null) {
                            inflate = LayoutInflater.from(mContext).inflate(R.layout.recycler_layout, null);
                            linearSucceed.addView(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            addView(inflate);
                        }
                        // Hides the empty-state view before the code below decides again whether
                        // this response is empty.
                        if (nestedScroll != null){
                            nestedScroll.setVisibility(View.GONE);
                        }
                        // The first page is cleared before parsing, and the adapter is notified so
                        // a malformed body leaves a consistent empty list.
                        if (page == 1 && list.size() > 0){
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        try {
                            JSONObject object = new JSONObject(result.getData());
                            // A missing "records" field is read as an empty page.
                            jsonArray = object.optJSONArray("records");
                            if (jsonArray == null) {
                                jsonArray = new JSONArray();
                            }
                            // Example: a page with 10 records appends all of them and keeps
                            // load-more possible; 0 records with an empty list shows the empty
                            // state; 0 records with rows already shown changes nothing.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    list.add(jsonArray.optJSONObject(i));
                                }
                                adapter.notifyDataSetChanged();
                            } else if (list.isEmpty()){
                                nestedScroll.setVisibility(View.VISIBLE);
                                linearNullContext.setVisibility(View.VISIBLE);
                                // Tapping the empty-state text shows the loading view and reloads
                                // from page 1.
                                textNullContext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        linearIsLoading.setVisibility(View.VISIBLE);
                                        nestedScroll.setVisibility(View.GONE);
                                        page = 1;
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
                        // Only a first-page failure replaces the screen with the error view; for
                        // example, a failure on page 3 sets page back to 2 and keeps the rows
                        // already shown.
                        if (page > 1) {
                            // The load-more page was not loaded; the next pull asks for it again.
                            page--;
                            return;
                        }
                        linearIsLoading.setVisibility(View.GONE);
                        linearLoadingError.setVisibility(View.VISIBLE);
                        // Retry keeps the current page, which is 1 here because failures on later
                        // pages return above.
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
     * Looks up the views inside the inflated recycler layout; this must run before
     * setRecycleOtcBuy, which uses recycleView and smartRefresh.
     */
    private void addView(View inflate) {
        textNullContext = (TextView) inflate.findViewById(R.id.text_null_context);

        linearNullContext = (LinearLayout) inflate.findViewById(R.id.linear_null_context);
        nestedScroll = (NestedScrollView) inflate.findViewById(R.id.nested_scroll);
        recycleView = (RecyclerView) inflate.findViewById(R.id.recycler);
        smartRefresh = (SmartRefreshLayout) inflate.findViewById(R.id.smart_refresh);

        recycleView.setHasFixedSize(true);
        setRecycleOtcBuy();
        recycleView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setRecycleOtcBuy() {
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(mContext);
        recycleView.setLayoutManager(manager);
        //适配器
        if (adapter == null) {
            adapter = new MyRecyclerAdapter(list);
            recycleView.setAdapter(adapter);
        }
        // 刷新
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                if (list.size() > 0){
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                loadData();
                refreshlayout.finishRefresh();
            }
        });
        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // A full page of 10 records, the size loadData requests, means more may exist;
                // with 7 records the last page has been reached, so load-more stops without a
                // request.
                if (jsonArray.length() >= 10) {
                    page += 1;
                    loadData();
                    refreshlayout.finishLoadMore();
                }else {
                    refreshlayout.finishLoadMore();
                }
            }
        });
    }

    private void initDialog() {
        dialog = createDialog();
    }

    /**
     * Inflates the dialog layout, binds its views and shows the dialog full width at the bottom of
     * the screen; the dialog field is set here and is also returned to initDialog.
     */
    private Dialog createDialog() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_otc_transaction_layout, null, false);
        initDialogView(inflate);
        dialog = new Dialog(getContext(), R.style.BuyDialog);
        dialog.setCancelable(true);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        // setDialog must follow initDialogView because its click listeners attach to the tvCancel
        // and tvDeal found there.
        setDialog();
        dialog.show();
        return dialog;
    }

    private void setDialog() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the countdown as it would end by itself.
                mReckonHandler.removeMessages(0);
                mReckonHandler.sendEmptyMessage(2);
            }
        });
        tvDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty amount shows a toast and stops; otherwise the pay-password dialog
                // collects the password and passes it to entryOrder.
                if (TextUtils.isEmpty(etAmount.getText().toString())){
                    ToastUtil.showToast(mContext, "请输入数量");
                }else {
                    PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(mContext);
                    dialog.setOnInputFinishListener(new PayPasswordVerifyDialog.OnInputFinishListener() {
                        @Override
                        public void onInputFinish(String str) {
                            entryOrder(str);
                        }
                    });
                    dialog.show();
                }

            }
        });
    }

    /**
     * Posts an order for coin LK with the entered amount and with the orderId and memberId from
     * the last row tap; the password goes through addSecret, and price is sent empty.
     */
    private void entryOrder(String str) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("coinName", "LK");
        params.put("amount", etAmount.getText().toString());
        params.put("price", "");
        if (which == 0) {
            params.put("type", "0");
        } else {
            params.put("type", "1");
        }
        params.put("orderId", orderId);
        params.put("dealMemberId", memberId);
        HttpUtils.post().url(coreManager.getConfig().OTC_ENTRYORDER)
                .params(params)
                .addSecret(str)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        // A result code of 1 counts as success and closes the dialog; any other
                        // code shows the server's message and leaves the dialog open.
                        if (result.getResultCode() == 1) {
                            ToastUtil.showToast(mContext, "成功");
                            dialog.dismiss();
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A request failure closes the dialog without showing a message.
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Binds the dialog's views and sets the buy or sell titles from which; it runs each time a
     * dialog is created, so the fields always point at the newest dialog's views.
     */
    private void initDialogView(View inflate) {
        tvCurrencyName = (TextView) inflate.findViewById(R.id.tvCurrencyName);
        tvPrice = (TextView) inflate.findViewById(R.id.tvPrice);
        etAmount = (EditText) inflate.findViewById(R.id.etAmount);
        tvCoinName = (TextView) inflate.findViewById(R.id.tvCoinName);
        tvMax = (TextView) inflate.findViewById(R.id.tvMax);
        tvDealAmount = (TextView) inflate.findViewById(R.id.tvDealAmount);
        tvCancel = (TextView) inflate.findViewById(R.id.tvCancel);
        tvDeal = (TextView) inflate.findViewById(R.id.tvDeal);
        tvType = (TextView) inflate.findViewById(R.id.tvType);

        if (which == 0) {
            tvCurrencyName.setText("购买LK");
            tvType.setText("按数量购买");
        } else {
            tvCurrencyName.setText("出售LK");
            tvType.setText("按数量出售");
        }
    }

    /**
     * Drives the countdown with two message codes: 0 is one tick, which updates the cancel label
     * and schedules the next tick a second later, and 2 resets the label and counter and dismisses
     * the dialog.
     */
    private Handler mReckonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                tvCancel.setText("(" + reckonTime + " S)自动取消");
                reckonTime--;
                // The finish message is sent straight after the tick that shows 0.
                if (reckonTime < 0) {
                    mReckonHandler.sendEmptyMessage(2);
                } else {
                    mReckonHandler.sendEmptyMessageDelayed(0, 1000);
                }
            } else if (msg.what == 2) {
                tvCancel.setText("取消");
                tvCancel.setEnabled(true);
                // Resetting to 30 here lets the next dialog start from the full count.
                reckonTime = 30;
                dialog.dismiss();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pending ticks are removed first so that none of them touches the dialog after the
        // fragment is destroyed.
        mReckonHandler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Binds each offer's JSON to a row. It reads the fragment's minAmount, maxAmount and which
     * directly, and the row's button hands that offer's ids to the fragment and opens the dialog.
     */
    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MainViewHolder> {
        private List<JSONObject> mList = new ArrayList<>();

        public MyRecyclerAdapter(List<JSONObject> list) {
            mList = list;
        }

        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_otc_layout, parent, false);
            MainViewHolder holder = new MainViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
            JSONObject object = mList.get(position);
            final String coinName = object.optString("coinName");
            String nickname = object.optString("nickname");
            holder.tvNickName.setText(nickname);
            // The first character of the nickname is shown as an avatar letter; an empty nickname
            // gives empty text, since substring(0, 1) on an empty string throws.
            holder.tvNickFirst.setText(nickname.isEmpty() ? "" : nickname.substring(0, 1));
            holder.tvPrice.setText(object.optString("price") + "USDT");
            holder.tvCount.setText("数量 " + NumUtils.big(object.optString("amount")) + coinName);
            // Every row shows the same limit range, formatted through NumUtils.big.
            holder.tvLimitCount.setText(NumUtils.big(minAmount) + "-" + NumUtils.big(maxAmount));
            if (which == 0) {
                holder.tvSellOrBuy.setText("买入");
            } else {
                holder.tvSellOrBuy.setText("卖出");
            }
            holder.tvSellOrBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ids are read at tap time, so entryOrder uses the offer tapped last.
                    memberId = object.optString("memberId");
                    orderId = object.optString("id");

                    initDialog();
                    // Each tap ends any earlier countdown chain and starts a new one from 30.
                    mReckonHandler.removeCallbacksAndMessages(null);
                    reckonTime = 30;
                    mReckonHandler.sendEmptyMessage(0);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {
            private TextView tvNickFirst;
            private TextView tvNickName;
            private TextView tvPrice;
            private TextView tvCount;
            private TextView tvLimitCount;
            private ImageView ivPayType;
            private TextView tvSellOrBuy;

            public MainViewHolder(View view) {
                super(view);
                tvNickFirst = view.findViewById(R.id.tvNickFirst);
                tvNickName = view.findViewById(R.id.tvNickName);
                tvPrice = view.findViewById(R.id.tvPrice);
                tvCount = view.findViewById(R.id.tvCount);
                tvLimitCount = view.findViewById(R.id.tvLimitCount);
                ivPayType = view.findViewById(R.id.ivPayType);
                tvSellOrBuy = view.findViewById(R.id.tvSellOrBuy);
            }
        }
    }
}
