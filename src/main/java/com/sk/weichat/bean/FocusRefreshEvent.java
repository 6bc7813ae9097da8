package com.sk.weichat.bean;

/**
 * Posted after the user follows someone, so the video lists reload ("focus").
 */
public class FocusRefreshEvent {
    private final String event;

    /**
     * Posters pass "focus" as the event.
     */
    public FocusRefreshEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
