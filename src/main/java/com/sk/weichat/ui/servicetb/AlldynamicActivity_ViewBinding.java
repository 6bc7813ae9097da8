/*
 * Binds AlldynamicActivity's four view fields from a root view and routes taps on the back and
 * release views to the activity's onClick through debouncing listeners. unbind reverses this by
 * clearing the fields and listeners, and it may be called only once.
 */
package com.sk.weichat.ui.servicetb;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.sk.weichat.R;

public class AlldynamicActivity_ViewBinding implements Unbinder {
    private AlldynamicActivity target;

    /**
     * Kept so that unbind can detach the click listeners after the target's fields are cleared.
     */
    private View onBackView;
    private View llReleaseView;

    public AlldynamicActivity_ViewBinding(AlldynamicActivity target) {
        // Uses the window's decor view as the search root, so every id must exist in the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    public AlldynamicActivity_ViewBinding(final AlldynamicActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description if the id is missing, so a layout
        // without any of these ids breaks binding at once.
        view = Utils.findRequiredView(source, R.id.onBack, "field 'onBack' and method 'onClick'");
        target.onBack = Utils.castView(view, R.id.onBack, "field 'onBack'", ImageView.class);
        onBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tabLayoutFriend = Utils.findRequiredViewAsType(source, R.id.tab_layout_friend, "field 'tabLayoutFriend'", XTabLayout.class);
        view = Utils.findRequiredView(source, R.id.llRelease, "field 'llRelease' and method 'onClick'");
        target.llRelease = Utils.castView(view, R.id.llRelease, "field 'llRelease'", LinearLayout.class);
        llReleaseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.vpFriend = Utils.findRequiredViewAsType(source, R.id.vp_friend, "field 'vpFriend'", ViewPager.class);
    }

    @Override
    public void unbind() {
        AlldynamicActivity target = this.target;
        // A second call finds target already null and throws, so each binding can be released only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.onBack = null;
        target.tabLayoutFriend = null;
        target.llRelease = null;
        target.vpFriend = null;

        onBackView.setOnClickListener(null);
        onBackView = null;
        llReleaseView.setOnClickListener(null);
        llReleaseView = null;
    }
}
