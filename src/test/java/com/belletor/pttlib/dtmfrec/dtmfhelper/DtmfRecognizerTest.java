/*
 * Checks the DTMF recogniser and the level meter on synthetic 16 kHz blocks of 1024 samples. block
 * puts sines exactly on FFT bin centres, and StatelessRecognizer reads a key from one block's FFT.
 * Recognizer folds those per-block keys into an accepted key that one stray block leaves
 * unchanged.
 */
package com.belletor.pttlib.dtmfrec.dtmfhelper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DtmfRecognizerTest {
    private static final int RATE = 16000, BLOCK = 1024;

    /** A block of 16 kHz samples holding tones at the centres of the given spectrum bins. */
    private static DataBlock block(int amplitude, int... bins) {
        short[] samples = new short[BLOCK];
        for (int i = 0; i < BLOCK; i++) {
            double v = 0;
            for (int bin : bins) {
                // Evaluated in double from the left, the angle is 2π·bin·i/1024, so bin 18 is
                // 281.25 Hz and fills exactly 18 periods of the block.
                v += Math.sin(2 * Math.PI * bin * RATE / BLOCK * i / RATE);
            }
            // Dividing by the tone count keeps the sum within ±amplitude, so the short cast cannot
            // wrap.
            samples[i] = (short) (amplitude * v / bins.length);
        }
        return new DataBlock(samples, BLOCK, BLOCK);
    }

    @Test
    public void keyOfToneBlockIsRecognizedAfterItRepeats() {
        DataBlock tone = block(20000, 18);
        assertEquals('A', new StatelessRecognizer(tone.FFT()).getRecognizedKey());
        assertEquals(' ', new StatelessRecognizer(block(20000, 40).FFT()).getRecognizedKey());

        Recognizer recognizer = new Recognizer();
        char key = ' ';
        for (int i = 0; i < 5; i++) {
            key = recognizer.getRecognizedKey(new StatelessRecognizer(tone.FFT()).getRecognizedKey());
        }
        assertEquals('A', key);
        // One stray block does not change the accepted key.
        assertEquals('A', recognizer.getRecognizedKey(' '));
    }

    @Test
    public void soundLevelOfFullScaleSineIsAbout87dB() {
        assertEquals(87.3, block(32767, 18).getdBSPL(), 0.2);
        assertEquals(Double.NEGATIVE_INFINITY, new DataBlock(new short[BLOCK], BLOCK, -3).getdBSPL(), 0);
    }
}
