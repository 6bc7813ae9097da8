package com.sk.weichat.bean;

/**
 * A region the server knows by id. The default city is the one the user is in, once the app
 * knows it; until then there is none.
 */
public class Area {
    private static Area defaultCity;
    private int id;

    public static Area getDefaultCity() {
        return defaultCity;
    }

    public int getId() {
        return id;
    }
}
