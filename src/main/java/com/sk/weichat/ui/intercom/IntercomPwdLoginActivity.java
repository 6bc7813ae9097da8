/*
 * Runs the intercom login screen: a password form plus third-party sign-in through Umeng (WeChat,
 * QQ), the Weibo SSO SDK and the Alipay auth SDK. Password login sends MD5 hashes of the account
 * and password, and on success opens DataDownloadActivity. Each third-party flow yields a token
 * that isThreeLogin checks with the server; it logs in known tokens through starkThird and sends
 * unknown ones to BingPhoneActivity. A third-party login then starts and binds InterpttService,
 * logs into the PTT platform if needed, and turns the service's rejections into main-thread toasts
 * via mHandlerNew. The autoFinish flag tells onDestroy whether leaving should shut down the
 * service and the process.
 */
package com.sk.weichat.ui.intercom;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.AuthTask;
import com.belletor.pttlib.service.BaseServiceObserver;
import com.belletor.pttlib.service.InterpttService;
import com.orhanobut.logger.Logger;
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
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.helper.LoginHelper;
import com.sk.weichat.sp.UserSp;
import com.sk.weichat.ui.account.DataDownloadActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.dialog.UserAgreementDialog;
import com.sk.weichat.ui.login.ForgetPassWordActivity;
import com.sk.weichat.util.Md5Util;
import com.sk.weichat.util.PttSdkHelper;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.duijiangRt.AppCommonUtil;
import com.sk.weichat.util.umenglogin.UmengLoginThree;
import com.umeng.socialize.UMShareAPI;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UmengLoginThree.isfirstOtherLogin so that Umeng WeChat and QQ authorization can
 * report back through isFirst and dissNoshiow.
 */
public class IntercomPwdLoginActivity extends BaseActivity implements UmengLoginThree.isfirstOtherLogin {

    EditText EtName;
    EditText EtPwd;
    TextView agreementTv;
    CheckBox chaeckImg;
    @BindView(R.id.oneOtTv)
    TextView oneOtTv;
    @BindView(R.id.pwdGoTv)
    TextView pwdGoTv;
    @BindView(R.id.codeLoginTv)
    TextView codeLoginTv;
    @BindView(R.id.missPwdTv)
    TextView missPwdTv;
    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.wecatImg)
    ImageView wecatImg;
    @BindView(R.id.qqImg)
    ImageView qqImg;
    @BindView(R.id.sinaImg)
    ImageView sinaImg;
    @BindView(R.id.appleImg)
    ImageView appleImg;
    /**
     * Created in onCreate, where getIsTrue(this) is handed this activity as the isfirstOtherLogin
     * callback.
     */
    UmengLoginThree umengLoginThree;
    /**
     * 支付宝 支付sdk 标识码，不可改变
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * The what code that the worker thread in aliPayLoginshow uses to hand the Alipay auth result
     * map to mHandler.
     */
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * 授权处理 支付宝 处理
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is built during field initialisation on the main thread, so this runs
            // there and may show toasts and start the token exchange, which the background auth
            // thread cannot do.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Pay results are only logged; as the comment above says, the server's
                    // asynchronous notice is the one to rely on.
                    String resultStatus = payResult.getResultStatus();
                    Log.e("对于支付结果", "resultStatus22===>" + resultStatus);
                    Log.e("对于支付结果", "resultInfo22===>" + resultInfo);
                    break;
                }
                // msg.obj is the Map returned by authV2 in aliPayLoginshow.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    Log.e("对于支付结果", "resultStatus11===>" + resultStatus);
                    Log.e("对于支付结果", "authResult11===>" + authResult);
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(),
                            "200")) {
                        // 用授权码换取 token
                        alipaygetToken(authResult.getAuthCode());
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(IntercomPwdLoginActivity.this,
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
     * Kept as a field because onActivityResult must pass the Weibo SSO result back to the same
     * handler that started the authorization.
     */
    private SsoHandler mSsoHandler;
    /**
     * Set by each third-party click before its flow starts and read when the server check replies,
     * so the request is tagged with the provider chosen last: weixin, qq, weibo or alipay.
     */
    String thirdType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intercom_pwd_login);
        // Must run after setContentView, because it looks up the views, and before iniitView,
        // which uses tvTitleRight.
        ButterKnife.bind(this);
        umengLoginThree = new UmengLoginThree();
        umengLoginThree.getIsTrue(this);

        iniitView();
    }

    /**
     * Holds the return value of bindService in starkThird.
     */
    protected boolean mServiceBind = false;
    /**
     * Set before a deliberate finish, either the jump to the next screen or the restart after a
     * rejection, so that onDestroy keeps the PTT service alive instead of disconnecting it and
     * exiting the process.
     */
    private boolean autoFinish = false;
    /**
     * Static, so the intent and the service instance outlive this activity; onServiceDisconnected
     * and onDestroy set mIService back to null.
     */
    public static Intent mServiceIntent;
    public static InterpttService mIService;
    public ServiceConnection mServiceConnection = null;
    /**
     * Set only after a successful third-party login; onServiceConnected and rejection code 0 check
     * it before jumping to the next screen.
     */
    boolean joinMain = false;

    //配置登录已经登录状态
    public IntercomPwdLoginActivity() {
        // Called in the constructor so the BaseActivity setting is in place before onCreate runs.
        noLoginRequired();
    }

    /**
     * Shows the register link in the title bar and builds the tappable agreement text.
     */
    private void iniitView() {
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(getResources().getString(R.string.register));
        initAgreementText();

    }


    /**
     * No new-task flag is added, so a caller that passes a non-activity Context has to supply one.
     */
    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, IntercomPwdLoginActivity.class);
        ctx.startActivity(intent);
    }


    /**
     * One click dispatcher for every view id below. The third-party branches set thirdType first,
     * because the server check that follows tags its request with it.
     */
    public void onClick(View view) {
        if (null == view) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;

            case R.id.tv_title_right:
                startActivity(new Intent(this, IntercomRegisterActivity.class));
                break;
            case R.id.oneOtTv:
                startActivity(new Intent(this, IntercomOneantLoginActivity.class));
                break;
            case R.id.missPwdTv:
                startActivity(new Intent(this, ForgetPassWordActivity.class));

                break;
            case R.id.codeLoginTv:
                startActivity(new Intent(this, InterComPhoneCodeLoginActivity.class));

                break;

            case R.id.wecatImg: //微信登录
                thirdType = "weixin";

                // The Umeng result returns through isFirst, which starts the same server check as
                // the Weibo and Alipay paths.
                UmengLoginThree.UmengOtherLogin(IntercomPwdLoginActivity.this, 1);
                break;
            case R.id.qqImg: //QQ登录
                thirdType = "qq";

                UmengLoginThree.UmengOtherLogin(IntercomPwdLoginActivity.this, 2);

                break;
            case R.id.sinaImg: //微博登录
                thirdType = "weibo";
                // Weibo SSO needs the client app, so without it the flow stops with a toast, and
                // thirdType stays weibo until the next click.
                if (!isWeiboInstalled(IntercomPwdLoginActivity.this)) {
                    ToastUtil.showToast(mContext, "请先安装微博客户端");
                    return;
                }
                // Registers the app key, redirect URL and scope list with the Weibo SDK on every
                // tap, before an SsoHandler is made.
                WbSdk.install(IntercomPwdLoginActivity.this, new AuthInfo(IntercomPwdLoginActivity.this,
                        "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                        "email,direct_messages_read," + "direct_messages_write,friendships_groups_read,friendships_groups_write," + "statuses_to_me_read,follow_app_official_microblog,invitation_write"));
                mSsoHandler = new SsoHandler(IntercomPwdLoginActivity.this);
                // The Weibo client replies through onActivityResult, which forwards the result to
                // mSsoHandler and so to this listener.
                mSsoHandler.authorizeClientSso(new WbAuthListener() {
                    @Override
                    public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
                        String strToken = oauth2AccessToken.getToken();
                        Toast.makeText(IntercomPwdLoginActivity.this, "微博授权成功", Toast.LENGTH_SHORT).show();
                        // The Weibo access token becomes the thirdToken sent to the server.
                        isThreeLogin(strToken);
                    }

                    @Override
                    public void cancel() {
                        Toast.makeText(IntercomPwdLoginActivity.this, "微博授权取消", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
                        Toast.makeText(IntercomPwdLoginActivity.this, "微博授权失败", Toast.LENGTH_SHORT).show();
                    }
                });


                break;
            case R.id.appleImg: //支付宝登录
                thirdType = "alipay";

                // Starts a three-step chain: fetch a signed auth string from the server, run the
                // Alipay auth on a worker thread, then exchange the returned auth code for an
                // access token.
                alipaygetSinn();


                break;

            case R.id.pwdGoTv: // 登录
                // The agreement box must be ticked before any field is checked.
                if (!chaeckImg.isChecked()) {
                    ToastUtil.showToast(this, "请先阅读并勾选协议");

                    return;
                }
                String nickname = EtName.getText().toString();
                String pwd = EtPwd.getText().toString();
                // isEmpty rejects only zero-length text, so an account made of spaces passes this
                // check.
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtil.showToast(this, getResources().getString(R.string.please_input_account));
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.showToast(this, getResources().getString(R.string.please_input_password));
                    return;
                }

                hideKeyBoard();
                // Both raw strings are passed on; login hashes them itself.
                login(nickname, pwd);
                break;

            default:
                break;
        }

    }

    /**
     * Builds the agreement sentence with two tappable spans. The same literal is passed as content
     * so that indexOf finds the keyword offsets inside the spannable.
     */
    private void initAgreementText() {
        SpannableString spannableString = new SpannableString("我已阅读并同意平台的用户协议和隐私协议");
        // The type string reaches UserAgreementDialog unchanged: 1 for the user agreement span, 2
        // for the privacy span.
        setAgreementSpan(spannableString, "我已阅读并同意平台的用户协议和隐私协议", "用户协议", "1");
        setAgreementSpan(spannableString, "我已阅读并同意平台的用户协议和隐私协议", "隐私协议", "2");
        agreementTv.setText(spannableString);
        // A transparent highlight hides the press flash, and LinkMovementMethod is what lets the
        // ClickableSpan receive taps.
        agreementTv.setHighlightColor(Color.TRANSPARENT);
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setAgreementSpan(SpannableString ss, String content, String keyword, final String type) {
        // In the 19-character sentence, 用户协议 starts at index 10 and spans 10 to 14, and 隐私协议 spans
        // 15 to 19; only the first match of each keyword gets a span.
        int start = content.indexOf(keyword);
        // A keyword that is not in the sentence leaves the text without a span.
        if (start < 0) {
            return;
        }
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UserAgreementDialog.createDialog(IntercomPwdLoginActivity.this, type);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the app skin colour without the default underline.
                ds.setColor(getResources().getColor(R.color.app_skin_normal));
                ds.setUnderlineText(false);
            }
        }, start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * 用支付宝授权码换取 access_token
     */
    private void alipaygetToken(String code) {
        Map<String, String> params = new HashMap<>();


        // code is the auth code that authV2 returned to mHandler.
        params.put("code", code);
        HttpUtils.post().url(coreManager.getConfig().ALIPAYLOGINTOKEN).params(params).build().execute(new
                BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Log.e("第三方登录后", "alipaygetToken getData received");
                        try {
                            // The reply nests JSON in strings: data is JSON text holding a token
                            // field, which is itself JSON text whose
                            // alipay_system_oauth_token_response object carries access_token. Any
                            // parse failure is only printed, and the flow stops.
                            JSONObject object = new JSONObject(result.getData());
                            String token = object.getString("token");
                            JSONObject jsonObject = new JSONObject(token);
                            JSONObject alipay_system_oauth_token_response =
                                    jsonObject.getJSONObject("alipay_system_oauth_token_response");
                            String access_token = alipay_system_oauth_token_response.getString("access_token");
                            // The Alipay access token goes through the same registration check as
                            // the other providers.
                            isThreeLogin(access_token);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e("device_token", "onError==>" + e.getMessage());
                    }
                });
    }


    /**
     * 获取支付宝登录签名
     */
    private void alipaygetSinn() {
        // Sent with an empty body; the server supplies the signed auth string.
        Map<String, String> params = new HashMap<>();

        HttpUtils.post().url(coreManager.getConfig().ALIPAYLOGINSIGN).params(params).build().execute(new
                BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        String signChar = null;
                        Log.e("第三方登录后", "alipaygetSinn====>" + result.toString());
                        Log.e("第三方登录后", "alipaygetSinn getData====>" + result.getData());
                        // Only result code 1 goes on. Any other code, or a reply without signChar,
                        // ends the flow without a message.
                        if (result.getResultCode() == 1) {
                            try {
                                JSONObject object = new JSONObject(result.getData());
                                signChar = object.getString("signChar");
                                aliPayLoginshow(signChar);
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


    /**
     * 支付宝登录授权的方法
     */
    private void aliPayLoginshow(String signChar) {
        final String authInfo = signChar;
        // authV2 is a blocking call, so it runs on a new thread, and its result map is posted to
        // mHandler as SDK_AUTH_FLAG for the main thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AuthTask alipay = new AuthTask(IntercomPwdLoginActivity.this);
                Map<String, String> result = alipay.authV2(authInfo, true);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(runnable);
        payThread.start();
    }

    /**
     * @param bundle 字符串按照k,v格式进行拼接
     * @return 拼接后的字符串
     */
    private static String bundleToString(Bundle bundle) {
        // Returns the text null for a null bundle; otherwise it writes one key=>value line per
        // entry in keySet order, so a bundle holding a=1 gives "a=>1" and a newline.
        if (bundle == null) return "null";
        StringBuilder string = new StringBuilder();
        for (String key : bundle.keySet()) {
            string.append(key).append("=>").append(bundle.get(key)).append("\n");
        }
        return string.toString();
    }


    /**
     * 查询第三方 token 是否已注册，已注册则登录，否则去绑定手机
     */
    private void isThreeLogin(String deviceToken) {
        Log.d("授权成功得回调", "thirdToken received");

        Map<String, String> params = new HashMap<>();

        // The token is the provider's: a Weibo or Alipay access token, or the token Umeng passed
        // to isFirst.
        params.put("thirdToken", deviceToken);
        HttpUtils.post().url(coreManager.getConfig().THIRDTOKENISREGISTER).params(params).build().execute(new BaseCallback<String>(String.class) {


            @Override
            public void onResponse(ObjectResult<String> result) {


                // Only code 1 is handled, and the data's status flag then decides between direct
                // third-party login and phone binding. Other codes and parse errors end the flow
                // silently.
                if (result.getResultCode() == 1) {
                    try {
                        String data = result.getData();
                        JSONObject jsonObject = new JSONObject(data);
                        boolean status = jsonObject.getBoolean("status");

                        Log.e("第三方登录后", "插眼111111");
                        if (status) {
                            // thirdType is read from the field at reply time, so a later click on
                            // another provider would change it.
                            starkThird(deviceToken,thirdType);
                            return;
                        }
                        //跳转绑定手机 登录
                        startActivity(new Intent(IntercomPwdLoginActivity.this,
                                BingPhoneActivity.class).putExtra("device_token", deviceToken).putExtra("thirdType"
                        , thirdType));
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
    /**
     * Logs in with the provider token and type. On success it saves the user as the password path
     * does, but instead of leaving at once it starts and binds the PTT service; the screen changes
     * only once the service reports a login.
     */
    private void starkThird(String deviceToken,String thirdType) {

        Map<String, String> params = new HashMap<>();

        params.put("thirdToken", deviceToken);
        params.put("thirdType", thirdType);


        HttpUtils.post().url(coreManager.getConfig().USERTHIRDLOGIN).params(params).build().execute(new BaseCallback<LoginRegisterResult>(LoginRegisterResult.class) {
            @Override
            public void onResponse(ObjectResult<LoginRegisterResult> result) {

                Log.e("第三方登录后", "插眼2222");
                boolean success = false;
                if (result.getResultCode() == 1) {
                    // Passes the nickname and password from the server's reply, since this path
                    // has no typed credentials.
                    success = LoginHelper.setLoginUser(IntercomPwdLoginActivity.this, coreManager, result.getData().getNickName(), result.getData().getPassword(), result);
                }

                Log.e("一键登录", "shuju 返回===》" + result.getData());
                if (success) {
                    LoginRegisterResult.Settings settings = result.getData().getSettings();
                    MyApplication.getInstance().initPayPassword(result.getData().getUserId(), result.getData().getPayPassword());
                    MyApplication.getInstance().initPrivateSettingStatus(result.getData().getUserId(), settings.getChatSyncTimeLen(), settings.getIsEncrypt(), settings.getIsVibration(), settings.getIsTyping(), settings.getIsUseGoogleMap(), settings.getMultipleDevices());
                    Log.d("zq", "initOther: push regId = ");

                    // Set before binding so that onServiceConnected or rejection code 0 is allowed
                    // to jump to the next screen.
                    joinMain = true;
                    // 跳到对讲界面
                    mServiceIntent = new Intent(IntercomPwdLoginActivity.this, InterpttService.class);
                    // Starts the service only when it is not running. Binding with flags 0 does
                    // not create a service, so this start is what makes the bind below connect.
                    if (!AppCommonUtil.isServiceRunning(IntercomPwdLoginActivity.this,
                            "com.belletor.pttlib.service.InterpttService")) {
                        startService(mServiceIntent);
                    }
                    // bind服务
                    initServiceConnection(result.getData().getUserId());
                    // mServiceConnection is null until initServiceConnection has run on the line
                    // above, so the order of these two calls matters.
                    mServiceBind = bindService(mServiceIntent, mServiceConnection, 0);

                } else {
                    // 账号密码错误，或是其他原因导致的登录失败，
                    String resultMsg = TextUtils.isEmpty(result.getResultMsg()) ?
                            getString(R.string.tip_incomplete_information) : result.getResultMsg();
                    // Falls back to a generic message when the server gives none.
                    ToastUtil.showToast(IntercomPwdLoginActivity.this, resultMsg);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.e("第三方登录", "onError==>" + e.getMessage());
            }
        });
    }

    /**
     * Umeng callback for WeChat and QQ; only the token is used, while openId, type, icon and name
     * are dropped.
     */
    @Override
    public void isFirst(String token, String openId, String type, String icon, String name) {
        Log.e("第三方登录后", "插眼00000");

        isThreeLogin(token);
    }

    /**
     * 第三方登录的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to both SDKs: UMShareAPI for the Umeng logins, and mSsoHandler
        // only once a Weibo flow has created it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }


    /**
     * Required by the Umeng callback interface; nothing happens here.
     */
    @Override
    public void dissNoshiow() {

    }

    /**
     * Password login never touches the PTT service; on success it goes straight to
     * DataDownloadActivity.
     */
    private void login(String nickname, String password) {

        Map<String, String> params = new HashMap<>();
        // The server gets MD5 hashes of the account and password plus the plain account as phone;
        // areaCode and xmppVersion are fixed values.
        params.put("telephone", Md5Util.toMD5(nickname));
        params.put("password", Md5Util.toMD5(password));
        params.put("phone", nickname);

        params.put("areaCode", "86");
        params.put("xmppVersion", "1");
        HttpUtils.get().url(coreManager.getConfig().USER_LOGIN)
                .params(params)
                .build()
                .execute(new BaseCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                    @Override
                    public void onResponse(ObjectResult<LoginRegisterResult> result) {
                        DialogHelper.dismissProgressDialog();


                        if (result == null) {
                            ToastUtil.showErrorData(IntercomPwdLoginActivity.this);
                        } else {
                            Log.e("dengluxsd", "===>" + JSON.toJSONString(result));
                            Logger.d("登录返回:" + result.getData());
                            boolean success = false;
                            if (result.getResultCode() == 1) {
                                // Passes the typed account and the unhashed password to
                                // LoginHelper, not the hashes sent above.
                                success = LoginHelper.setLoginUser(IntercomPwdLoginActivity.this, coreManager, nickname,
                                        password, result);
                            }

                            Log.e("一键登录", "shuju 返回===》" + result.getData());
                            if (success) {
                                LoginRegisterResult.Settings settings = result.getData().getSettings();
                                MyApplication.getInstance().initPayPassword(result.getData().getUserId(),
                                        result.getData().getPayPassword());
                                MyApplication.getInstance().initPrivateSettingStatus(result.getData().getUserId(),
                                        settings.getChatSyncTimeLen(), settings.getIsEncrypt(),
                                        settings.getIsVibration(), settings.getIsTyping(), settings.getIsUseGoogleMap(), settings.getMultipleDevices());
                                Log.d("zq", "initOther: push regId = ");
                                // 跳转到主页面
                                startActivity(new Intent(IntercomPwdLoginActivity.this, DataDownloadActivity.class));
                                // Finishing here keeps the back button from returning to the login
                                // screen.
                                finish();

                            } else {
                                // 账号密码错误，或是其他原因导致的登录失败，
                                String resultMsg = TextUtils.isEmpty(result.getResultMsg()) ?
                                        getString(R.string.tip_incomplete_information) : result.getResultMsg();
                                ToastUtil.showToast(IntercomPwdLoginActivity.this, resultMsg);
                            }


                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure gets the generic network toast, separate from the
                        // server-side failure branch above.
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(IntercomPwdLoginActivity.this);

                    }
                });

    }

    /**
     * 连接 对话 服务
     */
    private void initServiceConnection(String userId) {

        // Built anew for each login so that it captures this userId for PttSdkHelper.login.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                // The cast to LocalBinder relies on the service handing back its local binder.
                mIService = ((InterpttService.LocalBinder) service).getService();
                // The observer is registered before any login call, so the outcome of
                // PttSdkHelper.login can reach serviceObserver.
                mIService.registerObserver(serviceObserver);

                Log.e("新的sdk对讲连接", "mService.isLoginOnceOK()==》" + mIService.isLoginOnceOK());
                // If the service is already logged in, moves on at once; otherwise it starts the
                // PTT login, and the result arrives through the observer's rejection callback.
                if (mIService.isLoginOnceOK()) {
                    if (joinMain) {

                        jumpToChannel();
                    }
                } else {
                    PttSdkHelper.login(mIService, IntercomPwdLoginActivity.this, userId);
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clears the static reference and the connection, then stops the service after an
                // unexpected disconnect.
                mIService = null;
                mServiceConnection = null;
                stopService(mServiceIntent);
            }
        };
    }

    /**
     * 登录完成后跳转到数据下载界面
     */
    private void jumpToChannel() {
        startActivity(new Intent(IntercomPwdLoginActivity.this, DataDownloadActivity.class));
        // Set before finish so that onDestroy keeps the service running for the next screen.
        autoFinish = true;
        finish();
    }

    /**
     * 对话服务回调
     */
    BaseServiceObserver serviceObserver = new BaseServiceObserver() {

        // UI work from these callbacks goes through mHandlerNew, which runs on the main looper.
        @Override
        public void onRegisterResult(int i) throws RemoteException {
            super.onRegisterResult(i);
            Log.e("新的对讲测试", "注册结果returnId==》" + i);


        }

        @Override
        public void onTalkingTimerTick(int remainSecond) throws RemoteException {
            super.onTalkingTimerTick(remainSecond);
            Log.e("新的对讲测试", "讲话计时seconds==》" + remainSecond);
        }

        @Override
        public void onConnectionStateChanged(InterpttService.ConnState state) throws RemoteException {
            super.onConnectionStateChanged(state);
            Log.e("新的对讲测试", "连接状态已更改==》" + state.toString());
            // Only a disconnect acts, and only while showDisconnect is true; it posts message 0,
            // the same one that rejection codes 2, 3 and 6 send.
            switch (state) {
                case CONNECTION_STATE_CONNECTED:
                    break;
                case CONNECTION_STATE_DISCONNECTED:
                    if (showDisconnect) {
                        Message message = new Message();
                        message.what = 0;
                        mHandlerNew.sendMessage(message);
                    }
                    break;
                case CONNECTION_STATE_CONNECTING:
                    break;
            }
        }


        @Override
        public void onRejected(int i, String msg) throws RemoteException {
            // Maps rejection codes to mHandlerNew messages: 0 jumps ahead if joinMain is set, 1
            // becomes 2, 5 becomes 1, 7 becomes 3, 8 becomes 4, 10 becomes 5, and 2, 3 and 6 stop
            // the service and send 0; codes 4 and 9 do nothing. So code 5 gives the server-full
            // toast.
            Message message = new Message();
            switch (i) {
                case 0:
                    if (joinMain) {

                        jumpToChannel();
                    }
                    break;
                case 1:

                    message.what = 2;
                    mHandlerNew.sendMessage(message);

                    break;
                case 9:
                    break;
                case 6:
                    if (mIService != null)
                        mIService.stopSelf();

                    message.what = 0;
                    mHandlerNew.sendMessage(message);

                    break;
                case 5:

                    message.what = 1;
                    mHandlerNew.sendMessage(message);
                    break;
                case 2:
                case 3:

                    if (mIService != null)
                        mIService.stopSelf();

                    message.what = 0;
                    mHandlerNew.sendMessage(message);

                    break;

                case 7:

                    message.what = 3;
                    mHandlerNew.sendMessage(message);

                    break;
                case 8:

                    message.what = 4;
                    mHandlerNew.sendMessage(message);

                    break;
                case 10:
                    message.what = 5;
                    mHandlerNew.sendMessage(message);

                    break;
                case 4:
                    break;

            }

        }


    };
    /**
     * Gates the disconnect message in onConnectionStateChanged.
     */
    private boolean showDisconnect = true;
    /**
     * Bound to the main looper so the observer can post UI work from whichever thread calls it.
     */
    Handler mHandlerNew = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // disconnect; a refusal is followed by the disconnect, and one login screen is enough
                    if (isFinishing()) {
                        break;
                    }
                    // Set so that onDestroy does not disconnect and exit the process, because this
                    // screen is replaced by a fresh instance once the saved user info is cleared.
                    autoFinish = true;
                    AppCommonUtil.showToast(IntercomPwdLoginActivity.this, "对讲平台：用户名或密码错误");


                    UserSp.getInstance(mContext).clearUserInfo();

                    startActivity(new Intent(IntercomPwdLoginActivity.this, IntercomPwdLoginActivity.class));
                    finish();

                    break;

                case 1:
                    // 服务器人数已达上限，拒绝登录
                    AppCommonUtil.showToast(IntercomPwdLoginActivity.this, "对讲平台：服务器人数已达上限，拒绝登录");

                    break;
                case 2:
                    //版本过低
                    AppCommonUtil.showToast(IntercomPwdLoginActivity.this, "对讲平台：客户端版本低，请先升级");
                    break;
                case 3:
                    //客服端版本不匹配
                    AppCommonUtil.showToast(IntercomPwdLoginActivity.this, "对讲平台：客户端版本类型不匹配，请重试");
                    break;
                case 4:
                    //组织ID不存在
                    AppCommonUtil.showToast(IntercomPwdLoginActivity.this, "对讲平台：组织ID不存在");
                    break;
                case 5:
                    //账号服务到期
                    AppCommonUtil.showToast(IntercomPwdLoginActivity.this, "对讲平台：账号服务到期");
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing to clean up when no service ever connected, as after a password login.
        if(mIService!=null) {
            mIService.unregisterObserver(serviceObserver);
            if (!autoFinish) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mIService.disconnect();
                    }
                }).start();
                mIService.stopSelf();

                System.exit(0);
            }
            // Unbinds only while the connection is still set; onServiceDisconnected clears it.
            if (mServiceConnection != null) {
                unbindService(mServiceConnection);
                mServiceConnection = null;
            }
            mIService = null;
        }
    }
}
