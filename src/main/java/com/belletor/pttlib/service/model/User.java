/*
 * Holds one user's identity, department, device details and talking flags, plus a link to the
 * Channel the user is in.
 */
package com.belletor.pttlib.service.model;

public class User
{
  public final Channel getChannel() {return channel;}
  private Channel channel;
  /**
   * A null channel is ignored, so once set the link can only be replaced, never cleared;
   * getChannel returns null until the first non-null set.
   */
  public void setChannel(Channel chan)
  {
    if(chan == null)
    {
      return;
    }
    this.channel = chan;
  }

  public boolean isChanTalking = false;
  public boolean isCastTalking = false;
  public String nick;
  public String name;
  public String region = "";
  public String depName;
  public int iId = 0;
  public long expireTime = 0;
  public int iDepId = 0;
  public int iDepRole = 0;
  public boolean bPermCard = false;
  public boolean bLocOn = false;
  public boolean bMeetingOn = false;
  public String imei;
  public int session;
  public int audioSource = 0;
  public String mapUserSet;
  public String os = "";
  public String osVersion = "";
  public String appVersion = "";
  public String model = "";
  public String codeName;
  public String avatarUrl;
  public String signature;
  /**
   * The hash code is the id alone, so users with the same iId share a bucket; equals remains
   * Object's identity test.
   */
  @Override
  final public int hashCode() {return iId;}
}
