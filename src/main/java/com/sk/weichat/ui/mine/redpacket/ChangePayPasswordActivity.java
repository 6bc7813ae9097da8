/*
 * Shows the old-password field only when a per-user preference says a pay password was already set
 * on this device. confirm checks that the new password is exactly six digits and matches its
 * repeat. It then posts the MD5 of the new password, plus the MD5 of the old one when that field
 * is shown. On result code 1 the preference is set to true, so the next visit asks for the old
 * password; other answers show the server message.
 */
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
 * Sets the six-digit pay password, or changes it, which needs the old one.
 */
public class ChangePayPasswordActivity extends BaseActivity {
    /**
     * Preference key per user; for example, user 1001 gives "isPayPasswordSet1001".
     */
    private String setKey;
    private EditText etOld, etNew, etConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pay_password);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.set_pay_password);
        setKey = "isPayPasswordSet" + coreManager.getSelf().getUserId();
        etOld = findViewById(R.id.etOld);
        etNew = findViewById(R.id.etNew);
        etConfirm = findViewById(R.id.etConfirm);
        // This visibility doubles as the mode flag that confirm reads later.
        etOld.setVisibility(PreferenceUtils.getBoolean(this, setKey, false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        String password = etNew.getText().toString();
        // matches needs the whole string to fit, so "12345" and "1234567" both fail while "012345"
        // passes.
        if (!password.matches("\\d{6}")) {
            ToastUtil.showToast(this, getString(R.string.pay_password_six_digits));
            return;
        }
        // The repeat is compared untrimmed, just like the new password.
        if (!password.equals(etConfirm.getText().toString())) {
            ToastUtil.showToast(this, getString(R.string.password_not_same));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // Only the hash goes to the server, not the typed digits.
        params.put("payPassword", Md5Util.toMD5(password));
        // The old password's content is not checked here; it is hashed as typed, even when empty.
        if (etOld.getVisibility() == View.VISIBLE) {
            params.put("oldPayPassword", Md5Util.toMD5(etOld.getText().toString()));
        }
        HttpUtils.post().url(coreManager.getConfig().UPDATE_PAY_PASSWORD).params(params).build().execute(new BaseCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                if (result.getResultCode() == 1) {
                    // Recorded only after the server accepts, so a failed attempt leaves the mode
                    // unchanged.
                    PreferenceUtils.putBoolean(mContext, setKey, true);
                    ToastUtil.showToast(mContext, getString(R.string.pay_password_set));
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
