package com.sk.weichat.ui.message.bean;

/**
 * An intercom channel the user collected: its group (groupId) and name.
 */
public class CannelListBean {
    /**
     * Only the group id is held; nothing in this class sets it.
     */
    private String groupId;

    public String getGroupId() {
        return groupId;
    }
}
