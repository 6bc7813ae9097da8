/*
 * One coordinate pair, fixed at construction and stored without range checks.
 */
package com.belletor.pttlib.service.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double lat, double lng) {
        latitude = lat;
        longitude = lng;
    }
}
