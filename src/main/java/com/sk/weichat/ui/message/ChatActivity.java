package com.sk.weichat.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.broadcast.MsgBroadcast;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat with one friend or public account (extra friend, or userId and nickName): its messages
 * as kept on this device, oldest first, each with its sender.
 */
public class ChatActivity extends BaseActivity {
    protected String talkerId;
    private final List<String> lines = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_list);
        Friend friend = (Friend) getIntent().getSerializableExtra("friend");
        talkerId = friend != null ? friend.getUserId() : getIntent().getStringExtra("userId");
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(friend != null ? friend.getShowName() : getIntent().getStringExtra("nickName"));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        load();
        registerReceiver(updateReceiver, new IntentFilter(MsgBroadcast.ACTION_MSG_UI_UPDATE));
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            unregisterReceiver(updateReceiver);
        }
        super.onDestroy();
    }

    private void load() {
        String me = coreManager.getSelf().getUserId();
        FriendDao.getInstance().markUserMessageRead(me, talkerId);
        lines.clear();
        for (ChatMessage message : ChatMessageDao.getInstance().getSingleChatMessages(me, talkerId)) {
            lines.add(message.getFromUserName() == null ? message.getContent() : message.getFromUserName() + ": " + message.getContent());
        }
        adapter.notifyDataSetChanged();
    }
}
