/*
 * Fills etText with the friend's stored remark name and, on save, sends the trimmed text to
 * FRIENDS_REMARK. Only a result code of 1 updates the local Friend row and closes the screen, so
 * the device copy changes only after the server accepts. Other codes show the server message,
 * request failures a network error toast, and the screen stays open.
 */
package com.sk.weichat.ui.message.single;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The remark name the user gives a friend (extra userId): saved on the server, then on the
 * device.
 */
public class SetRemarkActivity extends BaseActivity {
    /**
     * Friend whose remark is edited, taken from the intent and read again by save().
     */
    private String userId;
    private EditText etText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_text);
        userId = getIntent().getStringExtra("userId");
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.remark);
        etText = findViewById(R.id.etText);
        Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), userId);
        // With no local row for this friend the field starts empty.
        if (friend != null) {
            etText.setText(friend.getRemarkName());
        }
        TextView save = findViewById(R.id.tv_title_right);
        save.setVisibility(View.VISIBLE);
        save.setText(R.string.save);
        // An empty remark is sent as is; there is no blank check here.
        save.setOnClickListener(v -> save(etText.getText().toString().trim()));
    }

    /**
     * Sends the remark with the access token and the friend's id, and writes it locally only after
     * the server answers with success.
     */
    private void save(final String remarkName) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", userId);
        params.put("remarkName", remarkName);
        HttpUtils.get().url(coreManager.getConfig().FRIENDS_REMARK).params(params).build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (result.getResultCode() == 1) {
                            // Local write comes after the server's success, so a failed request
                            // leaves the stored remark unchanged.
                            FriendDao.getInstance().updateRemarkName(coreManager.getSelf().getUserId(), userId, remarkName);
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
