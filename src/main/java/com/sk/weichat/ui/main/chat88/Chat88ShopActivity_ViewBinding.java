/*
 * Connects Chat88ShopActivity's view fields to its layout and wires its back button, in
 * ButterKnife's binding style. The constructor looks up each required view by id, casts it to the
 * field's type and stores it on the target; unbind clears those fields and removes the listener.
 * findRequiredView throws, using the given description, when an id is not in the layout.
 */
package com.sk.weichat.ui.main.chat88;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.stx.xhb.xbanner.XBanner;

public class Chat88ShopActivity_ViewBinding implements Unbinder {
    private Chat88ShopActivity target;

    /**
     * Kept so that unbind can remove the click listener installed on it.
     */
    private View ivTitleLeftView;

    public Chat88ShopActivity_ViewBinding(Chat88ShopActivity target) {
        // Binds against the activity's decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public Chat88ShopActivity_ViewBinding(final Chat88ShopActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onClick'");
        target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
        ivTitleLeftView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.Mybanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'Mybanner'", XBanner.class);
        target.meshowRecy = Utils.findRequiredViewAsType(source, R.id.meshowRecy, "field 'meshowRecy'", RecyclerView.class);
        target.iv_rund = Utils.findRequiredViewAsType(source, R.id.iv_rund, "field 'iv_rund'", RoundedImageView.class);
    }

    @Override
    public void unbind() {
        Chat88ShopActivity target = this.target;
        // A second call throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTitleLeft = null;
        target.Mybanner = null;
        target.meshowRecy = null;
        target.iv_rund = null;
        ivTitleLeftView.setOnClickListener(null);
        ivTitleLeftView = null;

    }
}
