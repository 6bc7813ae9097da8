/*
 * Builds the code image once in onCreate from the intent extras and shows the id beneath it.
 * Nothing is saved or shared.
 */
package com.sk.weichat.ui.other;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qrcode.utils.CommonUtils;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * The QR code of a user (extra userid) or a group (isgroup true, userid the room jid):
 * "action=user&shikuId=ID" (or action=group), which the app's scan opens.
 */
public class QRcodeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.my_qrcode);
        String id = getIntent().getStringExtra("userid");
        // When isgroup is absent, a user code is made.
        String action = getIntent().getBooleanExtra("isgroup", false) ? "group" : "user";
        // The code is a square whose side is two thirds of the screen width, using integer
        // division after the multiply: a 1080 px wide screen gives 720 px.
        int size = getResources().getDisplayMetrics().widthPixels * 2 / 3;
        ((ImageView) findViewById(R.id.ivCode)).setImageBitmap(CommonUtils.createQRCode("action=" + action + "&shikuId=" + id, size, size));
        ((TextView) findViewById(R.id.tvName)).setText(getString(R.string.user_number, id));
    }
}
