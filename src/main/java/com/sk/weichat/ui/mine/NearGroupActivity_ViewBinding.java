/*
 * Connects NearGroupActivity's title-bar fields to views in its layout and sends back-button taps
 * to its onClick. The constructor looks up and casts the required views and keeps the back button
 * so that unbind can remove its listener. unbind clears the fields and may be called only once.
 */
package com.sk.weichat.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.weichat.R;

public class NearGroupActivity_ViewBinding implements Unbinder {
    private NearGroupActivity target;

    private View viewIvTitleLeft;

    /**
     * Binds against the window's decor view, so the activity's content view must already be set.
     */
    public NearGroupActivity_ViewBinding(NearGroupActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NearGroupActivity_ViewBinding(final NearGroupActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onClick'");
        target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
        this.viewIvTitleLeft = view;
        // DebouncingOnClickListener filters rapid repeated taps before forwarding one to the
        // activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    }

    @Override
    public void unbind() {
        NearGroupActivity target = this.target;
        // A second unbind fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTitleLeft = null;
        target.tvTitleCenter = null;


        this.viewIvTitleLeft.setOnClickListener(null);
        this.viewIvTitleLeft = null;

    }
}
