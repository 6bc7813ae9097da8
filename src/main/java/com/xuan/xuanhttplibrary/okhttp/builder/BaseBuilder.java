package com.xuan.xuanhttplibrary.okhttp.builder;

import com.sk.weichat.util.Md5Util;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Collects url and parameters in any order; build() makes the request.
 */
public abstract class BaseBuilder<B extends BaseBuilder<B>> {
    protected String url;
    /**
     * Insertion order is kept, so fields go out in the order added; putting a key again replaces
     * its value but keeps its first place.
     */
    protected Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public B url(String url) {
        this.url = url;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B params(Map<String, String> params) {
        // Added to what is there; a key already present takes the new value.
        this.params.putAll(params);
        return (B) this;
    }

    /**
     * The pay password travels as its MD5 digest in "payPassword", never as plain text.
     */
    @SuppressWarnings("unchecked")
    public B addSecret(String payPassword) {
        params.put("payPassword", Md5Util.toMD5(payPassword));
        return (B) this;
    }

    protected abstract Request makeRequest();

    /**
     * url must be set first; makeRequest reads it.
     */
    public RequestCall build() {
        return new RequestCall(makeRequest());
    }
}
