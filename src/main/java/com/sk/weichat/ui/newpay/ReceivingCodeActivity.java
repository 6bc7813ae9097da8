/*
 * Shows the current user's receiving QR code and handles scanned codes. onCreate encodes
 * "fromCollection&" + userId + "&" + nickName + "&coin" at screen width minus 200 pixels. When
 * SettingCollectionMoneyActivity returns an account extra, that value replaces the last field, the
 * code is redrawn and the value is shown. Results arriving with request code 888 are routed by
 * content: text with shikuId and action user opens the profile, and other URLs open a web view.
 * fromCollection codes fetch the user through getFriendsInfo and open a chat carrying the nickname
 * and the last field.
 */
package com.sk.weichat.ui.newpay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.qrcode.utils.CommonUtils;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.util.HttpUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.MergerStatus;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ReceivingCodeActivity extends BaseActivity {

    /**
     * Assigned by ButterKnife.bind in onCreate.
     */
    TextView tvRelease;
    ImageView ivTitleLeft;
    TextView tvTitleLeft;
    TextView tvTitleCenter;
    ProgressBar pbTitleCenter;
    ImageView ivTitleRight;
    TextView tvTitleRight;
    ImageView ivTitleRightRight;
    RelativeLayout rlToolbar;
    ImageView ivCode;
    LinearLayout llContent;
    TextView tvSetMoney;
    TextView tvAmount;
    TextView tvSaomiao;
    MergerStatus merger;
    /**
     * The last value returned by the amount screen; null until one arrives.
     */
    private String account;

    // content encoded into the receiving QR code
    private String newAddress;
    /**
     * Request code for the amount screen.
     */
    private static final int SET_MONEY_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiving_code);
        ButterKnife.bind(this);
        tvTitleCenter.setText(getString(R.string.tv_skm));
        // Four &-separated fields; the fromCollection branch below splits scanned codes on & and
        // reads the same positions.
        newAddress = "fromCollection&" + coreManager.getSelf().getUserId() + "&" + coreManager.getSelf().getNickName() + "&coin";
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int px = dm.widthPixels;
        // The code is square, sized from the screen width minus 200 pixels, so 1080 gives 880 by
        // 880; a null bitmap leaves the image view unchanged.
        Bitmap qrCodeBitmap = CommonUtils.createQRCode(newAddress, px - 200, px - 200);
        if (qrCodeBitmap != null) {
            ivCode.setImageBitmap(qrCodeBitmap);
        }

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tvSetMoney:

                // The amount screen is expected to return its value in the account extra.
                Intent intent = new Intent(mContext, SettingCollectionMoneyActivity.class);


                startActivityForResult(intent, SET_MONEY_CODE);

                break;
        }

    }

    public void onClick() {
        MainActivity.requestQrCodeScan(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SET_MONEY_CODE:
                // resultCode is not checked here; any result without data leaves the code as it
                // was.
                if (data == null) {
                    break;
                }
                account = data.getStringExtra("account");
                // Same layout as in onCreate, with the returned value in place of coin, so a
                // scanner's arrays[3] receives it.
                newAddress = "fromCollection&" + coreManager.getSelf().getUserId() + "&" + coreManager.getSelf().getNickName() + "&" + account;
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int px = dm.widthPixels;
                Bitmap qrCodeBitmap = CommonUtils.createQRCode(newAddress, px - 200, px - 200);
                if (qrCodeBitmap != null) {
                    ivCode.setImageBitmap(qrCodeBitmap);
                }
                tvAmount.setText(account);

                break;

            case 888:
                if (resultCode == RESULT_OK) {
                    // Only RESULT_OK with extras is handled; result_content carries the scanned
                    // text.
                    if (data == null || data.getExtras() == null) {
                        return;
                    }
                    String result = data.getExtras().getString("result_content");
                    Log.d("zq", "二维码扫描结果：" + result);

                    if (result == null) {
                        return;
                    }

                    if (result.contains("shikuId")) {

                        // Example: for text ending in "action=user&shikuId=42", the start lands
                        // just past "action=" and the end at the last &, giving action "user" and
                        // userId "42". If "action=" is absent, indexOf returns -1, the start
                        // becomes 6, and the check below rejects the text.
                        int actionStart = result.indexOf("action=") + 7;
                        int actionEnd = result.lastIndexOf("&");
                        if (actionStart < 7 || actionEnd < actionStart) {
                            ToastUtil.showToast(this, R.string.unrecognized);
                            return;
                        }
                        String action = result.substring(actionStart, actionEnd);
                        String userId = result.substring(result.indexOf("shikuId=") + 8);
                        Log.d("zq", action + " , " + userId);
                        // Any other action ends here without opening a screen.
                        if (action.equals("user")) {
                            Intent intent = new Intent(this, BasicInfoActivity.class);
                            intent.putExtra("userId", userId);
                            startActivity(intent);
                            return;
                        }

                    } else if (!result.contains("shikuId") && HttpUtil.isURL(result)) {

                        // Branches are checked in order, so a URL containing shikuId never reaches
                        // here, and a fromCollection text that is also a URL opens here instead of
                        // in the chat branch.
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra("url", result);
                        intent.putExtra("isChat", false);
                        startActivity(intent);

                    } else if (result.contains("fromCollection")) {
                        // A code from onCreate such as "fromCollection&42&Ann&coin" splits into
                        // four parts: marker, userId, nickName, and coin or the amount; fewer
                        // parts are rejected.
                        String[] arrays = result.split("&");
                        if (arrays.length < 4) {
                            ToastUtil.showToast(this, R.string.unrecognized);
                            return;
                        }
                        getFriendsInfo(arrays[1], arrays[2], arrays[3]);

                    } else {
                        ToastUtil.showToast(this, R.string.unrecognized);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }


    }

    /**
     * Fetches the user by id from USER_GET_URL. When the result code is 1 with data, it opens
     * ChatActivity with the scanned nickname and last field, the fetched Friend and a comeFrom
     * marker. Other results show a data error, and a failed request shows a network error.
     */
    private void getFriendsInfo(String userId, String nickName, String coinName) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", userId);
        HttpUtils.get().url(coreManager.getConfig().USER_GET_URL).params(params).build()
                .execute(new BaseCallback<Friend>(Friend.class) {
                    @Override
                    public void onResponse(ObjectResult<Friend> result) {
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            Friend friend = result.getData();
                            Intent intent = new Intent(mContext, ChatActivity.class);
                            intent.putExtra("userId", userId);
                            intent.putExtra("nickName", nickName);
                            intent.putExtra("coinName", coinName);
                            intent.putExtra("comeFrom","PersonalInfoActivity-TRANS");
                            intent.putExtra("friend", friend);
                            startActivity(intent);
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
}
