/*
 * Loads all local friends of the current user once, lists their display names, and opens the chat
 * with the friend that is tapped. The names and friends lists are built in the same order, so a
 * row's position indexes straight into friends. Every extra this screen received is copied onto
 * the chat intent, and then the chosen friend is added.
 */
package com.sk.weichat.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.message.ChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one friend (FriendDao) to go on with what opened it (extra "comeFrom": WALLET a transfer,
 * MINE collecting money, QRCODE sending the picture at "filePath"): the chat with the friend opens
 * with the extras given, a transfer starting the chat's transfer.
 */
public class SingleSelectFriendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_select_friend);
        ((TextView) findViewById(R.id.tv_title_center)).setText("选择好友");
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read synchronously on create, so later changes to the friend table are not reflected
        // while the screen is open.
        final List<Friend> friends = FriendDao.getInstance().getAllFriends(coreManager.getSelf().getUserId());
        List<String> names = new ArrayList<>();
        for (Friend friend : friends) {
            names.add(friend.getShowName());
        }
        ListView list = findViewById(R.id.list);
        // With no friends, the tvEmpty view shows in place of the list.
        list.setEmptyView(findViewById(R.id.tvEmpty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // putExtras(getIntent()) copies every incoming extra, including comeFrom and
                // filePath, so the chat receives whatever the opener passed.
                Intent intent = new Intent(mContext, ChatActivity.class).putExtras(getIntent())
                        .putExtra("friend", friends.get(position));
                if ("WALLET".equals(getIntent().getStringExtra("comeFrom"))) {
                    // Only WALLET is rewritten. This putExtra comes after putExtras, so it
                    // overwrites the copied comeFrom value.
                    intent.putExtra("comeFrom", "PersonalInfoActivity-TRANS");
                }
                startActivity(intent);
                // Closes the picker, so pressing back in the chat returns to the opener.
                finish();
            }
        });
    }
}
