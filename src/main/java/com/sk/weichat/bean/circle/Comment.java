/*
 * Holds one comment on a circle post: who wrote it, who it answers and its body text. It is
 * Serializable because PublicMessage, which is itself Serializable, keeps a list of these.
 */
package com.sk.weichat.bean.circle;

import java.io.Serializable;

/**
 * A comment on a circle post, or a reply when toUserId is set.
 */
public class Comment implements Serializable {
    private String commentId;
    private String userId;
    private String nickName;
    private String toUserId;
    private String toNickname;
    private String body;

    public String getCommentId() {
        return commentId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getToNickname() {
        return toNickname;
    }

    public String getBody() {
        return body;
    }
}
