/*
 * Binder for the mine tab: the constructor looks up each required view in source, stores it in a
 * field of the fragment, and attaches debouncing click listeners that send ten ids to onClick and
 * two to onClickother. unbind() nulls every field, detaches the listeners and drops the target, so
 * it can run once; a second call throws. Constructing it requires every listed id to exist in
 * source with the expected type.
 */
package com.sk.weichat.ui.main.newfragment;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.stx.xhb.xbanner.XBanner;

/**
 * Wires the mine tab's view fields to its layout, the rows to onClick and the system message and
 * application centre entries to onClickother, and undoes that in unbind.
 */
public class NewMineFragment_ViewBinding implements Unbinder {
    /**
     * Ids whose clicks go to target.onClick; their order fixes which slots of clicked they fill.
     */
    private static final int[] CLICKS = {R.id.iv_title_right, R.id.head_area, R.id.mineMoneyLay, R.id.mineActionLay, R.id.mineVIP, R.id.mineDisLay, R.id.mineFriendsLay, R.id.mineSettingLay, R.id.ivQrCode, R.id.mineAuth};
    /**
     * Ids whose clicks go to target.onClickother; they take the slots of clicked after the CLICKS
     * ids.
     */
    private static final int[] OTHER_CLICKS = {R.id.sys_message, R.id.appl_center};
    private NewMineFragment target;
    /**
     * Holds every view given a listener, so unbind can detach them: slots 0 to 9 for CLICKS, 10
     * and 11 for OTHER_CLICKS.
     */
    private final View[] clicked = new View[CLICKS.length + OTHER_CLICKS.length];

    @UiThread
    public NewMineFragment_ViewBinding(final NewMineFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class, naming the field in the message.
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SwipeRefreshLayout.class);
        target.Mybanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'Mybanner'", XBanner.class);
        // headArea and head_area both get the same view, as do mSet and ivTitleRight below; either
        // field reaches one view.
        target.headArea = Utils.findRequiredViewAsType(source, R.id.head_area, "field 'headArea'", RoundedImageView.class);
        target.head_area = Utils.findRequiredViewAsType(source, R.id.head_area, "field 'head_area'", RoundedImageView.class);
        target.mainTabTwoTv = Utils.findRequiredViewAsType(source, R.id.mainTabTwoTv, "field 'mainTabTwoTv'", TextView.class);
        target.tvId = Utils.findRequiredViewAsType(source, R.id.tvId, "field 'tvId'", TextView.class);
        target.phoneMainMineTv = Utils.findRequiredViewAsType(source, R.id.phone_main_mine, "field 'phoneMainMineTv'", TextView.class);
        target.tvAuthStatus = Utils.findRequiredViewAsType(source, R.id.tvAuthStatus, "field 'tvAuthStatus'", TextView.class);
        target.is_vip = Utils.findRequiredViewAsType(source, R.id.is_vip, "field 'is_vip'", ImageView.class);
        target.mSet = Utils.findRequiredViewAsType(source, R.id.iv_title_right, "field 'mSet'", ImageView.class);
        target.ivTitleRight = Utils.findRequiredViewAsType(source, R.id.iv_title_right, "field 'ivTitleRight'", ImageView.class);
        target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.ivQrCode, "field 'ivQrCode'", ImageView.class);
        target.mineAuth = Utils.findRequiredViewAsType(source, R.id.mineAuth, "field 'mineAuth'", RelativeLayout.class);
        target.mineMoneyLay = Utils.findRequiredViewAsType(source, R.id.mineMoneyLay, "field 'mineMoneyLay'", RelativeLayout.class);
        target.mineActionLay = Utils.findRequiredViewAsType(source, R.id.mineActionLay, "field 'mineActionLay'", RelativeLayout.class);
        target.mineVIP = Utils.findRequiredViewAsType(source, R.id.mineVIP, "field 'mineVIP'", RelativeLayout.class);
        target.mineDisLay = Utils.findRequiredViewAsType(source, R.id.mineDisLay, "field 'mineDisLay'", RelativeLayout.class);
        target.mineFriendsLay = Utils.findRequiredViewAsType(source, R.id.mineFriendsLay, "field 'mineFriendsLay'", RelativeLayout.class);
        target.mineSettingLay = Utils.findRequiredViewAsType(source, R.id.mineSettingLay, "field 'mineSettingLay'", RelativeLayout.class);
        // One loop over both id lists: for i below CLICKS.length the id is CLICKS[i], after that
        // OTHER_CLICKS[i - CLICKS.length]. Example: i = 11 gives OTHER_CLICKS[1], appl_center,
        // routed to onClickother.
        for (int i = 0; i < clicked.length; i++) {
            // Declared final per pass so each listener keeps its own routing choice.
            final boolean other = i >= CLICKS.length;
            int id = other ? OTHER_CLICKS[i - CLICKS.length] : CLICKS[i];
            // The description string names the handler method and is only used in the exception
            // when the view is missing.
            clicked[i] = Utils.findRequiredView(source, id, "method '" + (other ? "onClickother" : "onClick") + "'");
            // Butter Knife's DebouncingOnClickListener ignores a click that comes too soon after
            // another, so a double tap runs the handler once.
            clicked[i].setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    if (other) {
                        target.onClickother(v);
                    } else {
                        target.onClick(v);
                    }
                }
            });
        }
    }

    @Override
    public void unbind() {
        NewMineFragment target = this.target;
        // A second unbind finds target null and fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so the binding counts as released before its fields are nulled.
        this.target = null;

        target.smartRefreshLayout = null;
        target.Mybanner = null;
        target.headArea = null;
        target.head_area = null;
        target.mainTabTwoTv = null;
        target.tvId = null;
        target.phoneMainMineTv = null;
        target.tvAuthStatus = null;
        target.is_vip = null;
        target.mSet = null;
        target.ivTitleRight = null;
        target.ivQrCode = null;
        target.mineAuth = null;
        target.mineMoneyLay = null;
        target.mineActionLay = null;
        target.mineVIP = null;
        target.mineDisLay = null;
        target.mineFriendsLay = null;
        target.mineSettingLay = null;

        // Detaching the listeners drops the views' hold on the target through the anonymous
        // listeners; the slots are nulled as well.
        for (int i = 0; i < clicked.length; i++) {
            clicked[i].setOnClickListener(null);
            clicked[i] = null;
        }
    }
}
