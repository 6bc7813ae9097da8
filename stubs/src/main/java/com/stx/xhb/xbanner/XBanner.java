// Stand-in for XBanner (banner library, not served): shows its items one page each, the
// XBannerAdapter loading each item's image into the page's ImageView; a tap reports the item to
// the OnItemClickListener, and auto play turns to the next page every few seconds.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, which shows indicator dots and can build each page from a layout, this
 * banner draws no indicator, and each page is a bare ImageView filled only by the adapter passed
 * to loadImage.
 */
public class XBanner extends FrameLayout {
    private static final long AUTO_PLAY_MS = 3000;
    private final ViewPager pager;
    private final List<Object> items = new ArrayList<>();
    private XBannerAdapter imageLoader;
    private OnItemClickListener clickListener;
    private boolean playing;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (playing && !items.isEmpty()) {
                // The library loops its pages endlessly; here the modulo sends the last page back
                // to page 0 (with three items, page 2 turns to 0), and the pager scrolls back
                // across every page in between.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size());
                postDelayed(this, AUTO_PLAY_MS);
            }
        }
    };

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerData(List<?> data) {
        items.clear();
        items.addAll(data);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView page = new ImageView(getContext());
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (imageLoader != null) {
                    imageLoader.loadBanner(XBanner.this, items.get(position), page, position);
                }
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(XBanner.this, items.get(position), v, position);
                        }
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void loadImage(XBannerAdapter adapter) {
        imageLoader = adapter;
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void startAutoPlay() {
        stopAutoPlay();
        playing = true;
        postDelayed(turn, AUTO_PLAY_MS);
    }

    public void stopAutoPlay() {
        playing = false;
        removeCallbacks(turn);
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }
}
