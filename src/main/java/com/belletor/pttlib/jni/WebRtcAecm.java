/*
 * Wraps native WebRTC mobile echo control from the Aecm library. Init stores the delay in m_iDelay
 * and initializes the native side, and Echo then passes that delay with each frame.
 */
package com.belletor.pttlib.jni;

public class WebRtcAecm {
    public static native int WebRtcAecmInit(int noise_estimator, int echo_mode);

    public static native int WebRtcAecmEcho(short far_end[], short audio_in[], short audio_out[],
                                            int numsamp, int delay);
    public static native void WebRtcAecmDestory(int inst);

    static {
        System.loadLibrary("Aecm");
    }

    public int m_iDelay = 0;

    public int Init(int noiseEstimator, int echoMode, int delay){
        m_iDelay = delay;
        return WebRtcAecmInit(noiseEstimator, echoMode);
    }

    public int Echo(short farEnd[], short audioIn[], short audioOut[]) {
        // The sample count is taken from the length of farEnd.
        return WebRtcAecmEcho(farEnd, audioIn, audioOut, farEnd.length, m_iDelay);
    }
    public void Destory() {
        WebRtcAecmDestory(0);
    }

}
