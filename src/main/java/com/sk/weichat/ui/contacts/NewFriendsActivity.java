/*
 * Shows the signed-in user two lists fetched from the server: pending friend requests and
 * suggested people. Each entry can be accepted or added. onResume fetches both lists every time,
 * replaces the list fields and notifies the RecyclerView adapters, which read those fields
 * whenever they bind a row or handle a click. Accepting a request goes through doAgreeOrAttention.
 * Adding a suggestion first loads the profile with getFriendsInfo, which stores mUser, and then
 * calls doAddAttention, which may call doSayHello; both of those build their messages from mUser,
 * so the profile load must come first. The actions that finish send new-friend messages, update
 * local DAO records and reload both lists, and the two adapters share one click timestamp for
 * debouncing.
 */
package com.sk.weichat.ui.contacts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.bean.AddAttentionResult;
import com.sk.weichat.bean.AttentionUser;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.bean.message.NewFriendMessage;
import com.sk.weichat.broadcast.CardcastUiUpdateUtil;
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
import com.sk.weichat.ui.find.StrangerInfoActivity;
import com.sk.weichat.ui.mine.PersonalInfoActivity;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.CircleImageView;
import com.sk.weichat.view.WrapContentLinearLayoutManager;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

/**
 * Hosts both lists and is also the click listener for the search row, the phone-contacts row and
 * the scan icon that initView wires to it.
 */
public class NewFriendsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    /**
     * requestsView shows mRequests through requestAdapter and suggestionsView shows mSuggestions
     * through suggestionAdapter; both lists inflate the same row layout.
     */
    private RecyclerView requestsView, suggestionsView;
    private RequestAdapter requestAdapter;
    private SuggestionAdapter suggestionAdapter;
    /**
     * Replaced as a whole by each server response, so it becomes null if the response carries no
     * data; getItemCount treats null as zero rows.
     */
    private List<NewFriendMessage> mRequests = new ArrayList<>();
    /**
     * Has the same lifecycle as mRequests, but is filled by getMayKnowFriend instead of
     * getNewFriendList.
     */
    private List<NewFriendMessage> mSuggestions = new ArrayList<>();
    /**
     * The profile last loaded by getFriendsInfo. doAddAttention and doSayHello build their
     * outgoing messages from it, so it must describe the target user before either of them runs.
     */
    private User mUser;
    /**
     * Set to 0 when doAddAttention sends a greeting and to 1 when it sends a friend-request
     * message.
     */
    private int isyanzheng;
    /**
     * Packet id of the last new-friend message sent by doSayHello or by the request branch of
     * doAddAttention.
     */
    private String addhaoyouid;

    private LinearLayout llPhoneContract, llSearch;
    /**
     * Holds the most recently built navigation intent; each handler that starts a screen
     * overwrites it first.
     */
    private Intent intent;

    /**
     * 点击间隔
     */
    public static final long TIME_INTERVAL = 1000L;

    /**
     * 上一次点击的时间
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends);
        // initView marks records read and attaches the adapters while both lists are still empty;
        // rows appear only after onResume, which runs after onCreate, gets the server replies.
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both fetches run on every resume, so coming back from a profile or search screen reloads
        // the lists. The two requests are independent and their responses may arrive in either
        // order.
        getNewFriendList();
        getMayKnowFriend();
    }

    /**
     * 可能认识的人
     */
    private void getMayKnowFriend() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        // Sends only the access token, so the server alone decides which people are suggested.
        HttpUtils.get().url(CoreManager.getConfig().NEWFRIEND_RECO)
                .params(params)
                .build()
                .execute(new ListCallback<NewFriendMessage>(NewFriendMessage.class) {

                    @Override
                    public void onResponse(ArrayResult<NewFriendMessage> result) {
                        // The null check covers the case where the previous response left the
                        // field null.
                        if (mSuggestions != null) {
                            mSuggestions.clear();
                        }
                        // The adapters read mSuggestions through the field on every bind, so
                        // assigning the new list here is enough for the redraw; clearing the old
                        // list first only empties the previous object.
                        mSuggestions = result.getData();
                        // The adapter is normally created in initView before any response arrives;
                        // the check skips the notify if it does not exist yet.
                        if (suggestionAdapter != null)
                            suggestionAdapter.notifyDataSetChanged();
                    }

                    // A failed fetch is ignored, and the suggestions from the last successful
                    // response stay on screen.
                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    private void getNewFriendList() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        // Asks for page index 0 with a page size of 5, so this screen shows at most the first five
        // requests, provided the server applies the paging.
        params.put("pageSize", "5");
        params.put("pageIndex", "0");
        HttpUtils.get().url(CoreManager.getConfig().MEWFRIENDS)
                .params(params)
                .build()
                .execute(new ListCallback<NewFriendMessage>(NewFriendMessage.class) {

                    @Override
                    public void onResponse(ArrayResult<NewFriendMessage> result) {
                        Logger.d(result.getData());
                        if (mRequests != null) {
                            mRequests.clear();
                        }
                        // The adapter reads mRequests through the field on every bind and click, so
                        // replacing the reference here is what the next notify shows.
                        mRequests = result.getData();
                        if (requestAdapter != null)
                            requestAdapter.notifyDataSetChanged();
                        // Hides the whole re_friend section when the server returns null or an
                        // empty list. For example, three requests keep it visible and zero
                        // requests hide it.
                        if (mRequests == null || mRequests.size() == 0) {
                            findViewById(R.id.re_friend).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.re_friend).setVisibility(View.VISIBLE);
                        }
                    }

                    // Errors are dropped silently; the list and the visibility of its section stay
                    // as they were.
                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    private void initView() {
        // Opening this screen marks the new-friends chat entry and every stored new-friend
        // record as read for the current user, before anything is drawn.
        FriendDao.getInstance().markUserMessageRead(CoreManager.getSelf().getUserId(), FriendDao.NEW_FRIENDS);
        NewFriendDao.getInstance().markNewFriendRead(CoreManager.getSelf().getUserId());
        NewFriendDao.getInstance().resetAllNewFriendUnRead(CoreManager.getSelf().getUserId());
        // The left title icon closes this screen.
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The tv_more entry opens MoreFriendsActivity.
        findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewFriendsActivity.this, MoreFriendsActivity.class));
            }
        });
        llSearch = (LinearLayout) findViewById(R.id.llSearch);

        llPhoneContract = (LinearLayout) findViewById(R.id.llPhoneContract);

        tvTitle = (TextView) findViewById(R.id.tv_title_center);
        // The title comes from the app's own string table, looked up by key, rather than from an
        // Android string resource.
        tvTitle.setText(InternationalizationHelper.getString("JXNewFriendVC_NewFirend"));
        requestsView = (RecyclerView) findViewById(R.id.recycler);
        TextView tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(getString(R.string.add_friend));

        // Opens the same search screen as the llSearch row handled in onClick.
        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(NewFriendsActivity.this, NewSearchFriendActivity.class);
                startActivity(intent);
            }
        });
        suggestionsView = (RecyclerView) findViewById(R.id.recycler1);

        setRequestAdapter();
        // Must stay after setRequestAdapter(), since setSuggestionAdapter() calls
        // notifyDataSetChanged() on the adapter that setRequestAdapter() creates.
        setSuggestionAdapter();

        // These three views are routed through this activity's onClick, which switches on the view
        // id.
        llSearch.setOnClickListener(this);
        llPhoneContract.setOnClickListener(this);
        findViewById(R.id.shaoImg).setOnClickListener(this);
    }

    /**
     * Sets a new layout manager on every call but creates and attaches the adapter only once, so a
     * repeated call keeps the existing adapter.
     */
    private void setSuggestionAdapter() {
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mContext);
        suggestionsView.setLayoutManager(linearLayoutManager);
        if (suggestionAdapter == null) {
            suggestionAdapter = new SuggestionAdapter();
            suggestionsView.setAdapter(suggestionAdapter);
        }
        // This notifies the request adapter, which exists only because setRequestAdapter() runs
        // before this method in initView(); swapping the two calls there would make this line
        // throw.
        requestAdapter.notifyDataSetChanged();

    }

    /**
     * Follows the same pattern as setSuggestionAdapter: the layout manager is replaced on each
     * call, and the adapter is created only on the first call.
     */
    private void setRequestAdapter() {
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mContext);
        requestsView.setLayoutManager(linearLayoutManager);
        if (requestAdapter == null) {
            requestAdapter = new RequestAdapter();
            requestsView.setAdapter(requestAdapter);
        }
        // On the first call mRequests is still empty, so this notify draws zero rows until a fetch
        // started from onResume fills the list.
        requestAdapter.notifyDataSetChanged();

    }

    /**
     * Any id other than the three cases below falls through and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shaoImg:
                // The QR scan is delegated to MainActivity's static helper, with this activity as
                // the host.
                MainActivity.requestQrCodeScan(this);
                break;
            case R.id.llSearch:
                intent = new Intent(this, NewSearchFriendActivity.class);
                startActivity(intent);
                break;
            case R.id.llPhoneContract:
                intent = new Intent(this, ContactsActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Greets friendId by storing and sending a new-friend message built from mUser. It then writes
     * a matching outgoing text message into the local single-chat store, so the greeting also
     * appears in the conversation. It needs mUser to be set, which getFriendsInfo does before
     * doAddAttention calls this method.
     */
    private void doSayHello(String sayHelloText, final String friendId) {
        // A null or empty text falls back to the HEY-HELLO string.
        if (TextUtils.isEmpty(sayHelloText)) {
            sayHelloText = InternationalizationHelper.getString("HEY-HELLO");
        }
        NewFriendMessage message = NewFriendMessage.createWillSendMessage(CoreManager.getSelf(),
                500, sayHelloText, mUser);// 新朋友
        // 打招呼
        NewFriendDao.getInstance().createOrUpdateNewFriend(message);
        coreManager.sendNewFriendMessage(friendId, message);
        addhaoyouid = message.getPacketId();
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setFromUserId(CoreManager.getSelf().getUserId());
        chatMessage.setFromUserName(CoreManager.getSelf().getNickName());
        // The chat copy always holds the HEY-HELLO string, whatever sayHelloText was. When
        // doAddAttention passes JXUserInfoVC_Hello, the sent message and the local chat line can
        // therefore differ.
        chatMessage.setContent(InternationalizationHelper.getString("HEY-HELLO"));
        chatMessage.setType(ChatMessage.TYPE_TEXT);
        chatMessage.setMySend(true);
        // The chat line is flagged as sent by this user, with message state 1.
        chatMessage.setMessageState(1);
        // A random UUID with its hyphens removed gives a 32-character hex packet id, separate from
        // the packet id of the new-friend message.
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        chatMessage.setTimeSend(TimeUtils.sk_time_current_time());
        // The chat line is saved under the new-friend message's owner id and user id, so it
        // appears in the conversation those two ids identify.
        ChatMessageDao.getInstance().saveNewSingleChatMessage(message.getOwnerId(), message.getUserId

                (), chatMessage);
    }

    /**
     * Accepts the request from friend through the Add_friends call. A type of 0 reports success as
     * a friend added, and any other value reports it as agreed; the request rows pass 1.
     */
    private void doAgreeOrAttention(final int position, final int type, final NewFriendMessage friend) {
        // The progress dialog opened here is closed first thing in both callbacks, before any
        // other work.
        DialogHelper.showDefaulteMessageProgressDialog(NewFriendsActivity.this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        params.put("toUserId", friend.getUserId());
        HttpUtils.get().url(CoreManager.getConfig().Add_friends)
                .params(params)
                .build()
                .execute(new BaseCallback<AddAttentionResult>(AddAttentionResult.class) {

                    @Override
                    public void onResponse(ObjectResult<AddAttentionResult> result) {
                        DialogHelper.dismissProgressDialog();
                        // A refusal shows the server's message and changes nothing.
                        if (result.getResultCode() != 1) {
                            ToastUtil.showToast(NewFriendsActivity.this, result.getResultMsg());
                            return;
                        }
                        // 好友请求处理成功，刷新界面
                        int tip = 0;
                        // Example: a request row passes type 1, so this falls to the else branch
                        // and the toast shows the agreed string.
                        if (type == 0) {
                            tip = R.string.add_friend_succ;
                        } else {
                            tip = R.string.agreed;
                        }
                        ToastUtil.showToast(NewFriendsActivity.this, tip);
                        // 添加成功，给对方发一条消息
                        NewFriendMessage message = NewFriendMessage.createWillSendMessage(CoreManager.getSelf(),
                                501, null, friend);
                        coreManager.sendNewFriendMessage(friend.getUserId(), message);
                        // Local records are then updated in this order: the new-friend entry
                        // through ascensionNewFriend with value 2, the extra friend setup through
                        // FriendHelper, and finally the stored state for this user, set to 12.
                        NewFriendDao.getInstance().ascensionNewFriend(message, 2);

                        FriendHelper.addFriendExtraOperation(CoreManager.getSelf().getUserId(), friend
                                .getUserId());

                        NewFriendDao.getInstance().changeNewFriendState(friend.getUserId(), 12);
                        // The broadcast lets other screens refresh their friend UI, and then both
                        // lists are fetched again so the rows show the server's updated status.
                        CardcastUiUpdateUtil.broadcastUpdateUi(NewFriendsActivity.this);
                        getNewFriendList();
                        getMayKnowFriend();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure only closes the dialog and shows an error; no message
                        // is sent and no local record changes.
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(NewFriendsActivity.this);
                    }
                });
    }

    /**
     * Asks the server to follow or add toUserId and branches on the returned type. Types 1 or 3
     * send a greeting through doSayHello, 2 or 4 send a friend-request message built from mUser, 5
     * shows a failure toast, and any other type does nothing in the branch. Whatever the result,
     * the server's message is then shown and both lists reload.
     */
    private void doAddAttention(final String toUserId) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        params.put("toUserId", toUserId);
        DialogHelper.showDefaulteMessageProgressDialog(NewFriendsActivity.this);
        HttpUtils.get().url(CoreManager.getConfig().FRIENDS_ATTENTION_ADD)
                .params(params)
                .build()
                .execute(new BaseCallback<AddAttentionResult>(AddAttentionResult.class) {

                    @Override
                    public void onResponse(ObjectResult<AddAttentionResult> result) {
                        DialogHelper.dismissProgressDialog();
                        // The type is read only when the result code is 1 and the data is
                        // non-null; otherwise the else branch shows the server's message.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            if (result.getData().getType() == 1 || result
                                    .getData().getType() == 3) {
                                // 关注成功，发个招呼
                                isyanzheng = 0;
                                doSayHello(InternationalizationHelper.getString("JXUserInfoVC_Hello"),
                                        toUserId);
                            } else if (result.getData().getType() == 2 || result.getData().getType() == 4) {
                                // 对方允许被添加为好友的话，相当于主动申请好友，给对方发个好友请求
                                isyanzheng = 1;
                                // Uses mUser both to build the message and as the recipient id, so
                                // mUser must be the profile of toUserId that getFriendsInfo has
                                // just loaded.
                                NewFriendMessage message = NewFriendMessage.createWillSendMessage(CoreManager
                                        .getSelf(), 508, null, mUser);
                                NewFriendDao.getInstance().createOrUpdateNewFriend(message);
                                coreManager.sendNewFriendMessage(mUser.getUserId(), message);
                                addhaoyouid = message.getPacketId();
                                ToastUtil.showToast(NewFriendsActivity.this.mContext, result.getResultMsg());
                            } else if (result.getData().getType() == 5)
                                ToastUtil.showToast(mContext, R.string.add_attention_failed);
                        } else {
                            Toast.makeText(NewFriendsActivity.this.mContext, "" + result.getResultMsg(), Toast
                                    .LENGTH_SHORT).show();
                        }

                        // Runs after every branch, including the else branch, so each response
                        // ends with the server's message as a toast.
                        ToastUtil.showToast(NewFriendsActivity.this, result.getResultMsg());
                        // Reloading both lists lets the suggestion and request rows pick up any
                        // status the server changed.
                        getNewFriendList();
                        getMayKnowFriend();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure the greeting-failed text and the generic network error are
                        // both shown, and the lists are not reloaded.
                        DialogHelper.dismissProgressDialog();
                        Toast.makeText(NewFriendsActivity.this.mContext, R.string.tip_hello_failed, Toast
                                .LENGTH_SHORT).show();
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }

    /**
     * 获取新朋友信息
     */
    private void getFriendsInfo(final String toUserId) {
        // Loads the profile of toUserId first, because doAddAttention and doSayHello build their
        // messages from mUser.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        params.put("userId", toUserId);

        HttpUtils.get().url(CoreManager.getConfig().USER_GET_URL)
                .params(params)
                .build()
                .execute(new BaseCallback<User>(User.class) {

                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        // Continues only when the result code is 1 and the data is non-null;
                        // otherwise it shows a data-error toast.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            mUser = result.getData();

                            // A user whose type is 2 is still stored in mUser, but no follow
                            // request is made for them.
                            if (mUser.getUserType() != 2) {
                                AttentionUser attentionUser = mUser.getFriends();
                                // Syncs the local relationship with the friends field the server
                                // returned; the UI broadcast is sent only when that call reports a
                                // change.
                                boolean isUpdate = FriendHelper.updateFriendRelationship(CoreManager.getSelf
                                        ().getUserId(), mUser.getUserId(), attentionUser);
                                if (isUpdate) {
                                    CardcastUiUpdateUtil.broadcastUpdateUi(mContext);
                                }
                                // Called from inside the success path, so mUser already holds the
                                // fetched user when doAddAttention reads it.
                                doAddAttention(toUserId);
                            }

                        } else {
                            ToastUtil.showErrorData(mContext);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure stops the chain here: no follow request and no
                        // greeting are sent.
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Adapter for pending friend requests, backed by mRequests.
     */
    public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.MainViewHolder> {

        @Override
        public RequestAdapter.MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_new_friend, parent, false);
            return new MainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RequestAdapter.MainViewHolder holder, int position) {
            NewFriendMessage friend = mRequests.get(position);
            String name = friend.getNickName();
            String toUserId = friend.getUserId();
            // The status decides both the button label and whether tapping it does anything.
            int status = friend.getStatus();// 12:单项添加

            holder.tvFocus.setVisibility(View.VISIBLE);
            // The action area is hidden and the focus button shown on every bind, so a recycled
            // row starts from the same state.
            holder.action_ll.setVisibility(View.GONE);

            TimeUtils.f_long_2_str(friend.getCreateTime());
            // Status 2 shows the added label with the selected background. Every other status, 12
            // included, shows the agree label, and tapping it sends the acceptance.
            if (status == 2) {
                holder.tvFocus.setText(getResources().getString(R.string.added));
                holder.tvFocus.setBackgroundResource(R.drawable.focus_select_shape);
            } else {
                holder.tvFocus.setText(getResources().getString(R.string.agreee));
                holder.tvFocus.setBackgroundResource(R.drawable.tv_release_shape);
            }
            holder.tvNickName.setText(name);
            AvatarHelper.getInstance().displayAvatar(toUserId, holder.ivAvatar);
            holder.tvContent.setVisibility(View.VISIBLE);
            // The request row also shows the description that came with the request.
            holder.tvContent.setText(friend.getDescription());
            //使其不为圆角
            String url = AvatarHelper.getAvatarUrl(toUserId, false);
            // The avatar URL is built with false as its second argument. Glide loads it as a
            // bitmap, centre-crops it and wraps it in a RoundedBitmapDrawable with 5-pixel corners
            // instead of a circle; if loading fails, pic_app_logo is shown.
            Glide.with(mContext)
                    .load(url)
                    .asBitmap()
                    .error(R.mipmap.pic_app_logo)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(holder.ivAvatar) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCircular(false);
                            circularBitmapDrawable.setCornerRadius(5);
                            holder.ivAvatar.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }

        @Override
        public int getItemCount() {
            // A null list from the server counts as zero rows, so the RecyclerView never indexes
            // into it.
            return mRequests == null ? 0 : mRequests.size();
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {
            private CircleImageView ivAvatar;
            private TextView tvNickName;
            private TextView tvContent;
            private TextView tvFocus;// 焦点
            private final LinearLayout action_ll;

            public MainViewHolder(View view) {
                super(view);
                ivAvatar = (CircleImageView) view.findViewById(R.id.avatar_img);
                tvNickName = (TextView) view.findViewById(R.id.nick_name_tv);
                tvContent = (TextView) view.findViewById(R.id.des_tv);
                tvFocus = (TextView) view.findViewById(R.id.tvFocusOrCancel);
                action_ll = (LinearLayout) view.findViewById(R.id.action_ll);

                tvFocus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /** 两次点击按钮之间的点击间隔不能少于1000毫秒 */
                        long currentTimeMillis = System.currentTimeMillis();
                        // Debounce check. The difference must be strictly greater than 1000 ms,
                        // and mLastClickTime is shared with the suggestion rows. Example: an
                        // accepted click at 5000 ms stores 5000; clicks at 5800 (800 apart) or
                        // 6000 (exactly 1000 apart) are ignored, and one at 6001 passes.
                        if (currentTimeMillis - mLastClickTime > TIME_INTERVAL) {
                            // A row already at status 2 sends nothing, but the timestamp below is
                            // still stored, so the click restarts the 1000 ms window.
                            if (mRequests.get(getLayoutPosition()).getStatus() != 2) {
                                // getLayoutPosition is read at click time, so the entry is looked
                                // up in whatever mRequests holds at that moment; 1 selects the
                                // agreed toast in doAgreeOrAttention.
                                doAgreeOrAttention(getLayoutPosition(), 1, mRequests.get(getLayoutPosition()));
                            }
                            mLastClickTime = currentTimeMillis;
                        }

                    }
                });

                // Tapping the whole row opens the personal info screen with isAttention set to 1
                // for status 2. Any other status opens the stranger screen with the name, the
                // description and APPLY set to AGREE.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mRequests.get(getLayoutPosition()).getStatus() == 2) {
                            startActivity(new Intent(mContext, PersonalInfoActivity.class).putExtra
                                    ("userId", mRequests.get
                                            (getLayoutPosition()).getUserId()).putExtra("isAttention", 1));
                        } else {
                            startActivity(new Intent(mContext, StrangerInfoActivity.class).putExtra("userId",
                                    mRequests.get(getLayoutPosition()).getUserId()).putExtra("nickName", mRequests.get
                                    (getLayoutPosition()).getNickName()).putExtra("description", mRequests.get
                                    (getLayoutPosition()).getDescription()).putExtra("APPLY", "AGREE"));
                        }
                    }
                });
            }
        }
    }

    /**
     * Adapter for people the server suggests, backed by mSuggestions; rows use the same layout as
     * the request list.
     */
    public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.MainViewHolder> {

        @Override
        public SuggestionAdapter.MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_new_friend, parent, false);
            return new MainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SuggestionAdapter.MainViewHolder holder, int position) {
            // The suggestion row binds only the name, the status button and the avatar.
            NewFriendMessage friend = mSuggestions.get(position);
            String name = friend.getNickName();// NickName
            String toUserId = friend.getUserId();// toUserId
            int status = friend.getStatus();//12:单项添加

            holder.tvFocus.setVisibility(View.VISIBLE);
            holder.action_ll.setVisibility(View.GONE);

            // Uses the same status rule as the request rows, except that a status other than 2
            // shows the add_to label.
            if (status == 2) {
                holder.tvFocus.setText(getResources().getString(R.string.added));
                holder.tvFocus.setBackgroundResource(R.drawable.focus_select_shape);
            } else {
                holder.tvFocus.setText(getResources().getString(R.string.add_to));
                holder.tvFocus.setBackgroundResource(R.drawable.tv_release_shape);
            }
            holder.tvNickName.setText(name);
            //使其不为圆角
            String url = AvatarHelper.getAvatarUrl(toUserId, false);
            // The avatar is loaded as in the request rows: centre-cropped, with 5-pixel rounded
            // corners, and pic_app_logo on error.
            Glide.with(mContext)
                    .load(url)
                    .asBitmap()
                    .error(R.mipmap.pic_app_logo)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(holder.ivAvatar) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCircular(false);
                            circularBitmapDrawable.setCornerRadius(5);
                            holder.ivAvatar.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }

        @Override
        public int getItemCount() {
            // A null suggestion list from the server counts as zero rows.
            return mSuggestions == null ? 0 : mSuggestions.size();
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {
            private CircleImageView ivAvatar;
            private TextView tvNickName;
            private TextView tvContent;
            private TextView tvFocus;// 焦点
            private final LinearLayout action_ll;

            public MainViewHolder(View view) {
                super(view);
                ivAvatar = (CircleImageView) view.findViewById(R.id.avatar_img);
                tvNickName = (TextView) view.findViewById(R.id.nick_name_tv);
                tvContent = (TextView) view.findViewById(R.id.des_tv);
                tvFocus = (TextView) view.findViewById(R.id.tvFocusOrCancel);
                action_ll = (LinearLayout) view.findViewById(R.id.action_ll);
                tvFocus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /** 两次点击按钮之间的点击间隔不能少于1000毫秒 */
                        long currentTimeMillis = System.currentTimeMillis();
                        // Shares TIME_INTERVAL and mLastClickTime with the request rows, so a
                        // click on either list within 1000 ms of the last accepted click is
                        // ignored.
                        if (currentTimeMillis - mLastClickTime > TIME_INTERVAL) {
                            if (mSuggestions.get(getLayoutPosition()).getStatus() != 2) {
                                // Starts the chain for this user's id: getFriendsInfo, then
                                // doAddAttention, then possibly doSayHello. A row at status 2 only
                                // restarts the debounce window.
                                getFriendsInfo(mSuggestions.get(getLayoutPosition()).getUserId());
                            }
                            mLastClickTime = currentTimeMillis;
                        }
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row at status 2 opens the personal info screen with its id and
                        // nickname. Any other status opens the stranger screen with APPLY set to
                        // ADD, so it does not appear as a pending request.
                        if (mSuggestions.get(getLayoutPosition()).getStatus() == 2) {
                            startActivity(new Intent(mContext, PersonalInfoActivity.class).putExtra("userId",
                                    mSuggestions.get(getLayoutPosition()).getUserId()).putExtra("nickName",
                                    mSuggestions.get(getLayoutPosition()).getNickName()));
                        } else {
                            startActivity(new Intent(mContext, StrangerInfoActivity.class).putExtra("userId",
                                    mSuggestions.get(getLayoutPosition()).getUserId())
                                    .putExtra("nickName", mSuggestions.get(getLayoutPosition()).getNickName())
                                    .putExtra("APPLY", "ADD"));
                        }
                    }
                });
            }
        }
    }


}
