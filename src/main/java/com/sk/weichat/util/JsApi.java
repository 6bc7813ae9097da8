package com.sk.weichat.util;

/**
 * The Java object of the captcha page's default bridge namespace (view.SlideDialogLayout). The page
 * reports its result through the "echo" namespace, so nothing here is called.
 */
public class JsApi {
}
