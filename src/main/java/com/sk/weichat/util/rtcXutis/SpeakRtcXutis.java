/*
 * Holds a context given at construction and two fields with starting values, with no methods of
 * its own.
 */
package com.sk.weichat.util.rtcXutis;

import android.content.Context;

public class SpeakRtcXutis {

    Context context;
    String  channspeaklid = "";
    boolean otherSpeak    = true;

    public SpeakRtcXutis(Context context) {
        this.context = context;

    }

}
