/*
 * Holds a position with radius, direction, altitude and speed, optionally tagged with ids, a time
 * and a nick.
 */
package com.belletor.pttlib.service.model;

public class MyLocation {
    /**
     * entId, userId and timestamp stay 0 and nick stays null with this constructor.
     */
    public MyLocation(double longitude, double latitude, double radius, double direction, double altitude, double speed) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.radius = radius;
        this.direction = direction;
        this.altitude = altitude;
        this.speed = speed;
    }

    /**
     * The embTime argument is stored as timestamp; coordinates are given longitude first.
     */
    public MyLocation(int entId, int userId, long embTime, String nick, double longitude, double latitude, double radius, double direction, double altitude, double speed) {
        this.entId = entId;
        this.userId = userId;
        this.timestamp = embTime;
        this.nick = nick;
        this.longitude = longitude;
        this.latitude = latitude;
        this.radius = radius;
        this.direction = direction;
        this.altitude = altitude;
        this.speed = speed;
    }

    public int entId;
    public int userId;
    public long timestamp;
    public String nick;
    public double longitude;
    public double latitude;
    public double radius;
    public double direction;
    public double altitude;
    public double speed;
}
