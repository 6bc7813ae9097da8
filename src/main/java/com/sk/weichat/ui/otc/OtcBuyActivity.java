/*
 * Form for placing an OTC order in the coin "LK". The "TAG" intent extra picks sell mode for
 * "SELL" and buy mode for anything else, and sets the labels and the order type. At start it
 * fetches the coin's settings and shows the official price. Confirm checks that amount and price
 * are not empty, asks for the pay password, and only then posts the order with that password. A
 * result code of 1 shows a success toast and closes the screen; any other code shows the server's
 * message.
 */
package com.sk.weichat.ui.otc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.mine.redpacket.PayPasswordVerifyDialog;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要买
 */
public class OtcBuyActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private LinearLayout llCoin;
    private TextView tvBuyCoinDesc, tvCurrencyName, tvBuyAmount;
    private EditText etAmount, etPrice;
    private TextView tvCoinUnit, tvBig, tvPrice, tvActualPay;
    private CheckBox checkNumber;
    private TextView tvConfirm;
    /**
     * Read from the "TAG" extra; only "SELL" selects sell mode, so a missing extra or any other
     * value means buy.
     */
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otc_buy);
        initView();
    }


    private void initView() {
        tag = getIntent().getStringExtra("TAG");

        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle = (TextView) findViewById(R.id.tv_title_center);
        llCoin = (LinearLayout) findViewById(R.id.llCoin);
        tvBuyCoinDesc = (TextView) findViewById(R.id.tvBuyCoinDesc);
        tvCurrencyName = (TextView) findViewById(R.id.tvCurrencyName);
        tvBuyAmount = (TextView) findViewById(R.id.tvBuyAmount);
        etAmount = (EditText) findViewById(R.id.etAmount);
        etPrice = (EditText) findViewById(R.id.etPrice);
        tvCoinUnit = (TextView) findViewById(R.id.tvCoinUnit);
        tvBig = (TextView) findViewById(R.id.tvBig);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvActualPay = (TextView) findViewById(R.id.tvActualPay);

        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(this);

        tvCurrencyName.setOnClickListener(this);
        tvBig.setOnClickListener(this);

        // The unit is fixed to LK, the same coin name used in both requests.
        tvCoinUnit.setText("LK");
        if ("SELL".equals(tag)) {//挂卖单
            tvTitle.setText("我要卖");
            tvBuyCoinDesc.setText("我要卖出");
            tvConfirm.setText("卖出");
            tvBuyAmount.setText("卖出数量");
            etAmount.setHint("请输入卖出数量");
        } else {//挂买单
            tvTitle.setText("我要买");
            tvBuyCoinDesc.setText("我要买入");
            tvConfirm.setText("买入");
            tvBuyAmount.setText("买入数量");
            etAmount.setHint("请输入购买数量");
        }

        getOtcSetting();
    }


    /**
     * otc 信息
     */
    private void getOtcSetting() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        // The coin name is appended straight to the OTC_SETTING address, so the request is for
        // OTC_SETTING followed by "LK".
        HttpUtils.get().url(coreManager.getConfig().OTC_SETTING + "LK")
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());

                        try {
                            JSONObject jsonObject = new JSONObject(result.getData());
                            // optString gives "" when "officialPrice" is absent, so the label then
                            // shows only its prefix.
                            String price = jsonObject.optString("officialPrice");
                            tvPrice.setText("官方指导价" + price);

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
    public void onClick(View v) {
        switch (v.getId()) {

          case R.id.tvConfirm://挂单
                // Amount is checked before price, and only for emptiness; both strings are sent
                // exactly as typed.
                if(TextUtils.isEmpty(etAmount.getText().toString())) {
                    ToastUtil.showToast(OtcBuyActivity.this, "请输入数量");
                } else if(TextUtils.isEmpty(etPrice.getText().toString())) {
                    ToastUtil.showToast(OtcBuyActivity.this, "请输入价格");
                } else {
                    // The order is not sent on this click; entryOrder runs only once the dialog
                    // reports a finished password.
                    PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(mContext);
                    dialog.setOnInputFinishListener(new PayPasswordVerifyDialog.OnInputFinishListener() {
                        @Override
                        public void onInputFinish(String password) {
                            entryOrder(password);
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }


    /**
     * 挂单接口   0买 1卖
     */
    private void entryOrder(String password) {
        // Amount and price are read from the fields when the password is entered, not when confirm
        // was tapped.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("coinName", "LK");
        params.put("amount", etAmount.getText().toString());
        params.put("price", etPrice.getText().toString());
        // The same tag that set the screen's labels chooses the type, so a sell screen always
        // sends 1 and any other screen sends 0.
        if("SELL".equals(tag)){
            params.put("type", "1");
        } else {
            params.put("type", "0");
        }

        HttpUtils.post().url(coreManager.getConfig().OTC_ENTRYORDER)
                .params(params)
                .addSecret(password)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        // Only result code 1 counts as success and closes the screen.
                        if(result.getResultCode() == 1 ) {
                            ToastUtil.showToast(OtcBuyActivity.this, "成功");
                            finish();
                        } else {
                            // On any other code the screen stays open with its input, so the user
                            // can change the values and confirm again.
                            ToastUtil.showToast(OtcBuyActivity.this, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(OtcBuyActivity.this, "网络错误");
                    }
                });
    }
}
