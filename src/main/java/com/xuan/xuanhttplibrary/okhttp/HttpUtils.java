package com.xuan.xuanhttplibrary.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.xuan.xuanhttplibrary.okhttp.builder.GetBuilder;
import com.xuan.xuanhttplibrary.okhttp.builder.PostBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry of the HTTP library: HttpUtils.get()|post().url(u).params(map).build().execute(callback).
 * Requests run on OkHttp's threads; every callback is handed to the main thread.
 */
public class HttpUtils {
    /**
     * One client for every request, so all share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostBuilder post() {
        return new PostBuilder();
    }

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Always posts, so even a caller on the main thread gets the runnable later, not inline.
     */
    public static void runOnMain(Runnable r) {
        mainHandler.post(r);
    }
}
