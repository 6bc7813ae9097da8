/*
 * Links SysinfoActivity's annotated fields to views found under a given root, and sends taps on
 * the back arrow to the activity's onClick. unbind nulls every field again and removes the
 * listener. It works once per binding.
 */
package com.sk.weichat.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.weichat.R;
import com.sk.weichat.util.RichText;

public class SysinfoActivity_ViewBinding implements Unbinder {
  private SysinfoActivity target;

  private View ivTitleLeftView;

  @UiThread
  public SysinfoActivity_ViewBinding(SysinfoActivity target) {
    // Searches the activity's whole decor view, so setContentView must have run first. Otherwise
    // the required lookups throw because the ids cannot be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SysinfoActivity_ViewBinding(final SysinfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onClick'");
    target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
    // The raw view is kept here so that unbind can still remove its listener after the target's
    // field has been set to null.
    ivTitleLeftView = view;
    // A DebouncingOnClickListener ignores further clicks that arrive in quick succession, so a
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    target.sysTitle = Utils.findRequiredViewAsType(source, R.id.sys_title, "field 'sysTitle'", TextView.class);
    target.sysTime = Utils.findRequiredViewAsType(source, R.id.sys_time, "field 'sysTime'", TextView.class);
    target.sysSecondtitle = Utils.findRequiredViewAsType(source, R.id.sys_secondtitle, "field 'sysSecondtitle'", RichText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SysinfoActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of doing nothing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitleLeft = null;
    target.tvTitleCenter = null;
    target.sysTitle = null;
    target.sysTime = null;
    target.sysSecondtitle = null;

    ivTitleLeftView.setOnClickListener(null);
    ivTitleLeftView = null;
  }
}
