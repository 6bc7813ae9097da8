/*
 * A screen that only shows its layout and closes itself when the title bar's left icon is tapped.
 */
package com.sk.weichat.ui;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

public class FakeAliveActivity extends BaseActivity {


    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_alive);
        // Binding has to follow setContentView, since the views are looked up in the window.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.iv_title_left)
    public void onViewClicked() {
        finish();
    }
}
