/*
 * Text form whose commit button posts the trimmed content along with the access token. Empty or
 * whitespace-only input is stopped with a prompt before any request is made. On result code 1 a
 * confirmation shows and the screen closes. Otherwise the server's message shows and the text
 * stays for another try, and network failures show the generic network-error toast.
 */
package com.sk.weichat.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Complaints and suggestions: the user's text goes to the server.
 */
public class SuggestActivity extends BaseActivity {
    /**
     * Kept as a field so commit, called from the click listener, can read the current text.
     */
    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.suggest);
        etContent = findViewById(R.id.etContent);
        findViewById(R.id.tvCommit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void commit() {
        // Trimmed, so input of only spaces counts as empty and the trimmed form is what gets sent.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, getString(R.string.please_input_suggest));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("content", content);
        // Void payload: only the result code and message are used.
        HttpUtils.post().url(coreManager.getConfig().SUGGEST).params(params).build().execute(new BaseCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                if (result.getResultCode() == 1) {
                    ToastUtil.showToast(mContext, getString(R.string.suggest_sent));
                    // The screen closes only on success; after a failure the user keeps the typed
                    // text.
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
