/*
 * Shows a user's profile from the extras at once, then refines it from the server. onCreate sets
 * the result code, fills in the avatar, the passed nickName and the number, and then calls
 * loadUser. The response replaces the name and decides what the action button does. tvName and
 * tvAction are kept as fields so the callback can update views built in onCreate. The button's
 * listener is chosen once per response: a friend opens the chat with the stored Friend record, and
 * anyone else opens the stranger page with an add request.
 */
package com.sk.weichat.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.AttentionUser;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.find.StrangerInfoActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * A user's profile (extra userId): avatar, name (the remark given to a friend first) and number,
 * as the server has them, with "send message" for a friend and "add" for anyone else. The video
 * screens that open it take back 10 while the user is followed (extra isAttention 1), else 9.
 */
public class PersonalInfoActivity extends BaseActivity {
    /**
     * Target user's id from the "userId" extra. It is used for the avatar, the number line, the
     * request and both button actions.
     */
    private String userId;
    private TextView tvName;
    private TextView tvAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        userId = getIntent().getStringExtra("userId");
        // Set before anything else, so the code is in place however the screen closes. isAttention
        // 1 gives 10; any other value, or a missing extra (default 0), gives 9.
        setResult(getIntent().getIntExtra("isAttention", 0) == 1 ? 10 : 9);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.personal_info);
        AvatarHelper.getInstance().displayAvatar(userId, (ImageView) findViewById(R.id.ivAvatar), false);
        tvName = findViewById(R.id.tvName);
        // Placeholder name until loadUser's answer arrives; it is null if the extra is absent.
        tvName.setText(getIntent().getStringExtra("nickName"));
        ((TextView) findViewById(R.id.tvUid)).setText(getString(R.string.user_number, userId));
        tvAction = findViewById(R.id.tvAction);
        loadUser();
    }

    private void loadUser() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", userId);
        HttpUtils.get().url(coreManager.getConfig().USER_GET_URL)
                .params(params)
                .build()
                .execute(new BaseCallback<User>(User.class) {
                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        // A null payload is treated like a failure, so the code below can use user
                        // without a null check.
                        if (result.getResultCode() != 1 || result.getData() == null) {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                            return;
                        }
                        final User user = result.getData();
                        AttentionUser relation = user.getFriends();
                        // Only relation statuses 2 and 4 count as friends. A missing relation, or
                        // any other status, leads to the add path.
                        boolean friends = relation != null && (relation.getStatus() == 2 || relation.getStatus() == 4);
                        // The remark name wins only when a relation exists and has one. For
                        // example, a relation whose remark is null falls back to the server
                        // nickname.
                        tvName.setText(relation != null && relation.getRemarkName() != null ? relation.getRemarkName() : user.getNickName());
                        tvAction.setText(friends ? R.string.send_message : R.string.add_friend);
                        tvAction.setOnClickListener(friends ? new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The Friend is read from the local database at click time, keyed
                                // by the current user's id and the target id. It therefore
                                // reflects the store at the moment of the click, not when the
                                // profile loaded.
                                Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), userId);
                                startActivity(new Intent(mContext, ChatActivity.class).putExtra("friend", friend)
                                        .putExtra("userId", userId).putExtra("nickName", user.getNickName()));
                            }
                        } : new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // "APPLY" set to "ADD" is passed to the stranger page together
                                // with the id and nickname.
                                startActivity(new Intent(mContext, StrangerInfoActivity.class).putExtra("userId", userId)
                                        .putExtra("nickName", user.getNickName()).putExtra("APPLY", "ADD"));
                            }
                        });
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }
}
