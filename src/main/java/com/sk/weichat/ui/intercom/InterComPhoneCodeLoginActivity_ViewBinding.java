/*
 * Looks up the login screen's views under a root view, stores them in the activity's fields, and
 * sends clicks on nine of them to the activity's single onClick(View). EtName is the only view
 * bound to a field without a click listener. The constructor must run after the activity's layout
 * is in place, and unbind() may be called once to undo every field assignment and listener.
 */
package com.sk.weichat.ui.intercom;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.weichat.R;

public class InterComPhoneCodeLoginActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(); a null value marks these bindings as already cleared.
     */
    private InterComPhoneCodeLoginActivity target;

    /**
     * Local references to the clickable views, kept so unbind() can remove their listeners after
     * the activity's own fields have been set to null.
     */
    private View ivTitleLeftView;
    private View tvTitleRightView;
    private View pwdGoTvView;
    private View pwdLoginTvView;
    private View oneOtTvView;
    private View wecatImgView;
    private View qqImgView;
    private View sinaImgView;
    private View appleImgView;

    /**
     * Searches from the window's decor view, so the activity's content view must already be set;
     * if any required id is missing from the hierarchy, findRequiredView throws.
     */
    public InterComPhoneCodeLoginActivity_ViewBinding(InterComPhoneCodeLoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public InterComPhoneCodeLoginActivity_ViewBinding(final InterComPhoneCodeLoginActivity target, View source) {
        this.target = target;

        View view;
        // The quoted description appears only in the exception message when the id is not found.
        view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onClick'");
        // castView checks that the found view is an ImageView before assigning it, so a layout
        // that changes the widget type fails here rather than at first use.
        target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
        ivTitleLeftView = view;
        // The debouncing listener drops a click that arrives while an earlier debounced click is
        // still pending, so a fast double tap triggers onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Each of the nine listeners calls the same onClick, so the activity has to tell
                // the views apart by the View it receives.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
        target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
        tvTitleRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Only the field is bound here, so there is no matching view reference for unbind() to
        // clear.
        target.EtName = Utils.findRequiredViewAsType(source, R.id.EtName, "field 'EtName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.pwdGoTv, "field 'pwdGoTv' and method 'onClick'");
        target.pwdGoTv = Utils.castView(view, R.id.pwdGoTv, "field 'pwdGoTv'", TextView.class);
        pwdGoTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pwdLoginTv, "field 'pwdLoginTv' and method 'onClick'");
        target.pwdLoginTv = Utils.castView(view, R.id.pwdLoginTv, "field 'pwdLoginTv'", TextView.class);
        pwdLoginTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.oneOtTv, "field 'oneOtTv' and method 'onClick'");
        target.oneOtTv = Utils.castView(view, R.id.oneOtTv, "field 'oneOtTv'", TextView.class);
        oneOtTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.wecatImg, "field 'wecatImg' and method 'onClick'");
        target.wecatImg = Utils.castView(view, R.id.wecatImg, "field 'wecatImg'", ImageView.class);
        wecatImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.qqImg, "field 'qqImg' and method 'onClick'");
        target.qqImg = Utils.castView(view, R.id.qqImg, "field 'qqImg'", ImageView.class);
        qqImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sinaImg, "field 'sinaImg' and method 'onClick'");
        target.sinaImg = Utils.castView(view, R.id.sinaImg, "field 'sinaImg'", ImageView.class);
        sinaImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.appleImg, "field 'appleImg' and method 'onClick'");
        target.appleImg = Utils.castView(view, R.id.appleImg, "field 'appleImg'", ImageView.class);
        appleImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The binding is read into a local before the field is cleared, so the steps below can
        // still reach the activity.
        InterComPhoneCodeLoginActivity target = this.target;
        // A second unbind() call ends here with an exception instead of failing on the view
        // references that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's fields stops it from holding views after unbinding.
        target.ivTitleLeft = null;
        target.tvTitleRight = null;
        target.EtName = null;
        target.pwdGoTv = null;
        target.pwdLoginTv = null;
        target.oneOtTv = null;
        target.wecatImg = null;
        target.qqImg = null;
        target.sinaImg = null;
        target.appleImg = null;

        // Removing each listener drops the view's reference to its anonymous listener, which holds
        // the activity, and then the stored view reference is cleared as well.
        ivTitleLeftView.setOnClickListener(null);
        ivTitleLeftView = null;
        tvTitleRightView.setOnClickListener(null);
        tvTitleRightView = null;
        pwdGoTvView.setOnClickListener(null);
        pwdGoTvView = null;
        pwdLoginTvView.setOnClickListener(null);
        pwdLoginTvView = null;
        oneOtTvView.setOnClickListener(null);
        oneOtTvView = null;
        wecatImgView.setOnClickListener(null);
        wecatImgView = null;
        qqImgView.setOnClickListener(null);
        qqImgView = null;
        sinaImgView.setOnClickListener(null);
        sinaImgView = null;
        appleImgView.setOnClickListener(null);
        appleImgView = null;
    }
}
