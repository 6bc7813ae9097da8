package com.sk.weichat.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * The current time in seconds, as the server's times are.
     */
    public static long sk_time_current_time() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * A time in seconds as "yyyy-MM-dd HH:mm".
     */
    public static String f_long_2_str(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
