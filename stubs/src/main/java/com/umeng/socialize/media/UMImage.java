// Stand-in for the Umeng social SDK's image to share, here an app resource (see ShareAction).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
