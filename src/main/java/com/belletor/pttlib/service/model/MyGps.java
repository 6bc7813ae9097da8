/*
 * Holds one latitude/longitude pair that is fixed after construction; the no-arg constructor
 * leaves both at 0.0.
 */
package com.belletor.pttlib.service.model;

public class MyGps {

    private double wgLat;
    private double wgLon;

    public MyGps() {
    }

    public MyGps(double wgLat, double wgLon) {
        this.wgLat = wgLat;
        this.wgLon = wgLon;
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }

    @Override
    public String toString() {
        // Produces text of the form Gps{wgLat=..., wgLon=...}.
        return "Gps{" +
                "wgLat=" + wgLat +
                ", wgLon=" + wgLon +
                '}';
    }
}
