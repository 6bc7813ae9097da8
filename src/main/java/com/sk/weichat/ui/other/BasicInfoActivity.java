package com.sk.weichat.ui.other;

import com.sk.weichat.ui.mine.PersonalInfoActivity;

/**
 * A user's basic information (extra userId), opened from a scanned user code; the same page as
 * the profile.
 */
public class BasicInfoActivity extends PersonalInfoActivity {
}
