/*
 * Drives the intercom app's phone-code login screen and its third-party sign-ins. A phone number
 * of at least 11 characters opens a slide-verification dialog, whose result comes back over
 * EventBus and opens the code-entry screen. WeChat and QQ go through Umeng, Weibo through its SSO
 * handler, and Alipay through a server-signed auth request; each yields a token that isThreeLogin
 * checks with the server. A registered token is logged in by starkThird, which then starts and
 * binds the PTT service; an unregistered one goes to the phone-binding screen. Service callbacks
 * are turned into messages on the main thread, and onDestroy decides from autoFinish whether to
 * shut the service and process down.
 */
package com.sk.weichat.ui.intercom;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.AuthTask;
import com.belletor.pttlib.service.BaseServiceObserver;
import com.belletor.pttlib.service.InterpttService;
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
import com.sk.weichat.sp.UserSp;
import com.sk.weichat.ui.account.DataDownloadActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.PttSdkHelper;
import com.sk.weichat.util.SPUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.duijiangRt.AppCommonUtil;
import com.sk.weichat.util.umenglogin.UmengLoginThree;
import com.sk.weichat.view.SlideDialogLayout;
import com.umeng.socialize.UMShareAPI;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.builder.PostBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Umeng callback interface so that a finished WeChat or QQ authorization arrives in
 * isFirst and joins the same token check as Weibo and Alipay.
 */
public class InterComPhoneCodeLoginActivity extends BaseActivity implements UmengLoginThree.isfirstOtherLogin {
    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.EtName)
    EditText EtName;
    @BindView(R.id.pwdGoTv)
    TextView pwdGoTv;
    @BindView(R.id.oneOtTv)
    TextView oneOtTv;
    @BindView(R.id.pwdLoginTv)
    TextView pwdLoginTv;
    @BindView(R.id.wecatImg)
    ImageView wecatImg;
    @BindView(R.id.qqImg)
    ImageView qqImg;
    @BindView(R.id.sinaImg)
    ImageView sinaImg;
    @BindView(R.id.appleImg)
    ImageView appleImg;

    /**
     * These are the what codes read by mHandler; aliPayLoginshow posts SDK_AUTH_FLAG with the
     * Alipay result map as obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Read in onCreate from preference key device_token001, with an empty string when the key is
     * absent.
     */
    String device_token;
    UmengLoginThree umengLoginThree;
    /**
     * Set by the button handler before each third-party flow and read only when the server answers
     * in isThreeLogin, so it names whichever platform button was tapped last.
     */
    String thirdType = "";
    /**
     * Kept as a field so onActivityResult can hand the Weibo SSO result back to it; it stays null
     * until the Weibo button is tapped.
     */
    private SsoHandler mSsoHandler;

    public InterComPhoneCodeLoginActivity() {
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_com_phone_code_login);
        ButterKnife.bind(this);

        device_token = (String) SPUtil.get(this, "device_token001", "");
        Log.e("device_token", "device_token111111==>" + device_token);
        umengLoginThree = new UmengLoginThree();
        // Hands UmengLoginThree this activity, which implements its isfirstOtherLogin callback.
        umengLoginThree.getIsTrue(this);

        iniitView();

        // Needed for helloEventBus to receive slide-verification results; it is unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    private void iniitView() {
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(getResources().getString(R.string.register));

    }

    /**
     * Dispatches on the clicked view's id; the four platform cases set thirdType first because the
     * later server callbacks read it.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_title_right:
                //短信验证码注册
                startActivity(new Intent(this, IntercomRegisterActivity.class));
                break;
            case R.id.pwdGoTv:
                //画验证码
                if (EtName.length() < 11) {
                    ToastUtil.showToast(this, getString(R.string.please_input_valid_phone));
                } else {
                    hideKeyBoard();
                    // The dialog's outcome is not returned here but posted as a
                    // SlideEventConstanas event, handled in helloEventBus.
                    SlideDialogLayout.createDialog(mContext);
                }

                break;
            case R.id.oneOtTv:
                //手机一键登录
                startActivity(new Intent(this, IntercomOneantLoginActivity.class));
                break;
            case R.id.pwdLoginTv:
                //密码登录
                startActivity(new Intent(this, IntercomPwdLoginActivity.class));
                break;
            case R.id.wecatImg:
                //第三方微信登录
                thirdType = "weixin";
                // The Umeng result comes back through isFirst, and the activity result must be
                // forwarded in onActivityResult.
                UmengLoginThree.UmengOtherLogin(this, 1);
                break;
            case R.id.qqImg:
                //第三方qq登录
                thirdType = "qq";
                UmengLoginThree.UmengOtherLogin(this, 2);
                break;
            case R.id.sinaImg:
                //第三方微博登录
                thirdType = "weibo";
                //初始化
                AuthInfo mAuthInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                // A new AuthInfo and SsoHandler are built on every tap, replacing any earlier
                // handler held in mSsoHandler.
                WbSdk.install(mContext, mAuthInfo);
                mSsoHandler = new SsoHandler(this);
                mSsoHandler.authorizeClientSso(new WbAuthListener() {
                    @Override
                    public void onSuccess(Oauth2AccessToken token) {
                        String msgs = token.getToken();
                        Toast.makeText(mContext, "微博授权成功", Toast.LENGTH_SHORT).show();
                        // The Weibo access token string becomes the third-party token checked by
                        // the server.
                        isThreeLogin(msgs);
                    }

                    @Override
                    public void cancel() {
                        Toast.makeText(mContext, "微博授权取消", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
                        Toast.makeText(mContext, "微博授权失败", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.appleImg:
                //第三方支付宝登录
                thirdType = "alipay";
                // Alipay needs two server round trips: alipaygetSinn fetches the signed request,
                // and alipaygetToken trades the auth code for an access token.
                alipaygetSinn();
                break;
        }
    }

    @Override
    public void dissNoshiow() {
    }

    //注意：在线程内实现：数据更新UI/Toast显示
    Handler mHandlerNew = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A refusal is followed by the disconnect; one login screen is enough.
                    if (isFinishing()) {
                        break;
                    }
                    // Marks this finish as a handoff so onDestroy does not stop the service and
                    // end the process; the saved user is cleared before the password login screen
                    // opens.
                    autoFinish = true;
                    AppCommonUtil.showToast(InterComPhoneCodeLoginActivity.this, "对讲平台：用户名或密码错误");
                    //清空之前用户的信息，再次进入登录界面
                    UserSp.getInstance(mContext).clearUserInfo();
                    startActivity(new Intent(InterComPhoneCodeLoginActivity.this, IntercomPwdLoginActivity.class));
                    finish();
                    break;
                case 1:
                    AppCommonUtil.showToast(InterComPhoneCodeLoginActivity.this, "对讲平台：服务器人数已达上限，拒绝登录");
                    break;
                case 2:
                    AppCommonUtil.showToast(InterComPhoneCodeLoginActivity.this, "对讲平台：客户端版本低，请先升级");
                    break;
                case 3:
                    AppCommonUtil.showToast(InterComPhoneCodeLoginActivity.this, "对讲平台：客户端版本类型不匹配，请重试");
                    break;
                case 4:
                    AppCommonUtil.showToast(InterComPhoneCodeLoginActivity.this, "对讲平台：组织ID不存在");
                    break;
                case 5:
                    AppCommonUtil.showToast(InterComPhoneCodeLoginActivity.this, "对讲平台：账号服务到期");
                    break;
            }

        }
    };

    /**
     * mIService and mServiceIntent are static, so they are shared by every instance of this
     * activity.
     */
    protected boolean mServiceBind = false;
    public static InterpttService mIService;
    public static Intent mServiceIntent;
    private boolean autoFinish = false;
    public ServiceConnection mServiceConnection = null;

    /**
     * Must run before bindService, which takes mServiceConnection. Once connected, the observer is
     * registered first so no login result is missed. If the service reports an earlier successful
     * login, the screen moves on at once; otherwise PttSdkHelper logs in with the server user id,
     * and the outcome arrives in onRejected.
     */
    private void initServiceConnection(String myuserid) {
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder localBinder) {
                mIService = ((InterpttService.LocalBinder) localBinder).getService();
                mIService.registerObserver(serviceObserver);
                Log.e("新的sdk对讲连接", "mService.isLoginOnceOK()==》" + mIService.isLoginOnceOK());
                if (mIService.isLoginOnceOK()){
                    //服务连接上时，检查一下是否已登陆过，如登陆过就可以直接进入了
                    if (joinMain){
                        jumpToChannel();
                    }
                }else{
                    //登陆
                    PttSdkHelper.login(mIService, InterComPhoneCodeLoginActivity.this, myuserid);
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                mIService = null;
                mServiceConnection = null;
                stopService(mServiceIntent);
            }
        };
    }




    /**
     * Gates jumpToChannel in both onServiceConnected and onRejected; it is set only after a
     * successful server login in starkThird.
     */
    boolean joinMain = false;
    BaseServiceObserver serviceObserver = new BaseServiceObserver() {

        @Override
        public void onTalkingTimerTick(int seconds) throws RemoteException {
            super.onTalkingTimerTick(seconds);
            Log.e("新的对讲测试", "讲话计时seconds==》" + seconds);

        }

        @Override
        public void onConnectionStateChanged(InterpttService.ConnState state) throws RemoteException {
            super.onConnectionStateChanged(state);
            Log.e("新的对讲测试", "连接状态已更改==》" + state.toString());
            switch (state) {
                case CONNECTION_STATE_DISCONNECTED:
                    if (showDisconnect) {

                        Message message = new Message();       //创建一个Message
                        message.what = 0;
                        mHandlerNew.sendMessage(message);


                    }
                    break;
            }
        }

        @Override
        public void onRegisterResult(int returnId) throws RemoteException {
            super.onRegisterResult(returnId);
            Log.e("新的对讲测试", "注册结果returnId==》" + returnId);
        }

        @Override
        public void onRejected(int code, String reason) throws RemoteException {
            // 按登录返回码发送对应的提示消息
            Message message = new Message();
            switch (code) {
                case 0:
                    Log.e("新的sdk对讲连接", "登陆成功！1111111111==>" + joinMain);
                    if (joinMain){
                        jumpToChannel();
                    }

                    break;
                case 1:
                    message.what = 2;
                    mHandlerNew.sendMessage(message);
                    break;
                case 2:
                case 3:
                case 6:
                    if (null != mIService) {
                        mIService.stopSelf();
                    }
                    message.what =0;
                    mHandlerNew.sendMessage(message);
                    break;
                case 5:
                    message.what =1;
                    mHandlerNew.sendMessage(message);
                    break;
                case 7:
                    message.what =3;
                    mHandlerNew.sendMessage(message);
                    break;
                case 8:
                    message.what =4;
                    mHandlerNew.sendMessage(message);
                    break;
                case 10:
                    message.what =5;
                    mHandlerNew.sendMessage(message);
                    break;
                default:
                    break;
            }
        }
    };

    private boolean showDisconnect = true;



    /**
     * autoFinish marks this finish as a handoff to another screen (the data download screen, or the
     * login screen after a refused PTT login). onDestroy then does not disconnect the intercom
     * service and end the process.
     */
    private void jumpToChannel() {
        startActivity(new Intent(this, DataDownloadActivity.class));
        autoFinish = true;
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Nothing is torn down if the service never connected or has already disconnected, since
        // mIService is then null.
        if (mIService != null) {
            mIService.unregisterObserver(serviceObserver);
            if (!autoFinish) {
                //TODO 服务销毁时，执行示例（具体情况客户端处理）：关闭对讲
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mIService.disconnect();
                    }
                }).start();
                mIService.stopSelf();
                //アプリ再起動時にエラーが出ないように、プロセスを殺す。
                System.exit(0);
            }
            if (mServiceConnection != null){
                unbindService(mServiceConnection);
                mServiceConnection = null;
            }

            mIService = null;
        }
    }


    /**
     * 第三方登录
     **/

    private void alipaygetSinn() {
        Map<String, String> params = new HashMap<>();

        PostBuilder postBuilder = HttpUtils.post().url(coreManager.getConfig().ALIPAYLOGINSIGN)
                .params(params);
        postBuilder.build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                Log.e("第三方登录后", "alipaygetSinn====>" + result.toString());
                Log.e("第三方登录后", "alipaygetSinn getData====>" +  result.getData());
                if (result.getResultCode() == 1) {
                    try {
                        JSONObject json = new JSONObject(result.getData());
                        String signChar = json.getString("signChar");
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


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(SlideEventConstanas slideEventConstanas) {
        if (!slideEventConstanas.isFor(this)) {
            return;
        }
        String slideresult = slideEventConstanas.getContent();
        Log.i("xxx", "------sssssssssss------" + slideresult);

        startActivity(new Intent(this, InterComGetCodeActivity.class)
                .putExtra("phone", EtName.getText().toString())
                .putExtra("type", "codeLogin")
                .putExtra("slideResult", slideresult));

    }


    /**
     * 支付宝第三方登录
     */
    private void aliPayLoginshow(String signChar) {
        // authV2 blocks until the user finishes in Alipay, so it runs on a new thread and posts
        // its result map to mHandler under SDK_AUTH_FLAG.
        final String authInfo = signChar;
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(InterComPhoneCodeLoginActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }


    /**
     * The no-argument Handler binds to the looper of the thread that creates it. That is the main
     * thread, because field initializers run while the activity is constructed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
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
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        //获取token
                        alipaygetToken(authResult.getAuthCode());

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(InterComPhoneCodeLoginActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Sends the auth code to the server. The response data holds a "token" field that is itself a
     * JSON string; its alipay_system_oauth_token_response.access_token becomes the third-party
     * token. Parsing runs without checking the result code, and any failure is only printed.
     */
    private void alipaygetToken(String authCode) {
        Map<String, String> params = new HashMap<>();
        params.put("code", authCode);
        PostBuilder postBuilder = HttpUtils.post().url(coreManager.getConfig().ALIPAYLOGINTOKEN)
                .params(params);

        postBuilder.build().execute(new BaseCallback<String>(String.class) {

            @Override
            public void onResponse(ObjectResult<String> result) {
                String token;
                Log.e("第三方登录后", "alipaygetToken getData====>" +  result.getData());

                try {
                    JSONObject json = new JSONObject(result.getData());
                    token  = json.getString("token");
                    JSONObject jsontoken = new JSONObject(token);
                    String unioid = jsontoken.getJSONObject("alipay_system_oauth_token_response").getString("access_token");
                    isThreeLogin(unioid);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int resultCode = result.getResultCode();




            }

            @Override
            public void onError(Call call, Exception e) {
                Log.e("device_token", "onError==>" + e.getMessage());
            }
        });

    }


    /**
     * 友盟第三方登录后
     **/
    @Override
    public void isFirst(String token, String openId, String type, String icon, String name) {
        // The Umeng callback's other values are not used.
        isThreeLogin(token);
    }

    /**
     * 获取openid是否注册
     **/
    private void isThreeLogin(String thirdToken) {
        Map<String, String> params = new HashMap<>();
        params.put("thirdToken", thirdToken);
        PostBuilder postBuilder = HttpUtils.post().url(coreManager.getConfig().THIRDTOKENISREGISTER)
                .params(params);

        postBuilder.build().execute(new BaseCallback<String>(String.class) {

            @Override
            public void onResponse(ObjectResult<String> result) {
                if (result.getResultCode() == 1) {
                    try {
                        String message = result.getData();

                        JSONObject json = new JSONObject(message);

                        if (json.getBoolean("status")){
                            starkThird(thirdToken,thirdType);
                        }else {
                            startActivity(new Intent(InterComPhoneCodeLoginActivity.this, BingPhoneActivity.class)
                                    .putExtra("device_token", thirdToken).putExtra("thirdType", thirdType));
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /** 使用SSO授权必须添加如下代码 */
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (mSsoHandler != null) {
            //TODO 待完善
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    /**
     * 第三方登录成功后回调接口
     **/
    private void starkThird(String device_tokens, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("thirdToken", device_tokens);
        params.put("thirdType", type);


        PostBuilder postBuilder = HttpUtils.post().url(coreManager.getConfig().USERTHIRDLOGIN)
                .params(params);


        postBuilder.build().execute(new BaseCallback<LoginRegisterResult>(LoginRegisterResult.class) {

            @Override
            public void onResponse(ObjectResult<LoginRegisterResult> result) {


                    boolean logSuccess = false;
                    if (result.getResultCode() == 1) {//当返回1时是登录注册成功
                        logSuccess = LoginHelper.setLoginUser(mContext, coreManager,
                                result.getData().getNickName(), result.getData().getPassword(), result);
                    }
                    if (logSuccess) {
                        LoginRegisterResult.Settings settings = result.getData().getSettings();
                        MyApplication.getInstance().initPayPassword(result.getData().getUserId(), result.getData().getPayPassword());

                        // 初始化系统设置
                        MyApplication.getInstance()
                                .initPrivateSettingStatus(result.getData().getUserId(), settings.getChatSyncTimeLen(), settings.getIsEncrypt(),
                                        settings.getIsVibration(), settings.getIsTyping(), settings.getIsUseGoogleMap(),
                                        settings.getMultipleDevices());

                        Log.d("zq", "initOther: push regId = " + "");




                        joinMain = true;
                        mServiceIntent = new Intent(InterComPhoneCodeLoginActivity.this, InterpttService.class);
                        String ST = "com.belletor.pttlib.service.InterpttService";
                        // The running check uses the service's class name, so startService is
                        // called only when no instance exists.
                        boolean isST = AppCommonUtil.isServiceRunning(InterComPhoneCodeLoginActivity.this,ST);
                        if (!isST){
                            startService(mServiceIntent);
                        }

                        // The server user id is passed in because onServiceConnected uses it for
                        // the intercom login.
                        initServiceConnection(result.getData().getUserId());
                        mServiceBind = bindService(mServiceIntent, mServiceConnection, 0);

                    } else {
                        // A failed login shows the server's message, or a generic
                        // incomplete-information text when that message is empty.
                        String resultMsg;
                        if (TextUtils.isEmpty(result.getResultMsg())) {
                            resultMsg = InterComPhoneCodeLoginActivity.this.getString(R.string.tip_incomplete_information);
                        } else {
                            resultMsg = result.getResultMsg();
                        }
                        ToastUtil.showToast(mContext, resultMsg);
                    }

            }

            @Override
            public void onError(Call call, Exception e) {
                Log.e("第三方登录", "onError==>" + e.getMessage());
            }
        });
    }


}
