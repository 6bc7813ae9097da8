/*
 * Plain holder of device description strings; iBattery starts at -1 until set.
 */
package com.belletor.pttlib.service.model;

public class HandmicInfo
{
  public String manufacturer;
  public String model;
  public String serial;
  public String firmware;
  public String hardware;
  public String software;
  public int iBattery = -1;
}
