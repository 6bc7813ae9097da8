// Stand-in for the carrier phone-number auth SDK's (com.mobile.auth.gatewayauth) token callback.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
