package com.sk.weichat.bean;

/**
 * Posted after a video is published, so the video lists reload ("refresh_video").
 */
public class RefreshVideoEvent {
    /**
     * Final; set once by whoever posts the event, e.g. "refresh_video".
     */
    private final String tag;

    public RefreshVideoEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
