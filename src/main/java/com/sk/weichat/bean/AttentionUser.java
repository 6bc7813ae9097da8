package com.sk.weichat.bean;

/**
 * The relation of the session user to another user, as the server keeps it (the "friends" of
 * user/get): status 1 following (a request the other side has not agreed to), 2 friends;
 * blacklist 1 when the session user blocked the other, isBeenBlack 1 when the other blocked them.
 */
public class AttentionUser {
    private String toNickName;
    private int status;
    private int blacklist;
    private int isBeenBlack;
    private String remarkName;
    private double chatRecordTimeOut;

    public String getToNickName() {
        return toNickName;
    }

    /**
     * 1 or 2, as in the class comment.
     */
    public int getStatus() {
        return status;
    }

    /**
     * The two blocks are separate flags, so blacklist and isBeenBlack can both be 1.
     */
    public int getBlacklist() {
        return blacklist;
    }

    public int getIsBeenBlack() {
        return isBeenBlack;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public double getChatRecordTimeOut() {
        return chatRecordTimeOut;
    }
}
