/*
 * Describes a fence as public fields, with -1 for fid, shape, radius and end, zero start, enabled
 * by default and an empty mutable point list.
 */
package com.belletor.pttlib.service.model;

import java.util.ArrayList;
import java.util.List;

public class Fence
{
    public int fid = -1;
    public String name;
    public String targetSet;
    public int create_did;
    public int shape = -1;
    public int radius = -1;
    public int inout = 0;
    public int repeatType = 0;
    public boolean enable = true;
    public long start = 0;
    public long end = -1;
    public List<LatLng> ptList = new ArrayList<>();
}
