package com.sk.weichat.ui;

import com.sk.weichat.ui.groupchat.SelectContactsActivity;

/**
 * The member picker that the create-group screen starts for a result (888 with "list").
 */
public class NewSelectMainActivity extends SelectContactsActivity {
}
