// Stand-in for the Apphance crash-report client that the DTMF helper starts: the hosted service is
// gone and nothing here reads its reports, so starting and ending it does nothing.
package com.belletor.pttlib.dtmfrec.dtmfhelper.util;

import android.content.Context;

public class Apphance {
    public static void start(Context context, String appKey) {
    }

    public static void end() {
    }
}
