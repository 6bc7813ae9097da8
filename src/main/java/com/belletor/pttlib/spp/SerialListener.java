/*
 * Callback contract for a serial link, reporting connection success or failure, received bytes and
 * I/O errors.
 */
package com.belletor.pttlib.spp;

public interface SerialListener {
    void onSerialConnect      ();
    void onSerialConnectError (Exception e);
    void onSerialRead         (byte[] data, int length);
    void onSerialIoError      (Exception e);
}
