package com.sk.weichat.bean;

/**
 * A row of a follow or fans list: who follows (userId) whom (toUserId, toNickname), the relation
 * (status 0 none, 1 following, 2 both, 4 followed back) and whether the user is a VIP (1).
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
