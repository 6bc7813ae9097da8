package com.sk.weichat.ui.circle;

import com.sk.weichat.bean.circle.PublicMessage;

/**
 * Asks the feed's host to comment on a post (tag "Comment" from the world feed, "Comment1" or
 * "Comment1Test" from the discover feed); uri is the post's first media file.
 */
public class MessageEventComment {
    /**
     * The tag names the feed that posted the event, so each host can ignore events meant for
     * another feed.
     */
    public final String event;
    public final String id;
    public final int type;
    public final String uri;
    public final PublicMessage message;

    public MessageEventComment(String event, String id, int type, String uri, PublicMessage message) {
        this.event = event;
        this.id = id;
        this.type = type;
        this.uri = uri;
        this.message = message;
    }
}
