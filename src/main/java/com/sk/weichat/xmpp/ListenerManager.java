package com.sk.weichat.xmpp;

import com.sk.weichat.bean.message.NewFriendMessage;
import com.sk.weichat.xmpp.listener.NewFriendListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands what the chat connection reports to the screens that registered for it; on the main
 * thread.
 */
public class ListenerManager {
    private static final ListenerManager instance = new ListenerManager();
    private final List<NewFriendListener> newFriendListeners = new CopyOnWriteArrayList<>();

    public static ListenerManager getInstance() {
        return instance;
    }

    public void addNewFriendListener(NewFriendListener listener) {
        if (!newFriendListeners.contains(listener)) {
            newFriendListeners.add(listener);
        }
    }

    void notifyNewFriend(NewFriendMessage message) {
        for (NewFriendListener listener : newFriendListeners) {
            listener.onNewFriend(message);
        }
    }

    void notifyNewFriendSendStateChange(NewFriendMessage message, int state) {
        for (NewFriendListener listener : newFriendListeners) {
            listener.onNewFriendSendStateChange(message.getPacketId(), message, state);
        }
    }
}
