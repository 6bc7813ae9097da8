package com.sk.weichat.util;

/**
 * Tells a second tap within a second (anywhere in the app) from a first one.
 */
public class RepeatClick {
    private static long lastClick;

    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClick < 1000;
        lastClick = now;
        return fast;
    }
}
