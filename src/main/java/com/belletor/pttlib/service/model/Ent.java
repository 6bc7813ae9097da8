/*
 * Holds a set of settings, limits and counters as public fields with no behavior; only iEntId has
 * an explicit default of 0, the rest take Java defaults.
 */
package com.belletor.pttlib.service.model;

public class Ent
{
  public int iEntId = 0;
  public String qsEntName;
  public String qsContact;
  public String qsPhone;
  public String qsComment;
  public String qsAnnounce;
  public long i64CreateTime;
  public int iListenChans;
  public int iMaxUserCreateChans;
  public boolean bAllowClientManageChannel;
  public boolean bAllTmpCall;
  public int iRecordDays;
  public int iAllMonth;
  public int iRemainMonth;
  public int iAllPerm;
  public int iRemainPerm;
  public boolean bForceAcceptMeeting;
  public boolean bPauseService;
  public boolean bForceAcceptTmpCall;
  public boolean bForceLocate;
}
