/*
 * Shows the public-number search layout; this class sets up no listeners, data or navigation of
 * its own.
 */
package com.sk.weichat.ui.contacts;

import android.os.Bundle;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

public class SearchPublicNumberActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_public_number);
    }
}
