// Stand-in for CombineBitmap (com.othershe.combinebitmap, not served): draws the images at the
// given addresses as one square picture (size in dp) on an ImageView, the placeholder standing in
// for an image that can't be had, and tells which image a tap hit.
package com.othershe.combinebitmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.othershe.combinebitmap.layout.WechatLayoutManager;
import com.othershe.combinebitmap.listener.OnSubItemClickListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CombineBitmap {
    private final Context context;
    private WechatLayoutManager layoutManager;
    private int size;
    private int gap;
    private int gapColor;
    private int placeholder;
    private String[] urls;
    private ImageView imageView;
    private OnSubItemClickListener listener;

    private CombineBitmap(Context context) {
        this.context = context;
    }

    public static CombineBitmap init(Context context) {
        return new CombineBitmap(context);
    }

    public CombineBitmap setLayoutManager(WechatLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public CombineBitmap setSize(int dp) {
        size = (int) (dp * context.getResources().getDisplayMetrics().density);
        return this;
    }

    public CombineBitmap setGap(int dp) {
        gap = (int) (dp * context.getResources().getDisplayMetrics().density);
        return this;
    }

    public CombineBitmap setGapColor(int color) {
        gapColor = color;
        return this;
    }

    public CombineBitmap setPlaceholder(int resId) {
        placeholder = resId;
        return this;
    }

    public CombineBitmap setUrls(String... urls) {
        this.urls = urls;
        return this;
    }

    public CombineBitmap setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public CombineBitmap setOnSubItemClickListener(OnSubItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void build() {
        final Rect[] cells = layoutManager.layout(size, gap, urls.length);
        imageView.setImageResource(placeholder);
        imageView.setTag(urls);
        if (listener != null) {
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        int x = (int) (event.getX() * size / v.getWidth());
                        int y = (int) (event.getY() * size / v.getHeight());
                        for (int i = 0; i < cells.length; i++) {
                            if (cells[i].contains(x, y)) {
                                listener.onSubItemClick(i);
                            }
                        }
                    }
                    return true;
                }
            });
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap combined = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(combined);
                canvas.drawColor(gapColor);
                Bitmap fallback = BitmapFactory.decodeResource(context.getResources(), placeholder);
                for (int i = 0; i < cells.length; i++) {
                    Bitmap image = load(urls[i]);
                    if (image == null) {
                        image = fallback;
                    }
                    if (image != null) {
                        canvas.drawBitmap(image, null, cells[i], null);
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been given to other images meanwhile (a reused row).
                        if (imageView.getTag() == urls) {
                            imageView.setImageBitmap(combined);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Each build downloads every address again on a new thread, with five-second connect and read
     * timeouts and no cache, whereas the library keeps loaded images in memory and on disk. Any
     * failure gives null, so that cell gets the placeholder.
     */
    private static Bitmap load(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
