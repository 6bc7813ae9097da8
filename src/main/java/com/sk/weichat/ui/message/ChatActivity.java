package com.sk.weichat.ui.message;

import com.sk.weichat.ui.base.BaseActivity;

/**
 * The chat screen, here only as the video screens' target (share to a friend); the chat issue
 * writes the screen.
 */
public class ChatActivity extends BaseActivity {
}
