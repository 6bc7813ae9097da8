/*
 * Holds a contact's flags, identity, avatar bytes and audio source as public fields.
 */
package com.belletor.pttlib.service.model;

public class Contact
{
  public boolean selected = false;
  public boolean bLocOn = false;
  public Contact() {}
  /**
   * Arguments in order: pending, online, id, nick, signature, avatar, selected, audio source,
   * location flag; the avatar array is stored as given.
   */
  public Contact(boolean pd, boolean on, int iId, String nick, String sig, byte[] avat, boolean b, int as, boolean loc)
  {
    this.pending = pd;
    this.online = on;
    this.iId = iId;
    this.nick = nick;
    this.signature = sig;
    this.avatar = avat;
    this.selected = b;
    this.audioSource = as;
    this.bLocOn = loc;
  }

  public boolean pending;
  public boolean online;
  public int iId;
  public String nick;
  public String signature;
  public byte[] avatar;
  public int audioSource;
}
