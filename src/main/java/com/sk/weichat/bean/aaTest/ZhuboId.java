/*
 * Groups two string identifiers with a boolean flag, all assigned by the constructor and reachable
 * through getters and setters.
 */
package com.sk.weichat.bean.aaTest;

public class ZhuboId {
    String uid;
    String channlid;
     boolean isOk;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChannlid() {
        return channlid;
    }

    public void setChannlid(String channlid) {
        this.channlid = channlid;
    }

    public boolean isOk() {
        return isOk;
    }

    /**
     * The parameter name differs from the field, so no this prefix is needed.
     */
    public void setOk(boolean ok) {
        isOk = ok;
    }

    public ZhuboId(String uid,String channlid,boolean isOk) {
        this.uid=uid;
        this.channlid=channlid;
        this.isOk=isOk;
    }
}
