// Stand-in for the Umeng social SDK's ShareAction, which hands a page to WeChat or QQ to share.
// Those apps and the Umeng service are not rebuilt: a share starts and fails as on a device
// without the platform's app.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        // Both callbacks run before share returns; the SDK reports only after the platform's app
        // answers.
        listener.onStart(platform);
        listener.onError(platform, new Throwable("没有安装应用"));
    }
}
