/*
 * Connects ShortVideoFragment to its layout by finding the two tab views and the RecyclerView in
 * source and assigning them to the fragment's package-private fields. Taps on either tab are
 * forwarded to target.onClick through DebouncingOnClickListener. The target and both tab views are
 * kept so unbind can clear them exactly once.
 */
package com.sk.weichat.ui.main.video;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.weichat.R;

public class ShortVideoFragment_ViewBinding implements Unbinder {
    private ShortVideoFragment target;

    private View topTv1View;
    private View tv2View;

    @UiThread
    public ShortVideoFragment_ViewBinding(final ShortVideoFragment target, View source) {
        this.target = target;

    // findRequiredView throws if the id is missing from source, and the description string names
    // the field and method in that error.
    View    topTv1 = Utils.findRequiredView(source,R.id.topTv1, "field 'topTv1' and method 'onClick'");
        target.topTv1 = Utils.castView(topTv1,R.id.topTv1, "field 'topTv1'", TextView.class);
        topTv1View = topTv1;
        // The debouncing wrapper ignores rapid repeat taps, so target.onClick runs once per
        // distinct click.
        topTv1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        View tv2  = Utils.findRequiredView(source, R.id.TopTv2, "field 'TopTv2' and method 'onClick'");
        target.TopTv2 = Utils.castView(tv2, R.id.TopTv2, "field 'TopTv2'", TextView.class);
        tv2View = tv2;
        tv2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // shortRect gets no listener, so no reference to it is kept for unbind.
        target.shortRect = Utils.findRequiredViewAsType(source, R.id.shortRect, "field 'shortRect'", RecyclerView.class);

    }

    @Override
    public void unbind() {
        ShortVideoFragment target  = this.target;
        // A null target marks a binding that was already released, so a second unbind fails loudly
        // instead of silently.
        if (target  == null) {

            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.topTv1 = null;
        target.TopTv2 = null;
        target.shortRect = null;

        // Removing the listeners stops the tab views from holding anonymous classes that still
        // reference the fragment.
        topTv1View.setOnClickListener(null);
        topTv1View = null;
        tv2View.setOnClickListener(null);
        tv2View = null;
    }
}
