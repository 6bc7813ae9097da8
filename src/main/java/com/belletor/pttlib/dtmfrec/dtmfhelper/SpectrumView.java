/*
 * Draws a spectrum into a fixed 512 by 100 bitmap shown in an ImageView. Each bin is a vertical
 * line, grey for bins 40-65 and 75-100 and white elsewhere, with a red horizontal line at twice
 * the average of bins 80-200. setImageView must be called before draw, because draw uses the
 * canvas it creates.
 */
package com.belletor.pttlib.dtmfrec.dtmfhelper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

public class SpectrumView {
    ImageView imageView;
    Bitmap bitmap;
    Canvas canvas;
    Paint paint;

    public void setImageView(ImageView imageView) {
        this.imageView=imageView;
        bitmap = Bitmap.createBitmap(512, 100, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint = new Paint();
        this.imageView.setImageBitmap(bitmap);
    }

    public void draw(Spectrum spectrum) {
        canvas.drawColor(Color.BLACK);

        for(int i=0 ; i<spectrum.length() ; i++){
            // Expects values in 0..1, as after normalize: 0.25 draws a line from y=75 down to 100,
            // and bins past 511 fall outside the bitmap.
            int downy = (int) (100 - (spectrum.get(i) * 100));
            // draw grid
            if (i >= 40 && i <= 65) {
                paint.setColor(Color.rgb(130, 130, 130));
            } else if (i >= 75 && i <= 100) {
                paint.setColor(Color.rgb(130, 130, 130));
            } else {
                paint.setColor(Color.WHITE);
            }
            canvas.drawLine(i, downy, i, 100, paint);
        }

        paint.setColor(Color.RED);

        // The spectrum must have at least 201 bins, or get fails for the indices up to 200.
        SpectrumFragment aF = new SpectrumFragment(80, 200, spectrum);
        aF.getDistincts();

        // Uses the same threshold as getDistincts: an average of 0.3 gives y = 100 - 60 = 40.
        int aV = (int) (100 - aF.getAverage() * 2.0 * 100);
        canvas.drawLine(0, aV, 500, aV, paint);



        // invalidate makes the ImageView redraw with the updated bitmap.
        imageView.invalidate();
    }

}
