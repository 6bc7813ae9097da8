/*
 * Builds a black full-screen ImageView in code and lets Glide load the image_uri extra into it,
 * showing the default avatar drawable if loading fails.
 */
package com.sk.weichat.ui.tool;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sk.weichat.R;

/**
 * One image (extra image_uri, its address) on the whole screen; a tap closes it.
 */
public class SingleImagePreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(0xFF000000);
        setContentView(image);
        Glide.with(this).load(getIntent().getStringExtra("image_uri")).error(R.drawable.avatar_normal).into(image);
        // Tapping anywhere on the image closes the screen.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
