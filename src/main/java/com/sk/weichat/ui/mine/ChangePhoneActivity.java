/*
 * Changes the phone number bound to the signed-in account, then signs the user out. Sending a code
 * first needs a filled phone field and a slider captcha. The slider result comes back as an
 * EventBus event, which triggers the code request and, on success, a 60-second countdown on the
 * send button. Confirming posts the new phone with the code; on success the server session is
 * logged out and local user state is cleared before the password login screen opens. EventBus
 * registration spans onCreate to onDestroy, so slider results arrive only while the screen exists.
 */
package com.sk.weichat.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.helper.LoginHelper;
import com.sk.weichat.sp.UserSp;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.intercom.IntercomPwdLoginActivity;
import com.sk.weichat.ui.intercom.SlideEventConstanas;
import com.sk.weichat.util.Md5Util;
import com.sk.weichat.util.PreferenceUtils;
import com.sk.weichat.util.SlideCaptchaHelper;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.SlideDialogLayout;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

//修改绑定手机
public class ChangePhoneActivity extends BaseActivity {
    ImageView ivTitleLeft;
    TextView tvTitleCenter;
    LinearLayout llPhone;
    EditText etPhone;
    TextView tvSendCode;
    EditText etCode;
    LinearLayout linephone2;
    EditText etConfirmPass;
    TextView tvConfirm;
    /**
     * The worker thread and its UI runnables share this countdown state. countdown holds the
     * seconds left, and tag gates whether a run performs the countdown at all.
     */
    private Thread thread = null;
    private boolean tag = true;
    private int countdown = 60;
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        ButterKnife.bind(this);
        tvTitleCenter.setText(getResources().getString(R.string.change_phone));
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;

            case R.id.tvSendCode:
                // etConfirmPass holds the new phone number here. The slider dialog opens only when
                // that field is non-empty.
                if (TextUtils.isEmpty(etConfirmPass.getText().toString())) {
                    ToastUtil.showToast(mContext, getResources().getString(R.string.please_input_phone_number));
                } else {
                    SlideDialogLayout.createDialog(mContext);
                }
                break;
            case R.id.tvConfirm:
                // Only the code field is checked before submitting. The phone is read as-is from
                // etConfirmPass inside findPassword.
                if (!TextUtils.isEmpty(etCode.getText().toString())) {
                    findPassword();
                } else {
                    ToastUtil.showToast(mContext, getResources().getString(R.string.please_input_auth_code));
                }
                break;
        }
    }

    // 接收订阅方法
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(SlideEventConstanas slideEventConstanas) {
        // Runs on the main thread with the slider result JSON, which getCode merges into the
        // send-code request.
        getCode(slideEventConstanas.getContent());
    }

    private void getCode(String slideResultJson) {
        String areaCode = String.valueOf(PreferenceUtils.getInt(mContext, "areCode", 86));
        phoneNumber = etConfirmPass.getText().toString();

        HashMap<String, String> params = new HashMap<>();
        params.put("telephone", phoneNumber);
        params.put("areaCode", "86");
        params.put("language", "zh");
        params.put("ticket", "");
        params.put("andstr", "");
        params.put("isRegister", "1");

        // If the captcha data can't be merged into params, the user is told to redo the slider and
        // no request is sent.
        if (!SlideCaptchaHelper.fillCaptchaParams(params, slideResultJson)) {
            ToastUtil.showToast(this, "滑块验证结果不完整，请重新验证");
            return;
        }
        HttpUtils.get()
                .url(coreManager.getConfig().SEND_AUTH_CODE)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // Result code 1 means the code was sent. Anything else shows the server
                        // message and leaves the button clickable.
                        if (result.getResultCode() == 1) {
                            ToastUtil.showToast(mContext, "验证码发送成功!");
                            changeBtnGetCode();
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    //验证码发送成功以后处理
    private void changeBtnGetCode() {
        // Counts down on a background thread, sleeping one second per step and posting each label
        // update to the UI thread. For example, the first tick shows "59s" and the last "0s",
        // about 60 seconds in all. The button stays unclickable until the reset posted at the end.
        thread = new Thread() {
            @Override
            public void run() {
                if (tag) {
                    while (countdown > 0) {
                        countdown--;
                        ChangePhoneActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvSendCode.setText(countdown + "s");
                                tvSendCode.setClickable(false);
                            }
                        });
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    tag = false;
                }
                // The counter and flag are restored here so that a later send starts again from
                // 60.
                countdown = 60;
                tag = true;

                ChangePhoneActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvSendCode.setText(getResources().getString(R.string.Get_Verification_Code));
                        tvSendCode.setClickable(true);
                    }
                });
            }
        };
        thread.start();
    }


    private void findPassword() {
        Map<String, String> map = new HashMap<>();
        // The request carries the current access token, so it is sent while the session is still
        // active.
        map.put("access_token", coreManager.getSelfStatus().accessToken);
        map.put("areaCode", "86");
        map.put("phone", etConfirmPass.getText().toString());
        map.put("randcode", etCode.getText().toString());

        HttpUtils.post().url(coreManager.getConfig().CHANGE_PHONE)
                .params(map)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getResultMsg());
                        // On success, logout() runs first because it reads the telephone and
                        // access token from coreManager while building its request. That read
                        // happens before coreManager.logout() and the stored user info are reset.
                        // The later steps mark the user status as 1 and broadcast the logout
                        // before showing the login screen.
                        if (result.getResultCode() == 1) {
                            logout();
                            UserSp userSp = UserSp.getInstance(mContext);
                            userSp.clearUserInfo();
                            MyApplication.getInstance().mUserStatus = 1;
                            coreManager.logout();
                            LoginHelper.broadcastLogout(mContext);
                            startActivity(new Intent(ChangePhoneActivity.this, IntercomPwdLoginActivity.class));
                            finish();
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }


    private void logout() {
        Map<String, String> params = new HashMap<>();
        // Drops the first two characters of the stored telephone and sends their MD5 hash rather
        // than the number itself.
        params.put("telephone", Md5Util.toMD5(coreManager.getSelf().getTelephone().substring(2)));
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("areaCode", String.valueOf(86));
        params.put("deviceKey", "android");

        // Both callbacks are empty, so the local sign-out in findPassword goes ahead whatever this
        // request returns.
        HttpUtils.get().url(coreManager.getConfig().USER_LOGOUT)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }
}
