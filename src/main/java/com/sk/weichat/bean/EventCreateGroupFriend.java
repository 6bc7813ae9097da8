package com.sk.weichat.bean;

import com.sk.weichat.bean.message.MucRoom;

/**
 * Posted on the EventBus when the user has joined a group, so that it is kept as a local contact.
 */
public class EventCreateGroupFriend {
    private final MucRoom mucRoom;

    public EventCreateGroupFriend(MucRoom mucRoom) {
        this.mucRoom = mucRoom;
    }

    /**
     * The joined room, to be kept as a contact whose roomFlag is 1.
     */
    public MucRoom getMucRoom() {
        return mucRoom;
    }
}
