/*
 * Binds nine views of the change-phone screen to the activity's fields and attaches debounced
 * listeners on the back arrow, send-code and confirm views, all calling target.onClick. unbind()
 * nulls the fields, detaches the listeners and drops the target, so it can run once; a second call
 * throws.
 */
package com.sk.weichat.ui.mine;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.weichat.R;

/**
 * Wires the change-phone screen's view fields to its layout and the back, send-code and confirm
 * views to onClick, and undoes that in unbind.
 */
public class ChangePhoneActivity_ViewBinding implements Unbinder {
    /**
     * Views whose clicks go to target.onClick; these three also get fields of their own below.
     */
    private static final int[] CLICKS = {R.id.iv_title_left, R.id.tvSendCode, R.id.tvConfirm};
    private ChangePhoneActivity target;
    /**
     * Parallel to CLICKS: slot i holds the view found for CLICKS[i], kept so unbind can detach its
     * listener.
     */
    private final View[] clicked = new View[CLICKS.length];

    /**
     * Uses the window's decor view as the root, so the activity's content view must already be set
     * or the lookups below fail.
     */
    @UiThread
    public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangePhoneActivity_ViewBinding(final ChangePhoneActivity target, View source) {
        this.target = target;
        // Throws if the id is missing from source or the view is not of the given class; the field
        // name appears in the message.
        target.ivTitleLeft = Utils.findRequiredViewAsType(source, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
        target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
        target.llPhone = Utils.findRequiredViewAsType(source, R.id.llPhone, "field 'llPhone'", LinearLayout.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
        target.tvSendCode = Utils.findRequiredViewAsType(source, R.id.tvSendCode, "field 'tvSendCode'", TextView.class);
        target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
        target.linephone2 = Utils.findRequiredViewAsType(source, R.id.linephone2, "field 'linephone2'", LinearLayout.class);
        target.etConfirmPass = Utils.findRequiredViewAsType(source, R.id.etConfirmPass, "field 'etConfirmPass'", EditText.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
        // ivTitleLeft, tvSendCode and tvConfirm are looked up again here as plain views; they are
        // the same views bound to fields above.
        for (int i = 0; i < CLICKS.length; i++) {
            clicked[i] = Utils.findRequiredView(source, CLICKS[i], "method 'onClick'");
            // Debounced, so a rapid second tap on send-code or confirm does not reach onClick
            // twice.
            clicked[i].setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
    }

    @Override
    public void unbind() {
        ChangePhoneActivity target = this.target;
        // A second unbind finds target null and fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so the binding counts as released before its fields are nulled.
        this.target = null;

        target.ivTitleLeft = null;
        target.tvTitleCenter = null;
        target.llPhone = null;
        target.etPhone = null;
        target.tvSendCode = null;
        target.etCode = null;
        target.linephone2 = null;
        target.etConfirmPass = null;
        target.tvConfirm = null;

        // Detaching the listeners drops the views' hold on the target through the anonymous
        // listeners; the slots are nulled as well.
        for (int i = 0; i < clicked.length; i++) {
            clicked[i].setOnClickListener(null);
            clicked[i] = null;
        }
    }
}
