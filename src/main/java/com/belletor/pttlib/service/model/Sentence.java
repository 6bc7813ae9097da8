/*
 * Holds an id and its text, starting at 0 and null.
 */
package com.belletor.pttlib.service.model;

public class Sentence
{
  public Sentence() {}
  public int id;
  public String str;
}
