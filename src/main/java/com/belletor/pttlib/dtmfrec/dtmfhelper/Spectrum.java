/*
 * Wraps a magnitude array with indexed reads and an in-place scaling that makes the largest value
 * 1.0.
 */
package com.belletor.pttlib.dtmfrec.dtmfhelper;

public class Spectrum {

    private final double[] spectrum;
    private final int length;

    /**
     * Keeps the given array itself, so normalize also changes the caller's array.
     */
    public Spectrum(double[] spectrum) {
        this.spectrum = spectrum;
        this.length = spectrum.length;
    }

    public void normalize() {
        // Normalize the spectrum to 1.0 for 'highest' value
        double max = 0.0;
        for (int i = 0; i < length; i++) {
            if (max < spectrum[i]) {
                max = spectrum[i];
            }
        }
        
        // max starts at 0, so a spectrum with no positive value is left unchanged instead of being
        // divided by zero.
        if(max != 0.0){
            for (int i = 0; i < length; i++) {
                spectrum[i] /= max;
            }
        }
        
    }

    public double get(int index) {
        return spectrum[index];
    }

    public int length() {
        return length;
    }
}
