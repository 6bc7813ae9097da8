package com.sk.weichat.bean;

/**
 * Posted after a circle post is published ("circle_refresh").
 */
public class CircleRefresh {
    private final String tag;

    /**
     * Posters pass "circle_refresh" as the tag.
     */
    public CircleRefresh(String tag) {
        this.tag = tag;
    }
}
