package com.sk.weichat.bean.message;

/**
 * A member of a group as the server lists it.
 */
public class MucRoomMember {
    /**
     * Only the member's user id is read from the server's entry.
     */
    private String userId;

    public String getUserId() {
        return userId;
    }
}
