package com.sk.weichat;

/**
 * Holds the app status, one of the AppStatusConstant STATUS_ codes; it stays
 * STATUS_FORCE_KILLED until the start screen sets STATUS_NORMAL.
 */
public class AppStatusManager {
    private static final AppStatusManager instance = new AppStatusManager();
    /**
     * Every new process starts at STATUS_FORCE_KILLED, and only setAppStatus moves it.
     */
    private int appStatus = AppStatusConstant.STATUS_FORCE_KILLED;

    public static AppStatusManager getInstance() {
        return instance;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
