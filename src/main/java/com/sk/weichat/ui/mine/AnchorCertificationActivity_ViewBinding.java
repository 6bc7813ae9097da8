/*
 * Connects AnchorCertificationActivity's view fields and click handler to its inflated layout, and
 * undoes that link on unbind. The constructor looks up each view by id and casts it into the
 * activity field. For the two clickable views it also keeps its own reference, so unbind can later
 * remove their listeners. Unbind may be called at most once.
 */
package com.sk.weichat.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.weichat.R;

public class AnchorCertificationActivity_ViewBinding implements Unbinder {
  private AnchorCertificationActivity target;

  private View iv_title_left;
  private View tvAuth;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set when this runs.
   */
  public AnchorCertificationActivity_ViewBinding(AnchorCertificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AnchorCertificationActivity_ViewBinding(final AnchorCertificationActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onClick'");
    target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
    iv_title_left = view;
    // DebouncingOnClickListener collapses rapid repeat clicks, so a double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvAuth, "field 'tvAuth' and method 'onClick'");
    target.tvAuth = Utils.castView(view, R.id.tvAuth, "field 'tvAuth'", TextView.class);
    tvAuth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AnchorCertificationActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitleLeft = null;
    target.tvTitleCenter = null;
    target.tvAuth = null;

    iv_title_left.setOnClickListener(null);
    iv_title_left = null;
    tvAuth.setOnClickListener(null);
    tvAuth = null;
  }
}
