/*
 * Holds a grid position with a point count and grid size, all set together by the constructor.
 */
package com.belletor.pttlib.service.model;

public class MyGrid {
    public double longitude;
    public double latitude;
    public int    pointNum;
    public int    gridSize;

    public MyGrid(double longitude, double latitude, int pointNum, int gridSize) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.pointNum = pointNum;
        this.gridSize = gridSize;
    }
}
