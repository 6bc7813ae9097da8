/*
 * Shifts a latitude/longitude pair in two stages: gps84ToGcj02 adds a polynomial-and-sine offset
 * scaled by an ellipsoid's radii, then gcj02ToBd09 perturbs the point's polar radius and angle and
 * adds fixed offsets. getBd09 chains the two and returns null for points outside a fixed bounding
 * box. The methods keep no state of their own, but the public static fields a, ee and pi are
 * mutable and feed every call.
 */
package com.belletor.pttlib.utils;

import com.belletor.pttlib.service.model.MyGps;

/**
 * 地图坐标转换工具类
 */
public class BdMapUtil {
    public static double a = 6378245.0;
    public static double ee = 0.00669342162296594323;
    public static double pi = 3.14159265358979324;
    /**
     * Scales coordinates inside the sine and cosine terms of gcj02ToBd09.
     */
    private static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

    public BdMapUtil() {
    }

    public static MyGps getBd09(double sLatitude, double sLongitude) {
        MyGps vGPS = gps84ToGcj02(sLatitude, sLongitude);
        // Null means gps84ToGcj02 found the point outside the bounding box, and it is passed
        // straight on to the caller.
        if (vGPS == null) {
            return null;
        } else {
            vGPS = gcj02ToBd09(vGPS.getWgLat(), vGPS.getWgLon());
            return vGPS;
        }
    }

    private static MyGps gcj02ToBd09(double pLatitude, double pLongitude) {
        double z = Math.sqrt(pLongitude * pLongitude + pLatitude * pLatitude) + 2.0E-5 * Math.sin(pLatitude * x_pi);
        double theta = Math.atan2(pLatitude, pLongitude) + 3.0E-6 * Math.cos(pLongitude * x_pi);
        double bdLon = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new MyGps(bdLat, bdLon);
    }

    public static MyGps gps84ToGcj02(double pLatitude, double pLongitude) {
        if (outOfChina(pLatitude, pLongitude)) {
            return null;
        } else {
            // Both transforms take longitude first and measure from an origin at 105 longitude, 35
            // latitude.
            double dLat = transformLat(pLongitude - 105.0, pLatitude - 35.0);
            double dLon = transformLon(pLongitude - 105.0, pLatitude - 35.0);
            double radLat = pLatitude / 180.0 * pi;
            double magic = Math.sin(radLat);
            magic = 1.0 - ee * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            // Turns the offset into degrees by dividing by the meridian radius of curvature,
            // a(1-ee)/(1-ee·sin²lat)^1.5, times pi/180.
            dLat = dLat * 180.0 / (a * (1.0 - ee) / (magic * sqrtMagic) * pi);
            // Longitude uses the prime-vertical radius a/sqrt(1-ee·sin²lat) times cos(lat), so the
            // same offset yields more degrees further from the equator.
            dLon = dLon * 180.0 / (a / sqrtMagic * Math.cos(radLat) * pi);
            return new MyGps(pLatitude + dLat, pLongitude + dLon);
        }
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320.0 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    private static boolean outOfChina(double lat, double lon) {
        // For example, longitude 72.0 is below 72.004, so the result is true and the conversion
        // returns null.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}
