/*
 * Shows the signed-in user's red packet history, filtered by month, coin and direction (received
 * or sent). initView fills the header, sets the month label to the current month and calls
 * getRecord. getRecord sends the month label, coinName, type and page to the record endpoint; its
 * callback inflates the list layout on first use, writes the totals and appends records to list,
 * which MyRecordRecyclerAdapter draws. The time picker, the type sheet and the coin dialog each
 * change one filter, reset page to 1 and call getRecord again. Tapping a record fetches its
 * details and opens RedDetailsActivity.
 */
package com.sk.weichat.ui.mine.redpacket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sk.weichat.R;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.util.CustomDialog.ActionSheetDialog;
import com.sk.weichat.util.CustomDialog.OnOperItemClickL;
import com.sk.weichat.util.NumUtils;
import com.sk.weichat.util.PreferenceUtils;
import com.sk.weichat.util.SPUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.WrapContentLinearLayoutManager;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包记录
 */

public class RedpacketRecordActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    protected View rootView;
    private TextView rr_TvShou, rr_TvFa;
    private TextView tv_one, tv_two;
    private String loginUserId;
    private LinearLayout linearNullContext, linearIsLoading, linearSucceed, linearLoadingError;
    private ProgressBar progressLoading;
    private NestedScrollView nestedScroll;
    private RelativeLayout rr_TvTvLinear;

    /**
     * "1" means received and "2" means sent. It is sent as the type parameter and also decides
     * which JSON keys the row adapter and the record click read. It starts as received, matching
     * whichUpsDowns 0.
     */
    private String type = "1";

    private TimePickerView pvCustomTime;
    protected RecyclerView recycleView;
    /**
     * Records drawn by MyRecordRecyclerAdapter. A response for page 1 clears it first; later pages
     * are appended.
     */
    private List<JSONObject> list = new ArrayList<>();
    /**
     * Coin entries from getCoinList, read by position in both the coin dialog's adapter and its
     * row clicks.
     */
    private List<JSONObject> coinList = new ArrayList<>();
    /**
     * One-based page number sent with each record request. Every filter change and pull-to-refresh
     * resets it to 1, load-more raises it, and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * List layout added to linearSucceed on the first successful response. Until then it is null,
     * and so are nestedScroll, recycleView, smartRefresh and recordAdapter.
     */
    private View inflate;
    private String[] title;
    private TextView tv_ShouDao, tv_FaChu;
    private LinearLayout llTime, llCoin, llType;
    /**
     * coinName is the coin filter sent to the server. It starts from the "coinName" intent extra
     * and is replaced by the coin dialog.
     */
    private String dateTime, coinName;
    private TextView tvTime, tvCoinName, tvType;
    private Date startTime;
    private TextView tvTitle, textError;
    private TextView textNullContext, textTitleLoading;
    protected SmartRefreshLayout smartRefresh;
    /**
     * Records of the latest response. Load-more reads its length to decide whether another page
     * may exist.
     */
    private JSONArray jsonArray;
    private int position = 0;
    private MyRecordRecyclerAdapter recordAdapter;
    private ActionSheetDialog aSdialog;
    /**
     * Index of the selected entry in the type sheet, 0 for received and 1 for sent. It is kept in
     * step with type and used to preselect the sheet's item.
     */
    private int whichUpsDowns = 0;
    /**
     * The coin dialog, replaced each time the coin list loads; a row click dismisses whichever one
     * is held here.
     */
    private Dialog dialog;
    private MyRecycleAdapter myRecycleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views; initView then requests the first
        // page.
        setContentView(R.layout.activity_read_record);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // getStringExtra gives null when the extra is absent, and that value is then put into the
        // request parameters as is.
        coinName = getIntent().getStringExtra("coinName");
        tvTitle = findViewById(R.id.tv_title_center);
        tvTitle.setText(getResources().getString(R.string.red_packet_history));
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        TextView tvPhone = (TextView) findViewById(R.id.tvPhone);
        // The signed-in user from coreManager supplies both the id for the avatar and the phone
        // number.
        loginUserId = coreManager.getSelf().getUserId();
        AvatarHelper.getInstance().displayAvatar(loginUserId, ivAvatar, false);
        String phoneNumber = coreManager.getSelf().getTelephone();
        // The area code is stored under "areCode"; 86 is used when nothing is stored.
        int areCode = PreferenceUtils.getInt(this, "areCode", 86);
        String code = String.valueOf(areCode);

        // Strips a leading area code so only the local part is formatted. For example, with code
        // 86, "86123456" becomes "123456". A plain prefix test is used, so any number whose digits
        // begin with the code is shortened.
        if (phoneNumber.startsWith(code)) {
            phoneNumber = phoneNumber.substring(code.length());
        }
        Logger.d("phoneNumber:" + phoneNumber + areCode);
        tvPhone.setText(NumUtils.settingphone(phoneNumber));

        rr_TvTvLinear = (RelativeLayout) findViewById(R.id.rr_TvTvLinear);
        rr_TvShou = (TextView) findViewById(R.id.rr_TvShou);
        rr_TvFa = (TextView) findViewById(R.id.rr_TvFa);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_ShouDao = (TextView) findViewById(R.id.tv_ShouDao);
        tv_FaChu = (TextView) findViewById(R.id.tv_FaChu);

        llTime = (LinearLayout) findViewById(R.id.llTime);
        tvTime = (TextView) findViewById(R.id.tvTime);
        llCoin = (LinearLayout) findViewById(R.id.llCoin);
        tvCoinName = (TextView) findViewById(R.id.tvCoinName);
        llType = (LinearLayout) findViewById(R.id.llType);
        tvType = (TextView) findViewById(R.id.tvType);

        tvCoinName.setText(coinName);

        llTime.setOnClickListener(this);
        llCoin.setOnClickListener(this);
        llType.setOnClickListener(this);

        textTitleLoading = (TextView) findViewById(R.id.text_title_loading);
        progressLoading = (ProgressBar) findViewById(R.id.progress_loading);
        textError = (TextView) findViewById(R.id.text_error);
        linearIsLoading = (LinearLayout) findViewById(R.id.linear_is_loading);
        linearLoadingError = (LinearLayout) findViewById(R.id.linear_loading_error);
        linearSucceed = (LinearLayout) findViewById(R.id.linear_succeed);

        Calendar date = Calendar.getInstance();
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        // Date: 日期的毫秒值
        long lTime = System.currentTimeMillis();
        // The month filter starts as the current month, formatted as the year and a two-digit
        // month joined by a hyphen.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        String string = simpleDateFormat.format(new Date(lTime));
        Log.e("msg", string);
        // The label text is the month filter itself: getRecord reads it back as the dateTime
        // parameter.
        tvTime.setText(string);
        // The same value is stored under "birthTime" so the time picker opens on the month last
        // chosen.
        SPUtil.put("birthTime", string);
        getRecord();
    }

    /**
     * @内容: 获取红包记录
     */
    private void getRecord() {
        // Builds the query from the current filters, with page sent as a decimal string.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("dateTime", tvTime.getText().toString());
        params.put("coinName", coinName);
        params.put("type", type);
        params.put("page", String.valueOf(page));

        // The request is asynchronous, so the callbacks below see whatever values type, page and
        // list hold when the response arrives.
        HttpUtils.get().url(coreManager.getConfig().REDPACKET_RECORD)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        // Any response hides both the loading view and the error view.
                        linearIsLoading.setVisibility(View.GONE);
                        linearLoadingError.setVisibility(View.GONE);

                        // The list layout is inflated and wired only once, and later responses
                        // reuse it. This must run before the page-1 block below, because addView
                        // is what creates recordAdapter.
                        if (inflate == null) {
                            inflate = LayoutInflater.from(mContext).inflate(R.layout.recycler_layout, null);
                            linearSucceed.addView(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            addView(inflate);
                        }
                        // The empty state is hidden by default and shown again below only when
                        // there is nothing to list.
                        if (nestedScroll != null) {
                            nestedScroll.setVisibility(View.GONE);
                        }
                        // The first page replaces the list, a later one is added to it.
                        if (page == 1) {
                            list.clear();
                            // The adapter is notified right after the clear so the RecyclerView
                            // drops rows whose items are gone.
                            recordAdapter.notifyDataSetChanged();
                        }
                        // A null data payload is treated as a failure, and the server's message is
                        // shown in a toast.
                        if (result.getData() != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result.getData());
                                JSONObject data = jsonObject.optJSONObject("data");
                                // optInt gives 0 when a count is missing. The totals come with
                                // every page, independent of which page was asked for.
                                int totalCountIn = data.optInt("totalCountIn");
                                int totalCountOut = data.optInt("totalCountOut");

                                // optString gives an empty string when a total is missing;
                                // NumUtils.big formats it before display.
                                String totalMoneyIn = data.optString("totalMoneyIn");
                                String totalMoneyOut = data.optString("totalMoneyOut");

                                rr_TvShou.setText(totalCountIn + "");
                                rr_TvFa.setText(totalCountOut + "");

                                tv_one.setText("(" + NumUtils.big(totalMoneyIn) + "金豆 )");
                                tv_two.setText("(" + NumUtils.big(totalMoneyOut) + "金豆 )");


                                // This local page shadows the page field inside the block, so the
                                // field is not changed here.
                                JSONObject page = data.optJSONObject("page");
                                // A missing page object or records array is treated as an empty
                                // array, so the length checks below never see null.
                                jsonArray = page == null ? null : page.optJSONArray("records");
                                if (jsonArray == null) {
                                    jsonArray = new JSONArray();
                                }
                                // A non-empty page fills the adapter. An empty one with nothing
                                // listed shows the empty-state view, and tapping it shows the
                                // loading view and requests the same month and type again.
                                if (jsonArray.length() > 0) {
                                    // Records are appended in server order, so page 2's rows
                                    // follow page 1's.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        list.add(jsonArray.optJSONObject(i));
                                    }
                                    recordAdapter.notifyDataSetChanged();
                                } else if (list.isEmpty()) {
                                    nestedScroll.setVisibility(View.VISIBLE);
                                    linearNullContext.setVisibility(View.VISIBLE);
                                    textNullContext.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //重新加载数据
                                            linearIsLoading.setVisibility(View.VISIBLE);
                                            nestedScroll.setVisibility(View.GONE);
                                            getRecord();
                                        }
                                    });
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        linearIsLoading.setVisibility(View.GONE);
                        // A failed first page shows the error view. A failed later page keeps the
                        // listed rows and steps page back, e.g. a failure on page 3 returns page
                        // to 2, so the next pull asks for page 3 again.
                        if (page > 1) {
                            page--;   // a failed load-more is asked again by the next pull
                            return;
                        }
                        linearLoadingError.setVisibility(View.VISIBLE);
                        // Tapping the error view retries with the same filters and page.
                        linearLoadingError.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                linearLoadingError.setVisibility(View.GONE);
                                linearIsLoading.setVisibility(View.VISIBLE);
                                getRecord();
                            }
                        });
                    }
                });
    }

    /**
     * Binds the newly inflated list layout's views to the fields, creates the adapter and wires
     * refresh and load-more. It runs once, from the first successful response.
     */
    private void addView(View inflate) {
        textNullContext = inflate.findViewById(R.id.text_null_context);
        linearNullContext = (LinearLayout) inflate.findViewById(R.id.linear_null_context);
        nestedScroll = inflate.findViewById(R.id.nested_scroll);
        recycleView = inflate.findViewById(R.id.recycler);
        smartRefresh = inflate.findViewById(R.id.smart_refresh);
        recycleView.setHasFixedSize(true);//避免重复布局加载

        setRecycleOtcBuy();//设置adapter

        recycleView.setItemAnimator(new DefaultItemAnimator());

        // Pull-to-refresh restarts at page 1, so list is cleared when that response arrives. The
        // refresh indicator is closed at once, not when the response comes back.
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                getRecord();
                refreshlayout.finishRefresh();//传入false表示刷新失败
            }
        });
        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                // More is asked for only when the last response held at least 10 records. For
                // example, 10 records on page 1 lets page 2 be requested, while 7 stops paging.
                // Either way the indicator is closed.
                if (jsonArray != null && jsonArray.length() >= 10) {
                    page++;
                    getRecord();
                    refreshlayout.finishLoadMore();
                }
                refreshlayout.finishLoadMore();
            }
        });

    }

    /**
     * Gives the record list its layout manager and creates recordAdapter only once, so later
     * changes to list need only a notifyDataSetChanged on it.
     */
    private void setRecycleOtcBuy() {
        //创建默认的线性LayoutManager
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(mContext);
        recycleView.setLayoutManager(mLayoutManager);
        if (recordAdapter == null) {
            recordAdapter = new MyRecordRecyclerAdapter();
            recycleView.setAdapter(recordAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // Each filter row opens its own chooser; the chooser, not this switch, reloads the
        // records.
        switch (v.getId()) {
            case R.id.llTime:
                initTimePicker(getResources().getString(R.string.select_time));
                break;
            case R.id.llCoin:
                getCoinList();
                break;
            case R.id.llType:
                // title is kept in a field because the sheet's item click reads title[position]
                // for the label. Index 0 is received and index 1 is sent, matching type "1" and
                // "2".
                title = new String[]{getString(R.string.red_packets_received), getResources().getString(R.string.red_packets_issued)};
                setDialog(title, whichUpsDowns);
                break;
        }
    }

    /**
     * A new action sheet is built on every call. It is shown first and configured afterwards, with
     * whichUpsDown as the preselected item.
     */
    private void setDialog(String[] StatusItems, int whichUpsDown) {
        aSdialog = new ActionSheetDialog(mContext, StatusItems, null);
        // Any exception from show is printed and ignored, and configuration continues.
        try {
            if (!aSdialog.isShowing()) {
                aSdialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        aSdialog.isTitleShow(false);
        aSdialog.title(getResources().getString(R.string.red_envelope_type));
        aSdialog.titleTextSize_SP( 14f);
        aSdialog.NormalSelect(whichUpsDown);
        aSdialog.isCancelShow(true);
        aSdialog.itemPressColor(0x301a476d);
        aSdialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Picking the entry already selected does nothing, not even dismiss. A new entry
                // updates whichUpsDowns, type and the label, then reloads page 1; for example,
                // position 1 sets type to "2".
                if (whichUpsDowns != position) {
                    whichUpsDowns = position;
                    if (position == 0) {
                        type = "1";
                    } else {
                        type = "2";
                    }
                    tvType.setText(title[position]);
                    aSdialog.dismiss();
                    page = 1;
                    getRecord();
                }
            }
        });

    }

    /**
     * The parameter type is only the picker's title text and shadows the type field inside this
     * method.
     */
    private void initTimePicker(String type) {
        Calendar selectedDate = Calendar.getInstance();
        int year = selectedDate.get(Calendar.YEAR);
        int month = selectedDate.get(Calendar.MONTH);

        selectedDate.setTime(new Date());

        Calendar startDate = Calendar.getInstance();
        // The earliest selectable month comes from the string given to setStartTime.
        startDate.setTime(setStartTime("2020-1"));

        Calendar endDate = Calendar.getInstance();
        // The latest selectable month is the current one, so future months cannot be picked.
        endDate.setTime(new Date());

        Calendar date = null;
        // The picker opens on the month stored under "birthTime", or on now when nothing is
        // stored. A stored value that fails to parse leaves date at the current time.
        if (TextUtils.isEmpty(SPUtil.get("birthTime"))) {
            date = Calendar.getInstance();
        } else {
            try {
                date = Calendar.getInstance();
                String birthTime = SPUtil.get("birthTime");
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM");
                date.setTime(dateFormat1.parse(birthTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        pvCustomTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = getTime(date);
                tvTime.setText(time);
                SPUtil.put("birthTime", time);
            }
        })
                .setTextColorOut(getResources().getColor(R.color.tab_text_color))
                .setTextColorCenter(getResources().getColor(R.color.tab_text_unselect_color))
                .setDividerColor(getResources().getColor(R.color.chat_bg))
                .setBgColor(getResources().getColor(R.color.white))

                .setDate(date)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                        TextView tv_select = (TextView) v.findViewById(R.id.tv_select);
                        TextView tvConfirm = (TextView) v.findViewById(R.id.tvConfirm);
                        tvTitle.setText(type);
                        tv_select.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData makes the picker report the wheels' value through
                                // onTimeSelect, which sets tvTime. getRecord must come after it,
                                // because it reads the month from that label; called first, it
                                // would send the old month.
                                pvCustomTime.returnData();
                                pvCustomTime.dismiss();
                                page = 1;
                                getRecord();
                            }
                        });
                    }
                })
                .setContentTextSize(18)
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("年", "月", "", "时", "分", "秒")
                .setLineSpacingMultiplier(1.8f)
                .setTextXOffset(0, 0, 0, 0, 0, 0)
                .isCenterLabel(false)
                .build();
        pvCustomTime.show();
    }

    /**
     * Parses year-month text, stores the result in startTime and returns it. On a parse failure it
     * returns null and leaves startTime unchanged.
     */
    public Date setStartTime(String dateString) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");

        try {
            startTime = format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return startTime;
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示

        // Uses the same year-month pattern as initView, so a picked month and the starting month
        // give the label the same format.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    /**
     * Fetches the coin list and shows it in a bottom dialog. The coins are written into coinList,
     * which the coin dialog reads.
     */
    private void getCoinList() {
        Map<String, String> params = new HashMap<String, String>();
        // Only the access token is sent; the coin list does not depend on the current filters.
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        HttpUtils.get().url(coreManager.getConfig().REDPACKET_COIN_LIST)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());

                        // Old entries are dropped before parsing, so coinList mirrors the latest
                        // response. A body that fails to parse leaves it empty and opens no
                        // dialog.
                        if (coinList != null) {
                            coinList.clear();
                        }
                        try {
                            // The data is read as a JSON array of coin objects, each read by its
                            // "name" and "logo" keys.
                            JSONArray array=new JSONArray(result.getData());
                            for (int i=0;i<array.length();i++){
                                coinList.add(array.optJSONObject(i));
                            }
                            // The dialog is built only after coinList is filled, so its adapter
                            // sees the full list.
                            initSelectDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // A failed request shows nothing and opens no dialog.
                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });

    }

    /**
     * A row in the coin dialog. Tapping it takes the coin name from coinList at the row's layout
     * position, shows it, closes the dialog and reloads the records.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        protected View rootView;
        private final TextView tvContent;
        private final ImageView imageSelect;

        public MyHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tvCoinName);
            imageSelect = itemView.findViewById(R.id.ivLogo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position indexes coinList directly, because the adapter binds one
                    // row per entry in list order. The label receives the raw name from the entry.
                    tvCoinName.setText(coinList.get(MyHolder.this.getLayoutPosition()).optString("name"));
                    coinName = coinList.get(MyHolder.this.getLayoutPosition()).optString("name");
                    // dialog holds the dialog most recently shown by createDialog.
                    dialog.dismiss();
                    page = 1;
                    getRecord();
                }
            });
        }
    }

    /**
     * The adapter for the coin dialog, which reads coinList.
     */
    private class MyRecycleAdapter extends RecyclerView.Adapter<MyHolder> {

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_coin_layout, parent, false);
            MyHolder myHolder = new MyHolder(view);

            return myHolder;
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // The logo URL is loaded with Glide, falling back to the app logo when loading fails.
            JSONObject jsonObject = coinList.get(position);
            String name = jsonObject.optString("name");
            String logo = jsonObject.optString("logo");
            Glide
                    .with(mContext)
                    .load(logo)
                    .error(R.mipmap.pic_app_logo)
                    .into(holder.imageSelect);
            // Only the displayed text is swapped for the name "CG"; the row click still uses the
            // raw name from coinList.
            if (name.equals("CG")) {
                holder.tvContent.setText("USDT");
            } else {
                holder.tvContent.setText(name);
            }
        }

        @Override
        public int getItemCount() {
            return null == coinList ? 0 : coinList.size();
        }

    }

    /**
     * Draws the rows of list. createTime and sendUsername are adapter fields overwritten on every
     * bind and only used within that bind.
     */
    public class MyRecordRecyclerAdapter extends RecyclerView.Adapter<MyRecordRecyclerAdapter.MainViewHolder> {
        private String createTime;
        private String sendUsername;

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //只要创建就会执行这个方法
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_red_record_layout, parent, false);
            MainViewHolder mainViewHolder = new MainViewHolder(view);
            return mainViewHolder;
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, final int position) {
            final JSONObject jsonObject = list.get(position);
            String money = jsonObject.optString("money");
            String coinName = jsonObject.optString("coinName");

            // type is read at bind time. Received rows show the sender and createTime; sent rows
            // show outTime and the user's own nickname.
            if (type.equals("1")) {
                createTime = jsonObject.optString("createTime");
                sendUsername = jsonObject.optString("sendUsername");
            } else {
                createTime = jsonObject.optString("outTime");
                sendUsername = coreManager.getSelf().getNickName();
            }
            holder.tvPhone.setText(sendUsername);
            holder.tvTime.setText(createTime);
            // The amount is followed by the default_coinname string resource.
            holder.tvAmount.setText(money+getResources().getString(R.string.default_coinname));

            // A new listener is set on every bind and captures this row's JSONObject. Received
            // rows pass redPacketId and sent rows pass id, each with the type current at click
            // time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type.equals("1")) {
                        clickRedpacket(jsonObject.optString("redPacketId"), jsonObject, type);
                    } else {
                        clickRedpacket(jsonObject.optString("id"), jsonObject, type);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return null == list ? 0 : list.size();
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvPhone, tvTime, tvAmount;

            public MainViewHolder(View itemView) {
                super(itemView);
                tvPhone = itemView.findViewById(R.id.tvPhone);
                tvTime = itemView.findViewById(R.id.tvTime);
                tvAmount = itemView.findViewById(R.id.tvAmount);

            }
        }
    }

    /**
     * Fetches one packet's details, with the id appended directly to the detail endpoint URL. On a
     * response it opens RedDetailsActivity with the raw body and the counterpart's id and name.
     * The type parameter shadows the field with the value captured at click time.
     */
    public void clickRedpacket(String id, final JSONObject jsonObject, final String type) {

        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.requireSelfStatus(this).accessToken);
        HttpUtils.get().url(CoreManager.requireConfig(this).CHAT_RED_PACKET_DETAIL + id)
                .params(params)
                .build()
                .execute(new JsonCallback() {

                    @Override
                    public void onResponse(String result) {
                        Logger.d(result);
                        try {
                            Bundle bundle = new Bundle();
                            Intent intent;
                            intent = new Intent(mContext, RedDetailsActivity.class);
                            JSONObject jsonObject1 = new JSONObject(result);
                            int resultCode = jsonObject1.optInt("resultCode");
                            String resultMsg = jsonObject1.optString("resultMsg");
                            if (resultMsg != null) {
                                bundle.putInt("timeOut", 1);
                            } else {
                                bundle.putInt("timeOut", 0);
                            }
                            // redAction 0 and isGroup true are the same for every record opened
                            // from this list.
                            int redAction = 0;
                            bundle.putInt("redAction", redAction);
                            bundle.putBoolean("isGroup", true);
                            // The whole response body goes to the details screen as the "result"
                            // string, to be parsed there.
                            bundle.putString("result", result);

                            // For a received record the counterpart is the sender named in the
                            // record; for a sent one it is the signed-in user.
                            if (type.equals("1")) {
                                bundle.putString("mToUserId", jsonObject.optString("sendMemberId"));
                                bundle.putString("nickName", jsonObject.optString("sendUsername"));
                            } else {
                                bundle.putString("mToUserId", coreManager.getSelf().getUserId());
                                bundle.putString("nickName", coreManager.getSelf().getNickName());
                            }

                            intent.putExtras(bundle);
                            mContext.startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed detail request is ignored and nothing opens.
                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    private void initSelectDialog() {
        dialog = createDialog();
    }

    private Dialog createDialog() {
        // The dialog layout is held in a local view, separate from the record layout field.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_type_layout, null, false);
        // The dialog field is assigned here as well as returned, and initSelectDialog assigns the
        // same object again.
        dialog = new Dialog(mContext, R.style.BuyDialog);

        dialog.setCancelable(true);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A full-width window pinned to the bottom makes the dialog appear as a bottom sheet.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);

        // The list is wired before the dialog is shown, so it opens already filled from coinList.
        initDialogView(inflate);

        dialog.show();
        return dialog;
    }

    // 币种选择列表
    private void initDialogView(View inflate) {
        // Each call creates a new adapter over the shared coinList, so a freshly loaded list
        // appears in the new dialog.
        RecyclerView recycler = inflate.findViewById(R.id.recyclerView);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(mContext);
        recycler.setLayoutManager(manager);
        myRecycleAdapter = new MyRecycleAdapter();
        recycler.setAdapter(myRecycleAdapter);
    }
}
