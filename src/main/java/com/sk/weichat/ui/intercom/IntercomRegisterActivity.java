/*
 * Registers a new account by phone and password, or signs in through a third-party account. The
 * phone path checks the agreement box and the input, opens a slide-verification dialog, and, when
 * the matching EventBus event arrives, starts the code screen with the phone, password and slide
 * result. WeChat and QQ go through UmengLoginThree and come back via isFirst. Weibo uses an
 * SsoHandler, and Alipay runs a chain of server signature, AuthTask on a worker thread, mHandler,
 * and then a token exchange. Every third-party path ends in isThreeLogin, which either logs in
 * through starkThird or opens BingPhoneActivity, using the thirdType set by the last tap.
 */
package com.sk.weichat.ui.intercom;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.AuthTask;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.alipay.AuthResult;
import com.sk.weichat.alipay.PayResult;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.helper.LoginHelper;
import com.sk.weichat.ui.account.DataDownloadActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.dialog.UserAgreementDialog;
import com.sk.weichat.util.PermissionUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.umenglogin.UmengLoginThree;
import com.sk.weichat.view.SlideDialogLayout;
import com.umeng.socialize.UMShareAPI;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the UmengLoginThree callback interface so that results can arrive in isFirst. It also
 * implements PermissionUtil's callbacks, which receive the forwarded permission results.
 */
public class IntercomRegisterActivity extends BaseActivity implements UmengLoginThree.isfirstOtherLogin, PermissionUtil.OnRequestPermissionsResultCallbacks {
    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.EtName)
    EditText EtName;
    @BindView(R.id.EtPwd)
    EditText EtPwd;
    @BindView(R.id.chaeck_img)
    CheckBox chaeckImg;
    @BindView(R.id.pwdGoTv)
    TextView pwdGoTv;
    @BindView(R.id.tv_usermemment)
    TextView tvUsermemment;
    @BindView(R.id.tv_yinsi)
    TextView tvYinsi;
    @BindView(R.id.wecatImg)
    ImageView wecatImg;
    @BindView(R.id.qqImg)
    ImageView qqImg;
    @BindView(R.id.sinaImg)
    ImageView sinaImg;
    @BindView(R.id.appleImg)
    ImageView appleImg;
    UmengLoginThree umengLoginThree;
    /**
     * Message codes for mHandler. aliPayLoginshow posts SDK_AUTH_FLAG, and handleMessage also has
     * a branch for SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private static final int REQUEST_CODE = 0;
    /**
     * Created on each Weibo tap and null until the first one. onActivityResult checks it for null
     * before forwarding.
     */
    private SsoHandler mSsoHandler;
    private TokenResultListener mTokenResultListener;
    /**
     * mVerification lists the same seven permissions in the same order, written without the
     * leading "android." of the Manifest constants.
     */
    private final String[] mNeededPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private final String[] mVerification = new String[]{
            "permission.CAMERA",
            "permission.ACCESS_COARSE_LOCATION",
            "permission.ACCESS_FINE_LOCATION",
            "permission.RECORD_AUDIO",
            "permission.READ_PHONE_STATE",
            "permission.READ_EXTERNAL_STORAGE",
            "permission.WRITE_EXTERNAL_STORAGE",
    };

    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    /**
     * Provider label: "weixin", "qq", "weibo" or "alipay". It is set when a third-party icon is
     * tapped and read later, when isThreeLogin's response arrives. A newer tap overwrites it, so
     * the label sent is the latest one.
     */
    String thirdType = "";

    public IntercomRegisterActivity() {
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must come after setContentView because it looks the @BindView ids up in
        // the inflated layout. Until it runs, the bound fields are null.
        setContentView(R.layout.activity_intercom_register);
        ButterKnife.bind(this);
        umengLoginThree = new UmengLoginThree();
        umengLoginThree.getIsTrue(this);
        iniitView();
        // Pairs with the unregister in onDestroy. While registered, helloEventBus receives
        // SlideEventConstanas posts.
        EventBus.getDefault().register(this);
    }

    private void iniitView() {
        // The right title button is hidden, but its label is still set to the one-click-login
        // string.
        tvTitleRight.setVisibility(View.GONE);
        tvTitleRight.setText(getResources().getString(R.string.one_click_login));

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the callback, so PermissionUtil can report back through
        // onPermissionsGranted or onPermissionsDenied.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllGranted) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms, boolean hasAllDenied) {

    }

    @OnClick({R.id.tv_title_right, R.id.iv_title_left, R.id.pwdGoTv, R.id.wecatImg, R.id.qqImg, R.id.sinaImg, R.id.appleImg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:
                mPhoneNumberAuthHelper.getLoginToken(this, 5000);

                break;
            case R.id.iv_title_left:

                finish();
                break;
            case R.id.pwdGoTv:
                // The checks run in order and stop at the first failure: agreement box, then a
                // non-empty phone, then a password of 6 to 20 characters inclusive. For example, a
                // 5-character password gets the too-short toast, while 6 or 20 characters pass.
                if (!chaeckImg.isChecked()) {
                    ToastUtil.showToast(this, "请先阅读并勾选协议");
                    return;
                }
                String name = EtName.getText().toString();
                String pas = EtPwd.getText().toString();

                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(this, getResources().getString(R.string.please_input_phone_number));
                    return;
                }

                if (TextUtils.isEmpty(pas)) {
                    ToastUtil.showToast(this, getResources().getString(R.string.set_login_password));
                    return;
                } else if (pas.length()<6) {
                    ToastUtil.showToast(this, getResources().getString(R.string.login_password_length_short));
                    return;
                }else if (pas.length()>20) {
                    ToastUtil.showToast(this, getResources().getString(R.string.login_password_length_long));
                    return;
                }
                // Only opens the slide check. Going on to the code screen happens in helloEventBus
                // once the verification event comes back.
                SlideDialogLayout.createDialog(this);

                break;
            case R.id.wecatImg:
                // thirdType is set before the Umeng call, so it is in place when the resulting
                // token reaches isThreeLogin.
                thirdType = "weixin";
                UmengLoginThree.UmengOtherLogin(this, 1);
                break;
            case R.id.qqImg:
                thirdType = "qq";
                UmengLoginThree.UmengOtherLogin(this, 2);
                break;
            case R.id.sinaImg:
                thirdType = "weibo";
                // Installs WbSdk with the app key, redirect URL and scope list on every Weibo tap,
                // then makes a fresh SsoHandler. authorizeClientSso only delivers its outcome if
                // onActivityResult forwards to this handler.
                WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
                mSsoHandler = new SsoHandler(this);
                mSsoHandler.authorizeClientSso(new WbAuthListener() {
                    @Override
                    public void onSuccess(final Oauth2AccessToken token) {
                        // The Weibo access token string becomes the thirdToken that isThreeLogin
                        // checks. Cancel and failure only show a toast.
                        String token1 = token.getToken();
                        Toast.makeText(mContext,
                                "微博授权成功",
                                Toast.LENGTH_SHORT).show();
                        isThreeLogin(token1);
                    }

                    @Override
                    public void cancel() {
                        Toast.makeText(mContext,
                                "微博授权取消",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(WbConnectErrorMessage errorMessage) {
                        Toast.makeText(mContext,
                                "微博授权失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
                break;

            case R.id.appleImg:
                // Starts the Alipay chain: alipaygetSinn fetches a signature, aliPayLoginshow
                // authorizes, mHandler checks the result, alipaygetToken exchanges the code, and
                // isThreeLogin decides the next step.
                alipaygetSinn();
                thirdType = "alipay";
                break;
        }
    }


    /**
     * 支付宝一键登录获取签名串
     */
    private void alipaygetSinn() {
        // Posts an empty parameter map. When resultCode is 1, the data string is parsed as JSON
        // and its signChar field goes to aliPayLoginshow. Any other code, unparsable data or a
        // missing field ends the flow after the log lines, with nothing shown to the user.
        HashMap<String, String> objecthashMap = new HashMap<String, String>();
        HttpUtils.post()
                .url(CoreManager.getConfig().ALIPAYLOGINSIGN)
                .params(objecthashMap)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Log.e("第三方登录后", "alipaygetSinn====>" + result.toString());
                        Log.e("第三方登录后", "alipaygetSinn getData====>" + result.getData());
                        if (result.getResultCode() == 1) {
                            try {
                                JSONObject jsonObject = new JSONObject(result.getData());
                                String signChar = jsonObject.getString("signChar");
                                aliPayLoginshow(signChar);
                            } catch (Exception E) {
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e("device_token", "onError==>" + e.getMessage());
                    }
                });
    }

    /**
     * 支付宝授权登录
     */
    private void aliPayLoginshow(String authInfo) {
        // authV2 returns its result map directly, so it waits for the Alipay authorization to
        // finish. It therefore runs on a new thread, and the map returns to the handler thread
        // through mHandler with what = SDK_AUTH_FLAG.
        final String orderInfo = authInfo;
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(IntercomRegisterActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中执行授权
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs the
     * activity. handleMessage runs there and can show toasts and start requests.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Only logs the status and result of a pay result map. No further action
                    // follows.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    Log.e("对于支付结果", "resultStatus22===>" + resultStatus);
                    Log.e("对于支付结果", "resultInfo22===>" + resultInfo);
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    Log.e("对于支付结果", "resultStatus11===>" + resultStatus);
                    Log.e("对于支付结果", "authResult11===>" + authResult);
                    // resultStatus 为“9000”且result_code 为“200”时表示授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(),
                            "200")) {
                        // The value from getAuthCode is what alipaygetToken sends as its code
                        // parameter.
                        String alipay_open_id = authResult.getAuthCode();

                        alipaygetToken(alipay_open_id);

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(IntercomRegisterActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝一键登录token
     */
    private void alipaygetToken(String code) {

        // Parsing is attempted whatever the resultCode is. data must be JSON whose token field is
        // itself a JSON string. For example,
        // {"token":"{\"alipay_system_oauth_token_response\":{\"access_token\":\"T\"}}"} yields T,
        // which goes to isThreeLogin. Any parse failure prints a stack trace and stops the chain.
        HashMap<String, String> objecthashMap = new HashMap<String, String>();
        objecthashMap.put("code", code);

        HttpUtils.post()
                .url(CoreManager.getConfig().ALIPAYLOGINTOKEN)
                .params(objecthashMap)
                .build()
                .execute(new BaseCallback<String>(String.class) {


                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Log.e("第三方登录后", "alipaygetToken resultCode====>" + result.getResultCode());
                        try {
                            JSONObject json = new JSONObject(result.getData());
                            String tokenJson =
                                    json.getString("token");
                            JSONObject tokenObject = new JSONObject(tokenJson);
                            String accessToken = tokenObject.getJSONObject("alipay_system_oauth_token_response").getString("access_token");
                            isThreeLogin(accessToken);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        result.getResultCode();
                    }


                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e("device_token", "onError==>" + e.getMessage());
                    }
                });
    }


    /**
     * Asks the server whether this third-party token already belongs to an account. With
     * resultCode 1 and status true, it logs in through starkThird. With status false, it opens
     * BingPhoneActivity with device_token and thirdType. Other codes, a missing status or bad JSON
     * lead to no action.
     */
    private void isThreeLogin(String device_token) {

        HashMap<String, String> objecthashMap = new HashMap<String, String>();
        objecthashMap.put("thirdToken", device_token);
        HttpUtils.post()
                .url(CoreManager.getConfig().THIRDTOKENISREGISTER)
                .params(objecthashMap)
                .build()
                .execute(new BaseCallback<String>(String.class) {


                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (result.getResultCode() == 1) {
                            try {
                                String dataStr = result.getData();
                                JSONObject json = new JSONObject(dataStr);
                                Boolean status = json.getBoolean("status");
                                if (status) {
                                    // thirdType is read when the response arrives, so it reflects
                                    // the most recent provider tap.
                                    starkThird(device_token, thirdType);

                                } else {
                                    startActivity(new Intent(IntercomRegisterActivity.this, BingPhoneActivity.class).
                                            putExtra("device_token", device_token).
                                            putExtra("thirdType", thirdType));
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e("device_token", "onError==>" + e.getMessage());
                    }
                });
    }

    //第三方账号登录
    private void starkThird(String username, String thirdType) {

        Map<String, String> params = new HashMap<>();
        params.put("thirdToken", username);
        params.put("thirdType", thirdType);
        HttpUtils.post().url(CoreManager.getConfig().USERTHIRDLOGIN)
                .params(params)
                .build()
                .execute(new BaseCallback<LoginRegisterResult>(LoginRegisterResult.class) {

                    @Override
                    public void onResponse(ObjectResult<LoginRegisterResult> result) {
                        boolean isLogin = false;
                        if (result.getResultCode() == 1) {
                            isLogin = LoginHelper.setLoginUser(IntercomRegisterActivity.this, coreManager, result.getData().getNickName(),
                                    result.getData().getPassword(), result);
                        }
                        Log.e("一键登录", "shuju 返回===》" + result.getData());
                        if (isLogin) {
                            LoginRegisterResult.Settings settings = result.getData().getSettings();
                            MyApplication.getInstance().initPayPassword(result.getData().getUserId(), result.getData().getPayPassword());
                            MyApplication.getInstance().initPrivateSettingStatus(result.getData().getUserId(),
                                    settings.getChatSyncTimeLen(), settings.getIsEncrypt(),
                                    settings.getIsVibration(), settings.getIsTyping(), settings.getIsUseGoogleMap(),
                                    settings.getMultipleDevices());

                            String regId = "";
                            Log.d("zq", "initOther: push regId = " + regId);
                            IntercomRegisterActivity.this.startActivity(new Intent(IntercomRegisterActivity.this, DataDownloadActivity.class));
                            IntercomRegisterActivity.this.finish();
                        } else {
                            String errMsg = TextUtils.isEmpty(result.getResultMsg()) ?
                                    IntercomRegisterActivity.this.getString(R.string.tip_incomplete_information) : result.getResultMsg();
                            ToastUtil.showToast(IntercomRegisterActivity.this, errMsg);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e("第三方登录", "onError==>" + e.getMessage());
                    }
                });
    }

    @Override
    public void isFirst(String token, String openId, String type, String user_icon, String user_name) {

        isThreeLogin(token);

    }

    @Override
    public void dissNoshiow() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    @Subscribe(threadMode = ThreadMode.MainThread)//滑动验证完成后进入验证码页面
    public void helloEventBus(SlideEventConstanas event) {
        if (!event.isFor(this)) {
            return;
        }
        String content = event.getContent();
        Log.i("xxx", "------sssssssssss------" + content);
        startActivity(new Intent(this, InterComGetCodeActivity.class).
                putExtra("phone", EtName.getText().toString())
                .putExtra("password", EtPwd.getText().toString())
                .putExtra("type","register")
                .putExtra("slideResult", content));

    }


    @Override
    protected void onDestroy() {
            super.onDestroy();
            // Unregisters so the bus stops delivering slide events to this finished activity.
            EventBus.getDefault().unregister(this);

    }


    public void onClickUser(View view) {
        switch (view.getId()) {
            case R.id.tv_usermemment:

                UserAgreementDialog.createDialog(this, "1");
                break;
            case R.id.tv_yinsi:

                UserAgreementDialog.createDialog(this, "2");
                break;
        }
    }

}
