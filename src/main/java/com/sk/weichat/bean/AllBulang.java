package com.sk.weichat.bean;

/**
 * Posted on the EventBus when the talk button is pressed (true) and let go (false).
 */
public class AllBulang {
    /**
     * Package-private with no getter, so only this package reads it.
     */
    boolean isTalking;

    public AllBulang(boolean isTalking) {
        this.isTalking = isTalking;
    }
}
