package com.belletor.pttlib.jni;

import static com.belletor.pttlib.SoundDevices.tone;
import static com.belletor.pttlib.SoundDevices.toneShare;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Opus codec through libNativeAudio, set up as AudioInput and AudioUser set it up. Under
 * Robolectric, so that the library is loaded by the same class loader as in the other tests.
 */
@RunWith(RobolectricTestRunner.class)
public class OpusAudioTest {

    @Test
    public void framesOfToneComeBackAsTheTone() {
        long encoder = OpusAudio.opusEncoderCreate(8000, 1, OpusAudio.OPUS_APPLICATION_VOIP);
        // Constant bitrate, so every packet has the same size.
        OpusAudio.opusEncoderCtl(encoder, OpusAudio.OPUS_SET_VBR_REQUEST, 0);
        OpusAudio.opusEncoderCtl(encoder, OpusAudio.OPUS_SET_BITRATE_REQUEST, 12000);
        OpusAudio.opusEncoderCtl(encoder, OpusAudio.OPUS_SET_COMPLEXITY, 0);
        long decoder = OpusAudio.opusDecoderCreate(8000, 1);
        // 160 samples is one 20 ms frame at 8 kHz.
        short[] out = new short[160];
        // 50 frames make one second of audio.
        for (int f = 0; f < 50; f++) {
            byte[] data = new byte[30];
            // 12000 bit/s at a constant rate: 30 bytes a 20 ms frame.
            assertEquals(30, OpusAudio.opusEncode(encoder, tone(f * 160L, 160, 8000), 160, data, data.length));
            // Each packet holds exactly one frame.
            assertEquals(1, OpusAudio.opusPacketGetFrames(data, data.length));
            assertEquals(160, OpusAudio.opusDecode(decoder, data, data.length, out, 160, 0));
        }
        // After a second, as the encoder has settled.
        assertTrue(toneShare(out) > 0.9);
        double rms = 0;
        for (short s : out) {
            rms += (double) s * s / out.length;
        }
        // A sine of amplitude 8000 has an RMS of 8000/√2 ≈ 5657; 1500 allows for codec loss.
        assertEquals(8000 / Math.sqrt(2), Math.sqrt(rms), 1500);
        OpusAudio.opusEncoderDestroy(encoder);
        OpusAudio.opusDecoderDestroy(decoder);
    }
}
