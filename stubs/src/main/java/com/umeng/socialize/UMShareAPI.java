// Stand-in for the Umeng social SDK's UMShareAPI (com.umeng.socialize), through which the app signs
// in with WeChat and QQ. Those apps and the Umeng service are not rebuilt: a platform answers with
// the account in signedIn, which is empty (no platform app signed in) unless a test sets one.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /**
     * The account each platform app is signed in with: uid, name, iconurl.
     */
    public static final Map<SHARE_MEDIA, Map<String, String>> signedIn = new HashMap<>();

    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /**
     * Answers at once from signedIn; the Umeng SDK waits for the platform app's reply.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> account = signedIn.get(platform);
        if (account == null) {
            listener.onError(platform, 2, new Throwable("没有安装应用"));
        } else {
            listener.onComplete(platform, 2, new HashMap<>(account));
        }
    }

    /**
     * Signs the app out of the platform: its account is forgotten.
     */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        signedIn.remove(platform);
        listener.onComplete(platform, 1, new HashMap<String, String>());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
