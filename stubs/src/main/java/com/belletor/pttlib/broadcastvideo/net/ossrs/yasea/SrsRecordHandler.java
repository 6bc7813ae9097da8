// Stand-in for the yasea recorder's event handler: it hands the recording's start and end to the
// listener on the main thread.
package com.belletor.pttlib.broadcastvideo.net.ossrs.yasea;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class SrsRecordHandler extends Handler {
    public interface SrsRecordListener {
        void onRecordPause();

        void onRecordResume();

        void onRecordStarted(String msg);

        void onRecordFinished(String msg);

        void onRecordIOException(IOException e);

        void onRecordIllegalArgumentException(IllegalArgumentException e);
    }

    private final SrsRecordListener listener;

    public SrsRecordHandler(SrsRecordListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    public void notifyRecordStarted(final String path) {
        post(() -> listener.onRecordStarted(path));
    }

    public void notifyRecordFinished(final String path) {
        post(() -> listener.onRecordFinished(path));
    }
}
