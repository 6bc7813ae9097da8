/*
 * Stores a fence id, a time and a point; the constructor takes longitude before latitude.
 */
package com.belletor.pttlib.service.model;

public class FenceViolate
{
  public FenceViolate(int fid, long t, double lng, double lat)
  {
    this.fid = fid;
    this.time = t;
    this.lng = lng;
    this.lat = lat;
  }
  public int fid;
  public long time;
  public double lng;
  public double lat;
}
