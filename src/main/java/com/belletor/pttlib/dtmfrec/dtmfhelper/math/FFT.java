package com.belletor.pttlib.dtmfrec.dtmfhelper.math;

/**
 * Radix-2 fast Fourier transform of a real block.
 */
public class FFT {

    /**
     * Returns the magnitude of the first half of the spectrum: bin i is at i * sampleRate / n Hz.
     * The block length must be a power of two.
     */
    public static double[] magnitudeSpectrum(double[] block) {
        int n = block.length;
        double[] re = block.clone();
        double[] im = new double[n];
        // Bit-reversal permutation: j walks through the bit-reversed value of i, and swapping only
        // when i < j moves each pair once.
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double t = re[i];
                re[i] = re[j];
                re[j] = t;
            }
        }
        // Butterfly passes of span 2, 4, … n. angle is the twiddle step, so a span of 8 gives
        // −π/4.
        for (int len = 2; len <= n; len <<= 1) {
            double angle = -2 * Math.PI / len;
            for (int i = 0; i < n; i += len) {
                for (int k = 0; k < len / 2; k++) {
                    double wr = Math.cos(angle * k), wi = Math.sin(angle * k);
                    int a = i + k, b = i + k + len / 2;
                    double xr = re[b] * wr - im[b] * wi, xi = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - xr;
                    im[b] = im[a] - xi;
                    re[a] += xr;
                    im[a] += xi;
                }
            }
        }
        // Only n / 2 bins are kept because a real input's upper half mirrors the lower. For
        // example, n = 256 at 8000 Hz gives 128 bins 31.25 Hz apart.
        double[] magnitude = new double[n / 2];
        for (int i = 0; i < magnitude.length; i++) {
            magnitude[i] = Math.sqrt(re[i] * re[i] + im[i] * im[i]);
        }
        return magnitude;
    }
}
