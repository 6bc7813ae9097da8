/*
 * Hawtjni bindings to WebRTC noise suppression and automatic gain control in the WebRtcAudio
 * library. Each Init call returns a long handle that the matching process and Free calls take.
 */
package com.belletor.pttlib.jni;

import org.fusesource.hawtjni.runtime.JniClass;

@JniClass()
public class WebRtcAudio {
    public static native void WebRtcNsFree(long inst);
    public static native long WebRtcNsInit(int mode);
    public static native short[] WebRtcNsProcess(long ptr, short[] data);

    public static native long WebRtcAgcInit(long minLevel, long maxLevel, long mode);
    public static native void WebRtcAgcFree(long inst);
    public static native int WebRtcAgcFun(long inst, int in_near_len, short[] in_near,
                                          short[] out, long mic_level);
    static {
        System.loadLibrary("WebRtcAudio");
    }
}
