/*
 * Hawtjni bindings to an Opus codec in the NativeAudio library, with request constants and native
 * calls. Encoders and decoders are created as long handles and configured with opusEncoderCtl
 * using the request constants. They are then used by the encode and decode calls and released by
 * the matching destroy call. The packet query calls take only the compressed bytes and no handle.
 */
package com.belletor.pttlib.jni;

import org.fusesource.hawtjni.runtime.JniClass;

@JniClass()
public class OpusAudio {
    /**
     * Application modes, passed as the app argument of opusEncoderCreate.
     */
    public static final int OPUS_APPLICATION_VOIP = 2048;
    public static final int OPUS_APPLICATION_RESTRICTED_LOWDELAY = 2051;
    /**
     * OPUS_OK is the zero success status, and the request codes that follow are passed as the
     * request argument of opusEncoderCtl.
     */
    public static final int OPUS_OK = 0;
    public static final int OPUS_SET_BITRATE_REQUEST = 4002;
    public static final int OPUS_SET_VBR_REQUEST = 4006;
    public static final int OPUS_SET_COMPLEXITY = 4010;
    public static native long opusEncoderCreate(int sampleRate, int channelNum, int app);

    public static native int opusEncoderCtl(long encoder, int request, int value);

    public static native int opusEncode(long encoder, short[] pcm, int frameSize, byte[] data, int dataLen);

    public static native void opusEncoderDestroy(long encoder);

    public static native long opusDecoderCreate(int sampleRate, int channelNum);

    public static native int opusDecode(long decoder, byte[] data, int len, short[] pcm, int frameSize, int decodeFec);

    public static native void opusDecoderDestroy(long decoder);

    public static native int opusPacketGetChannels(byte[] data);
    public static native int opusPacketGetSamplesPerFrame(byte[] data, int fs);
    public static native int opusPacketGetFrames(byte[] data, int dataLen);

    /**
     * Float variants of encode and decode, using the same handles as the short versions.
     */
    public static native int opusEncodeFloat(long encoder, float[] pcm, int frameSize,
                                             byte[] compressed, int compressedSize);
    public static native int opusDecodeFloat(long decoder, byte[] data, int len, float[] pcm,
                                             int frameSize, int decodeFec);
    static {
        System.loadLibrary("NativeAudio");
    }
}
