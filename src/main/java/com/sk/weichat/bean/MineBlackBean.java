package com.sk.weichat.bean;

/**
 * A user the session user put on the blacklist, as the server's friend relation gives it.
 */
public class MineBlackBean {
    /**
     * Filled only from the server's JSON; nothing in this class sets its fields.
     */
    private String toUserId;
    private String toNickname;
    private int status;

    public String getToUserId() {
        return toUserId;
    }

    public String getToNickname() {
        return toNickname;
    }

    public int getStatus() {
        return status;
    }
}
