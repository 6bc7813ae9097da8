/*
 * Connects ShowChannListActivity's annotated fields to views in a layout: the constructor finds
 * each view by id, checks its type, stores it in the activity and routes taps on the title-left
 * image to the activity's onClick through a debouncing listener. unbind reverses this by nulling
 * the fields and removing that listener, and may be called only once.
 */
package com.sk.weichat.util.rtcXutis;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.weichat.R;

public class ShowChannListActivity_ViewBinding implements Unbinder {
    private ShowChannListActivity target;

    private View ivTitleLeftView;

    @UiThread
    public ShowChannListActivity_ViewBinding(ShowChannListActivity target) {
        // With no root given, views are searched under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShowChannListActivity_ViewBinding(final ShowChannListActivity target, View source) {
        this.target = target;

        View view;
        // A missing view throws, and this text names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onClick'");
        target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
        // Kept so unbind can remove the click listener later.
        ivTitleLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
        target.leftRecy = Utils.findRequiredViewAsType(source, R.id.leftRecy, "field 'leftRecy'", RecyclerView.class);
        target.CenterRecy = Utils.findRequiredViewAsType(source, R.id.CenterRecy, "field 'CenterRecy'", RecyclerView.class);
        target.rightRecy = Utils.findRequiredViewAsType(source, R.id.rightRecy, "field 'rightRecy'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ShowChannListActivity target = this.target;
        // A second unbind throws, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTitleLeft = null;
        target.tvTitleCenter = null;
        target.leftRecy = null;
        target.CenterRecy = null;
        target.rightRecy = null;

        ivTitleLeftView.setOnClickListener(null);
        ivTitleLeftView = null;
    }
}
