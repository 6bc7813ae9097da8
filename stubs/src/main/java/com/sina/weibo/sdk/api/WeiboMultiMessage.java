// Stand-in for the Sina Weibo SDK's message to share (see WbShareHandler): a text and an image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
