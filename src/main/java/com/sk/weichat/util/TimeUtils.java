package com.sk.weichat.util;

import android.content.Context;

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
        // seconds is a long, so seconds * 1000 does not overflow.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * How long ago a time in seconds was: just now, minutes, hours, days, else its date.
     */
    public static String getFriendlyTimeDesc(Context context, int time) {
        // A time ahead of the device clock gives a negative ago, which reads as just now.
        long ago = sk_time_current_time() - time;
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 3600) {
            return ago / 60 + "分钟前";
        } else if (ago < 86400) {
            return ago / 3600 + "小时前";
        } else if (ago < 30 * 86400) {
            return ago / 86400 + "天前";
        }
        // 1000L widens to long before multiplying. In int, any time past about 2,147,483 seconds
        // would overflow.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time * 1000L));
    }

    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDateTimeFromMillisecond(Long millisecond) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millisecond));
    }
}
