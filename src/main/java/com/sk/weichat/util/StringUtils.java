package com.sk.weichat.util;

public class StringUtils {

    /**
     * The text with the HTML entities the server escapes (&lt; &gt; &quot; &amp;) put back.
     */
    public static String replaceSpecialChar(String text) {
        // "&amp;" goes last so "&amp;lt;" comes out as "&lt;" and is not turned into "<".
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
