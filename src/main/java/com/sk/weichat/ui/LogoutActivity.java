/*
 * Lets the signed-in user request account deletion or withdraw a pending one through three server
 * calls. onCreate asks for the deletion status, which is stored in data and decides whether the
 * request entry or the pending-deletion layout is shown. Confirming the dialog posts the deletion
 * request; when it succeeds while data is non-zero, the intercom service is shut down, local user
 * state is cleared and the intercom login screen opens. The cancel entry posts a withdrawal and
 * closes the screen.
 */
package com.sk.weichat.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belletor.pttlib.service.InterpttService;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.LoginHelper;
import com.sk.weichat.sp.UserSp;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.intercom.IntercomPwdLoginActivity;
import com.sk.weichat.util.Md5Util;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.SelectionFrame;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;

import okhttp3.Call;

public class LogoutActivity extends BaseActivity {

    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.tv_shengq)
    TextView tvShengq;
    @BindView(R.id.tv_logout)
    TextView tvLogout;
    @BindView(R.id.canle_lougot)
    TextView canleLougot;
    @BindView(R.id.ll_logout)
    LinearLayout llLogout;
    /**
     * Stays "0" until getStatus gets a successful reply, so a deletion confirmed before then takes
     * the normal-account path.
     */
    private String data = "0";
    //表示 "0" 正常账户，其他为注销中的账户 可以取消注销

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        ButterKnife.bind(this);
        getStatus();
    }

    //点击事件 tv_shengq iv_title_left tv_logout canle_lougot
    @OnClick({R.id.tv_shengq, R.id.iv_title_left, R.id.tv_logout, R.id.canle_lougot})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_shengq:
                // tv_shengq and tv_logout open the same confirmation; getStatus shows tv_shengq
                // for a normal account and llLogout for a pending one.
                showExitDialog();
                break;
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_logout:
                showExitDialog();
                break;
            case R.id.canle_lougot:
                // 取消注销
                setCanleLougot();
                break;
        }
    }

    //注销确认提示框
    private void showExitDialog() {
        SelectionFrame selectionFrame = new SelectionFrame(this);
        // Cancel does nothing; only confirm sends the request.
        selectionFrame.setSomething(null, getResources().getString(R.string.is_logout), new SelectionFrame.OnSelectionFrameClickListener() {
            @Override
            public void cancelClick() {
            }

            @Override
            public void confirmClick() {
                logout();
            }
        });
        selectionFrame.show();
    }

    private void logout() {
        HashMap<String, String> params = new HashMap<>();
        String phone = CoreManager.getSelf().getTelephone();
        // Drops the first two characters, e.g. "8612345" becomes "12345", matching the fixed
        // areaCode 86 sent with it; an empty number sends an empty string.
        String phoneNumberRel = !TextUtils.isEmpty(phone) ? phone.substring(2) : "";
        Log.e("退出的手机号", "phoneNumberRel====>" + phoneNumberRel);
        // The trimmed number goes through Md5Util.toMD5 rather than being sent as is.
        params.put("telephone", Md5Util.toMD5(phoneNumberRel));
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        params.put("areaCode", String.valueOf(86));
        params.put("deviceKey", "android");
        HttpUtils.post()
                .url(CoreManager.getConfig().writeOff)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (result.getResultCode() == 1) {
                            // For data "0" a successful reply only closes the screen; for any
                            // other status the whole session is torn down first.
                            if (!data.equals("0")) {
                                // The intercom service is stopped before the user record is
                                // cleared and replaced by an empty User, then the logout broadcast
                                // goes out and the intercom login screen is started.
                                doQuit();
                                UserSp.getInstance(mContext).clearUserInfo();
                                MyApplication.getInstance().mUserStatus = 1;
                                coreManager.setSelf(new User());
                                LoginHelper.setNUll(mContext, coreManager, null, null, null);
                                coreManager.logout();
                                LoginHelper.broadcastLogout(mContext);
                                IntercomPwdLoginActivity.start(LogoutActivity.this);
                            }
                            // Runs on both branches, so the screen closes after any result code of
                            // 1.
                            finish();
                        } else {
                            // Any other result code leaves the screen open and shows the server
                            // message.
                            ToastUtil.showToast(LogoutActivity.this, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    /**
     * Calls userPressUp, disconnects only when the connection is neither disconnected nor
     * connecting, then hands over to bye.
     */
    private void doQuit() {
        if (MainActivity.mIService != null) {
            MainActivity.mIService.userPressUp();
            InterpttService.ConnState connState = MainActivity.mIService
                    .getConnectionState();
            if ((connState != InterpttService.ConnState.CONNECTION_STATE_DISCONNECTED)
                    && (connState != InterpttService.ConnState.CONNECTION_STATE_CONNECTING)) {
                MainActivity.mIService.disconnect();
            }
        }
        bye();
    }

    /**
     * Stops the service through MainActivity.mServiceIntent even when mIService is null;
     * appWantQuit is called only when it exists.
     */
    private void bye() {
        if (MainActivity.mIService != null) {
            MainActivity.mIService.appWantQuit();
        }
        stopService(MainActivity.mServiceIntent);

    }

    /**
     * Fetches the deletion status; a reply code other than 1 or a failed call leaves data at "0"
     * and the layout unchanged.
     */
    private void getStatus() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        HttpUtils.post()
                .url(CoreManager.getConfig().WriteOffStatus)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (result.getResultCode() == 1) {
                            data = result.getData();
                            if (data.equals("0")) {
                                //正常
                                tvShengq.setVisibility(View.VISIBLE);
                                llLogout.setVisibility(View.GONE);
                            } else {
                                //注销中
                                tvShengq.setVisibility(View.GONE);
                                llLogout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    /**
     * Asks the server to withdraw the pending deletion.
     */
    private void setCanleLougot() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        HttpUtils.post()
                .url(CoreManager.getConfig().CANLE_LOGOUT)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // The server message is shown only on failure, but the screen closes on
                        // every reply; a failed request closes nothing.
                        if (result.getResultCode() != 1) {
                            ToastUtil.showToast(LogoutActivity.this, result.getResultMsg());
                        }
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

}
