/*
 * Lets the user set up a new group chat with a name, a public or private type (private needs a
 * password), a recommend flag for public groups, and a grid of invited user ids. Tapping create
 * checks these inputs and asks coreManager for a room JID. It then sends the room settings to
 * ROOM_ADD and, on success, stores the room locally as a Friend plus a first chat message before
 * posting the invitees to ROOM_MEMBER_UPDATE. When the invite succeeds, or there is nobody to
 * invite, it opens GroupChatActivity and finishes. mSelectPositions is shared by the grid, the
 * picker round trip and the invite step, and the switches and type dialog set the type and tuijian
 * strings that the request reads.
 */
package com.sk.weichat.ui.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.Area;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.broadcast.MsgBroadcast;
import com.sk.weichat.broadcast.MucgroupUpdateUtil;
import com.sk.weichat.db.InternationalizationHelper;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.NewSelectMainActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.message.GroupChatActivity;
import com.sk.weichat.util.Md5Util;
import com.sk.weichat.util.PreferenceUtils;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.GroupTypeDialog;
import com.sk.weichat.view.MyGridView;
import com.sk.weichat.view.SetGroupPwdDialog;
import com.suke.widget.SwitchButton;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Holds the form state (type, tuijian, password, selected ids) that the click handlers fill in and
 * createGroupChat reads when it builds its request.
 */
public class CreateGroupActivity extends BaseActivity {

    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.tvCreate)
    TextView tvCreate;
    @BindView(R.id.tvGroupName)
    TextView tvGroupName;
    @BindView(R.id.grid_view)
    MyGridView gridView;
    LinearLayout llSetPed;
    private GridViewAdapter mAdapter;//通讯录的adapter
    private ArrayList<String> mSelectPositions;//选择通讯录的集合

    SwitchButton mSbgongkai;
    SwitchButton mSbtuijian;
    RelativeLayout re_tuijian;
    /**
     * Set to "1" while the recommend switch is on and "0" when it is off; it is sent as
     * isRecommend only when type is "1".
     */
    String tuijian = "0";
    private String mLoginUserId;

    private String password;

    /**
     * Group kind as a string, "1" for public and "2" for private; it starts as public to match the
     * switch being checked in initView.
     */
    private String type = "1";
    TextView tvGroupType;
    TextView tvGroupPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group2);

        ButterKnife.bind(this);
        Intent intent = getIntent();
        // The starting invitee ids come from the launching intent under "list"; onActivityResult
        // clears and refills this same list object, so the adapter keeps reading it without being
        // replaced.
        mSelectPositions = intent.getStringArrayListExtra("list");
        // Runs after the list is read because the adapter it attaches takes its count and avatars
        // from mSelectPositions.
        initView();

        // Used later as the room owner, the creator and the sender of the first message in
        // createRoomSuccess.
        mLoginUserId = coreManager.getSelf().getUserId();
    }

    private void initView() {
        tvTitleCenter.setText(getResources().getString(R.string.create_group));
        mAdapter = new GridViewAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the "+" cell (view type 1) opens the member picker; tapping an avatar cell
                // does nothing.
                if (mAdapter.getItemViewType(position) == 1) {
                    Intent intent1 = new Intent(CreateGroupActivity.this, NewSelectMainActivity.class);
                    intent1.putExtra("groupName", tvGroupName.getText().toString());
                    intent1.putExtra("groupType", type);
                    intent1.putExtra("password", tvGroupPwd.getText().toString());
                    // The current name, type, password and selection go to the picker; its answer
                    // comes back in onActivityResult, which checks only the result code 888 and
                    // not this request code 200.
                    intent1.putExtra("showTYpe", 2);
                    intent1.putStringArrayListExtra("infolist", mSelectPositions);
                    startActivityForResult(intent1, 200);
                }
            }
        });

        mSbgongkai.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Checked means public: type "1", password row hidden, recommend row shown;
                // unchecked means private: type "2", password row shown, recommend row hidden.
                if (isChecked) {
                    type = "1";
                    llSetPed.setVisibility(View.GONE);
                    re_tuijian.setVisibility(View.VISIBLE);

                } else {
                    type = "2";
                    llSetPed.setVisibility(View.VISIBLE);
                    re_tuijian.setVisibility(View.GONE);
                }
            }
        });


        //推荐的点击监听
        mSbtuijian.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    tuijian = "1";

                } else {
                    tuijian = "0";
                }
            }
        });

        // Starts the form as a public group.
        mSbgongkai.setChecked(true);
    }

    @OnClick({R.id.iv_title_left, R.id.tvCreate, R.id.tvGroupName, R.id.tvGroupPwd, R.id.tvGroupType})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tvCreate:
                // An empty name shows a toast and leaves the switch without sending anything.
                if (TextUtils.isEmpty(tvGroupName.getText().toString())) {
                    ToastUtil.showToast(CreateGroupActivity.this, "请输入群聊名称");
                    break;
                }
                // Creating needs at least one invitee; return and break both end the click here.
                if (mSelectPositions.size() == 0) {
                    ToastUtil.showToast(CreateGroupActivity.this, "请先邀请好友");
                    return;
                }
                // A password is needed only for a private group (type "2"). The password field is
                // set only here, and cleared for a public group; createGroupChat reads it to decide isPwd.
                password = null;
                if (type.equals("2")) {
                    password = tvGroupPwd.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        ToastUtil.showToast(CreateGroupActivity.this, "请输入群聊密码");
                        break;
                    }
                }
                // The fixed arguments give an empty description with showRead 0, isLook 0,
                // isNeedVerify 0, showMember 1 and allowSendCard 1.
                createGroupChat(tvGroupName.getText().toString(), "", 0, 0, 0, 1, 1);
                break;
            case R.id.tvGroupName:
                showChangeNickNameDialog(tvGroupName.getText().toString());
                break;
            case R.id.tvGroupPwd:
                // The dialog writes the chosen password back into tvGroupPwd, which the create
                // branch reads for a private group.
                SetGroupPwdDialog.createDialog(CreateGroupActivity.this, tvGroupPwd.getText().toString(), new SetGroupPwdDialog.AdListern() {
                    @Override
                    public void openOrclose(String password) {
                        tvGroupPwd.setText(password);
                    }
                });
                break;
            case R.id.tvGroupType:
                // Each choice sets the same state as the public switch and also updates the type
                // label text.
                GroupTypeDialog.createDialog(CreateGroupActivity.this, new GroupTypeDialog.AdCommentListener() {
                    @Override
                    public void clickPublic() {
                        mSbgongkai.setChecked(true);
                        type = "1";
                        llSetPed.setVisibility(View.GONE);
                        tvGroupType.setText(getResources().getString(R.string.publics));
                    }

                    @Override
                    public void clickPrivate() {
                        mSbgongkai.setChecked(false);
                        type = "2";
                        llSetPed.setVisibility(View.VISIBLE);
                        tvGroupType.setText(getResources().getString(R.string.privates));
                    }
                });
            default:
                break;
        }
    }

    /**
     * Edits the group name label through the same single-edit dialog; a trimmed entry that is
     * empty or equal to the current text leaves the label unchanged.
     */
    private void showChangeNickNameDialog(final String nickName) {
        DialogHelper.showSingleEditDialog(this, getString(R.string.set_nickname), getString(R.string.please_input_nickname), nickName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) v;
                String mNewNickName = editText.getText().toString().trim();
                if (TextUtils.isEmpty(mNewNickName) || mNewNickName.equals(nickName)) {
                    return;
                }
                tvGroupName.setText(mNewNickName);
            }
        });
    }


    /**
     * Shows one avatar cell per selected id, followed by a "+" cell only while fewer than 100 ids
     * are selected.
     */
    class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Below 100 members there is one extra cell for the "+" button.
            return mSelectPositions.size() < 100 ? mSelectPositions.size() + 1 : mSelectPositions.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the user id at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Example with 3 ids: positions 0–2 return 0 (avatar) and position 3 returns 1 (the
            // "+"). With 0 ids the single cell is the "+". With 100 or more ids every cell is an
            // avatar, which matches getCount adding no extra cell.
            if (mSelectPositions.size() == 0) {
                return 1;
            } else if (mSelectPositions.size() < 100) {
                if (position < mSelectPositions.size()) {
                    return 0;
                }
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new cell from item_room_info_view; convertView is not reused.
            View view = LayoutInflater.from(CreateGroupActivity.this).inflate(R.layout.item_room_info_view, parent, false);
            ImageView ivContent = (ImageView) view.findViewById(R.id.content);
            Button btnDel = (Button) view.findViewById(R.id.btn_del);
            TextView tvNickname = (TextView) view.findViewById(R.id.member_name);
            if (getItemViewType(position) == 1) {
                // 显示+号的
                ivContent.setBackgroundResource(R.drawable.bg_room_info_add_btn);
            } else {
                //否则就是 头像
                AvatarHelper.getInstance().displayAvatar(mSelectPositions.get(position), ivContent);
            }

            // The delete button stays hidden, so the selection changes only through the picker
            // screen.
            btnDel.setVisibility(View.GONE);

            return view;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an intent carry no list, so they change nothing.
        if (data == null) {
            return;
        }
        // Result code 888 returns the full new selection under "list", which replaces the old
        // contents in place before the grid redraws.
        if (resultCode == 888) {
            ArrayList<String> fragment_roompersion = data.getStringArrayListExtra("list");

            mSelectPositions.clear();
            mSelectPositions.addAll(fragment_roompersion);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 创建群聊的接口
     */
    private void createGroupChat(final String roomName, final String roomDesc, final int showRead,
                                 final int isLook, final int isNeedVerify, final int showMember, final int allowSendCard) {
        // 1.先生成群JID
        final String roomJid = coreManager.createMucRoom(roomName);
        if (TextUtils.isEmpty(roomJid)) {
            ToastUtil.showToast(mContext, getString(R.string.create_room_failed));
            return;
        }
        // 2.请求服务器，创建
        MyApplication.mRoomKeyLastCreate = roomJid;
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("jid", roomJid);
        params.put("name", roomName);
        params.put("desc", roomDesc);
        params.put("countryId", String.valueOf(Area.getDefaultCountyId()));
        params.put("showRead", String.valueOf(showRead));
        // Stores the read-receipt choice locally under "is_show_read" plus the JID; with showRead
        // 0 from the create button this saves false.
        PreferenceUtils.putBoolean(mContext, "is_show_read" + roomJid, showRead == 1);
        // isLook is always sent as "0", whatever value was passed in.
        params.put("isLook", "0");
        params.put("isNeedVerify", String.valueOf(isNeedVerify));
        params.put("showMember", String.valueOf(showMember));
        params.put("allowSendCard", String.valueOf(allowSendCard));


        // Without a password the request carries an empty password and isPwd "0". Otherwise only
        // the MD5 hash of the text is sent, with isPwd "1".
        if (TextUtils.isEmpty(password)) {
            params.put("password", "");
            params.put("isPwd", "0");
        } else {
            params.put("password", Md5Util.MD5(password));
            params.put("isPwd", "1");
        }
        params.put("intercomOrGroup", "1");
        // Private groups send no isRecommend key at all.
        if (type.equals("1")) {
            params.put("isRecommend", tuijian);
        }

        // set default
        params.put("allowInviteFriend", "1");
        params.put("allowUploadFile", "1");
        params.put("allowConference", "1");
        params.put("allowSpeakCourse", "1");
        PreferenceUtils.putBoolean(mContext, "is_send_card" + roomJid, allowSendCard == 1);

        // Province, city and district ids are added only when a default exists; the district is
        // looked up with the default city's id, so it is skipped when there is no city.
        Area province = Area.getDefaultProvince();
        if (province != null) {
            params.put("provinceId", String.valueOf(province.getId()));
        }
        Area city = Area.getDefaultCity();
        if (city != null) {
            params.put("cityId", String.valueOf(city.getId()));
            Area area = Area.getDefaultDistrict(city.getId());
            if (area != null) {
                params.put("areaId", String.valueOf(area.getId()));
            }
        }
        // 将当前的经纬度发送给服务器
        double mLatitude = MyApplication.getInstance().getBdLocationHelper().getLatitude();
        double mLongitude = MyApplication.getInstance().getBdLocationHelper().getLongitude();
        // A latitude of exactly 0 is sent as "0" rather than "0.0"; any other value is sent as
        // String.valueOf of the double.
        if (mLatitude != 0) {
            params.put("latitude", String.valueOf(mLatitude));
        } else {
            params.put("latitude", String.valueOf(0));
        }
        if (mLongitude != 0) {
            params.put("longitude", String.valueOf(mLongitude));
        } else {
            params.put("longitude", String.valueOf(0));
        }
        //开启进度条
        DialogHelper.showDefaulteMessageProgressDialog(this);
        //请求后台
        HttpUtils.get().url(coreManager.getConfig().ROOM_ADD)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        DialogHelper.dismissProgressDialog();
                        // A result code of 1 means the server created the room. Its data is a JSON
                        // string that Gson parses into MucRoom, and the local room is built only
                        // when that parse yields a thirdPartyId.
                        if (result.getResultCode() == 1) {
                            Log.e("获取内容测试", "===>" + result.toString());
                            Log.e("获取内容测试", "===>" + result.getData());
                            final MucRoom mucRoom = new Gson().fromJson(result.getData(), MucRoom.class);
                            if (mucRoom.getThirdPartyId() != null) {

                                // 服务器创建成功后，在本地新建房间
                                createRoomSuccess(mucRoom.getId(), roomJid, roomName, roomDesc, mucRoom.getRoomNumberId(), mucRoom.getThirdPartyId());
                            } else {
                                ToastUtil.showToast(mContext, "创建群组获取频道号失败");
                            }


                        } else {
                            // Shows the server's own message if it has one, and a generic
                            // server-error text otherwise.
                            MyApplication.mRoomKeyLastCreate = "compatible";
                            if (!TextUtils.isEmpty(result.getResultMsg())) {
                                ToastUtil.showToast(mContext, result.getResultMsg());
                            } else {
                                ToastUtil.showToast(mContext, R.string.tip_server_error);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        MyApplication.mRoomKeyLastCreate = "compatible";
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }


    /**
     * 服务器创建群聊成功后，本地存储，以及邀请成员等后续工作
     */
    private void createRoomSuccess(String id, String roomJid, String roomName,
                                   String roomDesc, String roomNumberId, String thirdPartyId) {

        Log.e("获取内容测试", "创建新群组对应的频道号====》" + thirdPartyId);
        // The room is stored as a Friend whose userId is the room JID, with roomFlag 1, status 2
        // and the current user as both owner and creator. The group-update broadcast follows so
        // that lists reading FriendDao can refresh.
        Friend friend = new Friend();
        friend.setOwnerId(mLoginUserId);
        friend.setUserId(roomJid);
        friend.setNickName(roomName);
        friend.setDescription(roomDesc);
        friend.setRoomFlag(1);
        friend.setRoomId(id);
        friend.setRoomCreateUserId(mLoginUserId);
        friend.setTimeSend(TimeUtils.sk_time_current_time());
        friend.setStatus(2);
        friend.setRoomNumberId(roomNumberId);
        friend.setIsVip(MainActivity.MeisVip);
        friend.setThirdPartyId(thirdPartyId);
        FriendDao.getInstance().createOrUpdateFriend(friend);
        Logger.d("群组更新发送");
        MucgroupUpdateUtil.broadcastUpdateUi(this);


        // 在消息列表创建
        final ChatMessage mMessage = new ChatMessage();
        mMessage.setType(10);
        mMessage.setFromUserId(mLoginUserId);
        mMessage.setFromUserName(coreManager.getSelf().getNickName());
        mMessage.setToUserId(roomJid);
        mMessage.setContent(InternationalizationHelper.getString("NEW_FRIEND_CHAT"));
        mMessage.setPacketId(coreManager.getSelf().getNickName());
        mMessage.setTimeSend(TimeUtils.sk_time_current_time());
        mMessage.setRoomNumberId(roomNumberId);
        mMessage.setIsVip(MainActivity.MeisVip);
        mMessage.setThirdPartyId(thirdPartyId);
        if (ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginUserId, roomJid, mMessage)) {
            Logger.d("消息页面更新发送1");
            Log.e("获取内容测试", "消息页面更新发送1");
            MsgBroadcast.broadcastMsgUiUpdate(CreateGroupActivity.this);
        }

        // 2.邀请好友，请求服务器

        int talkStuNum = mSelectPositions.size();
        // The array is sized to the invitee count, but this method assigns none of its slots; it
        // is passed through to the chat screen as group_join_notice.
        String[] noticeFriendList = new String[talkStuNum];

        ArrayList<String> tpUsers = mSelectPositions;
        final List<String> inviteUsers = new ArrayList<>();


        // Copies the selected ids into a new list that fastjson turns into a JSON array, for
        // example ["a","b"] for two ids.
        for (int i = 0; i < mSelectPositions.size(); i++) {
            inviteUsers.add(tpUsers.get(i));
        }
        Log.e("获取内容测试", "好友长度===》" + talkStuNum);
        Logger.d("好友长度:" + talkStuNum);
        Log.e("获取内容测试", "inviteUsers.toString()===》" + inviteUsers.toString());
        Logger.d("inviteUsers:" + inviteUsers.toString());


        inviteFriend(JSON.toJSONString(inviteUsers), id, roomJid, roomName, noticeFriendList, thirdPartyId);
    }

    private void inviteFriend(String user, final String roomId, final String roomJid,
                              final String roomName, final String[]
                                      noticeFriendList, String thirdPartyId) {

        // With no invitees no member request is made, and the chat opens directly without
        // group_join_notice or RESULT_OK.
        if (mSelectPositions.size() <= 0) {
            Log.e("获取内容测试", "进入群聊界面，结束当前的界面===》" + mSelectPositions.size());
            Intent intent = new Intent(CreateGroupActivity.this, GroupChatActivity.class);
            intent.putExtra("userId", roomJid);
            intent.putExtra("nickName", roomName);
            intent.putExtra("isGroupChat", true);
            intent.putExtra("isitemshow", true);
            intent.putExtra("thirdPartyId", thirdPartyId);
            startActivity(intent);
            finish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", roomId);
        // The "text" parameter carries the JSON array of invited user ids built in
        // createRoomSuccess.
        params.put("text", user);
        Log.d("====", user);
        //开启进度条
        DialogHelper.showDefaulteMessageProgressDialog(this);
        HttpUtils.get().url(coreManager.getConfig().ROOM_MEMBER_UPDATE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgressDialog();
                        // Only result code 1 sets RESULT_OK, opens the group chat and finishes.
                        // Any other code just dismisses the dialog, and the screen stays open.
                        if (result.getResultCode() == 1) {
                            setResult(RESULT_OK);

                            Intent intent = new Intent(CreateGroupActivity.this, GroupChatActivity.class);
                            intent.putExtra("userId", roomJid);
                            intent.putExtra("nickName", roomName);
                            intent.putExtra("isGroupChat", true);
                            intent.putExtra("group_join_notice", noticeFriendList);
                            intent.putExtra("isitemshow", true);
                            intent.putExtra("thirdPartyId", thirdPartyId);
                            startActivity(intent);
                            finish();

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // At this point the room already exists on the server and locally, so a
                        // network failure here leaves the room created but without its invitees.
                        Log.e("获取内容测试", "ROOM_MEMBER_UPDATE===》onError");
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }
}
