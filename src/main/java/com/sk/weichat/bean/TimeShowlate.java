/*
 * Wraps a single boolean flag, fixed at construction and changeable afterwards through its setter.
 */
package com.sk.weichat.bean;

public class TimeShowlate {
    boolean  iscolse;

    public boolean isIscolse() {
        return iscolse;
    }

    public void setIscolse(boolean iscolse) {
        this.iscolse = iscolse;
    }

    public TimeShowlate(boolean iscolse) {
        this.iscolse=iscolse;
    }
}
