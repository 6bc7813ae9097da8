/*
 * Shows a profile for the userId extra, falling back to the signed-in user when the extra is
 * absent, and likewise for nickName. Two requests go through load(): USER_GET_URL fills the
 * signature, and MY_PRAISE_TOTAL fills the praise, fans and follow counts. They may finish in
 * either order, since each fills different views. The back arrow closes the screen, and the fans
 * and follow rows open FriendFocusAndFansActivity for the same userId.
 */
package com.sk.weichat.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The user's own page: avatar, nickname, number and signature, with the praise, fans and follow
 * counts; the fans and follow counts open those lists.
 */
public class MineMessageActivity extends BaseActivity implements View.OnClickListener {
    private String userId;
    private TextView tvSignature, tvPraise, tvFans, tvFocus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_message);
        User self = coreManager.getSelf();
        // The extra is read twice; when it is absent both the id and the nickname come from the
        // signed-in user.
        userId = getIntent().getStringExtra("userId") == null ? self.getUserId() : getIntent().getStringExtra("userId");
        String nickName = getIntent().getStringExtra("nickName") == null ? self.getNickName() : getIntent().getStringExtra("nickName");
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.my_data);
        AvatarHelper.getInstance().displayAvatar(userId, (ImageView) findViewById(R.id.ivAvatar), false);
        ((TextView) findViewById(R.id.tvName)).setText(nickName);
        ((TextView) findViewById(R.id.tvUid)).setText("88号:" + userId);
        tvSignature = findViewById(R.id.tv_sin);
        tvPraise = findViewById(R.id.tvPraiseNum);
        tvFans = findViewById(R.id.fans_main_mine);
        tvFocus = findViewById(R.id.gz_main_mine);
        // fans_ll opens the fans list and love_ll the follow list; onClick below tells them apart.
        findViewById(R.id.fans_ll).setOnClickListener(this);
        findViewById(R.id.love_ll).setOnClickListener(this);
        // Both requests are sent at once; load() picks which views to fill by comparing the URL it
        // was given.
        load(coreManager.getConfig().USER_GET_URL);
        load(coreManager.getConfig().MY_PRAISE_TOTAL);
    }

    /**
     * The url argument is kept for the callback: a URL equal to USER_GET_URL fills the signature,
     * any other fills the three counts.
     */
    private void load(final String url) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", userId);
        HttpUtils.get().url(url).params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                // A code other than 1 or a null data string leaves the views as the layout set
                // them.
                if (result.getResultCode() != 1 || result.getData() == null) {
                    return;
                }
                try {
                    JSONObject data = new JSONObject(result.getData());
                    if (url.equals(coreManager.getConfig().USER_GET_URL)) {
                        tvSignature.setText(data.optString("signature"));
                    } else {
                        // optString gives an empty string for a missing key, so an absent count
                        // shows blank rather than 0.
                        tvPraise.setText(data.optString("adPraiseSum"));
                        tvFans.setText(data.optString("fansCount"));
                        tvFocus.setText(data.optString("followCount"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only three views use this listener, so anything but the back arrow opens a list.
        if (v.getId() == R.id.iv_title_left) {
            finish();
        } else {
            // Example: tapping fans_ll sends TAG "FANS"; love_ll sends "FOCUS".
            startActivity(new Intent(this, FriendFocusAndFansActivity.class)
                    .putExtra("TAG", v.getId() == R.id.fans_ll ? "FANS" : "FOCUS").putExtra("userId", userId));
        }
    }
}
