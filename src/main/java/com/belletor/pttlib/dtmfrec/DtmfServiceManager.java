/*
 * Connects DTMF recognition to the service. The constructor builds a Controller with a listener
 * that passes each recognized key and each sound level reading to InterpttService. start and stop
 * switch the Apphance session and the controller on and off together.
 */
package com.belletor.pttlib.dtmfrec;

import android.content.Context;

import com.belletor.pttlib.dtmfrec.dtmfhelper.Controller;
import com.belletor.pttlib.dtmfrec.dtmfhelper.util.Apphance;
import com.belletor.pttlib.service.InterpttService;

public class DtmfServiceManager {

    public static final String APP_KEY = "YOUR_APPHANCE_APP_KEY";

    private final InterpttService mService;
    private final Context mContext;
    private Controller controller = null;

    /**
     * The service also serves as the Android context.
     */
    public DtmfServiceManager(InterpttService service) {
        mService = service;
        mContext = service;
        controller = new Controller(service, mOnReconzerHelperListener);
    }

    public void start() {
        // The Apphance session starts before the controller, and stop ends it before stopping the
        // controller.
        Apphance.start(mContext, APP_KEY);
        controller.start();
    }

    public void stop() {
        Apphance.end();
        controller.stop();
    }

    // Forwards recognized DTMF keys and mic sound levels to the service
    private final OnReconzerHelperListener mOnReconzerHelperListener = new OnReconzerHelperListener() {

        @Override
        public void newSpl(final double spl) {
            mService.micSplGot(spl);
        }

        @Override
        public void addText(char c) {
            mService.dtmfGot(c);
        }

        @Override
        public void start() {

        }

        @Override
        public void stop() {

        }
    };
}
