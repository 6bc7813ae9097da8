package com.sk.weichat.ui.mine.redpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.Md5Util;
import com.sk.weichat.util.PreferenceUtils;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Sets the six-digit pay password, or changes it with the old one; the server keeps it (as MD5)
 * and the app notes that it is set (pref isPayPasswordSet + user id).
 */
public class ChangePayPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pay_password);
        ((TextView) findViewById(R.id.tv_title_center)).setText("支付密码");
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String old = ((EditText) findViewById(R.id.etOldPassword)).getText().toString();
                String password = ((EditText) findViewById(R.id.etPassword)).getText().toString();
                if (!password.matches("\\d{6}")) {
                    ToastUtil.showToast(mContext, "请输入6位数字支付密码");
                    return;
                }
                update(old, password);
            }
        });
    }

    private void update(String old, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        if (!old.isEmpty()) {
            params.put("oldPayPassword", Md5Util.toMD5(old));
        }
        HttpUtils.post().url(coreManager.getConfig().UPDATE_PAY_PASSWORD)
                .params(params)
                .addSecret(password)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (result.getResultCode() == 1) {
                            PreferenceUtils.putBoolean(mContext, "isPayPasswordSet" + coreManager.getSelf().getUserId(), true);
                            ToastUtil.showToast(mContext, "支付密码设置成功");
                            finish();
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }
}
