/*
 * Guesses a key from a single spectrum, with no memory between frames. It finds the peak bin among
 * bins 0..75, and toneA decides whether that peak means 'A'; otherwise it returns a blank.
 */
package com.belletor.pttlib.dtmfrec.dtmfhelper;

public class StatelessRecognizer {
    
    private final Spectrum spectrum;
    
    
    private final Tone toneA = new Tone(18, 18, 'A');
    
    public StatelessRecognizer(Spectrum spectrum) {
        this.spectrum = spectrum;
    }
    
    public char getRecognizedKey(){
        char result = ' ';

        // Only bins 0 through 75 are searched, and all three fragments below read this same range.
        final int lowPassFilterBorder = 75;
        SpectrumFragment topMaxFragment = new SpectrumFragment(0, lowPassFilterBorder, spectrum);
        SpectrumFragment bottomMaxFragment = new SpectrumFragment(0, lowPassFilterBorder, spectrum);
        int topMaxPosition = topMaxFragment.getMax();
        int bottomMaxPosition = bottomMaxFragment.getMax();
        
        final int distinctPosition = new SpectrumFragment(0, lowPassFilterBorder, spectrum).getMax();
        if(distinctPosition != topMaxPosition && distinctPosition != bottomMaxPosition){
            return result;
        }
        
        // The peak index is passed for both arguments; for example, a peak at bin 18 calls
        // toneA.match(18, 18).
        if(toneA.match(topMaxPosition, bottomMaxPosition)){
            result = 'A';
        }
        
        
        return result;
    }
}
