/*
 * Lets the user withdraw wallet balance to one of two payout channels. onCreate starts getBalance,
 * whose callback stores balance and withdrawRate and shows the fee tip. A picker dialog sets
 * txType and the channel label, and a text watcher previews the amount received using the loaded
 * rate. Clicking the withdraw view checks the amount and account fields, asks for the payment
 * password, and only then calls withdraw. withdraw posts the amount, channel, fee fraction and
 * address, with the password as the request secret. balance, withdrawRate and txType are shared
 * between the network callback, the listeners and the request.
 */
package com.sk.weichat.ui.newpay;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.mine.redpacket.PayPasswordVerifyDialog;
import com.sk.weichat.util.NumUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.PayDailog;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人民币提现
 */
public class CnyWithdrawActivity extends BaseActivity {


    /**
     * View fields are package-visible and start out null; CnyWithdrawActivity_ViewBinding assigns
     * them during ButterKnife.bind.
     */
    ImageView ivTitleLeft;
    TextView tvTitleCenter;
    ImageView changeTypeImg;
    TextView sixeText;
    EditText editMoney;
    TextView allMoney;
    TextView tvFee;
    TextView tvArrive;
    TextView tvWithdraw;
    TextView choosePay;
    EditText etAddress;
    /**
     * Channel code sent as the type parameter: "1" by default and when the picker returns "wx",
     * "2" for any other choice.
     */
    private String txType = "1";
    /**
     * Both stay null until the wallet-list response arrives; withdrawRate is a percentage, so "2"
     * means 2 percent.
     */
    private String balance, withdrawRate;
    /**
     * Built once in onCreate and reused each time the channel icon or the channel label is
     * clicked.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cny_withdraw);
        // Must follow setContentView, since the binding looks the views up in the inflated layout;
        // every field use below depends on it.
        ButterKnife.bind(this);
        tvTitleCenter.setText(getResources().getString(R.string.withdraw));
        // The request is asynchronous, so the user can type an amount before the rate is known.
        getBalance();

        dialog = PayDailog.createDialog(this, new PayDailog.PaychooseListener() {
            @Override
            public void clickSure(String type) {
                Drawable drawable;
                if (type.equals("wx")) {
                    txType = "1";
                    drawable = getResources().getDrawable(R.drawable.withdrawal_icon_wxt);
                    // setCompoundDrawables draws with the drawable's current bounds, so they are
                    // set to its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    choosePay.setCompoundDrawables(drawable, null, null, null);
                    choosePay.setText(getResources().getString(R.string.wechat));

                } else {
                    // Any type other than "wx" selects the second channel.
                    txType = "2";
                    drawable = getResources().getDrawable(R.drawable.pay_icon_zfb);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    choosePay.setCompoundDrawables(drawable, null, null, null);
                    choosePay.setText(getResources().getString(R.string.mine_alipay));
                }

            }
        });


        editMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String money = editMoney.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    sixeText.setText("￥ 0");

                } else if (!TextUtils.isEmpty(money)) {
                    // A lone decimal point is caught here because Double.parseDouble(".") throws
                    // NumberFormatException.
                    if (".".equals(money)) {
                        sixeText.setText("￥ 0");

                    } else if (!TextUtils.isEmpty(withdrawRate)) {
                        // amount received after the withdrawal fee (percent) is taken off
                        double m = 100 - Double.parseDouble(withdrawRate);
                        // Example: rate "2" and amount "150" give m = 98 and mun = 14700, and the
                        // label shows ￥147.0.
                        double mun = Double.parseDouble(money) * m;
                        tvArrive.setText("￥" + (mun / 100));
                    }

                }

            }
        });

    }


    /**
     * Posts only the access token to the wallet-list endpoint and expects a JSON string body
     * holding balance and withdrawRate; a network error leaves both fields as they were.
     */
    private void getBalance() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.post().url(coreManager.getConfig().WALLET_LIST)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {

                        Logger.d(result.getData());
                        // A null body leaves balance and withdrawRate unset, so the fee text is
                        // never filled in; the amount preview and the withdrawal wait for the rate.
                        if (result.getData() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result.getData());

                            balance = jsonObject.optString("balance");
                            // optString gives "" for a missing key rather than null; an empty rate
                            // is treated as not loaded.
                            withdrawRate = jsonObject.optString("withdrawRate");
                            // The fee tip is two string resources placed around the rate after it
                            // passes through NumUtils.big.
                            tvFee.setText(getResources().getString(R.string.cny_withdraw_tip1) + NumUtils.big(withdrawRate) + getString(R.string.cny_withdraw_tip2));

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
     * Click target for the five views wired in CnyWithdrawActivity_ViewBinding; it dispatches on
     * the view id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.all_money:
                // Setting the text fires afterTextChanged, so the received-amount preview updates
                // as well.
                editMoney.setText(NumUtils.big(balance));
                break;
            case R.id.tv_Withdraw:
                // Captured as finals at click time, so the password callback sends these values
                // even if the fields change while the dialog is open.
                final String money = editMoney.getText().toString();
                final String address = etAddress.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    ToastUtil.showToast(mContext, getResources().getString(R.string.please_input_withdraw_amount));
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showToast(mContext, getResources().getString(R.string.please_input_withdraw_account));
                    return;
                }

                // withdraw runs only from onInputFinish, using the password the user entered.
                PayPasswordVerifyDialog payPasswordVerifyDialog = new PayPasswordVerifyDialog(this);
                // The dialog shows the raw amount text followed by a fixed unit suffix.
                payPasswordVerifyDialog.setMoney(money + "金豆");
                payPasswordVerifyDialog.setOnInputFinishListener(new PayPasswordVerifyDialog.OnInputFinishListener() {
                    @Override
                    public void onInputFinish(String password) {
                        withdraw(password, money, address);

                    }
                });

                payPasswordVerifyDialog.show();


                break;
            case R.id.change_type_img:
            // The icon and the label both open the same channel picker.
            case R.id.choose_pay:
                dialog.show();
                break;
        }
    }


    /**
     * secretKey is the payment password from the dialog and goes to addSecret rather than into
     * params; money and address are the raw field texts.
     */
    private void withdraw(String secretKey, String money, String address) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("totalAmount", money);
        params.put("type", txType);
        if (TextUtils.isEmpty(withdrawRate)) {
            // The rate has not loaded: nothing is sent. Tell the user and load the rate again.
            ToastUtil.showToast(mContext, R.string.load_error);
            getBalance();
            return;
        }
        // The percentage is sent as a fraction: rate "2" becomes fee "0.02".
        params.put("fee", Double.parseDouble(withdrawRate) / 100 + "");
        params.put("address", address);


        HttpUtils.post().url(coreManager.getConfig().WALLET_WITHDRAW)
                .params(params)
                .addSecret(secretKey)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        // Result code 1 means success and closes the screen; any other code shows
                        // the server's message and keeps the form open for another try.
                        if (result.getResultCode() == 1) {
                            ToastUtil.showToast(mContext, getResources().getString(R.string.withdraw_success));
                            finish();
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Uses the exception's toString when its message is empty or null.
                        ToastUtil.showToast(mContext, TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
                    }
                });

    }

}
