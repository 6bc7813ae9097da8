package com.sk.weichat.xmpp.listener;

import com.sk.weichat.bean.message.NewFriendMessage;

/**
 * A screen that wants the friend messages: those that come in, and how those sent went.
 */
public interface NewFriendListener {
    /**
     * A friend message came in; it is already kept in the new-friend store.
     */
    boolean onNewFriend(NewFriendMessage message);

    /**
     * state 1: the message reached the chat server; 2: it could not be sent.
     */
    void onNewFriendSendStateChange(String msgId, NewFriendMessage message, int state);
}
