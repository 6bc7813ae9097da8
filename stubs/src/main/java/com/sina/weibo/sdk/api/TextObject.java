// Stand-in for the Sina Weibo SDK's text to share (see WbShareHandler), with the link it opens.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String actionUrl;
}
