/*
 * Collects a loan posting (amount, daily rate and one or more placement targets) and submits it to
 * the server after a pay-password check. The "TAG" intent extra sets both the title and the
 * request's type field, so one screen serves borrowing and lending. Placement state lives in the
 * counters i, j, k and the strings type1–type3, which onClick updates and then reads on confirm.
 * applyBorrow then sends them. On success the server's returned data goes back to the caller as
 * "msg_id" with RESULT_OK.
 */
package com.sk.weichat.ui.releaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.mine.redpacket.PayPasswordVerifyDialog;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.builder.PostBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/***
 * 发布借贷
 */
public class ReleaseLoanActivity extends BaseActivity implements View.OnClickListener {


    private ImageView ivBack;
    private TextView tvTitleCenter;
    /**
     * Read once from the "TAG" extra: "Borrow" means a borrow request, and any other value,
     * including a missing extra, is treated as a lend request.
     */
    private String tag;
    private TextView tvMortgageTypeDesc, tvMortgageType;

    private TextView tvLoanCurrencyDesc, tvLoanCurrency;
    private EditText etAmount;
    private TextView tvDays;
    private TextView tvAmountDesc;
    private EditText etRate;
    private LinearLayout llTransCenter;
    private LinearLayout llPool;
    private LinearLayout llDongtai;
    private TextView tvConfirm;
    private int visible = 1;
    private double longitude, latitude;
    private String address;
    private String lookPeople, atlookPeople;
    private CharSequence mImageData;
    /**
     * Each holds a placement code with its trailing comma, or is empty when that placement is off.
     * Concatenated in the fixed order type1, type2, type3, they form the location list.
     */
    String type1 = "";
    String type2 = "";
    String type3 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_loan);
        initView();
    }

    private void initView() {
        // getStringExtra returns null when the extra is absent, and the null-safe "Borrow".equals
        // check below then falls through to the lend title.
        tag = getIntent().getStringExtra("TAG");
        ivBack = findViewById(R.id.iv_title_left);
        ivBack.setOnClickListener(this);
        tvTitleCenter = findViewById(R.id.tv_title_center);
        if ("Borrow".equals(tag)) {
            tvTitleCenter.setText("发布借入");
        } else {
            tvTitleCenter.setText("发布借出");
        }
        tvMortgageTypeDesc = (TextView) findViewById(R.id.tvMortgageTypeDesc);
        tvMortgageType = (TextView) findViewById(R.id.tvMortgageType);
        tvLoanCurrencyDesc = (TextView) findViewById(R.id.tvLoanCurrencyDesc);
        tvLoanCurrency = (TextView) findViewById(R.id.tvLoanCurrency);
        etAmount = (EditText) findViewById(R.id.etAmount);
        tvDays = (TextView) findViewById(R.id.tvDays);
        etRate = (EditText) findViewById(R.id.etRate);
        llTransCenter = (LinearLayout) findViewById(R.id.llTransCenter);
        llPool = (LinearLayout) findViewById(R.id.llPool);
        llDongtai = (LinearLayout) findViewById(R.id.llDongtai);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        tvAmountDesc = (TextView) findViewById(R.id.tvAmountDesc);
        llTransCenter.setOnClickListener(this);
        llPool.setOnClickListener(this);
        llDongtai.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    // 各发布位置的点击次数，偶数为选中
    int i = 1;
    int j = 1;
    int k = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.llTransCenter:
                // The counter starts at 1, so the first tap makes it 2 (selected, code "0,"), the
                // second makes it 3 (unselected, empty), and so on.
                i++;
                if (i % 2 == 0) {
                    llTransCenter.setBackgroundResource(R.drawable.pic_release_select);
                    type1 = "0,";
                } else {
                    llTransCenter.setBackgroundResource(R.drawable.release_module_unselect_shape);
                    type1 = "";
                }
                break;
            case R.id.llPool:
                j++;
                if (j % 2 == 0) {
                    llPool.setBackgroundResource(R.drawable.pic_release_select);
                    type2 = "1,";
                } else {
                    llPool.setBackgroundResource(R.drawable.release_module_unselect_shape);
                    type2 = "";
                }
                break;
            case R.id.llDongtai:
                k++;
                if (k % 2 == 0) {
                    llDongtai.setBackgroundResource(R.drawable.pic_release_select);
                    // Unlike the other two codes this one has no trailing comma. The combined
                    // string therefore ends cleanly only when this placement is on: picking all
                    // three gives "0,1,2", while picking just the first two gives "0,1,".
                    type3 = "2";
                } else {
                    llDongtai.setBackgroundResource(R.drawable.release_module_unselect_shape);
                    type3 = "";
                }
                break;
            case R.id.tvConfirm:
                // Amount and rate are checked first, then the placement. The dialog opens only
                // once all three are non-empty, and the first missing field's toast stops the
                // flow.
                String chooseType = type1 + type2 + type3;
                if (TextUtils.isEmpty(etAmount.getText().toString())) {
                    ToastUtil.showToast(this, "请输入贷款金额");
                    return;
                }else if (TextUtils.isEmpty(etRate.getText().toString())) {
                    ToastUtil.showToast(this, "请输入贷款利率");
                    return;
                }
                if (TextUtils.isEmpty(chooseType)) {
                    ToastUtil.showToast(this, "请选择发布位置");
                    return;
                }
                // The password typed into this dialog is passed straight to applyBorrow. The
                // request is sent only after input finishes, not when the confirm button is
                // tapped.
                PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(mContext);
                dialog.setOnInputFinishListener(new PayPasswordVerifyDialog.OnInputFinishListener() {
                    @Override
                    public void onInputFinish(String content) {
                        applyBorrow(content);
                    }
                });
                dialog.show();
                break;
        }
    }

    //申请借贷
    private void applyBorrow(String payPwd) {
        // Builds the form sent to BORROW_RELEASE. The coin, the 30-day period and the 10 valid
        // days are fixed here, and only amount, rate, type and location come from the screen.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("borrowCoin", "LK");
        params.put("borrowAmount", etAmount.getText().toString());
        params.put("period", 30 + "");
        if ("Borrow".equals(tag)) {
            params.put("type", "0");
        } else {
            params.put("type", "1");
        }
        params.put("dayRate", etRate.getText().toString());
        params.put("validDays", 10+ "");
        // The placement string built in onClick is sent as the location.
        params.put("location", type1 + type2 + type3);

        // The pay password goes into the builder's addSecret rather than into the plain params
        // map.
        HttpUtils.post().url(coreManager.getConfig().BORROW_RELEASE)
                .params(params)
                .addSecret(payPwd)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getResultCode());
                        // A result code of 1 counts as success. Any other code keeps the screen
                        // open and shows the server's message, so the user can edit and resubmit.
                        if (result.getResultCode() == 1) {
                            DialogHelper.dismissProgressDialog();
                            Intent intent = new Intent();
                            intent.putExtra("msg_id", result.getData());
                            setResult(RESULT_OK, intent);
                            finish();
                            ToastUtil.showToast(ReleaseLoanActivity.this, "success");
                        } else {
                            ToastUtil.showToast(ReleaseLoanActivity.this, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(ReleaseLoanActivity.this);
                        Logger.d(e.getMessage());
                    }
                });
    }


}
