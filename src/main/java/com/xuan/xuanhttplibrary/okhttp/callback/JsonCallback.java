package com.xuan.xuanhttplibrary.okhttp.callback;

/**
 * Hands over the whole response body; the caller reads resultCode, resultMsg and data itself.
 */
public abstract class JsonCallback extends AbstractCallback<String> {
    @Override
    public String parseResponse(String body) {
        // Returns the body unparsed, so a body that is not JSON still reaches the caller.
        return body;
    }
}
