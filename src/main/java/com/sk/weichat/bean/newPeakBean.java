/*
 * Wraps one boolean whose field shares the class name, set at construction and via its setter.
 */
package com.sk.weichat.bean;

public class newPeakBean {
    boolean  newPeakBean;

    public boolean isNewPeakBean() {
        return newPeakBean;
    }

    public void setNewPeakBean(boolean newPeakBean) {
        this.newPeakBean = newPeakBean;
    }

    public newPeakBean(boolean  newPeakBean) {
        this.newPeakBean=newPeakBean;
    }
}
