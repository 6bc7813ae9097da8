// Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk.app), which hands the sign-in to the
// Alipay app. That app and its service are not rebuilt: this answers as Alipay does when the user
// leaves the sign-in without authorising (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    /**
     * Blocks until the sign-in ends; the keys are resultStatus, result and memo.
     */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        // authInfo is never read here, while Alipay's AuthTask passes it on to the Alipay app.
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
