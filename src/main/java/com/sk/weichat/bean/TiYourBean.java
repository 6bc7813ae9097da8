/*
 * Holds a boolean flag and a string identifier, both set together by the constructor and exposed
 * through plain getters and setters with no validation.
 */
package com.sk.weichat.bean;

public class TiYourBean {
    boolean  istidelete;
    String   roomId;
    public boolean isIstidelete() {
        return istidelete;
    }

    public void setIstidelete(boolean istidelete) {
        this.istidelete = istidelete;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public TiYourBean( boolean istidelete,String roomId) {
        this.istidelete=istidelete;
        this.roomId=roomId;
    }
}
