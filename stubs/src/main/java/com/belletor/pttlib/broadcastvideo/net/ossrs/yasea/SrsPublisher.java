// Stand-in for the yasea RTMP publisher (a screen/camera encoder with native code and an RTMP
// client): it encodes and sends nothing, but goes through the connect, record and stop events that
// its handlers report, so that the casting screens run on.
package com.belletor.pttlib.broadcastvideo.net.ossrs.yasea;

import android.media.projection.MediaProjection;

import com.belletor.pttlib.broadcastvideo.com.github.faucamp.simplertmp.RtmpHandler;

import java.io.File;

public class SrsPublisher {
    private RtmpHandler rtmpHandler;
    private SrsRecordHandler recordHandler;
    private boolean publishing;
    private String recording;

    public SrsPublisher(Object cameraView) {
    }

    public void setEncodeHandler(SrsEncodeHandler handler) {
    }

    public void setRtmpHandler(RtmpHandler handler) {
        rtmpHandler = handler;
    }

    public void setRecordHandler(SrsRecordHandler handler) {
        recordHandler = handler;
    }

    public void setVideoBps(int bps) {
    }

    public void startPublishScreen(String url, MediaProjection projection) {
        startPublish(url);
    }

    public void stopPublishScreen() {
        stopPublish();
    }

    public void startPublish(String url) {
        publishing = true;
        // Any url, even a bad one, is reported as connected. The yasea publisher connects first
        // and reports failures.
        rtmpHandler.notifyRtmpConnected(url);
    }

    public void stopPublish() {
        if (publishing) {
            publishing = false;
            rtmpHandler.notifyRtmpStopped();
        }
    }

    public void startRecord(File file) {
        recording = file.getPath();
        recordHandler.notifyRecordStarted(recording);
    }

    public void stopRecord() {
        if (recording != null) {
            recordHandler.notifyRecordFinished(recording);
            recording = null;
        }
    }
}
