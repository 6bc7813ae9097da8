/*
 * Views the inclusive index range start..end of a Spectrum. Over that range it computes the
 * average, the index of the largest value, and which indices exceed twice the average.
 */
package com.belletor.pttlib.dtmfrec.dtmfhelper;

public class SpectrumFragment {
    private final int start;
    private final int end;
    private final Spectrum spectrum;
    private static final double DISTINCT_FACTOR = 2.0;

    public SpectrumFragment(int start, int end, Spectrum spectrum) {
        super();
        this.start = start;
        this.end = end;
        this.spectrum = spectrum;
    }

    public double getAverage(){
        double tmp =0;
        for(int i=start;i<=end;i++){
            tmp+=spectrum.get(i);
        }
        // Divides by end-start rather than by the element count: for 0..75, the sum of 76 values
        // is divided by 75.
        tmp/=(end-start);
        return tmp;
    }
    
    public boolean[] getDistincts() {
        double average = getAverage();
        // The returned array spans the whole spectrum, and indices outside the range stay false.
        boolean[] pos = new boolean[spectrum.length()];
        for(int i=0; i<pos.length; i++){
            pos[i] = false;
        }
        for(int i=start;i<=end;i++){
            pos[i] = spectrum.get(i) > (average * DISTINCT_FACTOR);
        }
        return pos;
    }
    
    /**
     * Starts from 0, so it returns index 0 when no value in the range is positive; on ties it
     * keeps the lowest index.
     */
    public int getMax(){
        double tmp =0;
        int pos = 0;
        for(int i=start;i<=end;i++){
            if(tmp < spectrum.get(i)){
                tmp =spectrum.get(i);
                pos=i;
            }
        }
        return pos;
    }
}
