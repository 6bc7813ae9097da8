/*
 * Models a user as the server describes one. Every field has a getter, but only the id, nickname,
 * telephone, password and invite code have setters. A nested Loc gives the last-seen coordinates,
 * and friends holds the session user's relation to this user.
 */
package com.sk.weichat.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A user as the server describes one (user/get, login).
 */
public class User implements Cloneable {
    private String userId;
    /**
     * Gson reads this field from either "nickName" or "nickname", so answers that use either
     * spelling fill it; when serializing, Gson writes "nickName".
     */
    @SerializedName(value = "nickName", alternate = "nickname")
    private String nickName;
    /**
     * The chat (XMPP) password that the login answer hands out.
     */
    private String password;
    private String telephone;
    private String inviteCode;
    private int sex;
    private int approveStatus;
    private int userType;
    private int level;
    private String empirical;
    private Loc loc;
    /**
     * The session user's relation to this user; null when there is none.
     */
    private AttentionUser friends;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getSex() {
        return sex;
    }

    public int getApproveStatus() {
        return approveStatus;
    }

    public int getUserType() {
        return userType;
    }

    public int getLevel() {
        return level;
    }

    public String getEmpirical() {
        return empirical;
    }

    public Loc getLoc() {
        return loc;
    }

    public AttentionUser getFriends() {
        return friends;
    }

    /**
     * Makes clone public and relies on Object.clone, which copies fields shallowly: the copy
     * shares the same Loc and AttentionUser objects, so changing those through the copy also
     * changes the original. Because the class implements Cloneable, the declared
     * CloneNotSupportedException is never thrown here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Where the user was last seen.
     */
    public static class Loc {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
