package com.sk.weichat.ui.mine;

import com.sk.weichat.ui.base.BaseActivity;

/**
 * The user's own profile, here only as the video screens' target (own avatar); the mine issue
 * writes the screen.
 */
public class MineMessageActivity extends BaseActivity {
}
