/*
 * Lets a user set a new login password in one of two modes. The "TAG" intent extra equal to
 * "RESET" selects reset mode, which uses the signed-in account's phone; any other value selects
 * forgot mode, which uses a typed phone. Tapping send-code opens a slide dialog, whose result
 * comes back as a SlideEventConstanas on EventBus. helloEventBus then calls getCode, which
 * requests an SMS code and starts a 60-second countdown on the button. Confirm validates the
 * fields and calls findPassword, which sends the phone, code and MD5 of the new password. On
 * success it tears down any signed-in session and opens the password login screen.
 */
package com.sk.weichat.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.helper.LoginHelper;
import com.sk.weichat.sp.UserSp;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.intercom.IntercomPwdLoginActivity;
import com.sk.weichat.ui.intercom.SlideEventConstanas;
import com.sk.weichat.util.Md5Util;
import com.sk.weichat.util.PreferenceUtils;
import com.sk.weichat.util.SlideCaptchaHelper;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.UiUtils;
import com.sk.weichat.view.SlideDialogLayout;
import com.tencent.captchasdk.TCaptchaDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;

import okhttp3.Call;

public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPass;
    private EditText etConfirmPass;
    private EditText etPhoneCode;
    private EditText etPhone;
    private ImageView ivHidePass;
    private ImageView ivHidePass1;
    private TextView tvSendCode;
    private LinearLayout llPhone;
    /**
     * "RESET" selects reset mode; any other value, including null when the extra is absent,
     * selects forgot mode.
     */
    String tagshow;
    /**
     * The countdown thread and the UI share thread, tag and countdown; countdown is written on the
     * background thread and read inside posted UI runnables.
     */
    private Thread thread = null;
    private boolean tag = true;
    private int countdown = 60;
    private TextView tvConfirm;
    private TCaptchaDialog tCaptchaDialog;
    /**
     * Set by getCode only; findPassword works out its own local phone the same way.
     */
    private String phoneNumber;

    public ForgetPassWordActivity() {
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_activityword);
        initView();
        // Paired with the unregister in onDestroy; without this registration helloEventBus never
        // receives the slide result, so no code is ever requested.
        EventBus.getDefault().register(this);
    }


    private void initView() {
        tagshow = getIntent().getStringExtra("TAG");
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView mTvTitle = findViewById(R.id.tv_title_center);

        etPass = findViewById(R.id.etPass);
        etConfirmPass = findViewById(R.id.etConfirmPass);
        ivHidePass = findViewById(R.id.ivHidePass);
        ivHidePass1 = findViewById(R.id.ivHidePass1);
        etPhoneCode = findViewById(R.id.etCode);
        etPhone = findViewById(R.id.etPhone);
        tvSendCode = findViewById(R.id.tvSendCode);
        llPhone = findViewById(R.id.ll_phone);
        tvConfirm = findViewById(R.id.tvConfirm);
        // Only forget mode makes the phone row visible; reset mode takes the number from the
        // signed-in account instead.
        if ("RESET".equals(tagshow)) {
            mTvTitle.setText(getResources().getString(R.string.change_login_password));
        } else {
            llPhone.setVisibility(View.VISIBLE);
            mTvTitle.setText(getResources().getString(R.string.forget_password));
        }
        ivHidePass.setOnClickListener(this);
        ivHidePass1.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivHidePass:
                UiUtils.showOrHidePassword(etPass, ivHidePass);
                break;
            case R.id.ivHidePass1:
                UiUtils.showOrHidePassword(etConfirmPass, ivHidePass1);
                break;

            // Both modes check in the same order: the password is non-empty and at least 6
            // characters after trim, the confirmation is the same, then the two are equal. Only
            // forget mode also requires a verification code. For example, "abc12" stops at the
            // length check with 5 characters.
            case R.id.tvConfirm:
                String pass = etPass.getText().toString().trim();
                String confirmPass = etConfirmPass.getText().toString().trim();
                if ("RESET".equals(tagshow)) {//重置密码
                    if (TextUtils.isEmpty(pass)) {
                        ToastUtil.showToast(mContext, getString(R.string.password_connot_empty));
                        return;
                    }

                    if (pass.length() < 6) {
                        ToastUtil.showToast(mContext, getString(R.string.password_min_length_six));
                        return;
                    }
                    if (TextUtils.isEmpty(confirmPass)) {
                        ToastUtil.showToast(mContext, getString(R.string.password_connot_empty));
                        return;
                    }

                    if (confirmPass.length() < 6) {
                        ToastUtil.showToast(mContext, getString(R.string.password_min_length_six));
                        return;
                    }

                    if (!pass.equals(confirmPass)) {
                        ToastUtil.showToast(mContext, getResources().getString(R.string.tip_change_pay_password_input_incorrect));
                        return;
                    }

                    findPassword();

                } else {//忘记密码
                    if (TextUtils.isEmpty(pass)) {
                        ToastUtil.showToast(mContext, getString(R.string.password_connot_empty));
                        return;
                    }

                    if (pass.length() < 6) {
                        ToastUtil.showToast(mContext, getString(R.string.password_min_length_six));
                        return;
                    }
                    if (TextUtils.isEmpty(confirmPass)) {
                        ToastUtil.showToast(mContext, getString(R.string.password_connot_empty));
                        return;
                    }

                    if (confirmPass.length() < 6) {
                        ToastUtil.showToast(mContext, getString(R.string.password_min_length_six));
                        return;
                    }

                    if (!pass.equals(confirmPass)) {
                        ToastUtil.showToast(mContext, getResources().getString(R.string.tip_change_pay_password_input_incorrect));
                        return;
                    }
                    if (TextUtils.isEmpty(etPhoneCode.getText().toString())) {
                        ToastUtil.showToast(mContext, getResources().getString(R.string.please_input_auth_code));
                        return;
                    }
                    findPassword();
                }
                break;
            // Forget mode needs a typed phone before the slide dialog opens, while reset mode
            // skips this check. The code request itself is sent later, from helloEventBus.
            case R.id.tvSendCode:
                if (!"RESET".equals(tagshow)) {
                    if (TextUtils.isEmpty(etPhone.getText().toString())) {
                        ToastUtil.showToast(mContext, getResources().getString(R.string.please_input_phone_number));
                        return;
                    }
                }
                SlideDialogLayout.createDialog(mContext);
                break;
        }
    }

    /**
     * content is the slide result. The stored "areCode" preference defaults to 86 when absent and
     * is used only to strip a leading prefix from the phone.
     */
    private void getCode(String content) {
        int areaCode = PreferenceUtils.getInt(mContext, "areCode", 86);
        String are = String.valueOf(areaCode);
        if ("RESET".equals(tagshow)) {
            phoneNumber = coreManager.getSelf().getTelephone();
        } else {
            phoneNumber = etPhone.getText().toString();
            // The field is read again here because it can change between the click check and the
            // slide result arriving; the row is shown and no request is sent.
            if (TextUtils.isEmpty(phoneNumber)) {
                llPhone.setVisibility(View.VISIBLE);
                ToastUtil.showToast(this, "请输入手机号");
                return;
            }
        }
        // 去掉号码前的区号
        if (phoneNumber.startsWith(are)) {
            // With the default 86, "8613800000000" becomes "13800000000"; a number not starting
            // with the prefix is sent unchanged.
            phoneNumber = phoneNumber.substring(are.length());
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("telephone", phoneNumber);
        params.put("areaCode", "86");
        params.put("language", "zh");
        params.put("ticket", "");
        params.put("andstr", "");
        params.put("isRegister", "2");
        // fillCaptchaParams adds the slide result to params and returns false when it is
        // incomplete; returning here means no request goes out and the countdown does not start.
        if (!SlideCaptchaHelper.fillCaptchaParams(params, content)) {
            ToastUtil.showToast(this, "滑块验证结果不完整，请重新验证");
            return;
        }
        HttpUtils.get().url(coreManager.getConfig().SEND_AUTH_CODE)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // A result code of 1 means the code was sent; only then does the countdown
                        // start, so a rejected send leaves the button clickable.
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
        // Runs as soon as the request is queued, without waiting for the response.
        if (tCaptchaDialog != null) {
            tCaptchaDialog.dismiss();
        }
    }

    /**
     * Takes the phone from the account in reset mode or the field otherwise, and strips the
     * area-code prefix as getCode does. It sends the code and the MD5 of the password field text,
     * so the plain password is not placed in params.
     */
    private void findPassword() {
        int areaCode = PreferenceUtils.getInt(this, "areCode", 86);
        String are = String.valueOf(areaCode);
        String phoneNumber;
        if ("RESET".equals(tagshow)) {
            phoneNumber = coreManager.getSelf().getTelephone();
        } else {
            phoneNumber = etPhone.getText().toString();
        }
        Log.e("忘记密码", "phoneNumber====>" + phoneNumber);
        // 去掉号码前的区号
        if (phoneNumber.startsWith(are)) {
            phoneNumber = phoneNumber.substring(are.length());
        }
        HashMap<String, String> params = new HashMap<>();
        // A token exists only when there is a signed-in status, so forget mode with no session
        // sends the request without one.
        if (coreManager.getSelfStatus() != null) {
            params.put("access_token", coreManager.getSelfStatus().accessToken);
        }
        params.put("areaCode", "86");
        params.put("telephone", phoneNumber);
        params.put("randcode", etPhoneCode.getText().toString());
        params.put("newPassword", Md5Util.toMD5(etPass.getText().toString()));
        HttpUtils.get().url(coreManager.getConfig().RESET_PASSWORD)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getResultMsg());
                        if (result.getResultCode() == 1) {
                            // When a signed-in user with a phone exists, the session is torn down
                            // before opening login. logout() must run first because it reads
                            // getSelf and getSelfStatus, which coreManager.logout() follows.
                            // Stored user info is then cleared, mUserStatus is set to 1, and the
                            // logout is broadcast.
                            if (coreManager.getSelf() != null && !TextUtils.isEmpty(coreManager.getSelf().getTelephone())) {
                                logout();
                                UserSp.getInstance(mContext).clearUserInfo();
                                MyApplication.getInstance().mUserStatus = 1;
                                coreManager.logout();
                                LoginHelper.broadcastLogout(mContext);
                                startActivity(new Intent(ForgetPassWordActivity.this, IntercomPwdLoginActivity.class));
                            } else {
                                startActivity(new Intent(ForgetPassWordActivity.this, IntercomPwdLoginActivity.class));
                            }
                            // Both success paths finish this screen, so going back does not return
                            // to the form.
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

    /**
     * Tells the server this android device has logged out. telephone is the MD5 of the account
     * phone minus its first two characters, so "8613800000000" is hashed as "13800000000". It
     * needs non-null getSelf and getSelfStatus; the caller checks only getSelf. The response is
     * ignored.
     */
    private void logout() {
        HashMap<String, String> params = new HashMap<>();
        params.put("telephone", Md5Util.toMD5(coreManager.getSelf().getTelephone().substring(2)));
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("areaCode", String.valueOf(86));
        params.put("deviceKey", "android");// 标记此设备为android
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

    /**
     * Each second the background thread decrements countdown and posts it to the button. Starting
     * at 60, the button shows 59s down to 0s, about a minute. The thread then resets countdown to
     * 60 and tag to true and restores the button text and clickability. Keeping the button
     * unclickable during this time stops a second send from the UI.
     */
    private void changeBtnGetCode() {
        thread = new Thread() {
            public void run() {
                if (tag) {
                    while (countdown > 0) {
                        countdown--;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvSendCode.setText(countdown + "s");
                                tvSendCode.setClickable(false);// 防止重复点击
                            }
                        });
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    // tag is set back to true just below, so every later call runs the full loop
                    // again.
                    tag = false;
                }
                countdown = 60;
                tag = true;
                runOnUiThread(new Runnable() {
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

    /**
     * Delivered on the main thread, so getCode can read views and show toasts; each slide event
     * triggers one code request.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(SlideEventConstanas slideEventconstanas) {
        getCode(slideEventconstanas.getContent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from keeping a reference to the destroyed activity and
        // delivering slide results to it.
        EventBus.getDefault().unregister(this);
    }
}
