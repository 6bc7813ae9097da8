package com.sk.weichat.ui.circle.range;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.sk.weichat.R;
import com.sk.weichat.bean.CircleRefresh;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import okhttp3.Call;

/**
 * Publishes a text post to the circle.
 */
public class SendShuoshuoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_shuoshuo);
        final EditText etText = findViewById(R.id.etText);
        findViewById(R.id.tvSend).setOnClickListener(v -> {
            String text = etText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtil.showToast(this, "请输入内容");
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("type", "1");
            params.put("text", text);
            HttpUtils.get().url(coreManager.getConfig().MSG_ADD_URL).params(params).build()
                    .execute(new BaseCallback<String>(String.class) {
                        @Override
                        public void onResponse(ObjectResult<String> result) {
                            if (result.getResultCode() == 1) {
                                EventBus.getDefault().post(new CircleRefresh("circle_refresh"));
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtil.showToast(SendShuoshuoActivity.this, result.getResultMsg());
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showErrorNet(SendShuoshuoActivity.this);
                        }
                    });
        });
    }
}
