package com.sk.weichat.util;

/**
 * Tells a second tap within half a second of the last one.
 */
public class RepeatClick {
    private static long lastClick;

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClick < 500;
        lastClick = now;
        return fast;
    }
}
