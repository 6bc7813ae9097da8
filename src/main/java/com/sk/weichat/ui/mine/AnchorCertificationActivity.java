/*
 * Shows the anchor certification screen. After ButterKnife binds its views, it sets the title
 * text. Its click handler either closes the screen from the back icon or opens VerifiedActivity
 * from the apply button.
 */
package com.sk.weichat.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

//主播认证申请
public class AnchorCertificationActivity extends BaseActivity {

    ImageView ivTitleLeft;
    TextView tvTitleCenter;
    TextView tvAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_crtification);
        ButterKnife.bind(this);
        tvTitleCenter.setText(getResources().getString(R.string.Anchor_certification));
    }

    /**
     * The binding class wires both the back icon and tvAuth to this handler. Any other view id
     * falls through and does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tvAuth:
                startActivity(new Intent(this, VerifiedActivity.class));
                break;

        }
    }

}
