// Stand-in for the USB camera's preview view (a GL surface of the UVCCamera library): a plain
// view, as the stand-in camera shows no picture.
package com.belletor.pttlib.broadcastvideo.com.serenegiant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class UVCCameraView extends View {
    public UVCCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
