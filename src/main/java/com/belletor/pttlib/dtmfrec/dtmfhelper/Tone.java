package com.belletor.pttlib.dtmfrec.dtmfhelper;

/**
 * A DTMF key given by the spectrum bins of its low and high tone.
 */
public class Tone {
    /**
     * A peak one bin to either side of a key's bin still counts, so lowBin ± 1 and highBin ± 1
     * both match.
     */
    private static final int TOLERANCE = 1;

    private final int lowBin;
    private final int highBin;
    private final char key;

    public Tone(int lowBin, int highBin, char key) {
        this.lowBin = lowBin;
        this.highBin = highBin;
        this.key = key;
    }

    /**
     * True when both peaks lie within one bin of this key's tones.
     */
    public boolean match(int lowPosition, int highPosition) {
        return Math.abs(lowPosition - lowBin) <= TOLERANCE && Math.abs(highPosition - highBin) <= TOLERANCE;
    }
}
