package com.sk.weichat.util;

public class TimeUtils {

    /**
     * The current time in seconds, as the server's times are.
     */
    public static long sk_time_current_time() {
        return System.currentTimeMillis() / 1000;
    }
}
