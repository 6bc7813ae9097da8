/*
 * Links SystemHelpActivity's annotated fields to views under a given root. Taps on the back arrow
 * and on the empty-panel text both go to the activity's onClick, which receives the tapped view so
 * it can switch on its id. unbind nulls every field and removes both listeners. It may run only
 * once.
 */
package com.sk.weichat.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sk.weichat.R;

public class SystemHelpActivity_ViewBinding implements Unbinder {
  private SystemHelpActivity target;

  private View ivTitleLeftView;

  private View textNullContextView;

  @UiThread
  public SystemHelpActivity_ViewBinding(SystemHelpActivity target) {
    // Searches the decor view, so setContentView must already have been called. The findRequired
    // lookups throw when an id is missing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SystemHelpActivity_ViewBinding(final SystemHelpActivity target, View source) {
    this.target = target;

    View view;
    // The local view variable is reused for each clickable view, so each result is saved to its
    // own field before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onClick'");
    target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
    ivTitleLeftView = view;
    // Debounced: clicks that come in rapid succession produce a single onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, and its id picks the branch taken in the activity's onClick.
        target.onClick(p0);
      }
    });
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_null_context, "field 'textNullContext' and method 'onClick'");
    target.textNullContext = Utils.castView(view, R.id.text_null_context, "field 'textNullContext'", TextView.class);
    textNullContextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are found and cast to their type in a single call.
    target.btnTautology = Utils.findRequiredViewAsType(source, R.id.btn_tautology, "field 'btnTautology'", Button.class);
    target.linearNullContext = Utils.findRequiredViewAsType(source, R.id.linear_null_context, "field 'linearNullContext'", LinearLayout.class);
    target.nestedScroll = Utils.findRequiredViewAsType(source, R.id.nested_scroll, "field 'nestedScroll'", NestedScrollView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes any later unbind throw.
    this.target = null;

    target.ivTitleLeft = null;
    target.tvTitleCenter = null;
    target.textNullContext = null;
    target.btnTautology = null;
    target.linearNullContext = null;
    target.nestedScroll = null;
    target.recycler = null;
    target.smartRefresh = null;

    // Listeners are removed through the saved view references, because the target's own fields are
    // already null at this point.
    ivTitleLeftView.setOnClickListener(null);
    ivTitleLeftView = null;
    textNullContextView.setOnClickListener(null);
    textNullContextView = null;
  }
}
