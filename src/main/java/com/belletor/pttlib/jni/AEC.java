package com.belletor.pttlib.jni;

/**
 * WebRTC mobile echo canceller (AECM): feed the played voice with farendBuffer, then clean each
 * captured frame with echoCancellation. close() frees the native instance. The two sides come
 * from different threads, so the calls take turns.
 */
public class AEC {
    public enum SamplingFrequency {
        FS_8000Hz(8000);
        final int hz;
        SamplingFrequency(int hz) {
            this.hz = hz;
        }
    }

    public enum AggressiveMode {
        AGGRESSIVE(3);
        final int mode;
        AggressiveMode(int mode) {
            this.mode = mode;
        }
    }

    /**
     * The native instance exists from construction. After close() the handle is 0.
     */
    private long handle = nativeCreate();

    public void setSampFreq(SamplingFrequency fs) {
        nativeSetSampFreq(handle, fs.hz);
    }

    public void setAecmMode(AggressiveMode mode) {
        nativeSetAecmMode(handle, mode.mode);
    }

    public synchronized void farendBuffer(short[] farend, int len) {
        nativeFarendBuffer(handle, farend, len);
    }

    public synchronized short[] echoCancellation(short[] noisy, short[] clean, int len, int delayMs) {
        return nativeEchoCancellation(handle, noisy, clean, len, delayMs);
    }

    /**
     * Synchronized like the feeding calls, so a frame in progress on another thread finishes
     * before the instance is freed.
     */
    public synchronized void close() {
        nativeFree(handle);
        handle = 0;
    }

    private static native long nativeCreate();
    private static native void nativeSetSampFreq(long handle, int hz);
    private static native void nativeSetAecmMode(long handle, int mode);
    private static native void nativeFarendBuffer(long handle, short[] farend, int len);
    private static native short[] nativeEchoCancellation(long handle, short[] noisy, short[] clean, int len, int delayMs);
    private static native void nativeFree(long handle);
    static {
        // Runs at the class's first use. A missing libAEC.so makes class initialisation fail with
        // UnsatisfiedLinkError.
        System.loadLibrary("AEC");
    }
}
