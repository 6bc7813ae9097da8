/*
 * Runs the startup screen. It fetches the server configuration, or falls back to the last saved
 * one, and checks whether this build is disabled. It then routes on the result of
 * LoginHelper.prepareUser: to the password login screen, to the login and register buttons, or
 * into starting the push-to-talk service. For the service route it starts and binds
 * InterpttService. The binding callback either opens MainActivity at once, when the service has
 * already logged in once, or asks PttSdkHelper to log in. The service observer turns login results
 * and disconnects into messages for a main-thread handler, and joinMain, autoFinish and the static
 * mIService decide what onDestroy tears down.
 */
package com.sk.weichat.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belletor.pttlib.service.BaseServiceObserver;
import com.belletor.pttlib.service.InterpttService;
import com.sk.weichat.AppConfig;
import com.sk.weichat.AppStatusManager;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.Reporter;
import com.sk.weichat.bean.ConfigBean;
import com.sk.weichat.db.InternationalizationHelper;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.helper.LoginHelper;
import com.sk.weichat.sp.UserSp;
import com.sk.weichat.ui.base.ActivityStack;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.intercom.IntercomPwdLoginActivity;
import com.sk.weichat.ui.intercom.IntercomRegisterActivity;
import com.sk.weichat.util.PreferenceUtils;
import com.sk.weichat.util.PttSdkHelper;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.VersionUtil;
import com.sk.weichat.util.duijiangRt.AppCommonUtil;
import com.sk.weichat.view.UserPolicyAndPrivacyDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SplashActivity extends BaseActivity {
    private static final int REQUEST_CODE = 0;
    /**
     * Set only in setConfig, once a non-null configuration exists; ready() refuses to jump while
     * this is false.
     */
    private boolean mConfigReady = false;
    private ImageView imageView;
    private LinearLayout mSelectLv;
    private Button mSelectLoginBtn;
    private Button mSelectRegisBtn;
    /**
     * Holds the return value of bindService, so onDestroy unbinds only a connection that actually
     * bound.
     */
    protected boolean mServiceBind = false;
    private boolean autoFinish = false;  //是否自行退出应用
    /**
     * Static, so it is shared across instances; set when the service connects and cleared on
     * disconnect or in onDestroy.
     */
    public static InterpttService mIService;
    private int duration;
    /**
     * Created in jump() and later passed to stopService when the binding is lost.
     */
    public static Intent mServiceIntent;
    public ServiceConnection mServiceConnection = null;

    /**
     * Cluster area read from preferences; it is sent as the "area" query parameter only when
     * non-empty.
     */
    String area;

    /**
     * Both calls run in the constructor, so they are made before onCreate.
     */
    public SplashActivity() {
        noConfigRequired();
        noLoginRequired();
    }

    /**
     * 初始化 service 连接
     */
    private void initServiceConnection(final String name) {
        // The user id passed in as name is captured for the SDK login call.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                mIService = ((InterpttService.LocalBinder) service).getService();
                mIService.registerObserver(serviceObserver);
                Log.e("新的sdk对讲连接", "mService.isLoginOnceOK()==》" + mIService.isLoginOnceOK());
                // If the service has logged in before, the SDK login is skipped and MainActivity
                // opens when joinMain is set; otherwise the login result arrives later through
                // onRejected.
                if (mIService.isLoginOnceOK()) {
                    if (joinMain) {
                        jumpToChannel();
                    }
                } else {
                    PttSdkHelper.login(mIService, SplashActivity.this, name);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                // Clearing both fields makes onDestroy skip unregistering and unbinding a service
                // that is already gone.
                mIService = null;
                mServiceConnection = null;
                // 中断服务
                stopService(mServiceIntent);
            }
        };
    }

    /**
     * autoFinish marks that this screen is closing to open another one (MainActivity, or the login
     * screen after a refused PTT login), so onDestroy must not stop the service and end the process.
     */
    private void jumpToChannel() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class)
                .putExtra("startup", 66));
        autoFinish = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a screen that took the main route in jump() has started the service, so any other
        // screen returns without touching it.
        if (!joinMain) {
            return;
        }
        if (mIService != null) {
            mIService.unregisterObserver(serviceObserver);
            // When the screen closes without moving on, disconnect runs on a separate thread, the
            // service stops itself and System.exit(0) ends the process. The unbind below is
            // therefore reached only when autoFinish is true.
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
            if (mServiceConnection != null) {
                if (mServiceBind) {
                    getApplicationContext().unbindService(mServiceConnection);
                }
                mServiceConnection = null;
            }
            mIService = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app status is set before the base class's onCreate runs.
        AppStatusManager.getInstance().setAppStatus(2);
        super.onCreate(savedInstanceState);
        // 设置全屏
        getWindow().setFlags(//
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // 注销
        coreManager.logout();
        imageView = findViewById(R.id.welcome_iv);
        mSelectLv = findViewById(R.id.select_lv);
        mSelectLoginBtn = findViewById(R.id.select_login_btn);
        mSelectLoginBtn.setText(InternationalizationHelper.getString("JX_Login"));
        mSelectLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, IntercomPwdLoginActivity.class));
            }
        });
        mSelectRegisBtn = findViewById(R.id.select_register_btn);
        mSelectRegisBtn.setText(InternationalizationHelper.getString("REGISTERS"));
        mSelectRegisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, IntercomRegisterActivity.class));
            }
        });
        // The button group stays invisible until stay() shows it. Register shows only if setConfig
        // finds registration open.
        mSelectLv.setVisibility(View.INVISIBLE);
        mSelectRegisBtn.setVisibility(View.GONE);

        initConfig();
    }

    private void initConfig() {
        // Offline, no request is made and the saved configuration goes straight to setConfig.
        if (!MyApplication.getInstance().isNetworkActive()) {
            // 网络不可用的时候读取使用上次保存的配置
            setConfig(coreManager.readConfigBean());
            return;
        }
        // 从设置项里获取当前选择的区域
        area = PreferenceUtils.getString(this, "cluster_area");
        getConfig();
    }

    private void getConfig() {
        String mConfigApi = AppConfig.readConfigUrl(mContext);
        Log.i("StartupConfig", "request url=" + mConfigApi);
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }
        Reporter.putUserData("configUrl", mConfigApi);
        // Each of the three outcomes (success, bad result, network error) ends in setConfig.
        HttpUtils.get().url(mConfigApi).params(params).build().execute(new BaseCallback<ConfigBean>(ConfigBean.class) {
            @Override
            public void onResponse(ObjectResult<ConfigBean> result) {
                Log.i("StartupConfig", "response code=" + (result == null ? "null" : result.getResultCode())
                        + ", hasData=" + (result != null && result.getData() != null)
                        + ", msg=" + (result == null ? "" : result.getResultMsg()));
                int successCode = 1;
                ConfigBean bean;
                // Success needs a non-null result with data and result code 1. The bean is saved
                // so that later offline or failed starts can read it back.
                if (result != null && result.getData() != null && result.getResultCode() == successCode) {
                    Log.e("zq","获取网络配置成功");
                    bean = result.getData();
                    coreManager.saveConfigBean(bean);
                    MyApplication.IS_OPEN_CLUSTER = bean.getIsOpenCluster() == 1;
                    PreferenceUtils.putInt(mContext, "anchorCertification", bean.getAnchorCertification());
                    PreferenceUtils.putInt(mContext, "liveOpen", bean.getLiveOpen());
                    // A result of 0 shows the policy dialog. initSdk then runs only on agreement,
                    // and declining calls destory(). Any other result records agreement and
                    // initialises the SDK at once. In both cases setConfig below runs without
                    // waiting for the dialog.
                    int res = LoginHelper.prepareUser(mContext, coreManager);
                    if (res == 0) { //第一次的
                        UserPolicyAndPrivacyDialog dialog = new UserPolicyAndPrivacyDialog();
                        dialog.show(getSupportFragmentManager(), "UserPolicyAndPrivacyDialog");
                        dialog.setOnAgreeListener(new UserPolicyAndPrivacyDialog.OnAgreeListener() {
                            @Override
                            public void onAgree(boolean agree) {
                                if (agree) {
                                    UserSp.getInstance(SplashActivity.this).setidFirst(1); //同意了
                                    MyApplication.getInstance().initSdk();
                                } else {
                                    MyApplication.getInstance().destory();
                                }
                            }

                            @Override
                            public void goActivity() {
                            }
                        });
                    } else {
                        UserSp.getInstance(SplashActivity.this).setidFirst(1); //同意了
                        MyApplication.getInstance().initSdk();

                    }
                } else {
                    // A bad result or a missing payload still initialises the SDK, then uses the
                    // saved configuration, which may be null.
                    Log.e("zq","获取网络配置失败，使用默认配置");
                    MyApplication.getInstance().initSdk();
                    // 获取失败的时候读取使用上次保存的配置
                    bean = coreManager.readConfigBean();
                }
                setConfig(bean);
            }

            @Override
            public void onError(Call call, Exception e) {
                // Network failure takes the same fallback as a bad result: initialise the SDK and
                // reuse the saved configuration.
                Log.e("StartupConfig", "request failed url=" + mConfigApi, e);
                MyApplication.getInstance().initSdk();
                // 网络错误的时候读取使用上次保存的配置
                setConfig(coreManager.readConfigBean());
            }
        });
    }

    private void setConfig(ConfigBean result) {
        // Null means neither a fresh nor a saved configuration exists. The dialog's only button
        // closes the screen, and nothing else proceeds.
        if (result == null) {
            DialogHelper.showSingleTextDialog(this,
                    InternationalizationHelper.getString("JX_Tip"),
                    getString(R.string.tip_get_config_failed),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            return;
        }
        // Register visibility comes from CoreManager.getConfig(), not from the result argument.
        if (CoreManager.getConfig().isOpenRegister) {
            mSelectRegisBtn.setVisibility(View.VISIBLE);
        } else {
            mSelectRegisBtn.setVisibility(View.GONE);
        }
        mConfigReady = true;
        // An empty disabled-version field never blocks. Otherwise blockVersion decides, and
        // ready() runs only when it returns false.
        if (TextUtils.isEmpty(result.getAndroidDisable())
                || !blockVersion(result.getAndroidDisable(), result.getAndroidAppUrl())) {
            ready();
        }
    }

    private boolean blockVersion(String disabledVersion, final String downloadUrl) {
        // The fixed version string "1.2.3" is compared with the disabled version. A result of zero
        // or more lets startup continue; a negative result blocks.
        if (VersionUtil.compare("1.2.3", disabledVersion) >= 0) {
            return false;
        }
        ToastUtil.showToast(SplashActivity.this, "当前版本已禁用，请下载最新版本。");
        // The download URL is opened with ACTION_VIEW. Any failure, such as no app to handle it,
        // is swallowed, so the exit below still happens.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(downloadUrl));
            startActivity(intent);
        } catch (Exception ignored) {
        }
        // All activities are closed, and the application's destory() runs 5000 ms later on this
        // thread's looper.
        ActivityStack.getInstance().exit();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MyApplication.getInstance().destory();
            }
        }, 5000);

        return true;
    }

    private void ready() {
        // The guard keeps jump() from running before a configuration has been applied.
        if (!mConfigReady) {
            return;
        }
        jump();
    }

    private void jump() {
        // The configuration callback can arrive after the screen is destroyed. Returning here
        // avoids starting screens from a dead activity.
        if (isDestroyed()) {
            return;
        }
        // Routing: 1 opens the password login screen. 2, 3 and 5 take the main route unless a
        // login conflict is stored. Every other value shows the login/register buttons.
        int res = LoginHelper.prepareUser(mContext, coreManager);
        Intent intent = new Intent();
        switch (res) {
            case 1:
                intent.setClass(mContext, IntercomPwdLoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case 2:// 主界面
            case 3:
            case 5:
                // A stored login_conflict of true sends the user to password login instead of
                // starting the service.
                boolean loginConflict = PreferenceUtils.getBoolean(this, "login_conflict", false);
                if (loginConflict) {
                    intent.setClass(mContext, IntercomPwdLoginActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                } else {
                    Log.e("新的sdk对讲连接", "进入mainActivity");
                    // joinMain is set before the service starts, so the connection callback, the
                    // observer and onDestroy all see the main route.
                    joinMain = true;
                    mServiceIntent = new Intent(this, InterpttService.class);
                    String name = CoreManager.getSelf().getUserId();
                    initServiceConnection(name);
                    Log.e("新的sdk对讲连接", "222222");
                    // If startService throws, the user gets a toast and nothing is bound, while
                    // joinMain stays true.
                    try {
                        startService(mServiceIntent);
                    } catch (Exception e) {
                        Log.e("SplashActivity", "start InterpttService failed", e);
                        ToastUtil.showToast(mContext, "对讲服务启动失败，请重试");
                        return;
                    }
                    // Flag 0 binds without BIND_AUTO_CREATE, so the binding relies on the
                    // startService call above having created the service.
                    mServiceBind = getApplicationContext().bindService(mServiceIntent, mServiceConnection, 0);
                }
                break;
            default:
                stay(); // 停留等待注册或者登陆
                break;
        }
    }

    /**
     * Makes the login/register button group visible so the user can choose.
     */
    private void stay() {
        mSelectLv.setVisibility(View.VISIBLE);
    }

    /**
     * Controls whether a connection drop is forwarded to the handler as message 0.
     */
    private boolean showDisconnect = true;

    /**
     * Bound to the main looper, so toasts, activity starts and finish() run on the main thread
     * whichever thread sends the message.
     */
    Handler mHandlerNew = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:     // 用户名或密码错误
                    // A refusal is followed by the disconnect; one login screen is enough.
                    if (isFinishing()) {
                        break;
                    }
                    // autoFinish keeps onDestroy from stopping the process. Clearing the user info
                    // makes the next start route to login.
                    autoFinish = true;
                    AppCommonUtil.showToast(SplashActivity.this, "对讲平台：用户名或密码错误");
                    UserSp.getInstance(mContext).clearUserInfo();
                    startActivity(new Intent(SplashActivity.this, IntercomPwdLoginActivity.class));
                    finish();
                    break;
                // Messages 1 to 5 only show a toast and leave this screen open.
                case 1:     // 服务器人数已达上限，拒绝登录
                    AppCommonUtil.showToast(SplashActivity.this, "对讲平台：服务器人数已达上限，拒绝登录");
                    break;
                case 2:     // 客户端版本低，请先升级
                    AppCommonUtil.showToast(SplashActivity.this, "对讲平台：客户端版本低，请先升级");
                    break;
                case 3:     // 客户端版类型不匹配
                    AppCommonUtil.showToast(SplashActivity.this, "对讲平台：客户端版本类型不匹配，请重试");
                    break;
                case 4:     // 组织ID不存在
                    AppCommonUtil.showToast(SplashActivity.this, "对讲平台：组织ID不存在");
                    break;
                case 5:     // 账号服务到期
                    AppCommonUtil.showToast(SplashActivity.this, "对讲平台：账号服务到期");
                    break;
            }
        }
    };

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
            // Only the disconnected state is acted on. It is reported as message 0, the same as a
            // wrong-password refusal.
            switch (state) {
                case CONNECTION_STATE_DISCONNECTED:
                    if (showDisconnect) {
                        Message message = new Message();
                        message.what = 0;
                        mHandlerNew.sendMessage(message);
                    }
                    break;
            }
        }

        @Override
        public void onRejected(int code, String reason) throws RemoteException {
            // SDK codes map to handler messages: 1 to 2, 2/3/6 to 0, 5 to 1, 7 to 3, 8 to 4, 10 to
            // 5. Code 0 is success, and unlisted codes are ignored. For example, code 8 becomes
            // message 4, the organisation-ID toast.
            Message message = new Message();
            switch (code) {
                case 0:     //登录成功
                    Log.e("新的sdk对讲连接", "登陆成功！1111111111==>" + joinMain);
                    if (joinMain) {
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
                    // The null check covers the case where the service has already disconnected
                    // and mIService was cleared.
                    if (mIService != null) {
                        mIService.stopSelf();
                    }
                    message.what = 0;
                    mHandlerNew.sendMessage(message);
                    break;
                case 5:
                    message.what = 1;
                    mHandlerNew.sendMessage(message);
                    break;
                case 7:     //客户端版类型不匹配
                    message.what = 3;
                    mHandlerNew.sendMessage(message);
                    break;
                case 8:     //组织ID不存在
                    message.what = 4;
                    mHandlerNew.sendMessage(message);
                    break;
                case 10:     //账号服务到期
                    message.what = 5;
                    mHandlerNew.sendMessage(message);
                    break;
            }
        }
    };

    /**
     * Set only in jump() on the main route, and read by the connection callback, the observer and
     * onDestroy.
     */
    boolean joinMain = false;
}
