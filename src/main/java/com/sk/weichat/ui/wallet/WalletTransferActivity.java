/*
 * Runs a flash-exchange screen that converts an amount of one wallet coin into another. The source
 * coin comes from the launching intent's coinName extra. On start it fetches the wallet info for
 * that coin, keeps the balance string in a field, and shows the balance and a rate percentage. The
 * select-all and exchange buttons both read that field, so they do nothing until the reply has
 * arrived. The exchange button checks the entered amount against the balance, asks for the pay
 * password in a PayPasswordVerifyDialog, then posts the integer amount with the password as the
 * secret. A bottom sheet built by createDialog can switch the source coin and refetch the balance
 * and rate.
 */
package com.sk.weichat.ui.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.mine.redpacket.PayPasswordVerifyDialog;
import com.sk.weichat.util.NumUtils;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletTransferActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvSelectCoin;
    private String exchangeCoinName;
    private TextView tvTransferFrom;
    private TextView tvTransferTo;
    private TextView tvSelectAll;
    private TextView tvBalance;
    private TextView tvTransfer;
    private EditText etNumber;
    /**
     * Bottom sheet from createDialog; its row listeners dismiss it through this field, so it must
     * be set before a row can be tapped, which createDialog does before calling show.
     */
    private Dialog dialog;
    private LinearLayout llLkx;
    private LinearLayout llusdt;
    private String type = "";
    private TextView tvRate;
    /**
     * Raw balance text from the most recent successful wallet-info reply; it stays null until one
     * arrives, and both button handlers treat empty as not ready.
     */
    private String balance;
    private EditText etRemark;
    private CheckBox checkBoxTransfer;
    /**
     * Endpoint chosen in transfer on each call and kept here.
     */
    private String url;
    private TextView tvCurrencyName;
    /**
     * Coin from the launching intent; transfer picks its endpoint from this field, not from the
     * source label that the coin sheet can change.
     */
    private String coinName;
    private String fee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transfer);
        // All views and listeners are wired here, and the first balance fetch starts from here.
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletTransferActivity.this.finish();

            }
        });
        coinName = getIntent().getStringExtra("coinName");
        exchangeCoinName = getIntent().getStringExtra("exchangeCoinName");
        ((TextView) this.findViewById(R.id.tv_title_center))
                .setText("闪兑");
        ImageView ivTitleRight = findViewById(R.id.iv_title_right);
        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setImageResource(R.drawable.pic_wallet_record);
        tvTransferFrom = findViewById(R.id.tvTransferFrom);
        tvTransferTo = findViewById(R.id.tvTransferTo);
        checkBoxTransfer = findViewById(R.id.checkBoxTransfer);
        etNumber = findViewById(R.id.etNumber);
        tvSelectAll = findViewById(R.id.tvSelectAll);
        tvBalance = findViewById(R.id.tvBalance);
        tvTransfer = findViewById(R.id.tvTransfer);
        tvRate = findViewById(R.id.tvRate);
        etRemark = findViewById(R.id.etRemark);
        tvTransferFrom.setText(coinName);
        tvTransferTo.setText(exchangeCoinName);
        ivTitleRight.setOnClickListener(this);
        tvTransferTo.setOnClickListener(this);
        tvSelectAll.setOnClickListener(this);
        tvTransfer.setOnClickListener(this);
        tvTransferFrom.setText(coinName);
        // This is the only balance fetch made at start-up; a failed request is ignored, which
        // leaves balance null and both buttons inactive.
        getBalance(coinName);

    }

    /**
     * Requests WALLET_INFO with the coin appended to the path. On a non-null reply it parses JSON,
     * stores balance and writes the rate and balance labels. Missing keys become empty strings
     * through optString, so a reply without a balance also leaves the buttons inactive.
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
                        if (result.getData() == null) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(result.getData());
                            String address = object.optString("address");
                            balance = object.optString("balance");
                            String xToLRate = object.optString("xToLRate");
                            String lToURate = object.optString("lToURate");
                            // Here coinName is the parameter, not the field: only the exact text
                            // "LK" picks lToURate, so a call with "LKX" or "USDT" shows xToLRate.
                            if (coinName.equals("LK")) {
                                tvRate.setText(lToURate + "%");

                            } else {
                                tvRate.setText(xToLRate + "%");

                            }
                            tvBalance.setText("可用:" + balance + coinName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Errors are dropped, so the labels keep whatever text they had before.
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                });
    }

    /**
     * Handles the record icon, select-all and exchange clicks; tvTransferTo is registered as well
     * but has no case, so its clicks fall through with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_right:
                // Opens the record list with the TAG extra set to TRANSFER.
                Intent intent = new Intent(mContext, TransferRecoedActivity.class);
                intent.putExtra("TAG", "TRANSFER");
                startActivity(intent);
                break;
            case R.id.tvSelectAll:
                // Nothing happens while balance is null or empty. Only the exact string "0.0" is
                // special-cased; any other text goes to parseDouble.
                if (TextUtils.isEmpty(balance)) {
                    break;
                }
                if ("0.0".equals(balance)) {
                    etNumber.setText("0");
                } else {
                    // With balance "12.75" the cast drops the fraction toward zero and fills in
                    // "12"; "0.00" also ends up as "0" along this path.
                    double doublen = Double.parseDouble(balance);
                    int intNmu = (int) doublen;
                    etNumber.setText(intNmu + "");
                }
                break;
            case R.id.tvTransfer:
                String amount = etNumber.getText().toString();
                if (TextUtils.isEmpty(amount)) {
                    ToastUtil.showToast(mContext, "数量不能为空");
                } else {
                    // Only the literal "0" is rejected here; "00" or "0.5" go on to the balance
                    // check.
                    if (!TextUtils.isEmpty(amount) && "0".equals(amount)) {
                        ToastUtil.showToast(mContext, "数量不能为0");
                    } else {
                        // If the balance reply has not arrived yet, balance is null and nothing
                        // happens.
                        if (TextUtils.isEmpty(balance)) {
                            break;
                        }
                        double doublen = Double.parseDouble(balance);
                        double numA = Double.parseDouble(amount);
                        // Both sides are compared as doubles; for example, amount "12" against
                        // balance "12.75" passes and opens the password dialog.
                        if (numA > doublen) {
                            ToastUtil.showToast(mContext, "余额不足");
                        } else {
                            // The dialog only collects the password; the request itself is made in
                            // transfer once input finishes.
                            PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(this);
                            dialog.setAction("转账");
                            dialog.setMoney(amount + coinName);
                            dialog.setOnInputFinishListener(new PayPasswordVerifyDialog.OnInputFinishListener() {
                                @Override
                                public void onInputFinish(String password) {
                                    // amount is passed through unchanged, so transfer parses it as
                                    // an int; an input with a decimal point, such as "1.5", is
                                    // rejected there.
                                    transfer(password, amount);
                                }
                            });
                            dialog.show();
                        }
                    }

                }
                break;

        }
    }

    /**
     * Builds and shows the coin sheet, keeping it in the dialog field.
     */
    private void initDialog() {
        dialog = createDialog();
    }

    /**
     * Inflates the sheet, wires its rows, then makes it full width and bottom-aligned before
     * showing it. It stores the dialog in the field and also returns it, so initDialog assigns the
     * same object a second time.
     */
    private Dialog createDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.flash_exchange_dialog, null, false);
        initExchangeView(view);
        dialog = new Dialog(mContext, R.style.BuyDialog);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        return dialog;
    }

    /**
     * Each row sets type and the source label, refetches the balance for the label's text, and
     * closes the sheet through the dialog field.
     */
    private void initExchangeView(View view) {
        llLkx = (LinearLayout) view.findViewById(R.id.llLkx);
        llusdt = (LinearLayout) view.findViewById(R.id.llusdt);

        llLkx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "lkx";
                tvTransferFrom.setText("LKX");
                getBalance(tvTransferFrom.getText().toString());
                dialog.dismiss();
            }
        });
        llusdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "usdt";
                // The fee reply and the balance reply both write tvRate, so the rate shown comes
                // from whichever request answers last.
                getUsdtFee();
                tvTransferFrom.setText("USDT");
                getBalance(tvTransferFrom.getText().toString());

                dialog.dismiss();
            }
        });


    }

    /**
     * Fetches USDT_FEE and, on a non-null JSON reply, shows its rate field as a percentage; errors
     * are ignored.
     */
    private void getUsdtFee() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.get().url(coreManager.getConfig().USDT_FEE).params(params).build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        if (result.getData() == null) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(result.getData());
                            String rate = object.optString("rate");
                            tvRate.setText(rate + "%");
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
     * Builds the exchange request: the token and the integer amount go in as params, the pay
     * password goes through addSecret, and the endpoint is chosen from the coinName field.
     */
    private void transfer(String password, String amount) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // amount must be a plain integer string; anything else is rejected without a request.
        // The parsed value is turned back into a string before the cleanup call.
        int intAmount;
        try {
            intAmount = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            ToastUtil.showToast(mContext, "请输入整数");
            return;
        }
        params.put("amount", NumUtils.remorePointUnuseZero(intAmount + ""));
        // Exactly "LKX" goes to FLASH_EXCHANGE; every other value, including null, goes to
        // FLASH_EXCHANGE_USDT.
        if ("LKX".equals(coinName)) {
            url = coreManager.getConfig().FLASH_EXCHANGE;
        } else {
            url = coreManager.getConfig().FLASH_EXCHANGE_USDT;
        }
        HttpUtils.post().url(url)
                .params(params)
                .addSecret(password)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {

                        Logger.d(result.getData());
                        // Result code 1 counts as success; for any other code the server's message
                        // is shown as it is. Network errors show the network-error toast.
                        if (result.getResultCode() == 1) {
                            ToastUtil.showToast(mContext, "兑换成功");
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }

                });
    }

    /**
     * Opens FeeRulerActivity, passing the intent's coinName.
     */
    public void onClickToruler(View view) {
        Intent intent = new Intent(this, FeeRulerActivity.class).putExtra("coinName", coinName);
        startActivity(intent);
    }
}
