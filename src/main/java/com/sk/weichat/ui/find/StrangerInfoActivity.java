/*
 * Shows another user's profile, loaded from the server by the userId passed in the intent, with
 * one action button whose label and click handler depend on the relationship record the server
 * returns. On create, two requests go to the same user endpoint. One reads raw JSON to fill the
 * nickname, id and greeting field. The other parses a User into mUser, syncs the local friend
 * relationship and sets up the button. Each action calls the server first, then on success sends a
 * new-friend packet through coreManager and stores its packet id in a field; send-state callbacks
 * from ListenerManager are matched against those ids to update local DAOs and the UI.
 */
package com.sk.weichat.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.bean.AddAttentionResult;
import com.sk.weichat.bean.AttentionUser;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.bean.message.NewFriendMessage;
import com.sk.weichat.broadcast.CardcastUiUpdateUtil;
import com.sk.weichat.broadcast.MsgBroadcast;
import com.sk.weichat.db.InternationalizationHelper;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.NewFriendDao;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.helper.FriendHelper;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.tool.SingleImagePreviewActivity;
import com.sk.weichat.util.PreferenceUtils;
import com.sk.weichat.util.RepeatClick;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.NoDoubleClickListener;
import com.sk.weichat.xmpp.ListenerManager;
import com.sk.weichat.xmpp.listener.NewFriendListener;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.builder.GetBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 陌生人信息界面
 */

public class StrangerInfoActivity extends BaseActivity implements NewFriendListener {
    /**
     * Target user's id from the "userId" extra; every request, DAO lookup and outgoing packet is
     * keyed on it.
     */
    private String userId;
    private String nickName;
    private TextView tvQrcode;
    private TextView tvPhone;
    private ImageView ivUserAvatar;
    private TextView tvUid;
    private EditText tvApplyInfo;
    private TextView tvAddFriends;
    private RelativeLayout rlUserMessage;
    private LinearLayout llMark;
    private EditText etRemark;
    private LinearLayout llLabel;
    private TextView tvSource;
    private LinearLayout llCode;
    /**
     * Set at the start of initView, before any request is made, because the callbacks and
     * listeners compare against it.
     */
    private String mLoginUserId;
    /**
     * Null until getFriendsInfo's response arrives; the button only gets a click listener inside
     * upDateUi, so no handler can run before this is set.
     */
    private User mUser;
    /**
     * Local friend row read once in initView; null when there is no local record, and then
     * upDateUi skips the remark and timeout sync.
     */
    private Friend mFriend;
    /**
     * Value of the "APPLY" extra; only "AGREE" changes how geUserInfo prefills the greeting.
     */
    private String applyTag;
    /**
     * Chosen from the server's add-attention type in doAddAttention and read later in
     * msgSendSuccess to pick which success branch runs.
     */
    private int isyanzheng = 0; // 0 直接关注，1 需要验证
    /**
     * Packet id of the last add-friend or greeting packet sent. A non-null value also keeps the
     * listener registered past onDestroy.
     */
    private String addhaoyouid = null;
    private String addblackid = null;
    /**
     * Packet id of the type 509 packet sent after the server removed the blacklist entry.
     */
    private String removeblack = null;
    private String deletehaoyou = null;
    private String randomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atranger_info);
        userId = getIntent().getStringExtra("userId");
        nickName = getIntent().getStringExtra("nickName");
        // initView must run first, because the callback of geUserInfo writes into views found
        // there and reads applyTag, which initView sets.
        initView();
        geUserInfo();
    }

    /**
     * Reads the profile as a raw JSON string, so only nickname and userId are taken and no User
     * object is built. The result code is not checked here; only a null payload stops it.
     */
    private void geUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", userId);
        HttpUtils.get().url(coreManager.getConfig().USER_GET_URL)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        // A null payload leaves the views as the layout defined them.
                        if (result.getData() == null) {
                            return;
                        }
                        try {
                            Log.e("或取消四测试", "===》" + result.getData());
                            JSONObject jb = new JSONObject(result.getData());
                            // optString returns an empty string for a missing key, so a profile
                            // without a nickname shows an empty name rather than failing.
                            randomId = jb.optString("randomId");
                            tvPhone.setText(jb.optString("nickname"));

                            AvatarHelper.getInstance().displayAvatar(userId, ivUserAvatar, false);
                            String id = jb.optString("userId");
                            tvUid.setText("88号:" + id);
                            // The greeting names the other user when the screen was opened with
                            // APPLY=AGREE, and names the logged-in user otherwise. Both cases
                            // leave the field editable.
                            if ("AGREE".equals(applyTag)) {//如果是同意好友，直接认证成为好友
                                tvApplyInfo.setText("我是 " + jb.optString("nickname"));
                                tvApplyInfo.setFocusable(true);
                                tvApplyInfo.setClickable(true);
                            } else {
                                tvApplyInfo.setText("我是 " + coreManager.getSelf().getNickName());
                                tvApplyInfo.setFocusable(true);
                                tvApplyInfo.setClickable(true);
                            }
                            // A "description" extra replaces the greeting and makes the field
                            // neither focusable nor clickable, so the text sent later by
                            // doAddAttention is exactly this description.
                            if (getIntent().getStringExtra("description") != null) {
                                tvApplyInfo.setText(getIntent().getStringExtra("description"));
                                tvApplyInfo.setFocusable(false);
                                tvApplyInfo.setClickable(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors are ignored here; getFriendsInfo, which hits the same endpoint, shows
                    // the network error toast.
                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    private void initView() {
        mLoginUserId = coreManager.getSelf().getUserId();
        applyTag = getIntent().getStringExtra("APPLY");
        // Uses userId, which onCreate has already set, so initView cannot run before the extras
        // are read.
        mFriend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), userId);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlUserMessage = findViewById(R.id.rlUserMessage);
        ivUserAvatar = findViewById(R.id.ivUserAvatar);
        tvPhone = findViewById(R.id.tvPhone);
        tvUid = findViewById(R.id.tvUid);
        llMark = findViewById(R.id.llMark);
        etRemark = findViewById(R.id.etRemark);
        llLabel = findViewById(R.id.llLabel);
        tvSource = findViewById(R.id.tvSource);
        llCode = findViewById(R.id.llCode);
        tvQrcode = findViewById(R.id.tvQrcode);
        tvApplyInfo = findViewById(R.id.tvApplyInfo);
        tvAddFriends = findViewById(R.id.tvAddFriends);
        //点击放大头像
        ivUserAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RepeatClick drops a second tap that comes too fast, so one tap opens a single
                // preview.
                if (!RepeatClick.isFastDoubleClick()) {
                    Intent intent = new Intent(mContext, SingleImagePreviewActivity.class);
                    intent.putExtra("image_uri", AvatarHelper.getAvatarUrl(userId, false));
                    startActivity(intent);
                }
            }
        });
        // Registers this screen for new-friend callbacks (until onDestroy or, after it, the result
        // of the request sent); from then on every packet sent or received is matched against the
        // stored packet ids.
        ListenerManager.getInstance().addNewFriendListener(this);
        getFriendsInfo();
    }

    /**
     * The screen stops listening when it goes, or, when a friend request it sent is still on its
     * way, once the request's send result has come.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (addhaoyouid == null) {
            ListenerManager.getInstance().removeNewFriendListener(this);
        }
    }

    /**
     * Loads the same profile as a User, stores it in mUser and drives the action button through
     * upDateUi.
     */
    private void getFriendsInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", userId);
        HttpUtils.get().url(coreManager.getConfig().USER_GET_URL)
                .params(params)
                .build()
                .execute(new BaseCallback<User>(User.class) {
                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        // Requires result code 1 and a payload; anything else shows the generic
                        // data-error toast and leaves the button without a handler.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            mUser = result.getData();
                            // For userType 2 neither the relationship sync nor upDateUi runs, so
                            // the button keeps its layout text and gets no listener.
                            if (mUser.getUserType() != 2) {
                                AttentionUser friends = mUser.getFriends();
                                // The contacts UI is only told to refresh when
                                // updateFriendRelationship reports true.
                                if (FriendHelper.updateFriendRelationship(coreManager.getSelf().getUserId(), mUser.getUserId(), friends)) {
                                    CardcastUiUpdateUtil.broadcastUpdateUi(mContext);
                                }
                                upDateUi();
                            }
                        } else {
                            ToastUtil.showErrorData(mContext);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Network failure only shows a toast, and mUser stays unset.
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Requires mUser to be set; telephone fields of both users may be null and are then left
     * as they are.
     */
    private void upDateUi() {
        // Refreshes the stored nickname first; see updateFriendName for when that writes.
        updateFriendName(mUser);
        // The sync below needs both a server relationship and a local row, because it writes into
        // the existing local record and reads mUser's friend data.
        if (mUser.getFriends() != null && mFriend != null) {
            // 更新聊天记录超时时间
            FriendDao.getInstance().updateChatRecordTimeOut(mFriend.getUserId(), mUser.getFriends().getChatRecordTimeOut());
            // A non-empty server remark is shown in etRemark. The local remark is replaced when it
            // is empty or differs, and the three broadcasts then refresh the chat screens, the
            // contacts list and any receiver of "NAME_CHANGE".
            if (!TextUtils.isEmpty(mUser.getFriends().getRemarkName())) {
                etRemark.setText(mUser.getFriends().getRemarkName());
                // 更新聊天记录超时时间
                FriendDao.getInstance().updateChatRecordTimeOut(mFriend.getUserId(), mUser.getFriends().getChatRecordTimeOut());
                // 更新备注
                if (TextUtils.isEmpty(mFriend.getRemarkName()) || !mFriend.getRemarkName().equals(mUser.getFriends().getRemarkName())) {
                    FriendDao.getInstance().updateRemarkName(coreManager.getSelf().getUserId(), userId, mUser.getFriends().getRemarkName());
                    // 更新 聊天界面，群聊资料 的备注
                    MsgBroadcast.broadcastMsgUiUpdate(mContext);
                    // 更新通信录 我的好友 界面中的备注
                    CardcastUiUpdateUtil.broadcastUpdateUi(mContext);
                    sendBroadcast(new Intent("NAME_CHANGE"));

                }
            }

        }

        String telephone = mUser.getTelephone();
        String areaCode = String.valueOf(PreferenceUtils.getInt(this, "areCode", 86));
        if (telephone != null && telephone.startsWith(areaCode)) {
            telephone = telephone.substring(areaCode.length());
        }
        String myTelephone = coreManager.getSelf().getTelephone();
        if (myTelephone != null && myTelephone.startsWith(areaCode)) {
            myTelephone = myTelephone.substring(areaCode.length());
        }

        // Checks run in this order, and the first match sets the button. No relationship means
        // add. blacklist == 1 means remove from blacklist. isBeenBlack == 1 sets only the label.
        // Status 2 or 4 means send a message. Anything else means add. For example, blacklist 0,
        // isBeenBlack 0 and status 4 reach the SendMsgListener branch.
        if (mUser.getFriends() == null) {
            tvAddFriends.setText("添加到通讯录");
            tvAddFriends.setOnClickListener(new AddAttentionListener());

        } else if (mUser.getFriends().getBlacklist() == 1) {
            // blacklist is checked before isBeenBlack, so when both are 1 the button offers
            // removal.
            tvAddFriends.setText(InternationalizationHelper.getString("REMOVE"));
            tvAddFriends.setOnClickListener(new RemoveBlacklistListener());

        } else if (mUser.getFriends().getIsBeenBlack() == 1) {
            // 已被对方拉黑
            tvAddFriends.setText(InternationalizationHelper.getString("TO_BLACKLIST"));

        } else if (mUser.getFriends().getStatus() == 2 || mUser.getFriends().getStatus() == 4) { // status 为 2 或 4 时为好友
            tvAddFriends.setText(InternationalizationHelper.getString("JXUserInfoVC_SendMseeage"));
            tvAddFriends.setOnClickListener(new SendMsgListener());

        } else {
            tvAddFriends.setText("添加到通讯录");
            tvAddFriends.setOnClickListener(new AddAttentionListener());
        }
    }

    /**
     * Overwrites the nickname only when a local friend row already exists; it never creates one,
     * and a null user does nothing.
     */
    private void updateFriendName(User friend) {
        if (friend != null) {
            Friend f = FriendDao.getInstance().getFriend(mLoginUserId, userId);
            if (f != null) {
                FriendDao.getInstance().updateNickName(mLoginUserId, userId, friend.getNickName());
            }
        }
    }

    private class RemoveBlacklistListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            // Reads the local row at click time; removeBlacklist calls getUserId on it after a
            // successful response, so a local record must exist for this path.
            Friend friend = FriendDao.getInstance().getFriend(mLoginUserId, mUser.getUserId());
            removeBlacklist(friend);
        }
    }

    private class AddAttentionListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            doAddAttention();
        }
    }

    private class SendMsgListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            // Stops a chat with oneself before any broadcast or navigation happens.
            if (mLoginUserId.equals(mUser.getUserId())) {
                ToastUtil.showToast(mContext, "不能自己跟自己聊天");
                return;
            }
            Friend friend = FriendDao.getInstance().getFriend(mLoginUserId, mUser.getUserId());
            // The message list and unread counters are told to refresh before the chat screen
            // opens.
            MsgBroadcast.broadcastMsgUiUpdate(StrangerInfoActivity.this);
            MsgBroadcast.broadcastMsgNumReset(StrangerInfoActivity.this);
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("friend", friend);
            startActivity(intent);
        }
    }

    /**
     * 新的消息 处理方法 ---------
     */
    @Override
    public boolean onNewFriend(NewFriendMessage message) {
        // Only type 501 is handled, by reloading the profile so the button reflects the new
        // relationship; every other type is ignored.
        switch (message.getType()) {
            case 501: // 请求添加好友,被对方同意了加为好友(双方都为好友了) 更新状态
                loadOthersInfoFromNet();
                break;
        }

        // Returns false in every case.
        return false;
    }

    /**
     * Same request as getFriendsInfo, except that upDateUi also runs when userType is 2. It is
     * used after events that may change the relationship.
     */
    private void loadOthersInfoFromNet() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", userId);
        HttpUtils.get().url(coreManager.getConfig().USER_GET_URL)
                .params(params)
                .build()
                .execute(new BaseCallback<User>(User.class) {

                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        Logger.d(result.getData());
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            mUser = result.getData();
                            if (mUser.getUserType() != 2) {
                                AttentionUser friends = mUser.getFriends();
                                if (FriendHelper.updateFriendRelationship(mLoginUserId, mUser.getUserId(), friends)) {
                                    CardcastUiUpdateUtil.broadcastUpdateUi(mContext);
                                }
                            }
                            // Runs outside the userType check, unlike getFriendsInfo, so the
                            // button is rebuilt for every user type.
                            upDateUi();
                        } else {
                            ToastUtil.showErrorData(mContext);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * 新的消息 处理方法 ---------
     */
    @Override
    public void onNewFriendSendStateChange(String msgId, NewFriendMessage message, int state) {
        // State 1 is treated as a successful send and state 2 as a failed one. Any other state
        // only reaches the deregistration check below.
        if (state == 1) {// 加好友方法 返回成功！
            msgSendSuccess(message, message.getPacketId());

        } else if (state == 2) {
            msgSendFailed(message.getPacketId());
        }
        // Completes the cleanup that onDestroy skipped: once the screen is finishing and the
        // result for the stored add-friend packet has come in, the listener is removed.
        if (isFinishing() && message.getPacketId().equals(addhaoyouid)) {
            ListenerManager.getInstance().removeNewFriendListener(this);
        }
    }

    /**
     * 发送消息成功时回调进行的操作
     */
    public void msgSendSuccess(NewFriendMessage message, String id) {
        // Picks a branch by which stored packet id equals id. A result for a packet this screen
        // did not send matches none and does nothing. Because doAddAttention calls finish() right
        // after sending, this can run while the activity is already finishing.
        if (addhaoyouid != null && addhaoyouid.equals(id)) {
            // isyanzheng 0 follows server types 1 or 3, where a greeting packet (type 500) was
            // sent. The new-friends summary row gets a waiting-for-approval text and the
            // new-friend state is set to 10.
            if (isyanzheng == 0) {
                Toast.makeText(getApplicationContext(), "已关注对方," + "并已发送好友申请", Toast.LENGTH_SHORT).show();
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setContent(InternationalizationHelper.getString("JXFriendObject_WaitPass"));
                chatMessage.setTimeSend(TimeUtils.sk_time_current_time());

                //和通知一致，验证消息创建在 10001
                FriendDao.getInstance().updateLastChatMessage(mLoginUserId, FriendDao.NEW_FRIENDS, chatMessage);
                NewFriendDao.getInstance().changeNewFriendState(mUser.getUserId(), 10);

            } else if (isyanzheng == 1) {
                Toast.makeText(getApplicationContext(), InternationalizationHelper.getString("JX_AddSuccess"), Toast.LENGTH_SHORT).show();
                tvAddFriends.setText(InternationalizationHelper.getString("JXUserInfoVC_SendMseeage"));
                tvAddFriends.setOnClickListener(new SendMsgListener());
                NewFriendDao.getInstance().ascensionNewFriend(message, 2);

                FriendHelper.addFriendExtraOperation(mLoginUserId, mUser.getUserId());

                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setContent(InternationalizationHelper.getString("JXNearVC_AddFriends") + ":" + mUser.getNickName());
                chatMessage.setTimeSend(TimeUtils.sk_time_current_time());
                FriendDao.getInstance().updateLastChatMessage(mLoginUserId, FriendDao.NEW_FRIENDS, chatMessage);

                //和通知一致，好友创建在 22
                NewFriendDao.getInstance().changeNewFriendState(mUser.getUserId(), 22);

                // 更新最近聊天的内容
                FriendDao.getInstance().updateFriendContent(mLoginUserId, mUser.getUserId(),
                        InternationalizationHelper.getString("JXMessageObject_BeFriendAndChat"), 1, TimeUtils.sk_time_current_time());

                // Reloads the profile so upDateUi rebuilds the button from the server's
                // relationship after the local writes above.
                loadOthersInfoFromNet();
                CardcastUiUpdateUtil.broadcastUpdateUi(mContext);
            }
        } else if (addblackid != null && addblackid.equals(id)) {
            Toast.makeText(getApplicationContext(), getString(R.string.add_blacklist_succ), Toast.LENGTH_SHORT).show();
            tvAddFriends.setText(InternationalizationHelper.getString("REMOVE"));
            tvAddFriends.setOnClickListener(new RemoveBlacklistListener());
            // The row is read again: the profile sync may have stored it after creation.
            mFriend = FriendDao.getInstance().getFriend(mLoginUserId, userId);
            mFriend.setStatus(Friend.STATUS_BLACKLIST);
            FriendDao.getInstance().updateFriendStatus(message.getOwnerId(), message.getUserId(), mFriend.getStatus());

            FriendHelper.addBlacklistExtraOperation(message.getOwnerId(), message.getUserId());

            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setContent(InternationalizationHelper.getString("JXFriendObject_AddedBlackList") + " " + mUser.getNickName());
            chatMessage.setTimeSend(TimeUtils.sk_time_current_time());

            //和通知一致，验证消息创建在10001
            FriendDao.getInstance().updateLastChatMessage(mLoginUserId, FriendDao.NEW_FRIENDS, chatMessage);
            NewFriendDao.getInstance().createOrUpdateNewFriend(message); //先在本地更新状态,再发送xmpp消息入库
            NewFriendDao.getInstance().changeNewFriendState(mUser.getUserId(), 18);
            CardcastUiUpdateUtil.broadcastUpdateUi(mContext);

            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (removeblack != null && removeblack.equals(id)) {
            // Runs when the type 509 packet sent by removeBlacklist is confirmed.
            Toast.makeText(getApplicationContext(), InternationalizationHelper.getString("REMOVE_BLACKLIST"), Toast.LENGTH_SHORT).show();
            tvAddFriends.setText(InternationalizationHelper.getString("JXUserInfoVC_SendMseeage"));
            tvAddFriends.setOnClickListener(new SendMsgListener());
            // Unblocking restores the friend status locally and reloads the profile so the button
            // reflects the server state.
            mFriend = FriendDao.getInstance().getFriend(mLoginUserId, userId);
            mFriend.setStatus(Friend.STATUS_FRIEND);
            // Raises the new-friend entry to the friend status that was just set on the re-read
            // row.
            NewFriendDao.getInstance().ascensionNewFriend(message, mFriend.getStatus());

            FriendHelper.beAddFriendExtraOperation(message.getOwnerId(), message.getUserId());

            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setContent(coreManager.getSelf().getNickName() + InternationalizationHelper.getString("REMOVE"));
            chatMessage.setTimeSend(TimeUtils.sk_time_current_time());

            //和通知一致，验证消息创建在10001
            FriendDao.getInstance().updateLastChatMessage(mLoginUserId, FriendDao.NEW_FRIENDS, chatMessage);
            // The local new-friend record is written before the state change on the next line, so
            // that change has a row to act on.
            NewFriendDao.getInstance().createOrUpdateNewFriend(message); //先在本地更新状态,再发送xmpp消息入库
            NewFriendDao.getInstance().changeNewFriendState(message.getUserId(), 24);
            CardcastUiUpdateUtil.broadcastUpdateUi(mContext);
            // The profile is reloaded last, so the button ends up matching the server even if the
            // local guess above differs.
            loadOthersInfoFromNet();
        } else if (deletehaoyou != null && deletehaoyou.equals(id)) {
            Toast.makeText(getApplicationContext(), InternationalizationHelper.getString("JXAlert_DeleteOK"), Toast.LENGTH_SHORT).show();
            FriendHelper.removeAttentionOrFriend(mLoginUserId, message.getUserId());

            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setContent(InternationalizationHelper.getString("JXAlert_DeleteFirend") + " " + mUser.getNickName());
            chatMessage.setTimeSend(TimeUtils.sk_time_current_time());

            //和通知一致，验证消息创建在10001
            FriendDao.getInstance().updateLastChatMessage(mLoginUserId, FriendDao.NEW_FRIENDS, chatMessage);
            NewFriendDao.getInstance().createOrUpdateNewFriend(message); //先在本地更新状态,再发送xmpp消息入库
            NewFriendDao.getInstance().changeNewFriendState(mUser.getUserId(), 16);
            CardcastUiUpdateUtil.broadcastUpdateUi(mContext);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * 消息返回失败时回调进行的操作
     */
    public void msgSendFailed(String id) {
        // The progress dialog is dismissed for any failed packet. Comparisons call
        // id.equals(field), so a field that is still null never matches and its toast cannot
        // appear.
        DialogHelper.dismissProgressDialog();
        if (id.equals(addhaoyouid)) {
            Toast.makeText(this, R.string.tip_hello_failed, Toast.LENGTH_SHORT).show();
        } else if (id.equals(addblackid)) {
            Toast.makeText(this, R.string.tip_put_black_failed, Toast.LENGTH_SHORT).show();
        } else if (id.equals(removeblack)) {
            Toast.makeText(this, R.string.tip_remove_black_failed, Toast.LENGTH_SHORT).show();
        } else if (id.equals(deletehaoyou)) {
            Toast.makeText(this, R.string.tip_remove_friend_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 移除黑名单
     */
    private void removeBlacklist(final Friend friend) {
        // Calls the server first. Only on result code 1 is a type 509 packet sent and its id kept
        // in removeblack, so that msgSendSuccess or msgSendFailed can recognise the outcome later.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", userId);
        DialogHelper.showDefaulteMessageProgressDialog(this);
        HttpUtils.get().url(coreManager.getConfig().FRIENDS_BLACKLIST_DELETE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        // Dismissed before the branch, so the dialog closes whatever the server
                        // answered.
                        DialogHelper.dismissProgressDialog();
                        if (result.getResultCode() == 1) {
                            NewFriendMessage message = NewFriendMessage
                                    .createWillSendMessage(coreManager.getSelf(), 509, null, friend);
                            coreManager.sendNewFriendMessage(friend.getUserId(), message);
                            removeblack = message.getPacketId();

                        } else if (!TextUtils.isEmpty(result.getResultMsg())) {
                            ToastUtil.showToast(mContext, result.getResultMsg());

                        } else {
                            ToastUtil.showToast(mContext, R.string.tip_server_error);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure shows the same text that msgSendFailed uses for a
                        // failed unblock packet.
                        DialogHelper.dismissProgressDialog();
                        Toast.makeText(mContext, R.string.tip_remove_black_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 关注/添加好友 ----------->未验证时{同时发送一条招呼}
     */
    private void doAddAttention() {
        // Sends the text in tvApplyInfo as the description. The result type then chooses between a
        // greeting packet and a type 508 packet, and sets isyanzheng for the later send-state
        // callback.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", userId);
        // 好友招呼
        params.put("description", tvApplyInfo.getText().toString());
        // The dialog is dismissed in both callbacks, so it cannot stay open after the request
        // ends.
        DialogHelper.showDefaulteMessageProgressDialog(this);

        HttpUtils.get().url(coreManager.getConfig().FRIENDS_ATTENTION_ADD)
                .params(params)
                .build()
                .execute(new BaseCallback<AddAttentionResult>(AddAttentionResult.class) {
                    @Override
                    public void onResponse(ObjectResult<AddAttentionResult> result) {
                        DialogHelper.dismissProgressDialog();
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            // Types 1 and 3 take the same path. For example, type 3 sets
                            // isyanzheng to 0 and sends the localized hello text through
                            // doSayHello.
                            if (result.getData().getType() == 1 || result.getData().getType() == 3) {// 1 正常关注
                                isyanzheng = 0;

                                doSayHello(InternationalizationHelper.getString("JXUserInfoVC_Hello"));

                            } else if (result.getData().getType() == 2 || result.getData().getType() == 4) {
                                isyanzheng = 1;// 需要验证
                                NewFriendMessage message = NewFriendMessage
                                        .createWillSendMessage(coreManager.getSelf(), 508, null, mUser);
                                // 在本地新的好友列表数据库中生成验证消息
                                NewFriendDao.getInstance().createOrUpdateNewFriend(message);
                                coreManager.sendNewFriendMessage(mUser.getUserId(), message);
                                addhaoyouid = message.getPacketId();
                                // Shows the server's own message rather than a fixed string.
                                ToastUtil.showToast(mContext, result.getResultMsg());


                            } else if (result.getData().getType() == 5) {// 5 失败
                                ToastUtil.showToast(mContext, R.string.add_attention_failed);
                            }
                            // The screen closes after any type, including 5; it still hears the
                            // send result of the packet just sent (see onDestroy).
                            finish();
                        } else {
                            // A result code other than 1, or a missing payload, leaves the screen
                            // open and shows the server message, with "" in front so a null
                            // message still prints as text.
                            Toast.makeText(mContext, "" + result.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        // A network failure shows two toasts: the greeting-failed text, then the
                        // generic network error.
                        Toast.makeText(mContext, R.string.tip_hello_failed, Toast.LENGTH_SHORT).show();
                        ToastUtil.showErrorNet(mContext);

                    }
                });
    }

    /**
     * 打招呼
     */
    private void doSayHello(String text) {
        // An empty or null text falls back to the localized HEY-HELLO string.
        String hello = text;
        if (TextUtils.isEmpty(text)) {
            hello = InternationalizationHelper.getString("HEY-HELLO");
        }
        // Type 500 packet carrying the greeting. It is written to the local new-friend table
        // before it is sent, the same order used for type 508.
        NewFriendMessage message = NewFriendMessage
                .createWillSendMessage(coreManager.getSelf(), 500, hello, mUser);
        // 在本地新的好友列表数据库中生成验证消息
        NewFriendDao.getInstance().createOrUpdateNewFriend(message);
        coreManager.sendNewFriendMessage(userId, message);
        // Stored so that the send result can be matched and the listener kept alive after
        // finish().
        addhaoyouid = message.getPacketId();

        // 在本地保存一条已发送的招呼消息
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setFromUserId(coreManager.getSelf().getUserId());
        chatMessage.setFromUserName(coreManager.getSelf().getNickName());
        // The saved chat line always uses the HEY-HELLO string, whatever text was passed in.
        chatMessage.setContent(InternationalizationHelper.getString("HEY-HELLO"));
        chatMessage.setType(ChatMessage.TYPE_TEXT);
        // Marked as sent by the logged-in user, with message state 1.
        chatMessage.setMySend(true);
        chatMessage.setMessageState(1);
        // A fresh UUID with its dashes removed: 36 characters become 32 hex digits. This id is
        // separate from the new-friend packet id stored above.
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        chatMessage.setTimeSend(TimeUtils.sk_time_current_time());
        // Saved under the owner and user ids of the new-friend message, so it goes into the
        // conversation with the target user.
        ChatMessageDao.getInstance().saveNewSingleChatMessage(message.getOwnerId(), message.getUserId(), chatMessage);
    }
}
