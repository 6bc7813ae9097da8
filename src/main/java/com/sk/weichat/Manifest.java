/*
 * Holds custom permission name strings as constants under a nested permission class, so code can
 * refer to them by field instead of repeating the literals; this code only declares them and does
 * not check or grant them.
 */
package com.sk.weichat;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE =
                "com.taoshihui.duijiang.permission.JPUSH_MESSAGE";

        public static final String PROCESS_PUSH_MSG =
                "com.taoshihui.duijiang.permission.PROCESS_PUSH_MSG";

        public static final String MIPUSH_RECEIVE =
                "com.taoshihui.duijiang.permission.MIPUSH_RECEIVE";
        public static final String PUSH_PROVIDER =
                "com.taoshihui.duijiang.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER =
                "com.taoshihui.duijiang.permission.PUSH_WRITE_PROVIDER";
    }
}
