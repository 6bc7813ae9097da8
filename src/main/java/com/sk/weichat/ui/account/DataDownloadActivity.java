package com.sk.weichat.ui.account;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.belletor.pttlib.service.BaseServiceObserver;
import com.belletor.pttlib.service.InterpttService;
import com.sk.weichat.R;
import com.sk.weichat.sp.UserSp;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.intercom.IntercomPwdLoginActivity;
import com.sk.weichat.util.PttSdkHelper;
import com.sk.weichat.util.ToastUtil;

/**
 * The screen every login opens. It makes ready what the main screen runs on, the intercom session:
 * it starts InterpttService and logs the user in to the PTT server (unless the service already
 * is), then opens MainActivity, as SplashActivity does for a stored login. A PTT login refused for
 * the account (codes 2, 3, 6) forgets the stored user and goes back to the login screen; other
 * refusals and a lost connection are shown here, and a tap on the text tries again.
 */
public class DataDownloadActivity extends BaseActivity {
    private TextView tvState;
    private InterpttService service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((InterpttService.LocalBinder) binder).getService();
            service.registerObserver(observer);
            // A service that already logged in, for example one started earlier, needs no second
            // login.
            if (service.isLoginOnceOK()) {
                openMain();
            } else {
                login();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private final BaseServiceObserver observer = new BaseServiceObserver() {
        @Override
        public void onRejected(int code, String reason) {
            // The observer stays registered until onDestroy, so reports can still arrive after
            // finish().
            if (isFinishing()) {
                return;
            }
            // Code 0 counts as a successful login even though it arrives through onRejected.
            if (code == 0) {
                openMain();
            } else if (code == 2 || code == 3 || code == 6) {
                ToastUtil.showToast(mContext, "对讲平台：用户名或密码错误");
                // The stored login is cleared before the session ends and the login screen opens,
                // so SplashActivity cannot restore it; the policy consent stays.
                UserSp.getInstance(mContext).clearUserInfo();
                coreManager.logout();
                startActivity(new Intent(mContext, IntercomPwdLoginActivity.class));
                finish();
            } else {
                tvState.setText("对讲平台：" + reason);
            }
        }

        @Override
        public void onConnectionStateChanged(InterpttService.ConnState state) {
            // A drop after a login that once succeeded is ignored here, because MainActivity is
            // being opened.
            if (state == InterpttService.ConnState.CONNECTION_STATE_DISCONNECTED && !isFinishing()
                    && !service.isLoginOnceOK()) {
                tvState.setText(R.string.connectFailed);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_data_download);
        tvState = findViewById(R.id.tvState);
        tvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only while bound and not yet logged in; a tap during a login in progress
                // starts another one.
                if (service != null && !service.isLoginOnceOK()) {
                    login();
                }
            }
        });
        Intent intent = new Intent(this, InterpttService.class);
        // Started before binding because flag 0 does not create the service. The started service
        // outlives this screen, so MainActivity can bind to it.
        startService(intent);
        bindService(intent, connection, 0);
    }

    private void login() {
        tvState.setText(R.string.data_downloading);
        // requireSelf throws when no user exists, but BaseActivity has already closed this screen
        // in that case.
        PttSdkHelper.login(service, this, CoreManager.requireSelf(this).getUserId());
    }

    private void openMain() {
        // MainActivity is opened with the extra "startup" 66.
        startActivity(new Intent(this, MainActivity.class).putExtra("startup", 66));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tvState is null only when onCreate returned early, and then nothing was bound to undo.
        if (tvState == null) {
            return;
        }
        if (service != null) {
            service.unregisterObserver(observer);
        }
        unbindService(connection);
    }
}
