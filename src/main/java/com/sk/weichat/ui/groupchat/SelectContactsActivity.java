package com.sk.weichat.ui.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks friends for a group, those in extra infolist already ticked. Started for a result, it
 * answers 888 with their ids in "list"; otherwise (mQuicklyCreate) it goes on to create the group
 * with them.
 */
public class SelectContactsActivity extends BaseActivity {
    private List<Friend> friends;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_list);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.select_contacts);
        TextView confirm = findViewById(R.id.tv_title_right);
        confirm.setVisibility(View.VISIBLE);
        confirm.setText(R.string.sure);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        friends = FriendDao.getInstance().getAllFriends(coreManager.getSelf().getUserId());
        List<String> names = new ArrayList<>();
        for (Friend friend : friends) {
            names.add(friend.getShowName());
        }
        list = findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        ArrayList<String> selected = getIntent().getStringArrayListExtra("infolist");
        for (int i = 0; i < friends.size(); i++) {
            list.setItemChecked(i, selected != null && selected.contains(friends.get(i).getUserId()));
        }
    }

    private void confirm() {
        ArrayList<String> ids = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < friends.size(); i++) {
            if (checked.get(i)) {
                ids.add(friends.get(i).getUserId());
            }
        }
        if (ids.isEmpty()) {
            ToastUtil.showToast(this, R.string.select_at_least_one);
            return;
        }
        if (getCallingActivity() != null) {
            setResult(888, new Intent().putStringArrayListExtra("list", ids));
        } else {
            startActivity(new Intent(this, CreateGroupActivity.class).putStringArrayListExtra("list", ids));
        }
        finish();
    }
}
