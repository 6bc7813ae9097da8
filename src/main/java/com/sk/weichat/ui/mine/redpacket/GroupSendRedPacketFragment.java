/*
 * Collects the amount, count and greeting for a group red packet, checks them against a wallet
 * balance fetched when the view is set up, and then asks for the pay password. When a password is
 * entered, it hands every value back to the host activity as a RESULT_PAID result and finishes
 * that activity, so the packet itself is sent elsewhere. The "which" argument, set from the tab
 * position, decides the packet type.
 */
package com.sk.weichat.ui.mine.redpacket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.db.InternationalizationHelper;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.util.NumUtils;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSendRedPacketFragment extends EasyFragment {
    /**
     * Tab position read from the "which" argument: 0 gives packet type "1", and any other value
     * gives "2".
     */
    private int which;
    private Context mContext;


    private ImageView ivLogo;
    private TextView tvCoinName;
    private EditText etAmount;
    private EditText etCount;
    private TextView tvBalance;
    private EditText etRemark;
    private TextView tvConfirm;
    private List<JSONObject> list = new ArrayList<>();

    @Override
    protected int inflateLayoutId() {
        // mContext is set here, before initView runs, because the toasts and the password dialog
        // need it.
        mContext = getActivity();
        return R.layout.fragment_group_send_red_ppacket;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean first) {
        // Runs on every activity creation, whatever the value of first, so the balance is fetched
        // again each time.
        initView();
    }


    private Dialog dialog;


    /**
     * Stays null until the wallet request succeeds; while it is null or empty, sendRedpacket skips
     * the amount-versus-balance check.
     */
    private String balance;
    private String coinName;

    private void initView() {
        Bundle bundle = this.getArguments();
        which = bundle.getInt("which");
        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        tvCoinName = (TextView) findViewById(R.id.tvCoinName);
        etAmount = (EditText) findViewById(R.id.etAmount);
        etCount = (EditText) findViewById(R.id.etCount);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        etRemark = (EditText) findViewById(R.id.etRemark);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);

        tvCoinName.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        // Started after tvBalance is bound, because the response callback writes the balance text
        // into it.
        getBalance();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only tvConfirm is handled here; taps on tvCoinName arrive at this method but match no
        // case.
        switch (v.getId()) {
            case R.id.tvConfirm:
                sendRedpacket();
                break;
        }
    }

    private void sendRedpacket() {
        String amount = etAmount.getText().toString();
        String count = etCount.getText().toString();
        String remark = etRemark.getText().toString();

        // bundle and intent are created up front but filled only inside the password callback, so
        // nothing goes into the result unless a password is entered.
        Bundle bundle = new Bundle();

        Intent intent = new Intent(mContext, ChatActivity.class);

        String money = etAmount.getText().toString();
        // An empty remark falls back to the field's hint text as the greeting.
        final String greetings = TextUtils.isEmpty(remark) ? etRemark.getHint().toString() : remark;

        // Checks run in order: amount present and numeric, amount within balance, count present.
        // Only the first failing rule shows a toast, and nothing is sent until all pass.
        if (StringUtils.isNullOrEmpty(amount) || !NumUtils.isNumber(amount)) {
            ToastUtil.showToast(mContext, InternationalizationHelper.getString("JX_InputGiftCount"));
        } else if (!TextUtils.isEmpty(balance) && Double.parseDouble(amount) > Double.parseDouble(balance)) {
            ToastUtil.showToast(mContext, InternationalizationHelper.getString("JX_NotEnough"));//"余额不足！"

        } else if (StringUtils.isNullOrEmpty(count)) {
            ToastUtil.showToast(mContext, "请输入如红包数量");

        } else {
            // The pay-password dialog is the last step. Its password goes back to the chat with the
            // packet (RESULT_PAID), which sends it: type "1" normal (shared equally), "2" lucky.
            PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(mContext);
            dialog.setAction("发红包");
            // The dialog shows the amount text as typed, with the unit appended; the number is not
            // reformatted.
            dialog.setMoney(money + "金豆");
            dialog.setOnInputFinishListener(new PayPasswordVerifyDialog.OnInputFinishListener() {
                @Override
                public void onInputFinish(String payPassword) {
                    bundle.putString("money", amount);
                    bundle.putString("greetings", greetings);
                    bundle.putString("type", which == 0 ? "1" : "2");
                    bundle.putString("count", count);
                    bundle.putString("payPassword", payPassword);
                    bundle.putString("coinName", "金豆");
                    intent.putExtras(bundle);
                    // setResult must come before finish so that the result reaches the activity
                    // that started this one.
                    getActivity().setResult(ChatActivity.RESULT_PAID, intent);
                    getActivity().finish();
                }
            });
            dialog.show();
        }
    }



    /**
     * Builds and returns a separate fragment and leaves the receiver untouched, so callers create
     * a throwaway instance just to call it.
     */
    public GroupSendRedPacketFragment newInstance(int where) {
        Bundle bundle = new Bundle();
        bundle.putInt("which", where);
        GroupSendRedPacketFragment fragment = new GroupSendRedPacketFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    private void getBalance() {
        Map<String, String> params = new HashMap<>();
        // The access token comes from the current session status, and the response data arrives as
        // a JSON string.
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        HttpUtils.post().url(coreManager.getConfig().WALLET_LIST)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {

                        Logger.d(result.getData());
                        // A null payload leaves both balance and the label unchanged.
                        if (null == result.getData()) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(result.getData());
                            // optString returns an empty string when the key is absent, which
                            // turns off the balance check in sendRedpacket.
                            balance = json.optString("balance");
                            tvBalance.setText(balance);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });

    }

}
