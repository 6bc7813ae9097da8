package com.sk.weichat.ui.mine;

import com.sk.weichat.ui.base.BaseActivity;

/**
 * Another user's profile, here only as the video screens' target (an author's avatar); the mine
 * issue writes the screen, which answers 9 (unfollowed) or 10 (followed).
 */
public class PersonalInfoActivity extends BaseActivity {
}
