package com.sk.weichat.bean;

/**
 * The user's unread counts (adPush/getAdPushCount): sysNotice is the number of unread system
 * notices.
 */
public class PushConunt {
    private int sysNotice;

    public int getSysNotice() {
        return sysNotice;
    }

    @Override
    public String toString() {
        return "PushConunt{sysNotice=" + sysNotice + "}";
    }
}
