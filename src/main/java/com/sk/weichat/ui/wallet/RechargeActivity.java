/*
 * Deposit screen that shows a receiving address as text and as a QR code for the chosen coin and,
 * for USDT, the chosen chain (ERC, OMNI or TRC). loadData reads the user's wallet info; if it has
 * no address for that coin and chain, createAddress posts a create request through its own OkHttp
 * client. The responses from both run on the UI thread and are used only if selectedIndex and the
 * field coinName still match the request. This way a late reply for a tab or coin the user has
 * since left cannot overwrite the display. Chain tabs and coin picks, which arrive as EventBus
 * events from the currency list, change those two fields and load again. The copy, save and record
 * actions work from whatever is currently displayed.
 */
package com.sk.weichat.ui.wallet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.qrcode.utils.CommonUtils;
import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.EventBusActivity;
import com.sk.weichat.util.FileDownload;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.UiUtils;
import com.sk.weichat.view.CurrencyListDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
public class RechargeActivity extends EventBusActivity implements View.OnClickListener {

    private TextView tvCopy;
    private TextView tvErc;
    private TextView tvOnmi;
    private TextView tvTRC;
    private TextView tvSave;
    private Bitmap bitmap;
    private ImageView ivQrCode;
    private TextView tvAddress;
    /**
     * Starts as "USDT", but initView replaces it with the "coinName" extra whenever the intent
     * exists, so a missing extra leaves it null.
     */
    private String coinName = "USDT";
    private TextView tvSelectCurrency;
    private TextView tvCurrencyName;
    /**
     * Filled only by getCurrencyList, from the wallet list response.
     */
    private List<JSONObject> list = new ArrayList<>();
    private TextView tvLineType;
    private LinearLayout llLineType;
    private ImageView ivLogo;
    private String logoUrl;
    /**
     * Replaced by a newly built client on each createAddress call.
     */
    private OkHttpClient mClient;
    /**
     * The chain tab in effect: 0 ERC, 1 OMNI, 2 TRC. Every address response compares its own index
     * to this before touching the views.
     */
    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge);

        initView();
        // Registered after initView so events that change the coin find the views already bound.
        // The matching unregister is in onDestroy.
        EventBus.getDefault().register(RechargeActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the views are gone.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        if (getIntent() != null) {
            coinName = getIntent().getStringExtra("coinName");
            logoUrl = getIntent().getStringExtra("logoUrl");
        }

        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.tv_title_center)).setText("充值");
        ImageView ivRight = (ImageView) findViewById(R.id.iv_title_right);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.pic_wallet_record);
        ivRight.setOnClickListener(this);

        tvCopy = (TextView) findViewById(R.id.tvCopy);
        tvCopy.setOnClickListener(this);

        tvSave = (TextView) findViewById(R.id.tvSave);
        ivQrCode = (ImageView) findViewById(R.id.ivQrCode);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvLineType = (TextView) findViewById(R.id.tvLineTYpe);
        llLineType = (LinearLayout) findViewById(R.id.llLineType);

        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        tvSelectCurrency = (TextView) findViewById(R.id.tvSelectCurrency);
        tvCurrencyName = (TextView) findViewById(R.id.tvCurrencyName);
        tvErc = (TextView) findViewById(R.id.tvErc);
        tvOnmi= (TextView) findViewById(R.id.tvOnmi);
        tvTRC = (TextView) findViewById(R.id.tvTRC);

        tvErc.setOnClickListener(this);
        tvOnmi.setOnClickListener(this);

        tvSelectCurrency.setOnClickListener(this);
        if ("USDT".equals(coinName)) {
            tvLineType.setVisibility(View.VISIBLE);
            llLineType.setVisibility(View.VISIBLE);
        } else if ("CG".equals(coinName)) {
            // "CG" is requested and shown as "LKS", and chain tabs are hidden for anything other
            // than USDT.
            coinName = "LKS";
            tvLineType.setVisibility(View.GONE);
            llLineType.setVisibility(View.GONE);
        } else {
            tvLineType.setVisibility(View.GONE);
            llLineType.setVisibility(View.GONE);
        }
        tvSave.setOnClickListener(this);
        tvTRC.setOnClickListener(this);

        tvCurrencyName.setText(coinName);
        // With no logo URL from the intent, the USDT picture is used as the default.
        if (TextUtils.isEmpty(logoUrl)) {
            ivLogo.setImageResource(R.drawable.pic_usdt);
        } else {
            Glide.with(mContext).load(logoUrl).into(ivLogo);
        }
        // Both calls run on open. loadData fetches the existing address, and createAddress posts a
        // create request at the same time. Whichever response for the selected tab and coin
        // arrives last sets the QR code and the address text.
        loadData(coinName, 0);
        createAddress(0, coinName);
    }

    private void loadData(final String coinName, final int index) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.get().url(coreManager.getConfig().WALLET_INFO + coinName)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    private String address;

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // Drops the reply when the user has changed tab or coin since the request.
                        // For example, if OMNI is tapped (selectedIndex 1) while an ERC request is
                        // pending, the ERC reply carries index 0 and is ignored.
                        if (result.getData() == null || index != selectedIndex
                                || !TextUtils.equals(coinName, RechargeActivity.this.coinName)) {
                            return;
                        }
                        Logger.d(result.getData());
                        try {
                            JSONObject jsonObject = new JSONObject(result.getData());
                            // For USDT the JSON field depends on the chain: index 0 reads
                            // "extraAddress", 1 reads "address", and any other index reads
                            // "otherAddress". Other coins always read "address".
                            if ("USDT".equals(coinName)) {
                                if (index == 0) {
                                    address = jsonObject.optString("extraAddress");
                                } else if (index == 1) {
                                    address = jsonObject.optString("address");
                                } else {
                                    address = jsonObject.optString("otherAddress");
                                }
                            } else {
                                address = jsonObject.optString("address");
                            }
                            Logger.d(address);
                            if (TextUtils.isEmpty(address)) {
                                //没有地址 去生成
                                createAddress(index, coinName);
                            } else {
                                DisplayMetrics dm = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(dm);
                                int screenWidth = dm.widthPixels;
                                // The QR code is square and 200 px narrower than the screen, so a
                                // 1080 px wide display gives an 880x880 bitmap. It is also kept in
                                // bitmap for the save action.
                                bitmap = CommonUtils.createQRCode(address,
                                        screenWidth - 200, screenWidth - 200);
                                ivQrCode.setImageBitmap(bitmap);
                                tvAddress.setText(address);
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

    /**
     * 生成地址
     */
    private void createAddress(final int index, final String coinName1) {
        //创建参数
        final String type;
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("coinName", coinName1);
        // Maps the tab index to a chain type: 0 gives "ERC", 1 gives "OMNI", anything else "TRC".
        if (index == 0) {
            //ERC
            type = "ERC";
        } else if (index == 1) {
            type = "OMNI";
        } else {
            type = "TRC";
        }
        // Only USDT requests include a chain type. For example, index 2 with "USDT" sends
        // access_token, coinName=USDT and type=TRC, while "LKS" sends just access_token and
        // coinName.
        if ("USDT".equals(coinName1)) {
            params.put("type", type);
        }

        mClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        //创建一个FormBody.Builder
        FormBody.Builder builder = new FormBody.Builder();
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        // Turns every parameter into a form field, so the request is a form-encoded POST rather
        // than a query string.
        for (Map.Entry<String, String> entry : entrySet) {
            //往表单里面添加数据
            builder.add(entry.getKey(), entry.getValue());
        }
        FormBody body = builder.build();
        Request request = new Request.Builder()
                .post(body)
                .url(coreManager.getConfig().CREATEADDRESS)
                .build();
        mClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, and the display keeps its previous address.
                Log.d("couwu", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's background thread, and the view updates are posted
                // to the UI thread because views may only be changed there.
                final String result = response.body().string();
                RechargeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Uses the new address only on result code 1, and only if the user is
                            // still on this tab and coin; the "data" string is taken as the
                            // address.
                            if (jsonObject.optInt("resultCode") == 1 && index == selectedIndex
                                    && TextUtils.equals(coinName1, coinName)) {
                                String address = jsonObject.optString("data");
                                DisplayMetrics dm = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(dm);
                                int screenWidth = dm.widthPixels;
                                bitmap = CommonUtils.createQRCode(address, screenWidth - 200, screenWidth - 200);
                                ivQrCode.setImageBitmap(bitmap);
                                tvAddress.setText(address);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCopy:
                // Copies whatever address text is on screen, which is empty until a response has
                // filled it.
                UiUtils.copy(this, tvAddress.getText().toString());
                break;
            case R.id.tvErc:
                // ERC点击事件
                updateText(tvErc,tvOnmi,tvTRC);
                // Each chain tab highlights itself and reloads with its index: ERC 0, OMNI 1, TRC
                // 2. All three read the field coinName, which a coin picked in the list replaces.
                selectedIndex = 0;
                loadData(coinName, 0);
                break;
            case R.id.tvOnmi:
                updateText(tvOnmi,tvErc,tvTRC);
                selectedIndex = 1;
                loadData(coinName, 1);
                break;
            case R.id.tvTRC:
                updateText(tvTRC,tvErc,tvOnmi);
                selectedIndex = 2;
                loadData(coinName, 2);
                break;
            case R.id.tvSelectCurrency:
                // Opens the currency picker. The choice comes back through onEventMainThread.
                CurrencyListDialog.createLoadingDialog(this);
                break;
            case R.id.tvSave:
                // Saving runs on a new background thread and reports success back on the UI
                // thread. An exception there is only printed, so no toast appears.
                if (bitmap != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FileDownload.onSaveBitmap(bitmap, mContext);
                                RechargeActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(mContext, "二维码保存成功");
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    }).start();
                } else {
                    // With no QR code generated yet, the failure toast shows at once and nothing
                    // is saved.
                    ToastUtil.showToast(this, "二维码保存失败");
                }

                break;
            case R.id.iv_title_right:
                Intent intent = new Intent(this, ChargeRecordActivity.class);
                // Passes the current, possibly remapped, coin to the deposit record screen.
                intent.putExtra("coinName", coinName);
                startActivity(intent);
                break;

        }
    }

    /**
     * 更新TextView 的方法
     */
    private void updateText(TextView view,TextView view2,TextView view3){
        // The first view gets the selected color and background, and the other two get the
        // unselected style, so exactly one chain tab looks active.
        view.setTextColor(Color.parseColor("#16C8CB"));
        view.setBackgroundResource(R.drawable.chain_select_shape);
        view2.setTextColor(Color.parseColor("#2B3346"));
        view2.setBackgroundResource(R.drawable.chain_unselect_shape);
        view3.setTextColor(Color.parseColor("#2B3346"));
        view3.setBackgroundResource(R.drawable.chain_unselect_shape);

    }

    /**
     * 获取币种列表
     */
    private void getCurrencyList() {

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.post().url(coreManager.getConfig().WALLET_LIST)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        // Replaces the previous currency rows with the new response, then opens
                        // the picker dialog.
                        if (list != null) {
                            list.clear();
                        }
                        try {
                            JSONArray jsonArray = new JSONArray(result.getData());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(jsonArray.optJSONObject(i));
                            }
                            CurrencyListDialog.createLoadingDialog(RechargeActivity.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }


    @Override
    public void onEventMainThread(WalletConstans walletConstans) {
        super.onEventMainThread(walletConstans);
        Logger.d("item点击");
        // Only the list item click tag is handled; any other tag is ignored.
        if (walletConstans.getTag().equals("wallet_item_click")) {
            // The picked coin (remapped to "LKS" for "CG") is the screen's coin from here on: the
            // chain tabs and the record screen use it too.
            coinName = walletConstans.getCoinName();
            String logoUrl = walletConstans.getLogoUrl();
            // The label is set before the "CG" remap below, so it shows "CG" while requests use
            // "LKS". initView remaps first, so there the label shows "LKS".
            tvCurrencyName.setText(coinName);
            Glide.with(mContext).load(logoUrl).into(ivLogo);
            if ("USDT".equals(coinName)) {
                tvLineType.setVisibility(View.VISIBLE);
                llLineType.setVisibility(View.VISIBLE);
            } else if ("CG".equals(coinName)) {
                tvLineType.setVisibility(View.GONE);
                llLineType.setVisibility(View.GONE);
                coinName = "LKS";
            } else {
                tvLineType.setVisibility(View.GONE);
                llLineType.setVisibility(View.GONE);
            }
            // Always reloads on index 0 and highlights the ERC tab to match.
            selectedIndex = 0;
            updateText(tvErc,tvOnmi,tvTRC);
            loadData(coinName, 0);
        }
    }
}
