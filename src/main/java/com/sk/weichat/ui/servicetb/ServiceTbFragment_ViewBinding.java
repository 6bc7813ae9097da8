/*
 * Connects ServiceTbFragment's Mybanner and ivImage fields to the banner and iv_image views of a
 * view tree, failing at once if either view is missing or has the wrong type; unbind clears both
 * fields.
 */
package com.sk.weichat.ui.servicetb;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.stx.xhb.xbanner.XBanner;

public class ServiceTbFragment_ViewBinding implements Unbinder {
    private ServiceTbFragment target;

    public ServiceTbFragment_ViewBinding(ServiceTbFragment target, View source) {
        this.target = target;

        target.Mybanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'Mybanner'", XBanner.class);
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", RoundedImageView.class);
    }

    @Override
    public void unbind() {
        ServiceTbFragment target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.Mybanner = null;
        target.ivImage = null;
    }
}
