// Stand-in for the yasea encoder's event handler: the stand-in publisher encodes nothing, so it
// has no events to report.
package com.belletor.pttlib.broadcastvideo.net.ossrs.yasea;

public class SrsEncodeHandler {
    public interface SrsEncodeListener {
        void onNetworkWeak();

        void onNetworkResume();

        void onEncodeIllegalArgumentException(IllegalArgumentException e);
    }

    public SrsEncodeHandler(SrsEncodeListener listener) {
    }
}
