/*
 * Shows the details of a group found by search and lets the user join it. onCreate parses the JSON
 * "data" extra into mucRoom. It builds a combined avatar from up to nine member avatar URLs, fills
 * in the name, 88号 and type, and shows the password row only when isPwd is 1. A tap on the add
 * button checks the password for such groups, hides the keyboard and calls joinRoom, which sends
 * an MD5 of the typed password to the room-join endpoint. On result code 1 it posts an
 * EventCreateGroupFriend and opens GroupChatActivity for the room's jid; otherwise it shows a
 * toast.
 */
package com.sk.weichat.ui.contacts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.layout.WechatLayoutManager;
import com.othershe.combinebitmap.listener.OnSubItemClickListener;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.EventCreateGroupFriend;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.bean.message.MucRoomMember;
import com.sk.weichat.broadcast.MucgroupUpdateUtil;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.message.GroupChatActivity;
import com.sk.weichat.util.Md5Util;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/*
 * 搜索群详情页面
 * */
public class SearchGroupDetailActivity extends BaseActivity {

    /**
     * These view fields are package-private so the binding class can assign them in
     * ButterKnife.bind; its unbind sets them back to null.
     */
    ImageView ivTitleLeft;
    TextView tvNickName;
    TextView tvTitleCenter;
    /**
     * 头像
     */
    RoundedImageView ivUserAvatar;
    /**
     * 群名
     */
    TextView tvPhone;
    /**
     * 88号
     */
    TextView tvUid;
    RelativeLayout rlUserMessage;
    /**
     * 群类型
     */
    TextView tvGroupType;
    /**
     * view1 is shown and hidden together with llSetPed, so the divider appears only when the
     * password row does.
     */
    View view1;
    /**
     * 群密码
     */
    EditText tvGroupPwd;
    /**
     * Row holding tvGroupPwd, visible only when isPwd is 1, so users of other groups never type a
     * password.
     */
    LinearLayout llSetPed;
    /**
     * 添加群聊按钮
     */
    TextView tvAddFriends;

    /**
     * 群组信息
     */
    private MucRoom mucRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group_detail);
        // Binding must run before any use of the view fields below, or they are still null.
        ButterKnife.bind(this);
        //获取数据
        String data = getIntent().getStringExtra("data");
        Log.i("搜索群组", "-------------" + data);
        //数据解析
        Gson gson = new Gson();
        // mucRoom holds the parsed room for the life of the activity; onClick and joinRoom read
        // its isPwd, id, jid and name.
        mucRoom = gson.fromJson(data, MucRoom.class);
        //获取成员
        List<MucRoomMember> members = mucRoom.getMembers();
        //存放头像
        List<String> urls = new ArrayList<>();
        if (members != null && members.size() > 0) {

            urls.clear();
            // Above nine members only the first nine URLs are used at tile size 40 with gap 1; for
            // example, 15 members gives nine tiles.
            if (members.size() > 9) {

                //取九张头像
                for (int i = 0; i < 9; i++) {
                    urls.add(AvatarHelper.getAvatarUrl(members.get(i).getUserId(), true));
                }

                //组合九张头像
                CombineBitmap.init(mContext)
                        .setLayoutManager(new WechatLayoutManager())
                        .setSize(40)
                        .setGap(1)
                        .setGapColor(Color.parseColor("#E8E8E8"))// 灰色
                        .setPlaceholder(R.mipmap.pic_app_logo)//默认头像
                        .setUrls(urls.toArray(new String[9]))//添加网络图片
                        .setImageView(ivUserAvatar)
                        .setOnSubItemClickListener(new OnSubItemClickListener() {//每一个子位图的监听
                            @Override
                            public void onSubItemClick(int position) {
                                Log.e("SubItemIndex", "--->" + position);
                            }
                        }).build();
            } else {
                //头像不足10张取实际个数
                for (int i = 0; i < members.size(); i++) {
                    urls.add(AvatarHelper.getAvatarUrl(members.get(i).getUserId(), true));
                }
                // Covers one to nine members at tile size 60 with gap 3; for example, 4 members
                // gives an array and a grid of exactly 4 URLs.
                CombineBitmap.init(mContext)
                        .setLayoutManager(new WechatLayoutManager())
                        .setSize(60)
                        .setGap(3)
                        .setGapColor(Color.parseColor("#E8E8E8"))// 灰色
                        .setPlaceholder(R.mipmap.pic_app_logo)//设置图片占位符
                        .setUrls(urls.toArray(new String[members.size()]))//添加网络图片
                        .setImageView(ivUserAvatar)
                        .setOnSubItemClickListener(new OnSubItemClickListener() {//每一个子位图的监听
                            @Override
                            public void onSubItemClick(int position) {
                                Log.e("SubItemIndex", "--->" + position);
                            }
                        }).build();
            }

        } else {
            //没有成员时使用默认头像
            ivUserAvatar.setImageResource(R.mipmap.pic_app_logo);
        }

        //设置群名
        tvPhone.setText(mucRoom.getName());
        //判断是否有88号
        if (TextUtils.isEmpty(mucRoom.getRoomNumberId())) {
            // Without a room number, the text falls back to the first 8 characters of the room id;
            // for example, id "abcdef123456" shows "88号:abcdef12".
            tvUid.setText("88号:" + mucRoom.getId().substring(0, 8));
        } else {
            tvUid.setText("88号:" + mucRoom.getRoomNumberId());
        }
        //判断群组类型（0:公共  1:私有）
        if (mucRoom.getIsPwd() == 1) {
            view1.setVisibility(View.VISIBLE);
            llSetPed.setVisibility(View.VISIBLE);
            tvGroupType.setText(getResources().getString(R.string.privates));
        } else {
            view1.setVisibility(View.GONE);
            llSetPed.setVisibility(View.GONE);
            tvGroupType.setText(getResources().getString(R.string.publics));
        }

    }

    /**
     * 加入群组
     */
    private void joinRoom() {
        Log.i("密码", "----xxx-----");
        // The progress dialog is dismissed in both onResponse and onError, so every outcome closes
        // it.
        DialogHelper.showDefaulteMessageProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        //房间Id
        params.put("roomId", mucRoom.getId());
        //加入房间密码
        params.put("joinPassword", Md5Util.MD5(tvGroupPwd.getText().toString()));
        params.put("type", "2");

        // 记录当前加入的房间jid
        MyApplication.mRoomKeyLastCreate = mucRoom.getJid();

        HttpUtils.get().url(coreManager.getConfig().ROOM_JOIN)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgressDialog();
                        // A result code of 1 is the only case treated as a successful join.
                        if (result.getResultCode() == 1) {
                            // The event lets subscribers learn of the joined group; the chat is
                            // then opened with the jid as userId, and finish removes this page
                            // from the back stack.
                            EventBus.getDefault().post(new EventCreateGroupFriend(mucRoom));
                            Intent intent = new Intent(mContext, GroupChatActivity.class);
                            String roomJid = mucRoom.getJid();
                            intent.putExtra("userId", roomJid);
                            intent.putExtra("nickName", mucRoom.getName());
                            intent.putExtra("isGroupChat", true);
                            intent.putExtra("isitemshow", true);
                            startActivity(intent);
                            finish();

                        } else {
                            Log.e("加入区组test", "==>" + result.toString());
                            MyApplication.mRoomKeyLastCreate = "'compatible";
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        Log.e("加入区组test", "toString==>error");
                        ToastUtil.showNetError(SearchGroupDetailActivity.this);
                        MyApplication.mRoomKeyLastCreate = "'compatible";
                    }
                });
    }

    /**
     * The binding class calls this for both the back icon and the add button through a debouncing
     * listener.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tvAddFriends:
                //私有群（isPwd为1）需要输入群密码
                if (mucRoom.getIsPwd() == 1) {
                    if (TextUtils.isEmpty(tvGroupPwd.getText().toString())) {
                        //判断是否为空
                        ToastUtil.showToast(SearchGroupDetailActivity.this,"群密码不能为空");
                        return;
                    }
                }
                //隐藏软键盘
                hideInput();
                joinRoom();
                break;
        }
    }

    /**
     * 隐藏键盘
     **/
    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View v = getWindow().getDecorView();
        IBinder windowToken = v.getWindowToken();
        // Hiding needs a service, an active input method and an attached window token; if any of
        // these is missing, the step is skipped quietly.
        if (imm != null && imm.isActive() && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    // 跳转到聊天界面
    private void interMucChat(String roomId, String roomName) {
        Intent chatIntent = new Intent(this, GroupChatActivity.class);
        chatIntent.putExtra("userId", roomId);
        chatIntent.putExtra("nickName", roomName);
        chatIntent.putExtra("isGroupChat", true);
        chatIntent.putExtra("isitemshow", true);
        startActivity(chatIntent);
        MucgroupUpdateUtil.broadcastUpdateUi(this);
    }
}
