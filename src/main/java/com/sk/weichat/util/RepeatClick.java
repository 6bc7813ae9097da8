package com.sk.weichat.util;

public class RepeatClick {
    /**
     * Shared by every screen, so a click anywhere within 500 ms of the last counts as fast.
     */
    private static long lastClick;

    /**
     * True for a click that follows the last one within half a second, which is then ignored.
     */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClick < 500;
        // Updated even on a fast click, so clicks kept under 500 ms apart stay ignored.
        lastClick = now;
        return fast;
    }
}
