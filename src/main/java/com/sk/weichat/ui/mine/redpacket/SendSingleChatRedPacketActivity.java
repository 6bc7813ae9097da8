/*
 * Collects an amount and an optional greeting for a red packet to one chat partner, shows the
 * wallet balance and fee rate fetched from the server, and asks for the pay password before
 * returning the packet's parameters to the calling screen as an activity result. onCreate first
 * checks the per-user pay-password flag, then initView binds the views, loads the partner's
 * avatar, mirrors the typed amount into the total, and requests the balance. The balance field
 * filled by getBalance's callback is what onClick later compares the amount against. A bottom
 * dialog built by createDialog lists the coin entries held in list. Tapping an entry copies its
 * logo and name into the screen and coinName, then dismisses that dialog.
 */
package com.sk.weichat.ui.mine.redpacket;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.db.InternationalizationHelper;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.util.NumUtils;
import com.sk.weichat.util.PreferenceUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.WrapContentLinearLayoutManager;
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

/**
 * 单聊发送红包界面
 */

public class SendSingleChatRedPacketActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvConfirm;
    private TextView tvTotal, tvFee, tvBalance;

    private RoundedImageView ivAvatar;
    private TextView tvTitle;
    private TextView tvRight;

    /**
     * Coin entries shown by MyRecycleAdapter; each is a JSONObject read with optString("name") and
     * optString("logo").
     */
    private List<JSONObject> list = new ArrayList<>();

    private TextView tvPhone, tvUid, tvCoinName;
    private String type;
    private ImageView ivLogo;

    private Dialog dialog;
    private View inflate;
    private MyRecycleAdapter myRecycleAdapter;
    private EditText etAmount,etRemark;
    /**
     * Stays null until getBalance's response arrives, so onClick skips the balance comparison
     * while it is null.
     */
    private String balance;
    private String coinName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_single_chat);
        // finish() inside this check only asks for the screen to close, so initView still runs
        // afterwards either way.
        checkHasPayPassword();
        initView();


    }

    //检查是否已经设置支付密码
    private void checkHasPayPassword() {
        // The preference defaults to true, so a user with no stored flag is treated as having a
        // pay password and is not redirected.
        if (PreferenceUtils.getBoolean(SendSingleChatRedPacketActivity.this, "isPayPasswordSet" + coreManager.getSelf().getUserId(), true)) {
        } else {
            //未设置支付密码
            ToastUtil.showToast(SendSingleChatRedPacketActivity.this, R.string.tip_no_pay_password);
            startActivity(new Intent(SendSingleChatRedPacketActivity.this, ChangePayPasswordActivity.class));
            finish();
        }
    }

    /**
     * Posts the access token to the wallet-list URL and reads the response data as a JSON string
     * holding "balance" and "redRate". A failed request leaves balance and both labels unchanged.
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

                        // A response without data returns early, so balance stays null and the
                        // amount check in onClick stays off.
                        if (result.getData()==null)return;
                        try {
                            JSONObject jsonObject = new JSONObject(result.getData());
                            balance = jsonObject.optString("balance");
                            String redRate = jsonObject.optString("redRate");
                            // redRate is shown as given with a percent sign appended: a value of
                            // "5" shows as "<handle_fee>:5%". It is not used in any amount here.
                            tvFee.setText(getResources().getString(R.string.handle_fee)+":"+redRate+"%");
                            tvBalance.setText(getResources().getString(R.string.available)+":"+balance);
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
        // The "TYPE" extra is stored but not read again in the shown code.
        type = getIntent().getStringExtra("TYPE");
        String userId = getIntent().getStringExtra("userId");
        //设置title
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText(getResources().getString(R.string.send_red_to_friends));
        tvRight = (TextView) findViewById(R.id.tv_title_right);
        tvRight.setText(getResources().getString(R.string.red_packet_history));
        tvRight.setTextSize(14);
        tvRight.setOnClickListener(this);
        ivAvatar = (RoundedImageView) findViewById(R.id.ivAvatar);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvUid = (TextView) findViewById(R.id.tvUid);
        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        tvCoinName = (TextView) findViewById(R.id.tvCoinName);
        etAmount = findViewById(R.id.etAmount);

        tvBalance = (TextView) findViewById(R.id.tvBalance);
        etRemark = (EditText) findViewById(R.id.etRemark);
        tvConfirm = (TextView) findViewById(R.id.tvConfirm);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvFee = (TextView) findViewById(R.id.tvFee);

        tvConfirm.setOnClickListener(this);
        // The partner's id is shown after a fixed label, and the same id is used to build the
        // avatar URL below.
        tvUid.setText("88号:" + userId);
        String avatarUrl = AvatarHelper.getAvatarUrl(userId, false);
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
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(etAmount.getText().toString())){
                    tvTotal.setText(etAmount.getText().toString());
                }else
                    tvTotal.setText("");

            }
        });
        getBalance();

    }

    /**
     * Builds and shows the coin-picker dialog and keeps it in the dialog field, which the holder's
     * click handler dismisses.
     */
    private void initSelectDialog() {
        dialog = createDialog();
    }

    private Dialog createDialog() {
        // Inflates the layout with no parent, so the dialog window's width and gravity set below
        // decide its size and position.
        inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_type_layout, null, false);
        dialog = new Dialog(mContext, R.style.BuyDialog);
        dialog.setCancelable(true);
        dialog.setContentView(inflate);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Full-width, bottom-aligned window so the list opens as a bottom sheet.
        wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        window.setGravity(Gravity.BOTTOM);
        initDialogView(inflate);
        dialog.show();
        return dialog;
    }

    private void initDialogView(View inflate) {
        RecyclerView recyclerView = inflate.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        // A new adapter is created every time the dialog is built, all reading the same list.
        recyclerView.setAdapter(myRecycleAdapter = new MyRecycleAdapter());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                //红包历史记录

                Intent intent = new Intent(mContext, RedpacketRecordActivity.class);
                // The history screen is always opened for the "金豆" coin, whatever coinName holds.
                intent.putExtra("coinName", "金豆");
                startActivity(intent);
                break;
            case R.id.tvConfirm:
                // bundle and data are created before validation and filled only later inside the
                // password callback.
                Bundle bundle = new Bundle();
                Intent data = new Intent(SendSingleChatRedPacketActivity.this, ChatActivity.class);
                final String finalMoney = etAmount.getText().toString();
                final String remark = etRemark.getText().toString();
                // An empty remark falls back to the field's hint text, so the greeting sent back
                // is never empty unless the hint is.
                final String finalWords = TextUtils.isEmpty(remark)?etRemark.getHint().toString():remark;
                if (StringUtils.isNullOrEmpty(finalMoney)) {
                    ToastUtil.showToast(mContext, InternationalizationHelper.getString("JX_InputGiftCount"));
                    return;
                }
                // The balance check is skipped while the balance is unknown, either because the
                // request hasn't returned or because the key was absent. Input such as "." that is
                // non-empty but not a number is rejected with a prompt.
                if (!TextUtils.isEmpty(balance)){
                    if (!NumUtils.isNumber(finalMoney)) {
                        ToastUtil.showToast(mContext, InternationalizationHelper.getString("JX_InputGiftCount"));
                        return;
                    }
                    // Amount and balance are compared as doubles with a strict greater-than: with
                    // balance "100", "150" is refused and exactly "100" is allowed.
                    if (Double.parseDouble(finalMoney)>Double.parseDouble(balance)){
                        ToastUtil.showToast(mContext, InternationalizationHelper.getString("JX_NotEnough"));
                        return;
                    }
                }
                // This local dialog is the password prompt and hides the activity's coin-picker
                // field of the same name inside this method.
                PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(SendSingleChatRedPacketActivity.this);
                dialog.setAction("发红包");
                // The prompt shows the amount with the coin label appended, e.g. "20金豆".
                dialog.setMoney(finalMoney+"金豆");
                dialog.setOnInputFinishListener(new PayPasswordVerifyDialog.OnInputFinishListener() {
                    @Override
                    public void onInputFinish(String patpassword) {

                        Log.e("发红包测试", "11111patpassword==>");
                        // The red packet is not sent from this screen. Its parameters, including
                        // the entered pay password, go back to the caller through the result
                        // intent with RESULT_PAID. It is always one packet ("count" 1) of type
                        // "1" in "金豆".
                        bundle.putString("money", finalMoney);
                        bundle.putString("greetings", finalWords);
                        bundle.putString("type", "1");
                        bundle.putString("count", "1");
                        bundle.putString("payPassword", patpassword);
                        bundle.putString("coinName", "金豆");
                        data.putExtras(bundle);
                        setResult(ChatActivity.RESULT_PAID, data);
                        finish();
                    }
                });
                dialog.show();
                break;
        }
    }

    private class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.MyHolder> {

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_coin_layout, parent, false);
            return new MyHolder(inflate);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // Reads the entry at this position; a missing "name" or "logo" key gives an empty
            // string rather than an exception.
            JSONObject jsonObject = list.get(position);

            String name = jsonObject.optString("name");
            String logo = jsonObject.optString("logo");

            // A logo that fails to load shows the app logo instead.
            Glide.with(mContext).load(logo).error(R.mipmap.pic_app_logo).into(holder.imageSelect);
            // The name "CG" is displayed as "LKS"; every other name is shown as it stands.
            if (name.equals("CG")){
                holder.tvContent.setText("LKS");
            }else {
                holder.tvContent.setText(name);
            }
        }

        @Override
        public int getItemCount() {
            // Guards against a null list, although the field is initialised at declaration.
            return list == null ? 0 : list.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            protected View rootView;
            private final TextView tvContent;
            private final ImageView imageSelect;

            public MyHolder(View itemView) {
                super(itemView);
                tvContent = (TextView) itemView.findViewById(R.id.tvCoinName);
                imageSelect = (ImageView) itemView.findViewById(R.id.ivLogo);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition gives the row's current position at click time, so the
                        // entry read here is the one tapped. Its logo and name go into the
                        // activity's own views, not the row's.
                        Glide.with(mContext).load(list.get(getLayoutPosition()).optString("logo")).error(R.mipmap.pic_app_logo).into(ivLogo);
                        tvCoinName.setText(list.get(getLayoutPosition()).optString("name"));
                        coinName = list.get(getLayoutPosition()).optString("name");
                        // Dismisses the activity-level dialog set by createDialog, which must have
                        // run before any row can be tapped.
                        dialog.dismiss();
                    }
                });
            }
        }
    }

}
