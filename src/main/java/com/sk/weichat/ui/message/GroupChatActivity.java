package com.sk.weichat.ui.message;

import android.os.Bundle;
import android.view.View;

import com.sk.weichat.view.GroupChatToolsView;

/**
 * The chat of a group (extras userId = the room jid, nickName): its messages as kept on this
 * device, over the group's chat tools, whose red packet goes to the room.
 */
public class GroupChatActivity extends ChatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so anything the base onCreate does already runs with isGroup
        // true.
        isGroup = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View toolsView() {
        GroupChatToolsView tools = new GroupChatToolsView(this);
        tools.setGroup(true);
        tools.setOnToolsClickListener(this);
        return tools;
    }
}
