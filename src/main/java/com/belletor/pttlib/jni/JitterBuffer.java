/*
 * Hawtjni bindings to a native jitter buffer in the jitterbuffer library. jitterBufferInit returns
 * a handle held as a long, and every other method takes that handle as its first argument, cast to
 * a JitterBuffer pointer, until jitterBufferDestroy. Packets enter through jitterBufferPut as a
 * JitterBufferPacket struct. The other calls read, tick, update the delay of, or control the
 * buffer through that same handle.
 */
package com.belletor.pttlib.jni;

import org.fusesource.hawtjni.runtime.ArgFlag;
import org.fusesource.hawtjni.runtime.ClassFlag;
import org.fusesource.hawtjni.runtime.JniArg;
import org.fusesource.hawtjni.runtime.JniClass;

public class JitterBuffer {
    public static native long jitterBufferInit(int stepSize);
    public static native void jitterBufferDestroy(
            @JniArg(cast="JitterBuffer *")
            long jitterBuffer);
    public static native void jitterBufferPut(
            @JniArg(cast="JitterBuffer *")
            long jitterBuffer,
            @JniArg(flags={ArgFlag.NO_OUT})
            JitterBufferPacket packet);

    public static native int jitterBufferGet(
            @JniArg(cast="JitterBuffer *")
            long jitterBuffer,
            long packet,
            int desiredSpan,
            @JniArg(flags={ArgFlag.NO_IN})
            long startOffset);

    public static native int jitterBufferGetPointerTimestamp(
            @JniArg(cast="JitterBuffer *")
            long jitterBuffer);

    public static native void jitterBufferTick(
            @JniArg(cast="JitterBuffer *")
            long jitterBuffer);
    public static native int jitterBufferUpdateDelay(
            @JniArg(cast="JitterBuffer *")
            long jitterBuffer,
            @JniArg(flags={ArgFlag.NO_OUT})
            long packet,
            long startOffset
    );
    public static native int jitterBufferCtl(
            @JniArg(cast="JitterBuffer *")
            long jitterBuffer,
            int request,
            int[] value
    );

    static {
        System.loadLibrary("jitterbuffer");
    }
    /**
     * The STRUCT and TYPEDEF flags make hawtjni generate code that copies these fields to and from
     * the native struct type.
     */
    @JniClass(flags={ClassFlag.STRUCT, ClassFlag.TYPEDEF})
    public static class JitterBufferPacket {
        public byte[] data;
        public int len;
        public int timestamp;
        public int span;
        public short sequence;
        public int user_data;
    }
}
