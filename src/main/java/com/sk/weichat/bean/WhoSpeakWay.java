/*
 * Carries five values, two ints, two strings and one boolean, all set at once by the constructor
 * and read or replaced through accessors with no checks, so null strings are stored as given.
 */
package com.sk.weichat.bean;

public class WhoSpeakWay {
    /**
     * Fields have package access, so code in the same package can bypass the accessors.
     */
    int channid;
    String name88;
    String  nickMyName;
    boolean talk;
    int uerid;

    public int getChannid() {
        return channid;
    }

    public void setChannid(int channid) {
        this.channid = channid;
    }

    public String getName88() {
        return name88;
    }

    public void setName88(String name88) {
        this.name88 = name88;
    }

    public String getNickMyName() {
        return nickMyName;
    }

    public void setNickMyName(String nickMyName) {
        this.nickMyName = nickMyName;
    }

    /**
     * Returns the same field as isTalk below, so either accessor works.
     */
    public boolean getTalk() {
        return talk;
    }

    public void setTalk(boolean talk) {
        this.talk = talk;
    }
    public boolean isTalk() {
        return talk;
    }
    public int getUerid() {
        return uerid;
    }

    public void setUerid(int uerid) {
        this.uerid = uerid;
    }

    public WhoSpeakWay(int channid, String name88, String nickMyName, boolean talk, int uerid) {
        this.channid=channid;
        this.name88=name88;
        this.nickMyName=nickMyName;
        this.talk=talk;
        this.uerid=uerid;
    }
}
