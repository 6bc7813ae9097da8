package com.sk.weichat.util;

/**
 * The player helper of the older video feed; VideoPoolAdapter only keeps a field of this type.
 */
public class MediaPlayerTool {
}
