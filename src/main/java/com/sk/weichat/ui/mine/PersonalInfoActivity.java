package com.sk.weichat.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Another user's profile (extras userId, nickName, isAttention 1 when the user follows them) with
 * follow and unfollow; after an unfollow the screen's result is 9.
 */
public class PersonalInfoActivity extends BaseActivity {
    private String userId;
    private int isAttention;
    private TextView tvAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        userId = getIntent().getStringExtra("userId");
        isAttention = getIntent().getIntExtra("isAttention", 0);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.personal_info);
        AvatarHelper.getInstance().displayAvatar(userId, (ImageView) findViewById(R.id.ivAvatar), false);
        ((TextView) findViewById(R.id.tvName)).setText(getIntent().getStringExtra("nickName"));
        ((TextView) findViewById(R.id.tvUid)).setText("88号:" + userId);
        tvAction = findViewById(R.id.tvAction);
        tvAction.setText(isAttention == 1 ? "已关注" : "关注");
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                follow();
            }
        });
    }

    private void follow() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", userId);
        HttpUtils.get().url(isAttention == 1 ? coreManager.getConfig().AD_FOCUS_CANCEL : coreManager.getConfig().AD_FOCUS)
                .params(params).build().execute(new BaseCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                if (result.getResultCode() != 1) {
                    ToastUtil.showToast(mContext, result.getResultMsg());
                    return;
                }
                isAttention = 1 - isAttention;
                tvAction.setText(isAttention == 1 ? "已关注" : "关注");
                setResult(isAttention == 1 ? RESULT_OK : 9);
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(mContext);
            }
        });
    }
}
