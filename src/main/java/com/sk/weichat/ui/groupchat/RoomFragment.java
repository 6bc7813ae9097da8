/*
 * Lists the names of the groups stored on this device for the signed-in user and opens a group
 * chat when one is tapped. The names list backs the adapter and stays index-aligned with rooms, so
 * a tapped position picks its Friend. load fills both lists when the view is created and again on
 * each MucgroupUpdateUtil.ACTION_UPDATE broadcast, whose receiver is registered on the application
 * context and removed in onDestroy.
 */
package com.sk.weichat.ui.groupchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.broadcast.MucgroupUpdateUtil;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.ui.message.GroupChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts page of the user's groups, as kept on this device; a group opens its chat.
 */
public class RoomFragment extends EasyFragment {
    /**
     * Entry i here and entry i of names are the same group, because load fills both in one pass.
     */
    private final List<Friend> rooms = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        // Only this branch creates the adapter and registers the receiver, and onDestroy relies on
        // that pairing.
        if (!createView) {
            return;
        }
        ListView list = findViewById(R.id.list);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Friend room = rooms.get(position);
                startActivity(new Intent(getActivity(), GroupChatActivity.class)
                        .putExtra("userId", room.getUserId())
                        .putExtra("nickName", room.getNickName())
                        .putExtra("isGroupChat", true)
                        .putExtra("isitemshow", true)
                        .putExtra("thirdPartyId", room.getThirdPartyId()));
            }
        });
        // load notifies the adapter, so it must run after the adapter is created.
        load();
        getActivity().getApplicationContext().registerReceiver(updateReceiver, new IntentFilter(MucgroupUpdateUtil.ACTION_UPDATE));
    }

    @Override
    public void onDestroy() {
        // The adapter is non-null only once the branch that registers the receiver has run, so it
        // shows whether there is a receiver to remove; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        if (adapter != null) {
            getActivity().getApplicationContext().unregisterReceiver(updateReceiver);
        }
        super.onDestroy();
    }

    /**
     * Reads the groups from the local database on the calling thread, then clears and refills both
     * lists before notifying, so the adapter never sees them out of step.
     */
    private void load() {
        rooms.clear();
        rooms.addAll(FriendDao.getInstance().getAllRooms(coreManager.getSelf().getUserId()));
        names.clear();
        for (Friend room : rooms) {
            names.add(room.getNickName());
        }
        adapter.notifyDataSetChanged();
    }
}
