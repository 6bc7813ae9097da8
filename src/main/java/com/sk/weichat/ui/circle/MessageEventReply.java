package com.sk.weichat.ui.circle;

import com.sk.weichat.bean.circle.Comment;

/**
 * Asks the feed's host to reply to a comment of the post at position (tag "Reply" from the world
 * feed, "Reply1" from the discover feed); name is the one replied to.
 */
public class MessageEventReply {
    public final String event;
    public final Comment comment;
    /**
     * This is an index into the feed's list, so it holds only while that list is unchanged.
     */
    public final int id;
    public final String name;

    public MessageEventReply(String event, Comment comment, int id, String name) {
        this.event = event;
        this.comment = comment;
        this.id = id;
        this.name = name;
    }
}
