package com.sk.weichat.bean;

import java.io.Serializable;

/**
 * A contact of the logged-in user, as the local store keeps it.
 */
public class Friend implements Serializable {
    private String userId;
    private String nickName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
