package com.sk.weichat.bean;

/**
 * The intercom channel of a name: its channel number (cid).
 */
public class OneToOneBean {
    /**
     * The channel number arrives as a string; parse it before using it as a number.
     */
    private String cid;

    public String getCid() {
        return cid;
    }
}
