/*
 * Runs a screen for withdrawing a coin from the wallet to an outside address. The coin name and
 * logo come from the launching intent, and a "wallet_item_click" event can swap them later. Each
 * coin change resets the amount, rewrites the minimum-amount hint and fetches the balance and fee
 * rate again. The address can be typed, scanned, or picked from the address list, and picked
 * results come back through onActivityResult. Confirm checks the address, the amount and the
 * loaded balance, asks for the pay password, then posts the withdrawal; only for USDT does it also
 * send the chosen chain type.
 */
package com.sk.weichat.ui.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.qrcode.ScannerActivity;
import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.base.EventBusActivity;
import com.sk.weichat.ui.mine.redpacket.PayPasswordVerifyDialog;
import com.sk.weichat.util.RepeatClick;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.CurrencyListDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawActivity extends EventBusActivity implements View.OnClickListener {
    private ImageView ivLogo;
    private TextView tvSelectCurrency, tvCurrencyName, tvLineType;
    private EditText etAddress, etAmount;
    private ImageView ivSaosao, ivAddress;
    private TextView tvCoinUnit, tvErc, tvOnmi, tvAll, tvRate, tvTotal, tvConfirm, tvBalance, withdraw_hint, tvTRC;
    private Dialog dialog;
    private String coinName;
    /**
     * balance and transferRate are filled only by the getBalance response. Until it arrives,
     * balance is null, so confirm stops with the loading toast and tvAll puts nothing usable in
     * the amount field.
     */
    private String logoUrl, balance, transferRate;
    /**
     * Holds the exact text currently standing in initString for the minimum amount, so the next
     * coin change can find it with replace and swap it out.
     */
    private String inithint;
    private Intent intent;
    /**
     * Request codes that onActivityResult uses to tell a scanner result from an address-list
     * result.
     */
    private int SCANCODE = 2;
    private int ADDRESS_CODE = 3;
    private LinearLayout llLineType;
    /**
     * Changed only by the three chain tabs, and sent by withdraw only when the coin is USDT.
     */
    private String type = "1"; //1：ERC类型 2：OMNI类型  3: TRC
    /**
     * Template hint; initView replaces its "0USDT" placeholder with "0" plus the current coin.
     */
    private String initString = "最小充值提现 0USDT 于最小提现金额的将不会入账提币到合约地址可能发生合约执行失败，将导致转账失败，资产将退回。我们会人工处理退回到原账号，处理时间较长，请您谅解。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initView();
    }

    private void initView() {
        // The extras may be missing, in which case coinName and logoUrl stay null.
        if (getIntent() != null) {
            coinName = getIntent().getStringExtra("coinName");
            logoUrl = getIntent().getStringExtra("logoUrl");
        }
        //返回
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText("提现");

        ImageView rightIv = (ImageView) findViewById(R.id.iv_title_right);
        rightIv.setVisibility(View.VISIBLE);
        rightIv.setImageResource(R.drawable.pic_wallet_record);
        rightIv.setOnClickListener(this);
        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        tvSelectCurrency = (TextView) findViewById(R.id.tvSelectCurrency);
        tvCurrencyName = (TextView) findViewById(R.id.tvCurrencyName);
        tvLineType = (TextView) findViewById(R.id.tvLineTYpe);
        llLineType = (LinearLayout) findViewById(R.id.llLineType);
        etAddress = (EditText) findViewById(R.id.etAddress);
        ivSaosao = (ImageView) findViewById(R.id.ivSaosao);
        ivAddress = (ImageView) findViewById(R.id.ivAddress);
        etAmount = (EditText) findViewById(R.id.etAmount);
        tvCoinUnit = (TextView) findViewById(R.id.tvCoinUnit);
        tvErc = (TextView) findViewById(R.id.tvErc);
        tvOnmi = (TextView) findViewById(R.id.tvOnmi);
        tvAll = (TextView) findViewById(R.id.tvAll);
        tvRate = (TextView) findViewById(R.id.tvRate);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        withdraw_hint = (TextView) findViewById(R.id.withdraw_hint);

        tvErc = (TextView) findViewById(R.id.tvErc);
        tvOnmi = (TextView) findViewById(R.id.tvOnmi);
        tvTRC = (TextView) findViewById(R.id.tvTRC);

        tvErc.setOnClickListener(this);
        tvOnmi.setOnClickListener(this);
        tvTRC.setOnClickListener(this);

        tvSelectCurrency.setOnClickListener(this);
        ivSaosao.setOnClickListener(this);
        ivAddress.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        // The chain-type row is shown only for USDT, matching withdraw, which sends type only for
        // that coin.
        if ("USDT".equals(coinName)) {
            llLineType.setVisibility(View.VISIBLE);
        } else {
            llLineType.setVisibility(View.GONE);
        }
        tvCurrencyName.setText(coinName);
        tvCoinUnit.setText(coinName);
        // With no logo URL the bundled USDT picture is used; otherwise Glide loads the remote
        // image.
        if (TextUtils.isEmpty(logoUrl)) {
            ivLogo.setImageResource(R.drawable.pic_usdt);
        } else {
            Glide.with(mContext).load(logoUrl).into(ivLogo);
        }
        // Example: coinName "BTC" gives inithint "0BTC", and the template's "0USDT" becomes
        // "0BTC". inithint keeps that value so onEventMainThread can replace it again.
        inithint = "0" + coinName;
        initString = initString.replace("0USDT", inithint);
        withdraw_hint.setText(initString);
        // The fetch is asynchronous; the balance and rate labels fill in only when the callback
        // runs.
        getBalance(coinName);
        setListener();
    }

    /**
     * createDialog already assigns the field and shows the dialog, so this assignment stores the
     * same object again.
     */
    private void initDialog() {
        dialog = createDialog();
    }

    /**
     * initDialogView is wired before the Dialog exists. That works because its listeners read the
     * dialog field only when clicked, and by then this method has set it.
     */
    private Dialog createDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_withdraw_layout, null, false);
        initDialogView(view);
        dialog = new Dialog(mContext, R.style.BuyDialog);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Stretches the dialog window to the full screen width; it is then centred.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        dialog.show();
        return dialog;
    }

    private void initDialogView(View view) {
        // Both buttons do the same thing: they only dismiss the dialog.
        view.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tvUpgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void setListener() {
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the typed amount into the total label with the coin unit; the fee rate
                // is not applied. A lone "." leaves the previous total, and an empty field shows
                // "0" plus the coin.
                String str = etAmount.getText().toString();
                if (!TextUtils.isEmpty(str)) {
                    if (".".equals(str)) {
                        return;
                    }
                    tvTotal.setText(str + coinName);
                } else {
                    tvTotal.setText("0" + coinName);
                }
            }
        });
    }

    /**
     * Sends a GET to WALLET_INFO with the coin name appended, for example "USDT". The data string
     * is parsed as JSON, and optString yields "" for a missing key, so confirm would then stop at
     * the empty-balance check.
     */
    private void getBalance(String coinName) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.get().url(coreManager.getConfig().WALLET_INFO + coinName)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        // With no data, the previous balance and rate stay as they were.
                        if (result.getData() == null) return;
                        try {
                            JSONObject object = new JSONObject(result.getData());
                            balance = object.optString("balance");
                            String address = object.optString("address");
                            transferRate = object.optString("transferRate");
                            tvBalance.setText("可用" + balance + coinName);
                            tvRate.setText(transferRate + "%");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A network failure changes nothing, so any earlier coin's balance and rate
                    // remain shown.
                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    @Override
    public void onEventMainThread(WalletConstans walletConstans) {
        super.onEventMainThread(walletConstans);
        if (walletConstans.getTag().equals("wallet_item_click")) {
            coinName = walletConstans.getCoinName();
            logoUrl = walletConstans.getLogoUrl();
            tvCurrencyName.setText(coinName);
            tvCoinUnit.setText(coinName);
            String minNum = walletConstans.getMinNum();
            // Clearing the field fires the amount watcher, which already writes "0" plus the coin.
            // The next line writes the same value.
            etAmount.setText("");
            tvTotal.setText("" + "0" + coinName);
            Glide.with(mContext).load(logoUrl).into(ivLogo);
            // For USDT, both the label and the row appear, and type keeps whatever tab was
            // selected before.
            if ("USDT".equals(coinName)) {
                tvLineType.setVisibility(View.VISIBLE);
                llLineType.setVisibility(View.VISIBLE);
            } else if ("CG".equals(coinName)) {
                // Here the coin becomes "LKX" after the labels have already been set to "CG". The
                // labels show CG, while the hint, the balance query and any withdrawal use LKX.
                coinName = "LKX";
                tvLineType.setVisibility(View.GONE);
                llLineType.setVisibility(View.GONE);
            } else {
                tvLineType.setVisibility(View.GONE);
                llLineType.setVisibility(View.GONE);
            }
            // Replaces the old minimum before inithint is updated; this order is required.
            // Example: inithint "0USDT", minNum "10" and coin "BTC" turn the hint into "10BTC",
            // and inithint becomes "10BTC".
            initString = initString.replace(inithint, minNum + coinName);
            withdraw_hint.setText(initString);
            inithint = minNum + coinName;
            getBalance(coinName);
        }
    }

    /**
     * The first view gets the selected colour and shape, and the other two are reset. Each caller
     * passes the tapped tab first.
     */
    private void updateText(TextView tv1, TextView tv2, TextView tv3) {
        tv1.setTextColor(Color.parseColor("#16C8CB"));
        tv1.setBackgroundResource(R.drawable.chain_select_shape);

        tv2.setTextColor(Color.parseColor("#2B3346"));
        tv2.setBackgroundResource(R.drawable.chain_unselect_shape);

        tv3.setTextColor(Color.parseColor("#2B3346"));
        tv3.setBackgroundResource(R.drawable.chain_unselect_shape);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_right:    //提币记录
                // RepeatClick filters rapid double taps. The record screen gets the tag
                // "WITHDRAW".
                if (!RepeatClick.isFastDoubleClick()) {
                    intent = new Intent(this, WithdrawRecordActivity.class);
                    intent.putExtra("TAG", "WITHDRAW");
                    startActivity(intent);
                }
                break;
            case R.id.tvSelectCurrency:
                if (RepeatClick.isFastDoubleClick()) {
                    return;
                }
                CurrencyListDialog.createLoadingDialog(this);
                break;
            case R.id.ivSaosao:
                if (RepeatClick.isFastDoubleClick()) {
                    return;
                }
                intent = new Intent(this, ScannerActivity.class);
                startActivityForResult(intent, SCANCODE);
                break;
            case R.id.ivAddress:
                if (RepeatClick.isFastDoubleClick()) {
                    return;
                }
                intent = new Intent(this, AddressListActivity.class);
                startActivityForResult(intent, ADDRESS_CODE);
                break;
            case R.id.tvAll:
                // Copies the loaded balance into the amount field, and the watcher then updates
                // the total.
                etAmount.setText(balance);
                break;
            case R.id.tvConfirm:
                if (RepeatClick.isFastDoubleClick()) {
                    return;
                }
                // The checks run in this order: address, amount, balance loaded, then the numeric
                // comparison. Example: amount "5" against balance "3.2" shows the
                // insufficient-balance toast. An amount of "." or "1.2.3" throws
                // NumberFormatException and shows the format toast.
                String lineAddress = etAddress.getText().toString();
                String amount = etAmount.getText().toString();
                if (TextUtils.isEmpty(lineAddress)) {
                    ToastUtil.showToast(mContext, "钱包地址不能为空");
                    return;
                }
                if (TextUtils.isEmpty(amount)) {
                    ToastUtil.showToast(mContext, "数量不能为空");
                    return;
                }
                if (TextUtils.isEmpty(balance)) {
                    ToastUtil.showToast(mContext, R.string.loading);
                    return;
                }
                try {
                    if (Double.parseDouble(amount) > Double.parseDouble(balance)) {
                        ToastUtil.showToast(mContext, "余额不足");
                        return;
                    }
                } catch (NumberFormatException e) {
                    ToastUtil.showToast(mContext, "数量格式错误");
                    return;
                }
                // This local dialog hides the field of the same name. The listener captures the
                // address and amount checked above and passes the entered password to withdraw.
                PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(this);
                dialog.setMoney(amount + coinName);
                dialog.setOnInputFinishListener(new PayPasswordVerifyDialog.OnInputFinishListener() {
                    @Override
                    public void onInputFinish(String inputResult) {
                        withdraw(inputResult, lineAddress, amount);
                    }
                });
                dialog.show();
                break;
            case R.id.tvErc:
                // Each chain tab updates the highlight and sets type: 1 for ERC, 2 for OMNI and 3
                // for TRC.
                updateText(tvErc, tvOnmi, tvTRC);
                type = "1";
                break;
            case R.id.tvOnmi:
                updateText(tvOnmi, tvErc, tvTRC);
                type = "2";
                break;
            case R.id.tvTRC:
                updateText(tvTRC, tvOnmi, tvErc);
                type = "3";
                break;
        }
    }

    /**
     * Posts the withdrawal for the current coinName. fee is transferRate, which came from the same
     * response that filled balance, and confirm requires that balance to be non-empty.
     */
    private void withdraw(String inputResult, String address, String totalAmount) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("address", address);
        params.put("totalAmount", totalAmount);
        params.put("coinName", coinName);
        // The chain type goes to the server only for USDT; other coins omit the key.
        if ("USDT".equals(coinName)) {
            params.put("type", type);
        }
        params.put("fee", transferRate);

        // The pay password is handed to addSecret rather than placed in params.
        HttpUtils.post().url(coreManager.getConfig().WALLET_WITHDRAW)
                .params(params)
                .addSecret(inputResult)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        // Result code 1 means success. Any other code shows the server's message.
                        // In both cases the screen stays open and the fields are kept.
                        if (result.getResultCode() == 1) {
                            ToastUtil.showToast(mContext, "提现成功");
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // The request may have reached the server before failing, so the user is
                        // pointed to the withdrawal records instead of being told it failed.
                        ToastUtil.showToast(mContext, "网络错误，请查看提现记录确认结果");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results count only with RESULT_OK. The whole scanned text from "result_content" becomes
        // the address, and a null result is ignored.
        if (requestCode == SCANCODE && resultCode == Activity.RESULT_OK) {
            /**
             * 处理二维码扫描结果
             */
            if (data != null && data.getExtras() != null) {
                String result = data.getExtras().getString("result_content");
                Log.e("zq", "二维码扫描结果：" + result);
                if (result == null) {
                    return;
                }
                etAddress.setText(result);
            }
        } else if (requestCode == ADDRESS_CODE && resultCode == Activity.RESULT_OK) {
            // The address list returns its pick in the "address" extra, which overwrites whatever
            // was typed.
            if (data != null && data.getExtras() != null) {
                String address = data.getStringExtra("address");
                etAddress.setText(address);
            }
        }
    }
}
