/*
 * Builds a black ViewPager in code as the whole content. Its adapter makes one ImageView per page
 * on demand, loads the page's address through AvatarHelper and removes the view when the pager
 * drops the page. The start page is set after the adapter and the content, so the pager opens on
 * the chosen image.
 */
package com.sk.weichat.ui.tool;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sk.weichat.helper.AvatarHelper;

import java.util.List;

/**
 * The images (extra images, their addresses) to page through on the whole screen, from the one at
 * extra position; a tap closes them.
 */
public class MultiImagePreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter reads this list both for the page count and for each page's address.
        final List<String> images = getIntent().getStringArrayListExtra("images");
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(0xFF000000);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view itself is the key object returned by instantiateItem, so an
                // identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                AvatarHelper.getInstance().displayImage(images.get(position), image);
                // A tap on any page closes the whole screen.
                image.setOnClickListener(v -> finish());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // Without a position extra, the first image (position 0) is shown.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
