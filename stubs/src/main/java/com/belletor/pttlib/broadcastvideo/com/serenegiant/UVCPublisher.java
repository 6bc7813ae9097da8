// Stand-in for the RTMP publisher of a USB (UVC) camera: the camera is a device whose native
// driver is not here, so it never opens; publishing and recording go through the same events as
// the stand-in screen publisher.
package com.belletor.pttlib.broadcastvideo.com.serenegiant;

import com.belletor.pttlib.broadcastvideo.net.ossrs.yasea.SrsPublisher;
import com.belletor.pttlib.serenegiant.usb.USBMonitor;
import com.belletor.pttlib.serenegiant.usb.UVCCamera;

public class UVCPublisher extends SrsPublisher {
    public UVCPublisher(UVCCameraView view) {
        super(view);
    }

    public void setPreviewResolution(int width, int height) {
    }

    public void setScreenOrientation(int orientation) {
    }

    public void setOutputResolution(int width, int height) {
    }

    public void startPreview() {
    }

    public void resumeRecord() {
    }

    /**
     * Returns null: the camera cannot be opened.
     */
    public UVCCamera startCamera(USBMonitor.UsbControlBlock ctrlBlock) {
        return null;
    }

    public void stopCamera() {
    }
}
