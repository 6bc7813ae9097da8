// Stand-in for the Sina Weibo SDK's several images to share (see WbShareHandler); the app only
// names the type.
package com.sina.weibo.sdk.api;

public class MultiImageObject {
}
