/*
 * Binds a CreateGroupActivity's view fields and click handling to views looked up by id under a
 * given root view, then releases them on request. The constructor finds each required view, checks
 * its type, assigns it to the activity's field, and attaches a debouncing click listener to five
 * of them that forwards to the activity's onClick. Those five views are also kept in this
 * binding's own fields so their listeners can be removed later. unbind may succeed only once per
 * binding: it nulls the activity's fields and detaches the five listeners.
 */
package com.sk.weichat.ui.groupchat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.weichat.R;
import com.sk.weichat.view.MyGridView;
import com.suke.widget.SwitchButton;

public class CreateGroupActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value is how a repeated unbind is
     * detected.
     */
    private CreateGroupActivity target;
    /**
     * Holds one of the five clickable views so unbind can detach its listener; the next four
     * fields serve the same purpose.
     */
    private View view2131297323;
    private View view2131298648;
    private View view2131298650;
    private View view2131298614;
    private View view2131298649;

    public CreateGroupActivity_ViewBinding(CreateGroupActivity target) {
        // Uses the activity window's decor view as the search root, so every id below must exist
        // in the activity's content.
        this(target, target.getWindow().getDecorView());
    }

    public CreateGroupActivity_ViewBinding(final CreateGroupActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if no view with this id exists under source; the description
        // string only feeds that error message.
        view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onClick'");
        // castView throws if the found view is not an ImageView, rather than failing later on
        // first use.
        target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
        view2131297323 = view;
        // The debouncing listener drops rapid repeated clicks, so one tap cannot start the same
        // action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All five clickable views share this one handler, so onClick must tell them apart
                // by v's id.
                target.onClick(v);
            }
        });
        // Views bound without a listener are not kept here, since unbind has nothing to detach
        // from them.
        target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tvGroupName, "field 'tvGroupName' and method 'onClick'");
        target.tvGroupName = Utils.castView(view, R.id.tvGroupName, "field 'tvGroupName'", TextView.class);
        view2131298648 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvGroupType, "field 'tvGroupType' and method 'onClick'");
        target.tvGroupType = Utils.castView(view, R.id.tvGroupType, "field 'tvGroupType'", TextView.class);
        view2131298650 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvCreate, "field 'tvCreate' and method 'onClick'");
        target.tvCreate = Utils.castView(view, R.id.tvCreate, "field 'tvCreate'", TextView.class);
        view2131298614 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvGroupPwd, "field 'tvGroupPwd' and method 'onClick'");
        target.tvGroupPwd = Utils.castView(view, R.id.tvGroupPwd, "field 'tvGroupPwd'", TextView.class);
        view2131298649 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These last five views get no click handling; unbind only nulls their fields on the
        // activity.
        target.llSetPed = Utils.findRequiredViewAsType(source, R.id.llSetPed, "field 'llSetPed'", LinearLayout.class);
        target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", MyGridView.class);
        target.mSbgongkai = Utils.findRequiredViewAsType(source, R.id.mSbgongkai, "field 'mSbgongkai'", SwitchButton.class);
        target.mSbtuijian = Utils.findRequiredViewAsType(source, R.id.mSbtuijian, "field 'mSbtuijian'", SwitchButton.class);
        target.re_tuijian = Utils.findRequiredViewAsType(source, R.id.re_tuijian, "field 're_tuijian'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CreateGroupActivity target = this.target;
        // A second unbind on the same binding fails here instead of touching views that were
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are released, so even a failure below leaves the binding
        // marked as used.
        this.target = null;

        target.ivTitleLeft = null;
        target.tvTitleCenter = null;
        target.tvGroupName = null;
        target.tvGroupType = null;
        target.tvCreate = null;
        target.tvGroupPwd = null;
        target.llSetPed = null;
        target.gridView = null;
        target.mSbgongkai = null;
        target.mSbtuijian = null;
        target.re_tuijian = null;
        // Removing each listener drops the listener's reference to the activity, so a view that
        // outlives it does not keep it reachable.
        this.view2131297323.setOnClickListener(null);
        this.view2131297323 = null;
        this.view2131298648.setOnClickListener(null);
        this.view2131298648 = null;
        this.view2131298650.setOnClickListener(null);
        this.view2131298650 = null;
        this.view2131298614.setOnClickListener(null);
        this.view2131298614 = null;
        this.view2131298649.setOnClickListener(null);
        this.view2131298649 = null;
    }
}
