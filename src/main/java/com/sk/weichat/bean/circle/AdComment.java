package com.sk.weichat.bean.circle;

/**
 * A comment on a short video. A reply carries the nickname of the commenter it answers; time is
 * in seconds; isPraise is 1 when the viewer liked the comment.
 */
public class AdComment {
    private String commentId;
    private String userId;
    private String nickName;
    private String body;
    private String toUserId;
    private String toNickname;
    private long time;
    private int isPraise;
    /**
     * Null when the answer has no counts.
     */
    private PublicMessage.Count count;

    public String getCommentId() {
        return commentId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getBody() {
        return body;
    }

    public String getToNickname() {
        return toNickname;
    }

    /**
     * Counts as a reply only when toUserId is non-empty. An empty string is treated like null, as
     * a top-level comment.
     */
    public boolean isReplaySomeBody() {
        return toUserId != null && !toUserId.isEmpty();
    }

    public long getTime() {
        return time;
    }

    public int getIsPraise() {
        return isPraise;
    }

    /**
     * Lets the viewer's like be switched on the comment in place, without reloading it.
     */
    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public PublicMessage.Count getCount() {
        return count;
    }
}
