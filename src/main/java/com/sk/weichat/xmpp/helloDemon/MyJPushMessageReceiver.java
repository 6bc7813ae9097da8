package com.sk.weichat.xmpp.helloDemon;

import com.sk.weichat.ui.base.CoreManager;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The JPush side of the app. The push SDK is not in this build (README, Stand-ins); what the app
 * calls is the registration of this device's push id with the server.
 */
public class MyJPushMessageReceiver {

    /**
     * Both values go as form fields to the config's configJg address; a null one is left out. The
     * answer and any error are ignored, so the caller never learns the outcome and nothing here
     * retries.
     */
    public static void putRegId(String accessToken, String regId) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("regId", regId);
        HttpUtils.post().url(CoreManager.getConfig().configJg).params(params).build().execute(new BaseCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }
}
