package com.sk.weichat.bean;

/**
 * A region of the server's area table. The app keeps no area data of its own, so only the
 * country, China (1), is known by default; the province, city and district are not.
 */
public class Area {
    private static final int CHINA = 1;

    private int id;

    /**
     * Always 1, China.
     */
    public static int getDefaultCountyId() {
        return CHINA;
    }

    /**
     * Null means unknown. Callers must handle null for the province, city and district.
     */
    public static Area getDefaultProvince() {
        return null;
    }

    public static Area getDefaultCity() {
        return null;
    }

    public static Area getDefaultDistrict(int cityId) {
        return null;
    }

    public int getId() {
        return id;
    }
}
