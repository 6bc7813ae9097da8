package com.sk.weichat.bean;

/**
 * A label (friend group) the user gave a friend.
 */
public class Label {
    /**
     * Final and set only by the constructor, so a label's name never changes.
     */
    private final String groupName;

    public Label(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }
}
