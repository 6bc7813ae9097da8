package com.sk.weichat.ui.message;

/**
 * The chat of a group (extras userId = the room jid, nickName): its messages as kept on this
 * device.
 */
public class GroupChatActivity extends ChatActivity {
}
