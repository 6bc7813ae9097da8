// Stand-in for the carrier phone-number auth SDK's PhoneNumberAuthHelper (one-click login with the
// SIM's number). The carrier service is not rebuilt, so a token request fails as it does on a
// device without mobile data (code 600008).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public class PhoneNumberAuthHelper {
    private final TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void getLoginToken(Context context, int timeout) {
        // Fails at once and ignores timeout, which the SDK uses as its wait limit.
        listener.onTokenFailed("{\"code\":\"600008\",\"msg\":\"移动网络未开启\"}");
    }
}
