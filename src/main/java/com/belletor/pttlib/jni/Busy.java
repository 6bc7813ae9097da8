/*
 * Static native entry points whose code is all in the Busy library, loaded when the class first
 * initializes.
 */
package com.belletor.pttlib.jni;

public class Busy {
    public static native void Closebusy();
    public static native int Openbusy();
    public static native int Ath(byte[] buf);
    public static native int Setdelay(int value1,int value2);
    public static native int Writebusy(int busycode);
    static {
        System.loadLibrary("Busy");
    }
}
