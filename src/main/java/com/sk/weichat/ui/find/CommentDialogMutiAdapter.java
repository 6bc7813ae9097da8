package com.sk.weichat.ui.find;

/**
 * The adapter of a two-level comment list; the video screens only keep a field of this type.
 */
public class CommentDialogMutiAdapter {
}
