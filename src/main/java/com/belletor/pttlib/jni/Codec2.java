package com.belletor.pttlib.jni;

/**
 * Codec2 speech codec at 8 kHz, used for the low-bitrate voice mode. One codec state per process:
 * initCodec2 makes it, codec2Destroy frees it.
 */
public class Codec2 {
    public static native void initCodec2(int mode);
    /**
     * Bytes of one encoded 20 ms frame in the current mode.
     */
    public static native int getEncodeDataLen();
    public static native byte[] codec2Encode(short[] pcm, int encodedLen);
    public static native short[] codec2Decode(byte[] data, int len);
    public static native void codec2Destroy();
    static {
        // Runs at the class's first use. A missing libCodec2.so makes every call here fail with
        // UnsatisfiedLinkError.
        System.loadLibrary("Codec2");
    }
}
