/*
 * Holds what a login or register answer carries: the user's id, nickname, telephone, password,
 * invite code, a pay-password flag, the access token and a nested Settings object. Every field is
 * private and has only a getter, so callers read the values but cannot change them through this
 * class.
 */
package com.sk.weichat.bean;

/**
 * What login and register answer: the user, the session's access token, whether a pay password
 * is set (payPassword 1) and the private settings.
 */
public class LoginRegisterResult {
    private String userId;
    private String nickName;
    private String telephone;
    private String password;
    private String inviteCode;
    private int payPassword;
    /**
     * The token the logged-in session carries, the same value UserStatus keeps for authenticated
     * requests.
     */
    private String accessToken;
    private Settings settings;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getPassword() {
        return password;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getPayPassword() {
        return payPassword;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * The private settings that come with the answer; the is-prefixed fields and multipleDevices
     * are ints rather than booleans, so callers compare them with numbers.
     */
    public static class Settings {
        private long chatSyncTimeLen;
        private int isEncrypt;
        private int isVibration;
        private int isTyping;
        private int isUseGoogleMap;
        private int multipleDevices;

        public long getChatSyncTimeLen() {
            return chatSyncTimeLen;
        }

        public int getIsEncrypt() {
            return isEncrypt;
        }

        public int getIsVibration() {
            return isVibration;
        }

        public int getIsTyping() {
            return isTyping;
        }

        public int getIsUseGoogleMap() {
            return isUseGoogleMap;
        }

        public int getMultipleDevices() {
            return multipleDevices;
        }
    }
}
