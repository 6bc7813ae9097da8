package com.belletor.pttlib.service;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts whatever certificate the PTT server shows: the servers use their own certificates.
 */
public class LocalSSLTrustManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array rather than null, so callers can walk the accepted issuers
        // without a null check.
        return new X509Certificate[0];
    }
}
