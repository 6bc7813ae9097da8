/*
 * Reads a room name from etName and, when tvCreate is tapped, sends it with the access token to
 * CREATE_LIVE_ROOM. A result code of 1 closes the screen, any other code shows the server's
 * message, and a failed request shows a network error toast. A blank name is stopped here and
 * never reaches the server.
 */
package com.sk.weichat.ui.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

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
 * Opens a live room under a name; the room then shows in the live lists of the author's
 * followers.
 */
public class CreateLiveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_live);
        final EditText etName = findViewById(R.id.etName);
        findViewById(R.id.tvCreate).setOnClickListener(v -> {
            // Trimming first makes a name of only spaces count as empty in the check below.
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToast(this, "请输入直播间名称");
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("access_token", coreManager.getSelfStatus().accessToken);
            params.put("name", name);
            // Asynchronous: the click handler returns at once, and with a Void result type only
            // the result code and message are read.
            HttpUtils.get().url(coreManager.getConfig().CREATE_LIVE_ROOM).params(params).build()
                    .execute(new BaseCallback<Void>(Void.class) {
                        @Override
                        public void onResponse(ObjectResult<Void> result) {
                            // On any code other than 1 the screen stays open, so the user can
                            // change the name and try again.
                            if (result.getResultCode() == 1) {
                                finish();
                            } else {
                                ToastUtil.showToast(CreateLiveActivity.this, result.getResultMsg());
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showErrorNet(CreateLiveActivity.this);
                        }
                    });
        });
    }
}
