package com.xuan.xuanhttplibrary.okhttp.callback;

import okhttp3.Call;

/**
 * What a request hands its answer to: parseResponse turns the body into R off the main thread,
 * then onResponse or onError runs on the main thread.
 */
public abstract class AbstractCallback<R> {
    /**
     * Runs off the main thread; an exception thrown here reaches onError.
     */
    public abstract R parseResponse(String body) throws Exception;

    public abstract void onResponse(R result);

    public abstract void onError(Call call, Exception e);
}
