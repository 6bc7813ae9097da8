/*
 * Lists the user's friends as stored on the device under two header rows, with a badge for the
 * unread count of the NEW_FRIENDS entry. load() refills the shared friends list and the badge; it
 * runs on every onResume and whenever the receiver gets a card-update or new-friend-count
 * broadcast. Views, adapter and receiver are set up only when createView is true, and onDestroy
 * unregisters the receiver only when the adapter exists, which ties the two together. Tapping a
 * row opens PersonalInfoActivity for that friend.
 */
package com.sk.weichat.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.broadcast.CardcastUiUpdateUtil;
import com.sk.weichat.broadcast.MsgBroadcast;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.ui.contacts.NewFriendsActivity;
import com.sk.weichat.ui.mine.PersonalInfoActivity;
import com.sk.weichat.util.CommonAdapter;
import com.sk.weichat.util.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts page of the user's friends, as kept on this device, under the entries "new
 * friends" (with the count of unread friend messages) and "add friends". A friend opens their
 * profile.
 */
public class GoodFriendsFragment extends EasyFragment {
    /**
     * One list object serves as the adapter's data and as the click handler's lookup, so a row
     * position indexes the same friend in both.
     */
    private final List<Friend> friends = new ArrayList<>();
    private CommonAdapter<Friend> adapter;
    private TextView tvNewFriendNum;

    /**
     * Can fire at any time while registered; load() needs adapter and tvNewFriendNum, so
     * registration must come after they are set, as onActivityCreated does.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_good_friends;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        // When the view already exists, the views, adapter and receiver are in place, and running
        // this setup again would register the receiver a second time.
        if (!createView) {
            return;
        }
        tvNewFriendNum = findViewById(R.id.tvNewFriendNum);
        appendClick(findViewById(R.id.llNewFriend));
        appendClick(findViewById(R.id.llAddFriends));
        ListView list = findViewById(R.id.list);
        adapter = new CommonAdapter<Friend>(getActivity(), friends) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row layout carries description, follow and action views this list does not
                // use; they are hidden on every bind so a reused row stays the same.
                CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, R.layout.row_new_friend, position);
                Friend friend = data.get(position);
                AvatarHelper.getInstance().displayAvatar(friend.getUserId(), holder.<ImageView>getView(R.id.avatar_img));
                holder.<TextView>getView(R.id.nick_name_tv).setText(friend.getShowName());
                holder.getView(R.id.des_tv).setVisibility(View.GONE);
                holder.getView(R.id.tvFocusOrCancel).setVisibility(View.GONE);
                holder.getView(R.id.action_ll).setVisibility(View.GONE);
                return holder.getConvertView();
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row is a friend, so isAttention is always sent as 1.
                startActivity(new Intent(getActivity(), PersonalInfoActivity.class)
                        .putExtra("userId", friends.get(position).getUserId())
                        .putExtra("nickName", friends.get(position).getNickName())
                        .putExtra("isAttention", 1));
            }
        });
        IntentFilter filter = new IntentFilter(CardcastUiUpdateUtil.ACTION_UPDATE_UI);
        filter.addAction(MsgBroadcast.ACTION_MSG_NUM_UPDATE_NEW_FRIEND);
        // Registered on the application context, so it outlives the fragment's view and must be
        // unregistered on that same context.
        getActivity().getApplicationContext().registerReceiver(updateReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onDestroy() {
        // A non-null adapter means the setup above ran and the receiver is registered;
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        if (adapter != null) {
            getActivity().getApplicationContext().unregisterReceiver(updateReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llNewFriend) {
            startActivity(new Intent(getActivity(), NewFriendsActivity.class));
        } else if (v.getId() == R.id.llAddFriends) {
            startActivity(new Intent(getActivity(), AddFriendsActivity.class));
        }
    }

    /**
     * Reads from the device store on the calling thread and updates views, so it runs on the main
     * thread from onResume and the receiver.
     */
    private void load() {
        String me = coreManager.getSelf().getUserId();
        friends.clear();
        friends.addAll(FriendDao.getInstance().getAllFriends(me));
        adapter.notifyDataSetChanged();
        Friend newFriends = FriendDao.getInstance().getFriend(me, FriendDao.NEW_FRIENDS);
        // A missing NEW_FRIENDS entry counts as zero. Example: 3 unread shows "3" and the badge; 0
        // hides it.
        int unread = newFriends == null ? 0 : newFriends.getUnReadNum();
        tvNewFriendNum.setText(String.valueOf(unread));
        tvNewFriendNum.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }
}
