package com.sk.weichat.util;

import android.text.method.LinkMovementMethod;

/**
 * Lets a text view's clickable spans take taps.
 */
public class LinkMovementClickMethod extends LinkMovementMethod {
    private static LinkMovementClickMethod instance;

    public static LinkMovementClickMethod getInstance() {
        // Not synchronized. One instance serves every text view.
        if (instance == null) {
            instance = new LinkMovementClickMethod();
        }
        return instance;
    }
}
