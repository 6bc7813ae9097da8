/*
 * Finds ServiceWebUrlActivity's title-bar back image, title text and WebView in a view tree and
 * stores them in the activity's fields. It also routes clicks on the back image to the activity's
 * onClick. The one-argument constructor uses the activity window's decor view as the tree. unbind
 * clears the fields and the click listener, and throws if it is called a second time.
 */
package com.sk.weichat.ui.servicetb;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.weichat.R;

public class ServiceWebUrlActivity_ViewBinding implements Unbinder {
    private ServiceWebUrlActivity target;

    /**
     * Kept so that unbind can detach the click listener from this same view after the target field
     * is cleared.
     */
    private View ivTitleLeftView;

    public ServiceWebUrlActivity_ViewBinding(ServiceWebUrlActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ServiceWebUrlActivity_ViewBinding(final ServiceWebUrlActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onClick'");
        target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
        ivTitleLeftView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a rapid double tap does not step back twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        ServiceWebUrlActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTitleLeft = null;
        target.tvTitleCenter = null;
        target.webView = null;

        // Removing the listener releases the anonymous listener's reference to the activity along
        // with the view reference.
        ivTitleLeftView.setOnClickListener(null);
        ivTitleLeftView = null;
    }
}
