/*
 * Shows the ad-publishing screen from activity_release_ad_next, and its only behaviour is closing
 * the screen when the title bar's back icon is tapped.
 */
package com.sk.weichat.ui.releaseActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/***
 * 发布广告
 */
public class ReleaseAdNextActivity extends BaseActivity implements View.OnClickListener {


    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_ad_next);
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_title_left);
        ivBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view given this listener, so the single case is enough.
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }
}
