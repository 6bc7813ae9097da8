package com.sk.weichat.adapter;

/**
 * The adapter of a row of the older video feed; VideoPoolAdapter only keeps a field of this type.
 */
public class VideoPoolItemAdapter {
}
