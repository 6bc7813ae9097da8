/*
 * Pairs an id with a name; indent starts at zero and is left for callers to set.
 */
package com.belletor.pttlib.service.model;

public class Dep
{
  public Dep(int id, String n)
  {
    this.iId = id;
    this.name = n;
  }
  public int iId;
  public String name;
  public int indent = 0;
}
