/*
 * Lets the user send a transfer to a chat friend. It loads three things from the server: the
 * friend's profile, the user's own transfer id, and the wallet balance with its fee rate. When the
 * user confirms, the typed amount is checked against that balance. Once the pay password is
 * entered in a verification dialog, the transfer details are posted on EventBus and also returned
 * to the calling ChatActivity as a RESULT_PAID intent, and the screen then closes. The confirm
 * check compares against the balance string that getBalance stores, which stays empty until that
 * request answers.
 */
package com.sk.weichat.ui.mine.chatBottom;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.InternationalizationHelper;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.base.EventBusActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.mine.FriendConstans;
import com.sk.weichat.ui.mine.redpacket.ChangePayPasswordActivity;
import com.sk.weichat.ui.mine.redpacket.PayPasswordVerifyDialog;
import com.sk.weichat.util.NumUtils;
import com.sk.weichat.util.PreferenceUtils;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatTransferActivity extends EventBusActivity implements View.OnClickListener {
    private String type;
    private ImageView ivFriendAvatar;
    private TextView tvFee;
    private ImageView ivLogo;
    private View inflate;
    private EditText etAmount;
    private String userId, nickName;
    /**
     * Raw balance text from the wallet response. While it is empty, which includes the time before
     * getBalance succeeds, onClick skips the over-balance check and only validates the number
     * format.
     */
    private String balance;
    private TextView tvUid;
    /**
     * Transfer id of the signed-in user, taken from their own user record and shown in tvUid.
     */
    private String randomId;
    private List<JSONObject> list = new ArrayList<>();
    /**
     * Serialized friend taken from the intent and passed through unchanged into the FriendConstans
     * event.
     */
    private Friend mFriend;
    private EditText etRemark;
    private TextView tvRemark;
    private TextView tvConfirm;
    private Dialog dialog;
    /**
     * Coin name from the intent extras; it travels in the EventBus event, while the result bundle
     * gets an empty coinName.
     */
    private String coinName;
    private TextView tvCoinName, tvPhone, tvBalance, tvTitleRight, tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_transfer);
        // Runs before the views are bound. Calling finish() inside it does not end onCreate, so
        // initView and geUserInfo still run and their requests still go out.
        checkHasPayPassword();
        initView();
        geUserInfo();
    }

    /**
     * Fetches the signed-in user's own record, not the friend's, as raw JSON and writes its
     * randomId into tvUid. A null body or JSON that fails to parse leaves tvUid unchanged, and
     * network errors are ignored.
     */
    private void geUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", coreManager.getSelf().getUserId());
        HttpUtils.get().url(coreManager.getConfig().USER_GET_URL)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        if (result.getData() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result.getData());
                            randomId = jsonObject.optString("randomId");
                            tvUid.setText(getResources().getString(R.string.transfer_account) + randomId);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    private void checkHasPayPassword() {
        // The preference defaults to true, so only an explicitly stored false for this user id
        // redirects to set a pay password. A missing key lets the transfer screen open.
        if (!PreferenceUtils.getBoolean(this, "isPayPasswordSet" + coreManager.getSelf().getUserId(), true)) {
            ToastUtil.showToast(this, R.string.tip_no_pay_password);
            startActivity(new Intent(ChatTransferActivity.this, ChangePayPasswordActivity.class));
            finish();
        }
    }

    /**
     * Posts to WALLET_LIST and reads balance and transferRate from the returned JSON. For example,
     * a transferRate of 0.5 displays as the fee label followed by 0.5%. The rate is only displayed
     * here and is never applied to the amount.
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
                        if (result.getData() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result.getData());
                            balance = jsonObject.optString("balance");
                            tvBalance.setText(getResources().getString(R.string.available) + ":" + balance);
                            String transferRate = jsonObject.optString("transferRate");
                            tvFee.setText(getResources().getString(R.string.handle_fee) + transferRate + "%");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }


    private void initView() {
        // All values come from the launching intent; the friend object is read under the literal
        // key "AppConstant.EXTRA_FRIEND".
        type = getIntent().getStringExtra("TYPE");
        userId = getIntent().getStringExtra("userId");
        nickName = getIntent().getStringExtra("nickName");
        mFriend = (Friend) getIntent().getSerializableExtra("AppConstant.EXTRA_FRIEND");
        coinName = getIntent().getStringExtra("coinName");


        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle = findViewById(R.id.tv_title_center);
        tvTitle.setText(getResources().getString(R.string.transfer_to_friends));

        tvPhone = findViewById(R.id.tvPhone);
        ivFriendAvatar = findViewById(R.id.ivFriendAvatar);
        tvUid = findViewById(R.id.tvUid);
        tvCoinName = findViewById(R.id.tvCoinName);
        ivLogo = findViewById(R.id.ivLogo);
        etAmount = findViewById(R.id.etAmount);
        tvBalance = findViewById(R.id.tvBalance);
        tvRemark = findViewById(R.id.tvRemark);
        tvConfirm = findViewById(R.id.tvConfirm);
        etRemark = findViewById(R.id.etRemark);
        tvFee = findViewById(R.id.tvFee);
        tvTitleRight = findViewById(R.id.tv_title_right);
        tvTitleRight.setText(getResources().getString(R.string.transfer_record));

        tvTitleRight.setOnClickListener(this);
        tvCoinName.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        // These two requests start alongside geUserInfo. Each callback fills its own views (name
        // and avatar, balance and fee, transfer id), so the order in which they return does not
        // matter.
        getUserInfo();
        getBalance();
    }

    /**
     * Looks up the friend by the userId extra. Only resultCode 1 with a non-null User fills the
     * name and avatar; any other result shows a data-error toast, and a failed request shows a
     * network-error toast.
     */
    private void getUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", userId);
        HttpUtils.get().url(coreManager.getConfig().USER_GET_URL)
                .params(params)
                .build()
                .execute(new BaseCallback<User>(User.class) {
                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        Logger.d(result.getData());
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            User user = result.getData();
                            String telephone = user.getTelephone();
                            String areaCode = String.valueOf(PreferenceUtils.getInt(mContext, "areCode", 86));
                            // A null telephone is left as it is.
                            if (telephone != null && telephone.startsWith(areaCode)) {
                                telephone = telephone.substring(areaCode.length());
                            }
                            // Despite the view's name, it receives the friend's nickname from the
                            // server record.
                            tvPhone.setText(user.getNickName());
                            AvatarHelper.getInstance().displayAvatar(userId, ivFriendAvatar);
                        } else {
                            ToastUtil.showErrorData(mContext);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:
                startActivity(new Intent(mContext, TransferRecordActivity.class));
                break;
            case R.id.tvConfirm:
                // The bundle and intent are created before validation so the password listener
                // below can capture them. They are filled and returned only after a password is
                // entered.
                Bundle bundle = new Bundle();
                Intent intent = new Intent(ChatTransferActivity.this, ChatActivity.class);
                String finalMoney = etAmount.getText().toString();
                String finalWords = "转账给" + nickName + "\n" + finalMoney + "金豆";
                // An empty or non-numeric amount is rejected first, so the parseDouble calls in
                // the next branch only ever see text that NumUtils accepted.
                if (StringUtils.isNullOrEmpty(finalMoney) || !NumUtils.isNumber(finalMoney)) {
                    ToastUtil.showToast(mContext, InternationalizationHelper.getString("JX_InputGiftCount"));
                } else if (!TextUtils.isEmpty(balance) && Double.parseDouble(finalMoney) > Double.parseDouble(balance)) {
                    ToastUtil.showToast(mContext, InternationalizationHelper.getString("JX_NotEnough"));
                } else {
                    final PayPasswordVerifyDialog passwordVerifyDialog = new PayPasswordVerifyDialog(ChatTransferActivity.this);
                    passwordVerifyDialog.setAction("转账");
                    passwordVerifyDialog.setMoney(finalMoney + "金豆");
                    passwordVerifyDialog.setOnInputFinishListener(new PayPasswordVerifyDialog.OnInputFinishListener() {
                        @Override
                        public void onInputFinish(String password) {

                            // type and count are fixed to "1", and coinName is sent empty in the
                            // result extras, whereas the event below carries the coinName extra.
                            bundle.putString("money", finalMoney);
                            bundle.putString("greetings", finalWords);
                            bundle.putString("type", "1");
                            bundle.putString("count", "1");
                            bundle.putString("payPassword", password);
                            bundle.putString("remark", etRemark.getText().toString());
                            bundle.putString("coinName", "");
                            intent.putExtras(bundle);
                            // The same transfer is announced to EventBus subscribers before the
                            // result intent is set, so both subscribers and the calling activity
                            // receive it.
                            EventBus.getDefault().post(new FriendConstans("TRANSFER", "1", finalMoney, "1", finalWords, password, coinName, mFriend));
                            // The caller must check for this result code to read these extras.
                            setResult(ChatActivity.RESULT_PAID, intent);
                            finish();
                        }
                    });
                    passwordVerifyDialog.show();
                }
                break;
            default:

                break;

        }
    }
}
