/*
 * Displays a loan note received as a JSON string extra and lets the lender confirm it. showData
 * parses the note once, fills the labels, and keeps period, coinName, id and the computed
 * repayment total in fields. The lend button opens a bottom sheet showing that total; its confirm
 * opens the pay password dialog, and the entered password is sent with the note id to
 * AFFIRM_BORROW_BILL. A resultCode of 1 closes the screen, while other results and network errors
 * leave it open.
 */
package com.sk.weichat.ui.mine.chatBottom;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.mine.redpacket.PayPasswordVerifyDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给你借款
 */
public class LendMoneyToYouActivity extends BaseActivity implements View.OnClickListener {
    private RoundedImageView ivAvatar;
    private TextView tvNickName, tvAmount, tvTime, tvRate, tvReason, tvProtocol, tvBorrow, tvTitle;
    private String result;
    private String nickName;
    /**
     * Principal plus simple interest over the period, set in showData. It stays null if parsing
     * stops before it is computed.
     */
    private Double total;
    private String coinName;
    private Dialog dialog;
    private TextView tvDialogConfirm, tvDialogTime, tvDialogAmount;
    /**
     * Number of periods from the note; it multiplies the daily rate when the total is computed and
     * is shown in both the page and the dialog.
     */
    private int period;
    /**
     * Note id, the only identifier sent when the loan is confirmed.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lend_money_to_you);
        initView();
    }

    private void initView() {
        result = getIntent().getStringExtra("result");
        nickName = getIntent().getStringExtra("nickName");
        // A clickType of 2 hides the lend button and leaves the note read-only. A missing extra
        // reads as 0 and keeps the button visible.
        int clickType = getIntent().getIntExtra("clickType", 0);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle = findViewById(R.id.tv_title_center);
        tvTitle.setText("借条");

        ivAvatar = findViewById(R.id.ivAvatar);
        tvNickName = findViewById(R.id.tvNickName);
        tvAmount = findViewById(R.id.tvAmount);
        tvTime = findViewById(R.id.tvTime);
        tvRate = findViewById(R.id.tvRate);
        tvReason = findViewById(R.id.tvReason);
        tvProtocol = findViewById(R.id.tvProtocol);
        tvBorrow = findViewById(R.id.tvBorrow);
        tvBorrow.setOnClickListener(this);

        // This must run before any tap on the lend button, because the dialog reads total, period
        // and coinName from the fields it sets.
        showData();
        if (clickType == 2) {
            tvBorrow.setVisibility(View.GONE);
        } else {
            tvBorrow.setVisibility(View.VISIBLE);
        }
    }

    private void showData() {
        try {
            // The note is expected under the data key of the result extra.
            JSONObject jsonObject = new JSONObject(result);
            JSONObject data = jsonObject.optJSONObject("data");
            String reason = data.optString("reason");
            String money = data.optString("money");
            String interest = data.optString("interest");
            String dayRate = data.optString("dayRate");
            coinName = data.optString("coinName");
            period = data.optInt("period");
            String borrowMemberId = data.optString("borrowMemberId");
            String status = data.optString("status");
            String isAutoDeduction = data.optString("isAutoDeduction");
            String loanMemberId = data.optString("loanMemberId");
            id = data.optString("id");

            String avatarUrl = AvatarHelper.getAvatarUrl(loanMemberId, false);


            // Glide decodes the avatar as a bitmap, and setResource wraps it in a circular
            // RoundedBitmapDrawable before it is shown.
            Glide.with(mContext)
                    .load(avatarUrl)
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(ivAvatar) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ivAvatar.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            tvNickName.setText("借款给" + nickName);
            tvAmount.setText(money + coinName);
            // The int is turned into a String first, because TextView.setText(int) would treat it
            // as a string resource id.
            tvTime.setText(period + "");
            tvRate.setText(dayRate + "%");
            tvReason.setText(reason);
            // Example: money 1000, dayRate 0.05 and period 30 give 1000 + 1000 × 0.0005 × 30 =
            // 1015.0. A money or dayRate that is not numeric throws NumberFormatException, which
            // the JSONException catch does not cover.
            total = Double.parseDouble(money) + Double.parseDouble(money) * (Double.parseDouble(dayRate) / 100) * period;
            tvBorrow.setText("出借" + money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tap on the lend button builds and shows a new dialog. createDialog already assigns the
     * field, so this assignment stores the same instance.
     */
    private void initDialog() {
        dialog = createDialog();
    }

    private Dialog createDialog() {
        // The sheet is inflated without a parent, then sized to full width and wrap-content height
        // and anchored to the bottom of the screen.
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_set_deduction_order_layout, null, false);
        initDialogView(inflate);
        dialog = new Dialog(this, R.style.BuyDialog);
        dialog.setCancelable(true);
        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        return dialog;
    }

    private void initDialogView(View inflate) {
        ImageView ivCancel = inflate.findViewById(R.id.ivCancel);
        tvDialogTime = inflate.findViewById(R.id.tvTime);
        tvDialogAmount = inflate.findViewById(R.id.tvAmount);
        tvDialogConfirm = inflate.findViewById(R.id.tvConfirm);

        // total is a Double, so its default string form is shown, for example 1015.0 followed by
        // the coin name.
        tvDialogAmount.setText(total + coinName);
        tvDialogTime.setText(period + "");

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The password dialog shows the computed total, not the principal, as the amount
                // being lent.
                PayPasswordVerifyDialog redPacketDialog = new PayPasswordVerifyDialog(LendMoneyToYouActivity.this);
                redPacketDialog.setAction("出借");

                redPacketDialog.setMoney("" + total);
                redPacketDialog.setOnInputFinishListener(new PayPasswordVerifyDialog.OnInputFinishListener() {
                    @Override
                    public void onInputFinish(String password) {
                        confrim(password);
                    }
                });
                redPacketDialog.show();
            }
        });
    }

    /**
     * Sends only the token and the note id as parameters; the pay password goes through addSecret
     * instead. Only resultCode 1 finishes the activity, and failures are silent.
     */
    private void confrim(String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("id", id);

        HttpUtils.post().params(params)
                .url(coreManager.getConfig().AFFIRM_BORROW_BILL)
                .addSecret(password)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (result.getResultCode() == 1) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        // tvBorrow is the only view registered with this listener, so the default branch does
        // nothing.
        switch (view.getId()) {
            case R.id.tvBorrow:
                initDialog();
                break;
            default:
        }
    }
}
