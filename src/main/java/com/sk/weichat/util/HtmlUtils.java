package com.sk.weichat.util;

import android.text.SpannableString;
import android.text.util.Linkify;

public class HtmlUtils {

    /**
     * The text as shown in a post or comment; with links, its web addresses become links.
     */
    public static CharSequence transform200SpanString(String text, boolean links) {
        // text must not be null.
        SpannableString spannable = new SpannableString(text);
        if (links) {
            // Only web addresses become links. Phone numbers and e-mail addresses stay plain.
            Linkify.addLinks(spannable, Linkify.WEB_URLS);
        }
        return spannable;
    }
}
