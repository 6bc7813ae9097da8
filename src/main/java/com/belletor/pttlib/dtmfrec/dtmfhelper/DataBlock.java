/*
 * Holds one block of 16-bit PCM samples as both double and float arrays. From it, the class
 * derives either a magnitude spectrum through the FFT helper or a sound pressure level in decibels
 * from the RMS of the samples.
 */
package com.belletor.pttlib.dtmfrec.dtmfhelper;

public class DataBlock {
    private double[] dBlock;
    private float[] fBlock;
    
    public DataBlock() {
    }
    
    /**
     * Copies at most min(dimension, read) samples and leaves the remaining slots at 0; a negative
     * read count copies nothing and gives an all-zero block.
     */
    public DataBlock(short[] buffer, int dimension, int read){
        dBlock = new double[dimension];
        fBlock = new float[dimension];
        for (int i = 0; i < dimension && i < read; i++) {
            dBlock[i] = buffer[i];
            fBlock[i] = buffer[i];
        }
    }
    
    public double[] getdBlock() {
        return dBlock;
    }
    
    public float[] getfBlock() {
        return fBlock;
    }
    
    public Spectrum FFT(){
        return new Spectrum(com.belletor.pttlib.dtmfrec.dtmfhelper.math.FFT.magnitudeSpectrum(dBlock));
    }
    
    
    /**
     * Decibels relative to an amplitude of 1: if every sample is 1000, the RMS is 1000 and the
     * result is 20*log10(1000) = 60 dB.
     */
    public double getdBSPL(){
        return soundPressureLevel(fBlock);
    }
    
    /**
     * Calculates the Sound Pressure Level based on a PCM 16bit block.
     * @param fBlock data to calculate SPL from.
     */
    private static double soundPressureLevel(float[] fBlock){
        double rms = calculateRMS(fBlock);
        return linearToDecibel(rms);
    }
    
    /**
     * Float products are summed in a double; an all-zero block gives an RMS of 0, for which log10
     * yields negative infinity.
     */
    private static double calculateRMS(float[] fBlock) {
        double rms =0.0;
        for(int i = 0 ; i< fBlock.length ; i++){
            rms = rms + fBlock[i] * fBlock[i];
        }
        rms= rms / Double.valueOf(fBlock.length);
        rms= Math.sqrt(rms);
        return rms;
    }
    
    private static double linearToDecibel(double linear) {
        return  20 * Math.log10(linear);
    }
    
}
