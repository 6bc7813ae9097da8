/*
 * Native rnnoise bindings: rnnInit returns a state handle for rnnDenoiseFrame, which rnnFree
 * releases.
 */
package com.belletor.pttlib.jni;

public class Rnnoise {
    public static native long rnnInit();
    public static native float[] rnnDenoiseFrame(long denoiseState, float[] in);
    public static native void rnnFree(long denoiseState);
    static {
        System.loadLibrary("rnnoise");
    }
}
