package com.sk.weichat.bean;

/**
 * The logged-in user's session: the access token every authenticated request carries.
 */
public class UserStatus {
    /**
     * Public and not final, so code holding this object can replace the token in place.
     */
    public String accessToken;

    public UserStatus(String accessToken) {
        this.accessToken = accessToken;
    }
}
