/*
 * Callback contract for recognition events: start and stop, each recognized key character and each
 * new sound level.
 */
package com.belletor.pttlib.dtmfrec;

public interface OnReconzerHelperListener {
    void start();
    void stop();
    void addText(char c);
    void newSpl(double spl);
}
