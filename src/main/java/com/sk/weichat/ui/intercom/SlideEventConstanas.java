package com.sk.weichat.ui.intercom;

import android.content.Context;

/**
 * Posted on the EventBus by the slide captcha (view.SlideDialogLayout) once it is passed: the type
 * ("slideSuccess"), the captcha's result (JSON, read by util.SlideCaptchaHelper) and the screen that
 * opened the captcha, which is the one to go on with it.
 */
public class SlideEventConstanas {
    private final String content;
    private final Context opener;

    /**
     * The type is not kept; only the result and the opener are.
     */
    public SlideEventConstanas(String type, String content, Context opener) {
        this.content = content;
        this.opener = opener;
    }

    public String getContent() {
        return content;
    }

    /**
     * Compared by identity: only the very screen instance that opened the captcha matches, not
     * another of its class.
     */
    public boolean isFor(Context screen) {
        return opener == screen;
    }
}
