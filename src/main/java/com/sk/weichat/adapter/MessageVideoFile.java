/*
 * Carries a video's duration, byte length and path, all final, plus an optional origin string that
 * can still be changed after construction.
 */
package com.sk.weichat.adapter;

public class MessageVideoFile {

    public int getTimelen() {
        return timelen;
    }

    public long getLength() {
        return length;
    }

    public String getPath() {
        return path;
    }

    public final int timelen;
    public final long length;
    public final String path;

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    /**
     * The only mutable field, reachable through getComeFrom and setComeFrom.
     */
    private String comeFrom;

    public MessageVideoFile(int timelen, long length, String path, String comeFrom) {
        this.timelen = timelen;
        this.length = length;
        this.path = path;
        this.comeFrom = comeFrom;

    }

    /**
     * This form leaves comeFrom null until setComeFrom is called.
     */
    public MessageVideoFile(int timelen, long length, String path) {
        this.timelen = timelen;
        this.length = length;
        this.path = path;

    }
}
