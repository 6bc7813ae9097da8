/*
 * Form with name and ID number fields whose confirm button checks that both are filled, then calls
 * verify. verify posts them with the access token. On result code 1 with user data, the returned
 * user is handed to coreManager, a success toast shows and the screen closes. Any other answer
 * shows the server message and keeps the form, and a network failure shows the network-error
 * toast.
 */
package com.sk.weichat.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Real-name verification: the name and ID card number go to the server, which answers with the
 * user, now verified (approveStatus 1).
 */
public class VerifiedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verified);
        ((TextView) findViewById(R.id.tv_title_center)).setText("实名认证");
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Declared final so the anonymous click listener can read both fields.
        final EditText etRealName = findViewById(R.id.etRealName);
        final EditText etIdCard = findViewById(R.id.etIdCard);
        findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so spaces alone count as empty and are never sent.
                String realName = etRealName.getText().toString().trim();
                String idCard = etIdCard.getText().toString().trim();
                // If either field is empty the request is blocked. No format check is made on the
                // ID number here.
                if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
                    ToastUtil.showToast(mContext, "请填写姓名和身份证号");
                    return;
                }
                verify(realName, idCard);
            }
        });
    }

    private void verify(String realName, String idCard) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("realName", realName);
        params.put("idCard", idCard);
        HttpUtils.post().url(coreManager.getConfig().AUTHID).params(params).build()
                .execute(new BaseCallback<User>(User.class) {
                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        // A code of 1 with null data falls to the else branch and shows the server
                        // message.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            // The server's returned user becomes coreManager's current user before
                            // the screen closes.
                            coreManager.setSelf(result.getData());
                            ToastUtil.showToast(mContext, "认证成功");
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
