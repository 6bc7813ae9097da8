package com.sk.weichat.bean;

import com.sk.weichat.bean.circle.PublicMessage;

import java.util.List;

/**
 * The video pool's list as it stands when the pool pauses, for the list it came from (state).
 */
public class MessageVideoEvent {
    /**
     * The list is stored as passed, not copied, so later changes its owner makes to it show
     * through this event.
     */
    private final List<PublicMessage> mMessages;
    private final String state;

    public MessageVideoEvent(List<PublicMessage> mMessages, String state) {
        this.mMessages = mMessages;
        this.state = state;
    }

    public List<PublicMessage> getmMessages() {
        return mMessages;
    }

    public String getState() {
        return state;
    }
}
