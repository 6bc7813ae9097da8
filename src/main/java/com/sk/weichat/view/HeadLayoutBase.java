/*
 * Supplies a loading layout for the pull-to-refresh library that ignores every setting. Each
 * ILoadingLayout method has an empty body, so labels, drawables and typefaces passed in have no
 * effect.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.sk.weichat.R;

public class HeadLayoutBase extends FrameLayout implements ILoadingLayout {

    public HeadLayoutBase(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.not_open_layout, null);
    }

    /**
     * Calls from the library return at once and store nothing.
     */
    @Override
    public void setLastUpdatedLabel(CharSequence label) {
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
    }

    @Override
    public void setTextTypeface(Typeface tf) {
    }

}
