/*
 * Integer codes for app status and home-screen actions, plus the string key that labels a home
 * action value.
 */
package com.sk.weichat;

public class AppStatusConstant {

    /* -1强制退出   1踢出   2正常退出   6回到首页     9重启app     10踢出 */
    public static final int STATUS_FORCE_KILLED = -1;
    public static final int STATUS_KICK_OUT = 1;
    public static final int STATUS_NORMAL = 2;

    /**
     * Action codes are a separate set from status codes: kick-out is 1 as a status but 10 as an
     * action.
     */
    public static final int ACTION_BACK_TO_HOME = 6;
    public static final int ACTION_KICK_OUT = 10;
    public static final int ACTION_RESTART_APP = 9;

    public static final String KEY_HOME_ACTION = "key_home_action";
}
