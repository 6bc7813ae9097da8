/*
 * Shows a paged list of NewFriendMessage entries fetched from the server and lets the user accept
 * one from its row. onResume and pull-to-refresh call getNewFriendList, which replaces mList with
 * the server's list and tells the adapter to redraw. Tapping a row's action button calls
 * doAgreeOrAttention, which on success sends a message to the other user, updates the local
 * NewFriendDao records, broadcasts a UI update and reloads the list. Tapping the row itself opens
 * one of two profile screens, chosen by the entry's status. mList is shared state: the network
 * callbacks replace it and the adapter and click handlers read it.
 */
package com.sk.weichat.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sk.weichat.R;
import com.sk.weichat.bean.AddAttentionResult;
import com.sk.weichat.bean.message.NewFriendMessage;
import com.sk.weichat.broadcast.CardcastUiUpdateUtil;
import com.sk.weichat.db.dao.NewFriendDao;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.helper.FriendHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.find.StrangerInfoActivity;
import com.sk.weichat.ui.mine.PersonalInfoActivity;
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

import okhttp3.Call;

public class MoreFriendsActivity extends BaseActivity {

    private RecyclerView recycleView;
    private MyRecyclerAdapter adapter;
    /**
     * Replaced as a whole by each list response, not appended to; the adapter and both click
     * handlers index into whatever list is current.
     */
    private List<NewFriendMessage> mList = new ArrayList<>();
    /**
     * Minimum gap in milliseconds between two accepted clicks on a row's action button.
     */
    public static final long TIME_INTERVAL = 1000L;
    /**
     * Time of the last accepted click; starting at 0 means the first click always passes, since
     * the current time minus 0 is far above 1000.
     */
    private long mLastClickTime = 0;
    /**
     * Zero-based page sent as pageIndex; refresh resets it to 0 and load-more adds 1.
     */
    private int page = 0;
    private NestedScrollView nestedScroll;
    private SmartRefreshLayout smartRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_friends);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the front, for example after a profile screen
        // closes, so row statuses are reloaded for the current page.
        getNewFriendList();
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.tv_title_center);
        tv_title.setText(getResources().getString(R.string.friends_apply));
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nestedScroll = findViewById(R.id.nested_scroll);
        smartRefreshLayout = findViewById(R.id.smart_refresh);
        recycleView = findViewById(R.id.recycler);
        setAdapter();
        // With load-more disabled, the load-more listener below does not fire, so page stays 0 in
        // practice.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 0;
                getNewFriendList();
                // Called straight away, not from the callback, so the refresh spinner closes
                // before the data arrives.
                refreshlayout.finishRefresh();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The response replaces mList rather than extending it, so after this only the new
                // page's entries are shown.
                page = page + 1;
                getNewFriendList();
                refreshlayout.finishLoadMore();
            }
        });
    }

    private void setAdapter() {
        // A new layout manager is set on each call, but the adapter is created and attached only
        // once.
        WrapContentLinearLayoutManager llm = new WrapContentLinearLayoutManager(mContext);
        recycleView.setLayoutManager(llm);
        if (adapter == null) {
            adapter = new MyRecyclerAdapter();
            recycleView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private void getNewFriendList() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        // Asks for 20 entries per page; with page 0, pageIndex is sent as "0".
        params.put("pageSize", "20");
        params.put("pageIndex", page + "");

        HttpUtils.get().url(CoreManager.getConfig().MEWFRIENDS)
                .params(params)
                .build()
                .execute(new ListCallback<NewFriendMessage>(NewFriendMessage.class) {
                    @Override
                    public void onResponse(ArrayResult<NewFriendMessage> result) {
                        Logger.d(result.getData());
                        // Clears the old list object; the reassignment below then drops that
                        // reference anyway.
                        if (page == 0 && mList != null) {
                            mList.clear();
                        }
                        // If the response has no data and this becomes null, getItemCount reports
                        // 0 rows instead of failing.
                        mList = result.getData();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // Failures are ignored, so the list keeps its previous contents and no message
                    // is shown.
                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    /**
     * Sends an add request for friend and, on success, records the result locally; type only picks
     * the toast (0 gives add_friend_succ, any other value gives agreed), and the row click passes
     * 1.
     */
    private void doAgreeOrAttention(final int position, final int type, final NewFriendMessage friend) {
        // Dismissed in both onResponse and onError, so the dialog closes whether the request
        // succeeds or fails.
        DialogHelper.showDefaulteMessageProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        params.put("toUserId", friend.getUserId());
        // 主动加对方好友
        HttpUtils.get().url(CoreManager.getConfig().Add_friends)
                .params(params)
                .build()
                .execute(new BaseCallback<AddAttentionResult>(AddAttentionResult.class) {
                    @Override
                    public void onResponse(ObjectResult<AddAttentionResult> result) {
                        DialogHelper.dismissProgressDialog();
                        // A refusal shows the server's message and changes nothing.
                        if (result.getResultCode() != 1) {
                            ToastUtil.showToast(MoreFriendsActivity.this, result.getResultMsg());
                            return;
                        }

                        // With type 1 from the row button, the toast shown is R.string.agreed.
                        int toast;
                        if (type == 0) {
                            toast = R.string.add_friend_succ;
                        } else {
                            toast = R.string.agreed;
                        }
                        ToastUtil.showToast(MoreFriendsActivity.this, toast);
                        // Builds an outgoing new-friend message with code 501 for this friend and
                        // sends it to the friend's userId.
                        NewFriendMessage message = NewFriendMessage.createWillSendMessage(CoreManager.getSelf(),
                                501, null, friend);
                        coreManager.sendNewFriendMessage(friend.getUserId(), message);
                        // Updates the local new-friend records for this user with the codes 2 and
                        // 12, then runs the shared add-friend follow-up.
                        NewFriendDao.getInstance().ascensionNewFriend(message, 2);
                        FriendHelper.addFriendExtraOperation(CoreManager.getSelf().getUserId(), friend.getUserId());
                        NewFriendDao.getInstance().changeNewFriendState(friend.getUserId(), 12);
                        // Tells other screens to refresh their views after the friend list
                        // changed.
                        CardcastUiUpdateUtil.broadcastUpdateUi(MoreFriendsActivity.this);
                        // Reloads the current page so this row shows its new status from the
                        // server.
                        getNewFriendList();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Network failure: the dialog is closed and a generic network error toast
                        // is shown, with no local change.
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(MoreFriendsActivity.this);
                    }
                });
    }

    /**
     * Binds mList entries to row_new_friend rows; the click handlers live in the view holder and
     * look up the entry at click time.
     */
    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MainViewHolder> {

        public class MainViewHolder extends RecyclerView.ViewHolder {
            private CircleImageView ivAvatar;
            private TextView tvNickName;
            private TextView tvContent;
            private TextView tvFocus;
            /**
             * Hidden on every bind and not otherwise used here.
             */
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
                        // Both the status check and the request use getLayoutPosition, so they act
                        // on the entry shown at that spot at click time.
                        long currentTimeMillis = System.currentTimeMillis();
                        // Clicks less than 1000 ms apart are ignored so one tap cannot fire two
                        // add requests.
                        if (currentTimeMillis - mLastClickTime > TIME_INTERVAL) {
                            // Entries with status 2 send no request; only other statuses go
                            // through doAgreeOrAttention.
                            if (mList.get(getLayoutPosition()).getStatus() != 2) {
                                doAgreeOrAttention(getLayoutPosition(), 1, mList.get(getLayoutPosition()));
                            }
                            // Updated even for status 2 rows, so tapping an already-added row also
                            // starts a new 1000 ms window.
                            mLastClickTime = currentTimeMillis;
                        }
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status 2 opens PersonalInfoActivity with isAttention set to 1; any other
                        // status opens StrangerInfoActivity with the nickname, description and
                        // APPLY set to AGREE.
                        if (mList.get(getLayoutPosition()).getStatus() == 2) {
                            startActivity(new Intent(mContext, PersonalInfoActivity.class)
                                    .putExtra("userId", mList.get(getLayoutPosition()).getUserId())
                                    .putExtra("isAttention", 1));
                        } else {
                            startActivity(new Intent(mContext, StrangerInfoActivity.class)
                                    .putExtra("userId", mList.get(getLayoutPosition()).getUserId())
                                    .putExtra("nickName", mList.get(getLayoutPosition()).getNickName())
                                    .putExtra("description", mList.get(getLayoutPosition()).getDescription())
                                    .putExtra("APPLY", "AGREE")
                            );
                        }
                    }
                });
            }
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent but not attached, which the RecyclerView requires so it can
            // attach the row itself.
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_new_friend, parent, false);
            MainViewHolder viewHolder = new MainViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {

            NewFriendMessage newfriend = mList.get(position);
            String nickName = newfriend.getNickName();
            int status = newfriend.getStatus();
            String userId = newfriend.getUserId();
            // Visibility is reset on each bind because holders are reused and an earlier row may
            // have changed it.
            holder.tvFocus.setVisibility(View.VISIBLE);
            holder.action_ll.setVisibility(View.GONE);


            // Status 2 shows the added label with focus_select_shape; any other status shows agree
            // with tv_release_shape, matching the click handler's status check.
            if (status == 2) {
                holder.tvFocus.setText(getResources().getString(R.string.added));
                holder.tvFocus.setBackgroundResource(R.drawable.focus_select_shape);
            } else {
                holder.tvFocus.setText(getResources().getString(R.string.agree));
                holder.tvFocus.setBackgroundResource(R.drawable.tv_release_shape);
            }

            holder.tvNickName.setText(nickName);
            // The avatar is loaded by userId, not taken from the message.
            AvatarHelper.getInstance().displayAvatar(userId, holder.ivAvatar);

            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(newfriend.getDescription());

        }

        @Override
        public int getItemCount() {
            // Guards against mList having been set to null by a response with no data.
            return mList == null ? 0 : mList.size();
        }

    }
}
