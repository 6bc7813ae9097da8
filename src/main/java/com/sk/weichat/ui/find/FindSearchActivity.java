package com.sk.weichat.ui.find;

import com.sk.weichat.ui.contacts.NewSearchFriendActivity;

/**
 * The search of the find pages: the app's search of people, groups and public accounts.
 */
public class FindSearchActivity extends NewSearchFriendActivity {
}
