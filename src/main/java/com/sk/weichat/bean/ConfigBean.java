/*
 * Carries the server's config values read-only: each field has only a getter, so the values come
 * from whatever fills the fields from the config document. Switches come in two shapes, int ones
 * such as isOpenReceipt and isOpenCluster and String ones such as isOpenRegister and
 * androidDisable, so callers must compare each in its own way.
 */
package com.sk.weichat.bean;

/**
 * The server config document: the endpoint bases and the switches AppConfig.initConfig and the
 * start screen read.
 */
public class ConfigBean {
    private String apiUrl;
    private String uploadUrl;
    private String downloadAvatarUrl;
    private String XMPPHost;
    private String XMPPDomain;
    private int xmppPingTime;
    private int XMPPTimeout;
    private String jitsiServer;
    /**
     * An absent value leaves 0, the same as a switch turned off, so the two cannot be told apart.
     */
    private int isOpenReceipt;
    /**
     * Kept as text, so an absent value reads as null rather than 0.
     */
    private String isOpenRegister;
    private String isOpenSMSCode;
    private int hideSearchByFriends;
    private String companyName;
    private String copyright;
    private int isOpenCluster;
    private String androidDisable;
    private String androidAppUrl;
    /**
     * 1 when users may apply to be certified as anchors.
     */
    private int anchorCertification;
    /**
     * 1 when the video tab shows the live page.
     */
    private int liveOpen;

    public String getApiUrl() {
        return apiUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getDownloadAvatarUrl() {
        return downloadAvatarUrl;
    }

    public String getXMPPHost() {
        return XMPPHost;
    }

    public String getXMPPDomain() {
        return XMPPDomain;
    }

    public int getXmppPingTime() {
        return xmppPingTime;
    }

    public int getXMPPTimeout() {
        return XMPPTimeout;
    }

    public String getJitsiServer() {
        return jitsiServer;
    }

    public int getIsOpenReceipt() {
        return isOpenReceipt;
    }

    public String getIsOpenRegister() {
        return isOpenRegister;
    }

    public String getIsOpenSMSCode() {
        return isOpenSMSCode;
    }

    public int getHideSearchByFriends() {
        return hideSearchByFriends;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCopyright() {
        return copyright;
    }

    public int getIsOpenCluster() {
        return isOpenCluster;
    }

    public String getAndroidDisable() {
        return androidDisable;
    }

    public int getAnchorCertification() {
        return anchorCertification;
    }

    public int getLiveOpen() {
        return liveOpen;
    }

    public String getAndroidAppUrl() {
        return androidAppUrl;
    }
}
