package com.sk.weichat.bean;

/**
 * One row of a follow or fans list: the follower (userId) and the followed user (toUserId, with
 * toNickname), and what the viewer is to the other one: 0 none, 1 following, 2 both ways, 4
 * followed by them.
 */
public class FansBean {
    private String userId;
    private String toUserId;
    private String toNickname;
    private int status;
    private int isVip;

    public String getUserId() {
        return userId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getToNickname() {
        return toNickname;
    }

    /**
     * Takes the values listed in the class comment. setStatus changes it on this row only.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsVip() {
        return isVip;
    }
}
