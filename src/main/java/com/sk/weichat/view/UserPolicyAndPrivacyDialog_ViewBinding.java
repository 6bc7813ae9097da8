/*
 * Wires UserPolicyAndPrivacyDialog's four TextView fields to their views by id, and sends clicks
 * on the disagree and agree views to its onViewClicked. The constructor keeps the two clickable
 * views so that unbind can detach their listeners and clear every field it set. unbind may run
 * only once per binding.
 */
package com.sk.weichat.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.weichat.R;

public class UserPolicyAndPrivacyDialog_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, which is how a second unbind is detected.
     */
    private UserPolicyAndPrivacyDialog target;

    /**
     * Kept only so unbind can remove the click listener it attached.
     */
    private View userDisagreeView;
    private View userAgreeView;

    @UiThread
    public UserPolicyAndPrivacyDialog_ViewBinding(final UserPolicyAndPrivacyDialog target, View source) {
        this.target = target;

        target.userPolicyInfo = Utils.findRequiredViewAsType(source, R.id.user_policy_info, "field 'userPolicyInfo'", TextView.class);
        target.userRead = Utils.findRequiredViewAsType(source, R.id.user_read, "field 'userRead'", TextView.class);

        View view;
        // Required lookups throw if the id is missing from the layout, naming the field and method
        // in the message.
        view = Utils.findRequiredView(source, R.id.user_disagree, "field 'userDisagree' and method 'onViewClicked'");
        target.userDisagree = Utils.castView(view, R.id.user_disagree, "field 'userDisagree'", TextView.class);
        userDisagreeView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive too quickly, so a double tap
        // cannot skip both consent steps at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.user_agree, "field 'userAgree' and method 'onViewClicked'");
        target.userAgree = Utils.castView(view, R.id.user_agree, "field 'userAgree'", TextView.class);
        userAgreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        UserPolicyAndPrivacyDialog target = this.target;
        // A second call throws rather than silently clearing already-null fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userPolicyInfo = null;
        target.userRead = null;
        target.userDisagree = null;
        target.userAgree = null;

        // Listeners are removed so the views no longer reach the dialog after unbinding.
        userDisagreeView.setOnClickListener(null);
        userDisagreeView = null;
        userAgreeView.setOnClickListener(null);
        userAgreeView = null;
    }
}
