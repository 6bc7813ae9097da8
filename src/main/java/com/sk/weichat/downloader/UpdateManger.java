package com.sk.weichat.downloader;

import android.content.Context;

/**
 * Checks for a newer version of the app for a screen, which hears noUpdate when there is none.
 */
public class UpdateManger {
    private final Context context;
    private final updateListener listener;

    public UpdateManger(Context context, updateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The screen implements this. noUpdate is the only outcome it can be told.
     */
    public interface updateListener {
        void noUpdate();
    }
}
