/*
 * Wires LogoutActivity's six views to its fields and sends debounced taps on four of them to
 * onClick, passing the tapped view so onClick can branch on its id. Each clickable view is also
 * kept in its own field so unbind can detach its listener. unbind clears every field and can run
 * only once.
 */
package com.sk.weichat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.weichat.R;

public class LogoutActivity_ViewBinding implements Unbinder {
  private LogoutActivity target;

  private View view2131297323;

  /**
   * Each of these four holds one clickable view purely for unbind; none is read elsewhere in this
   * class.
   */
  private View view2131298898;

  private View view2131298857;

  private View view2131296566;

  public LogoutActivity_ViewBinding(LogoutActivity target) {
    // Resolves views from the decor view, so setContentView must run before binding.
    this(target, target.getWindow().getDecorView());
  }

  public LogoutActivity_ViewBinding(final LogoutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent, so the layout must contain every bound id.
    view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onClick'");
    target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
    view2131297323 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_title_center and ll_logout are bound as fields only, with no click listener.
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_shengq, "field 'tvShengq' and method 'onClick'");
    target.tvShengq = Utils.castView(view, R.id.tv_shengq, "field 'tvShengq'", TextView.class);
    view2131298898 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onClick'");
    target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    view2131298857 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.canle_lougot, "field 'canleLougot' and method 'onClick'");
    target.canleLougot = Utils.castView(view, R.id.canle_lougot, "field 'canleLougot'", TextView.class);
    view2131296566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llLogout = Utils.findRequiredViewAsType(source, R.id.ll_logout, "field 'llLogout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LogoutActivity target = this.target;
    // target is cleared first, so a repeat call throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitleLeft = null;
    target.tvTitleCenter = null;
    target.tvShengq = null;
    target.tvLogout = null;
    target.canleLougot = null;
    target.llLogout = null;

    // Listeners are removed through the kept views because the activity fields are already null by
    // now.
    view2131297323.setOnClickListener(null);
    view2131297323 = null;
    view2131298898.setOnClickListener(null);
    view2131298898 = null;
    view2131298857.setOnClickListener(null);
    view2131298857 = null;
    view2131296566.setOnClickListener(null);
    view2131296566 = null;
  }
}
