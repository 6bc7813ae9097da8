/*
 * An ImageView that clips its drawing to a rounded rectangle the size of the view, then lets
 * ImageView paint the image inside that shape.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundView extends ImageView {
    /**
     * Eight values, giving the x and y radius of each corner in the order top-left, top-right,
     * bottom-right, bottom-left. The default rounds the two top corners by 24 pixels and leaves
     * the bottom corners square.
     */
    private float[] radius = {24, 24, 24, 24, 0, 0, 0, 0};
    private Paint mPaint;

    public RoundView(Context context) {
        super(context);
        init();
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * addRoundRect needs at least eight values here. No redraw is requested, so a new radius shows
     * only at the next draw.
     */
    public void setRadius(float[] radius) {
        this.radius = radius;
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = getWidth();
        int h = getHeight();
        RectF rectF = new RectF(0, 0, w, h);

        path.addRoundRect(rectF, radius, Path.Direction.CW);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Clipping has to happen before super.onDraw so the bitmap is drawn inside the rounded
        // path.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
