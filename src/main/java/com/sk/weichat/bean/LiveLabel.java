/*
 * Holds a live-room category's id and type name; neither field has a setter, so callers only read
 * them.
 */
package com.sk.weichat.bean;

/**
 * A live-room category.
 */
public class LiveLabel {
    private String id;
    private String typeName;

    public String getId() {
        return id;
    }

    public String getTypeName() {
        return typeName;
    }
}
