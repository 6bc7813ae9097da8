package com.belletor.pttlib.service.audio;

/**
 * One callback serves both directions, and isInput tells them apart.
 */
public interface AudioOutputHost {
    /**
     * The peak level of the voice played (isInput false) or captured (isInput true).
     */
    void newVolumeData(short level, boolean isInput);
}
