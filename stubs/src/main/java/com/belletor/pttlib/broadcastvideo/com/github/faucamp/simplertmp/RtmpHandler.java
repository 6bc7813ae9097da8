// Stand-in for the RTMP event handler of the SimpleRtmp library (repackaged with the yasea
// publisher): it hands the publisher's events to the listener on the main thread.
package com.belletor.pttlib.broadcastvideo.com.github.faucamp.simplertmp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.SocketException;

public class RtmpHandler extends Handler {
    public interface RtmpListener {
        void onRtmpConnecting(String msg);

        void onRtmpConnected(String msg);

        void onRtmpVideoStreaming();

        void onRtmpAudioStreaming();

        void onRtmpStopped();

        void onRtmpDisconnected();

        void onRtmpVideoFpsChanged(double fps);

        void onRtmpVideoBitrateChanged(double bitrate);

        void onRtmpAudioBitrateChanged(double bitrate);

        void onRtmpSocketException(SocketException e);

        void onRtmpIOException(IOException e);

        void onRtmpIllegalArgumentException(IllegalArgumentException e);

        void onRtmpIllegalStateException(IllegalStateException e);
    }

    private final RtmpListener listener;

    public RtmpHandler(RtmpListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    /**
     * Sends onRtmpConnecting and onRtmpConnected together in one post, whereas the library has a
     * separate notify call for each.
     */
    public void notifyRtmpConnected(final String url) {
        post(() -> {
            listener.onRtmpConnecting(url);
            listener.onRtmpConnected(url);
        });
    }

    public void notifyRtmpStopped() {
        post(listener::onRtmpStopped);
    }
}
