/*
 * Wraps one boolean flag, set by the constructor and replaceable through the setter.
 */
package com.sk.weichat.bean;

public class onBackWeb {
    boolean sixtre;

    public boolean isSixtre() {
        return sixtre;
    }

    public void setSixtre(boolean sixtre) {
        this.sixtre = sixtre;
    }

    public onBackWeb(boolean sixtre) {
        this.sixtre=sixtre;
    }
}
