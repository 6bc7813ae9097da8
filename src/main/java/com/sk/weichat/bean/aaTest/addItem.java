/*
 * Stores two constructor-supplied strings behind plain getters and setters.
 */
package com.sk.weichat.bean.aaTest;

public class addItem {
    String uid;
    String Channlid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChannlid() {
        return Channlid;
    }

    public void setChannlid(String channlid) {
        // The field name is capitalised, so the lowercase parameter does not shadow it.
        Channlid = channlid;
    }

    public addItem(String uid,String Channlid) {
        this.uid=uid;
        this.Channlid=Channlid;
    }
}
