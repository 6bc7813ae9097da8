/*
 * Holds the id and nickname of a user who liked a post; it is Serializable because the
 * Serializable PublicMessage keeps a list of these.
 */
package com.sk.weichat.bean.circle;

import java.io.Serializable;

/**
 * Who liked a circle post.
 */
public class Praise implements Serializable {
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
