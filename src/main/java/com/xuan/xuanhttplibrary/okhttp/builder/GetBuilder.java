/*
 * Builds a GET request by appending every collected parameter to the url's query string, in
 * insertion order.
 */
package com.xuan.xuanhttplibrary.okhttp.builder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET with the parameters in the query string.
 */
public class GetBuilder extends BaseBuilder<GetBuilder> {
    @Override
    protected Request makeRequest() {
        // HttpUrl.get throws on a url it cannot parse.
        HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            b.addQueryParameter(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(b.build()).build();
    }
}
