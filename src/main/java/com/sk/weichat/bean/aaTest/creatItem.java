/*
 * Holds two constructor-set strings behind unchecked getters and setters.
 */
package com.sk.weichat.bean.aaTest;

public class creatItem {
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
        // The parameter's lowercase name leaves the capitalised field unshadowed, hence no this.
        Channlid = channlid;
    }

    public creatItem(String uid,String Channlid) {
        this.uid=uid;
        this.Channlid=Channlid;
    }
}
