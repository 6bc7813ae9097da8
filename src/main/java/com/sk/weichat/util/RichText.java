package com.sk.weichat.util;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view for the server's formatted texts (help answers, the about page), given as HTML.
 */
public class RichText extends TextView {

    public RichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichText(String html) {
        // null shows as empty text, and the HTML tags become styled spans.
        setText(html == null ? "" : Html.fromHtml(html));
    }
}
