package com.xuan.xuanhttplibrary.okhttp.builder;

import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.AbstractCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request. execute() sends it; the body is parsed on the HTTP thread and the callback runs
 * on the main thread. A network failure, an HTTP status other than 2xx or a body that does not
 * parse all end in onError.
 */
public class RequestCall {
    private final Request request;

    RequestCall(Request request) {
        this.request = request;
    }

    public <R> void execute(final AbstractCallback<R> callback) {
        // Asynchronous: the Callback methods run on OkHttp's threads, never the caller's.
        HttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A non-2xx answer takes the same path as a network failure, e.g. 404 becomes
                    // onError with "HTTP 404".
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Parsed here, off the main thread; a parse exception goes to onError.
                    final R result = callback.parseResponse(response.body().string());
                    HttpUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // An exception thrown by onResponse is not caught here; it is raised
                            // on the main thread.
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    error(call, e);
                } finally {
                    // Closed on every path, so the connection is given back even when parsing
                    // fails.
                    response.close();
                }
            }

            private void error(final Call call, final Exception e) {
                HttpUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e);
                    }
                });
            }
        });
    }
}
