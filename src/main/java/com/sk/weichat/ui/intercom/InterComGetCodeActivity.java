/*
 * Runs the SMS verification-code step for phone-code login, registration and third-party account
 * binding, then moves a successful login on to DataDownloadActivity. onCreate reads the phone,
 * password, flow type, slider-captcha result and third-party tokens from the launching Intent. It
 * requests a code at once from one of two endpoints, chosen by bindphone. When the code field
 * reports complete input, the code goes to registration, code login or third-party login. A
 * push-to-talk service connection and its observer share the static mIService, and observer
 * callbacks become Handler messages so toasts and navigation run on the main looper. autoFinish
 * and showDisconnect are set before leaving on success so that later disconnect callbacks and
 * onDestroy do not log the user out or end the process.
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belletor.pttlib.service.BaseServiceObserver;
import com.belletor.pttlib.service.InterpttService;
import com.maning.pswedittextlibrary.MNPasswordEditText;
import com.orhanobut.logger.Logger;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.helper.LoginHelper;
import com.sk.weichat.sp.UserSp;
import com.sk.weichat.ui.account.DataDownloadActivity;
import com.sk.weichat.ui.account.RegisterActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.util.DeviceInfoUtil;
import com.sk.weichat.util.Md5Util;
import com.sk.weichat.util.PttSdkHelper;
import com.sk.weichat.util.SlideCaptchaHelper;
import com.sk.weichat.util.TimeLess.CountDownTimerUtils;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.duijiangRt.AppCommonUtil;
import com.sk.weichat.xmpp.helloDemon.MyJPushMessageReceiver;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class InterComGetCodeActivity extends BaseActivity {

    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.getCodeTv)
    MNPasswordEditText getCodeTv;
    @BindView(R.id.codePhoneTv)
    TextView codePhoneTv;
    @BindView(R.id.timeTv)
    TextView timeTv;
    /**
     * Target number from the Intent. It is sent raw to both SMS endpoints, sent both as MD5 and
     * raw in code login, and used as the nickname on registration.
     */
    String phone = "";
    private String password = "";
    /**
     * Only the value "register" changes behavior: it sets isRegister to 1 on the SMS request and
     * routes the entered code to register(). Any other value, null included, routes it to
     * codeLogin().
     */
    private String type = "";
    /**
     * Slider-captcha result that fillCaptchaParams turns into request fields; if it is incomplete,
     * no code is requested.
     */
    private String slideResult = "";
    private String thirdToken="";
    private String device_token="";
    /**
     * 0, which is also the default when the extra is absent, selects SEND_AUTH_CODE and login or
     * registration. Any other value selects SENDSMSFORTHIRD and third-party login.
     */
    int bindphone=0;
    CountDownTimerUtils countDownTimerUtils;
    /**
     * Set true when the server refuses to send a code. A completed entry then closes the screen
     * instead of submitting the code.
     */
    boolean isinputIs=false;
    // why the code could not be sent, shown again when a code is entered anyway
    private String sendFailure;
    /**
     * Static, so it is shared by every instance of this activity; it is cleared on service
     * disconnect and in onDestroy.
     */
    public static InterpttService mIService;
    public static Intent mServiceIntent;
    protected boolean mServiceBind = false;
    /**
     * True once the screen leaves on success, so onDestroy skips disconnecting the service and
     * exiting the process.
     */
    private boolean autoFinish = false;
    public ServiceConnection mServiceConnection = null;
    /**
     * Gate for opening DataDownloadActivity after a talk-platform login succeeds, whether the
     * service was already logged in or onRejected reports code 0.
     */
    boolean joinMain=false;
    /**
     * While true, a DISCONNECTED state is handled like bad credentials (message 0), which clears
     * stored user info; it is cleared before leaving on success.
     */
    private boolean showDisconnect = true;

    /**
     * Marks the screen as not needing a signed-in user, since the user is still signing in here.
     */
    public InterComGetCodeActivity() {
        noLoginRequired();
    }

    /**
     * The connection must be built before binding. On connect it takes the service from the local
     * binder and registers the observer. It then either continues, if the service has already
     * logged in once, or starts a login for the given user id through PttSdkHelper.
     */
    private void initServiceConnection(final String myuserid) {
        mServiceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                mIService = ((InterpttService.LocalBinder) service).getService();
                mIService.registerObserver(serviceObserver);
                Log.e("新的sdk对讲连接", "mService.isLoginOnceOK()==》" + mIService.isLoginOnceOK());
                Log.e("新的sdk对讲连接", "mService.isLoginOnceOK()==》" + mIService.isLoginOnceOK());
                // When no earlier login exists, the login result arrives later through the
                // observer's onRejected callback, not here.
                if (mIService.isLoginOnceOK()) {
                    if(joinMain) {
                        jumpToChannel();
                    }
                } else {
                    PttSdkHelper.login(mIService,InterComGetCodeActivity.this, myuserid);
                }
            }

            // Dropping both references means onDestroy skips unregistering and unbinding. The
            // service started with mServiceIntent is stopped.
            public void onServiceDisconnected(ComponentName className) {
                mIService = null;
                mServiceConnection = null;
                stopService(mServiceIntent);
            }
        };
    }
    /**
     * autoFinish is set before finish() so that the onDestroy which follows keeps the service
     * running.
     */
    private void jumpToChannel() {
        startActivity(new Intent(this, DataDownloadActivity.class));
        autoFinish = true;
        finish();
    }
    /**
     * There are two exits. When autoFinish is false, the service is disconnected on a new thread,
     * stopped, and System.exit(0) ends the process, so the unbind below runs only when autoFinish
     * is true.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != mIService) {
            mIService.unregisterObserver(serviceObserver);

            if (!autoFinish) {
                // The disconnect is started on its own thread, and stopSelf is called without
                // waiting for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mIService.disconnect();
                    }
                }).start();
                mIService.stopSelf();
                System.exit(0);
            }

            if (mServiceConnection != null) {
                unbindService(mServiceConnection);
                mServiceConnection = null;
            }
            mIService = null;
        }
    }
    /**
     * Bound to the main looper, so messages posted from observer callbacks are handled on the UI
     * thread whichever thread sends them.
     */
    Handler mHandlerNew = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Bad username or password: clears stored user info, opens
                // IntercomPwdLoginActivity and closes this screen.
                case 0:
                    AppCommonUtil.showToast(InterComGetCodeActivity.this, "对讲平台：用户名或密码错误");
                    UserSp.getInstance(mContext).clearUserInfo();
                    startActivity(new Intent(InterComGetCodeActivity.this,IntercomPwdLoginActivity.class));
                    finish();
                    break;
                // Cases 1 to 5 only show a toast: server user limit reached, client version too
                // low, client version type mismatch, organization ID not found, and account
                // service expired.
                case 1:
                    AppCommonUtil.showToast(InterComGetCodeActivity.this, "对讲平台：服务器人数已达上限，拒绝登录");
                    break;
                case 2:
                    AppCommonUtil.showToast(InterComGetCodeActivity.this, "对讲平台：客户端版本低，请先升级");
                    break;
                case 3:

                    AppCommonUtil.showToast(InterComGetCodeActivity.this, "对讲平台：客户端版本类型不匹配，请重试");
                    break;
                case 4:

                    AppCommonUtil.showToast(InterComGetCodeActivity.this, "对讲平台：组织ID不存在");
                    break;
                case 5:

                    AppCommonUtil.showToast(InterComGetCodeActivity.this, "对讲平台：账号服务到期");
                    break;
            }
        }
    };
    /**
     * Register results and talk-timer ticks are only logged; only connection-state changes and
     * rejections affect the UI.
     */
    BaseServiceObserver serviceObserver = new BaseServiceObserver() {
        @Override
        public void onRegisterResult(int returnId) throws RemoteException {
            super.onRegisterResult(returnId);
            Log.e("新的对讲测试", "注册结果returnId==》" + returnId);
        }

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

                // Other connection states are only logged.
                case CONNECTION_STATE_DISCONNECTED:
                    if (showDisconnect) {
                        Message msg = new Message();
                        msg.what = 0;
                        mHandlerNew.sendMessage(msg);
                    }

                    break;
            }
        }

        // Code 0 is treated as a successful login. Codes 2, 3 and 6 stop the service and then send
        // message 0, which clears the user. For example, code 5 becomes message 1, the server-full
        // toast. Codes not listed, such as 4 or 9, are ignored. The Message goes unused when code
        // is 0.
        @Override
        public void onRejected(int code, String reason) throws RemoteException {
            // Map the SDK's login result codes to the handler's toast messages
            Message msg = new Message();
            switch (code) {
                case 0:
                    Log.e("新的sdk对讲连接", "\u767b\u9646\u6210\u529f\uff011111111111==>"+joinMain);
                    if(joinMain) {
                        jumpToChannel();
                    }

                    break;
                case 2:
                case 3:
                case 6:
                    if (mIService != null) {
                        mIService.stopSelf();
                    }
                    msg.what = 0;
                    mHandlerNew.sendMessage(msg);
                    break;
                case 5:
                    msg.what = 1;
                    mHandlerNew.sendMessage(msg);

                    break;

                case 1:
                    msg.what = 2;
                    mHandlerNew.sendMessage(msg);
                    break;

                case 7:
                    msg.what = 3;
                    mHandlerNew.sendMessage(msg);
                    break;

                case 8:
                    msg.what = 4;
                    mHandlerNew.sendMessage(msg);
                    break;


                case 10:
                    msg.what = 5;
                    mHandlerNew.sendMessage(msg);
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_com_get_code);
        ButterKnife.bind(this);

        // Every extra is read once here; strings that are absent are null.
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        type = getIntent().getStringExtra("type");
        slideResult = getIntent().getStringExtra("slideResult");
        thirdToken = getIntent().getStringExtra("thirdToken");
        device_token = getIntent().getStringExtra("device_token");
        bindphone= getIntent().getIntExtra("bindphone",0);
        // Set before the request returns, so the label reads as sent even when the server later
        // refuses.
        codePhoneTv.setText("验证码已发送" + phone);
        // The first code request is sent as soon as the screen opens; tapping timeTv resends
        // through the same branch.
        if (bindphone==0){
            getCode();
        }else {
            getBingPhoneCode();
        }


        // The listener fires on every change, but only complete input triggers an action.
        getCodeTv.setOnTextChangeListener(new MNPasswordEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String code, boolean isComplete) {
                if (isComplete) {
                    // After a refused send, the completed entry closes the screen and shows the
                    // server's refusal message again.
                    if (isinputIs) {
                        finish();
                        ToastUtil.showToast(InterComGetCodeActivity.this, sendFailure);
                    } else {
                        if(bindphone==0){
                            if ("register".equals(type)) {
                                register(code);
                            } else {
                                codeLogin(code);
                            }
                        }else {
                            starkThird(device_token,thirdToken,code);
                        }

                    }

                }

            }
        });

    }
    /**
     * POSTs the code and tokens to USERTHIRDLOGIN. On result code 1 it stores the login with the
     * nickname and password from the response, initializes the pay password and private settings,
     * and leaves. On any other code it shows the server message or a fallback. A network error
     * shows the exception message.
     */
    private void starkThird(String thirdToken,String thirdType,String randcode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("thirdToken", thirdToken);
        params.put("thirdType",thirdType);
        params.put("randcode",randcode);
        params.put("telephone", phone);
        HttpUtils.post().url(coreManager.getConfig().USERTHIRDLOGIN)
                .params(params)
                .build()
                .execute(new BaseCallback<LoginRegisterResult>(LoginRegisterResult.class) {


                    @Override
                    public void onResponse(ObjectResult<LoginRegisterResult> result) {
                        Log.e("dengluxsd","===>"+result.getResultCode());
                        boolean isLogin = false;
                        // Only result code 1 attempts to store the login; any other code falls
                        // through to the error toast.
                        if (result.getResultCode() == 1) {
                            isLogin = LoginHelper.setLoginUser(InterComGetCodeActivity.this, coreManager, result.getData().getNickName(), result.getData().getPassword(), result);
                        }

                        if (isLogin) {
                            if (result.getData() != null) {
                                LoginRegisterResult.Settings settings = result.getData().getSettings();
                                MyApplication.getInstance().initPayPassword(result.getData().getUserId(), result.getData().getPayPassword());
                                MyApplication.getInstance().initPrivateSettingStatus(result.getData().getUserId(),
                                        settings.getChatSyncTimeLen(), settings.getIsEncrypt(), settings.getIsVibration(),
                                        settings.getIsTyping(), settings.getIsUseGoogleMap(),settings.getMultipleDevices());
                                Log.d("zq", "initOther: push regId = ");
                                if (!TextUtils.isEmpty("")) {
                                }
                                enterDataDownloadActivity();
                            }
                        } else {
                            // A null or empty server message is replaced by
                            // tip_incomplete_information.
                            String error = TextUtils.isEmpty(result.getResultMsg()) ?
                                    getString(R.string.tip_incomplete_information) : result.getResultMsg();
                            ToastUtil.showToast(InterComGetCodeActivity.this, error);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showToast(InterComGetCodeActivity.this, e.getMessage());
                        Log.e("第三方登录", "onError==>"+e.getMessage());
                    }
                });
    }
    /**
     * GET to USER_LOGIN with loginType "2". The MD5 of the phone goes in telephone and the raw
     * number in phone; ticket and andstr are blank. A null result gives a generic data-error
     * toast.
     */
    private void codeLogin(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("telephone", Md5Util.toMD5(phone));
        params.put("phone", phone);
        params.put("randcode", code);
        params.put("loginType", "2");
        params.put("ticket", "");
        params.put("andstr", "");
        HttpUtils.get().url(coreManager.getConfig().USER_LOGIN)
                .params(params)
                .build()
                .execute(new BaseCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                    @Override
                    public void onResponse(ObjectResult<LoginRegisterResult> result) {
                        DialogHelper.dismissProgressDialog();
                        if (result == null) {
                            ToastUtil.showErrorData(InterComGetCodeActivity.this);
                        } else {
                            Logger.d("登录返回1:" + result.getData());
                            boolean isLogin = false;
                            if (result.getResultCode() == 1) {
                                // The password is passed empty because this is a code login with
                                // no password.
                                isLogin = LoginHelper.setLoginUser(InterComGetCodeActivity.this, coreManager, phone, "", result);
                            }

                            if (isLogin) {
                                LoginRegisterResult.Settings settings = result.getData().getSettings();
                                MyApplication.getInstance().initPayPassword(result.getData().getUserId(), result.getData().getPayPassword());
                                MyApplication.getInstance().initPrivateSettingStatus(result.getData().getUserId(),
                                        settings.getChatSyncTimeLen(), settings.getIsEncrypt(), settings.getIsVibration(),
                                        settings.getIsTyping(), settings.getIsUseGoogleMap(),settings.getMultipleDevices());

                                Log.d("zq", "initOther: push regId = ");
                                // The string tested is a literal empty string, so
                                // TextUtils.isEmpty always returns true and putRegId is never
                                // reached.
                                if (!TextUtils.isEmpty("")) {
                                    MyJPushMessageReceiver.putRegId(coreManager.getSelfStatus().accessToken, "");
                                }
                                enterDataDownloadActivity();
                            } else {
                                String error = TextUtils.isEmpty(result.getResultMsg()) ?
                                        getString(R.string.tip_incomplete_information) : result.getResultMsg();
                                ToastUtil.showToast(InterComGetCodeActivity.this, error);
                            }
                        }
                    }

                    // A network failure shows the generic network toast, and the entered code
                    // stays in the field.
                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(InterComGetCodeActivity.this);
                    }
                });

    }


    /**
     * Delegates to SlideCaptchaHelper to add the captcha fields to params. On success it logs the
     * scene id, whether the newer captchaVerifyParam field is present and the token length, never
     * the token value, and returns true. On failure it logs, asks the user to redo the slider, and
     * returns false so the caller sends nothing.
     */
    private boolean fillCaptchaParams(HashMap<String, String> params, String tag) {
        boolean prepared = SlideCaptchaHelper.fillCaptchaParams(params, slideResult);
        if (prepared) {
            String token = params.get("captchaVerifyParam");
            // If captchaVerifyParam is absent or empty, the token length is taken from isToken
            // instead; a null token logs length 0.
            if (TextUtils.isEmpty(token)) {
                token = params.get("isToken");
            }
            Log.i("SlideCaptcha", tag + " prepared, newCaptcha=" + params.containsKey("captchaVerifyParam")
                    + ", sceneId=" + params.get("sceneId")
                    + ", tokenLength=" + (token == null ? 0 : token.length()));
            return true;
        }
        Log.e(tag, "captcha fields missing, resultLength=" + (slideResult == null ? 0 : slideResult.length()));
        ToastUtil.showToast(this, "滑块验证结果不完整，请重新验证");
        return false;
    }

    /**
     * The flags are set before finish() so that the disconnect callback and onDestroy, which can
     * run after it, see them.
     */
    private void enterDataDownloadActivity() {
        showDisconnect = false;
        autoFinish = true;
        startActivity(new Intent(this, DataDownloadActivity.class));
        finish();
    }
    /**
     * Area code is fixed at 86 and language at zh. For example, a type of "register" sends
     * isRegister=1 and any other type sends 0. If the captcha fields cannot be filled, the method
     * returns with no request and no countdown.
     */
    private void getCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("telephone", phone);
        params.put("areaCode", "86");
        params.put("language", "zh");
        params.put("ticket", "");
        params.put("andstr", "");
        if ("register".equals(type)) {
            params.put("isRegister", "1");
        } else {
            params.put("isRegister", "0");
        }
        if (!fillCaptchaParams(params, "sendSms")) {
            return;
        }

        HttpUtils.get().url(coreManager.getConfig().SEND_AUTH_CODE)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Log.i("SlideCaptcha", "sendSms response code=" + result.getResultCode() + ", msg=" + result.getResultMsg());
                        // On success the refusal flag is cleared and a new 60-second countdown
                        // starts on timeTv, ticking every 1000 ms, which gives 60 ticks. Each
                        // successful send creates a new timer.
                        if (result.getResultCode() == 1) {
                            isinputIs = false;
                            ToastUtil.showToast(InterComGetCodeActivity.this, getResources().getString(R.string.verification_code_send_success));
                            countDownTimerUtils = new CountDownTimerUtils(timeTv, 60000, 1000);
                            countDownTimerUtils.start();
                        } else {
                            // The refusal message is stored in sendFailure, and the next complete
                            // entry closes the screen.
                            isinputIs = true;
                            sendFailure = result.getResultMsg();
                            ToastUtil.showToast(InterComGetCodeActivity.this, result.getResultMsg());
                        }
                    }

                    // A network failure is ignored: isinputIs keeps its previous value and no
                    // countdown starts.
                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });

    }

    /**
     * Works like getCode but calls SENDSMSFORTHIRD, sends no isRegister field, and logs under
     * sendSmsForThird.
     */
    private void getBingPhoneCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("telephone", phone);
        params.put("areaCode", "86");
        params.put("language", "zh");
        params.put("ticket", "");
        params.put("andstr", "");
        if (!fillCaptchaParams(params, "sendSmsForThird")) {
            return;
        }

        HttpUtils.get().url(coreManager.getConfig().SENDSMSFORTHIRD)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Log.i("SlideCaptcha", "sendSmsForThird response code=" + result.getResultCode() + ", msg=" + result.getResultMsg());
                        if (result.getResultCode() == 1) {
                            isinputIs = false;
                            ToastUtil.showToast(InterComGetCodeActivity.this, getResources().getString(R.string.verification_code_send_success));
                            countDownTimerUtils = new CountDownTimerUtils(timeTv, 60000, 1000);
                            countDownTimerUtils.start();
                        } else {
                            isinputIs = true;
                            sendFailure = result.getResultMsg();
                            ToastUtil.showToast(InterComGetCodeActivity.this, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });

    }

    /**
     * The back icon closes the screen. timeTv resends the code through the same bindphone branch,
     * filling the captcha fields again from the same slideResult.
     */
    @OnClick({R.id.iv_title_left, R.id.timeTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.timeTv:
                if (bindphone == 0) {
                    getCode();
                } else {
                    getBingPhoneCode();
                }

                break;
        }
    }

    /**
     * The progress dialog shown here is dismissed in both callbacks below.
     */
    private void register(final String randCode) {
        DialogHelper.showDefaulteMessageProgressDialog(this);

        Map<String, String> params = new HashMap<>();
        params.put("payPassWord", "");
        params.put("telephone", phone);
        // Only the MD5 of the password is sent; the raw password is passed to setLoginUser on
        // success.
        params.put("password", Md5Util.toMD5(password));
        params.put("areaCode", "86");
        params.put("inviteCode", "");
        params.put("randcode", randCode);
        // Nickname defaults to the phone number and birthday to the current time from TimeUtils.
        // sex is fixed at "1", and the location ids are sent empty.
        params.put("nickname", phone);
        params.put("sex", "1");
        params.put("birthday", "" + TimeUtils.sk_time_current_time());
        params.put("xmppVersion", "1");

        params.put("countryId", "");// 国，传id
        params.put("provinceId", "");// 省，传id
        params.put("cityId", "");// 市，传id
        params.put("areaId", "");// 区，传id
        // Read from RegisterActivity's static field at the moment of the call.
        params.put("isSmsRegister", String.valueOf(RegisterActivity.isSmsRegister));

        // Device details (app version code, model, OS version, device id) go with the request.
        params.put("apiVersion", DeviceInfoUtil.getVersionCode(this) + "");
        params.put("model", DeviceInfoUtil.getModel());
        params.put("osVersion", DeviceInfoUtil.getOsVersion());
        params.put("serial", DeviceInfoUtil.getDeviceId(this));

        // 请求注册的接口
        HttpUtils.get().url(coreManager.getConfig().USER_REGISTER)
                .params(params)
                .build()
                .execute(new BaseCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                    @Override
                    public void onResponse(ObjectResult<LoginRegisterResult> result) {
                        DialogHelper.dismissProgressDialog();
                        if (result == null) {
                            ToastUtil.showErrorData(InterComGetCodeActivity.this);
                        } else {
                            // A non-1 code shows the server message as it is, with no fallback
                            // text for an empty message.
                            if (result.getResultCode() == 1) {
                                boolean isLogin = false;
                                if (result.getResultCode() == 1) {
                                    isLogin = LoginHelper.setLoginUser(InterComGetCodeActivity.this,
                                            coreManager, phone, password, result);
                                }

                                if (isLogin) {
                                    LoginRegisterResult.Settings settings = result.getData().getSettings();
                                    MyApplication.getInstance().initPayPassword(result.getData().getUserId(), result.getData().getPayPassword());
                                    MyApplication.getInstance().initPrivateSettingStatus(result.getData().getUserId(),
                                            settings.getChatSyncTimeLen(), settings.getIsEncrypt(), settings.getIsVibration(),
                                            settings.getIsTyping(), settings.getIsUseGoogleMap(), settings.getMultipleDevices());
                                    Log.d("zq", "initOther: push regId = ");
                                    if (!TextUtils.isEmpty("")) {
                                    }

                                    // The success toast is shown before leaving for
                                    // DataDownloadActivity.
                                    ToastUtil.showToast(InterComGetCodeActivity.this, R.string.register_success);
                                    enterDataDownloadActivity();
                                } else {
                                    String error = TextUtils.isEmpty(result.getResultMsg()) ?
                                            getString(R.string.tip_incomplete_information) : result.getResultMsg();
                                    ToastUtil.showToast(InterComGetCodeActivity.this, error);
                                }
                            } else {
                                ToastUtil.showToast(InterComGetCodeActivity.this, result.getResultMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                    }
                });
    }
}
