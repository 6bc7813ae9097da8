package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu search SDK's PoiInfo (not served): a place, its address and position.
 */
public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
