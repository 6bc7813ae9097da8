/*
 * Builds a POST request with the collected parameters form-encoded in insertion order.
 */
package com.xuan.xuanhttplibrary.okhttp.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * POST with the parameters as a form body.
 */
public class PostBuilder extends BaseBuilder<PostBuilder> {
    @Override
    protected Request makeRequest() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Parameters whose value is null are left out entirely, so their key is never sent.
            if (e.getValue() != null) {
                body.add(e.getKey(), e.getValue());
            }
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
