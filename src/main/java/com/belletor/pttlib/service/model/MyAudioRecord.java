/*
 * Accumulates audio bytes into one fixed buffer of 540 * 12000 = 6,480,000 bytes, tracking the
 * filled length in payloadLength.
 */
package com.belletor.pttlib.service.model;

public class MyAudioRecord
{
  public int payloadLength = 0;
  public String phoneNumber = null;
  public byte[] buffer = new byte[540 * 12000];/*540s * 12000 byte/s*/
  public int bytePerFrame = 0;
  public void clear() {this.payloadLength = 0;}
  /**
   * A chunk that does not fit whole is dropped entirely: with 6,479,990 bytes stored, a 20-byte
   * chunk would reach 6,480,010 and is skipped.
   */
  public void appendData(byte[] data, int datalen)
  {
    // drop data that would not fit into the buffer
    if(payloadLength >= buffer.length || payloadLength + datalen > buffer.length)
      return;
    System.arraycopy(data, 0, buffer, payloadLength, datalen);
    payloadLength += datalen;
  }
  @Override
  public MyAudioRecord clone()
  {
    // Each clone allocates its own full-size buffer and copies only the first payloadLength bytes
    // into it.
    MyAudioRecord ar = new MyAudioRecord();
    if(this.payloadLength > ar.buffer.length)
      return null;
    ar.payloadLength = this.payloadLength;
    ar.phoneNumber = this.phoneNumber;
    ar.bytePerFrame = this.bytePerFrame;
    if(this.payloadLength <= ar.buffer.length)
      System.arraycopy(this.buffer, 0, ar.buffer, 0, this.payloadLength);
    return ar;
  }
}
