/*
 * Connects SearchPublicNumberResultActivity's @BindView fields to views in its layout and routes
 * taps on the title-left view to the activity's onClick through a debouncing listener. unbind
 * reverses this by nulling the fields and removing the listener, and it may run only once.
 */
package com.sk.weichat.ui.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sk.weichat.R;

public class SearchPublicNumberResultActivity_ViewBinding implements Unbinder {
  private SearchPublicNumberResultActivity target;

  /**
   * Keeps the title-left view so that unbind can remove its click listener.
   */
  private View view2131297323;

  @UiThread
  public SearchPublicNumberResultActivity_ViewBinding(SearchPublicNumberResultActivity target) {
    // Uses the window's decor view as the root to search, so the binding covers the activity's
    // whole layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchPublicNumberResultActivity_ViewBinding(final SearchPublicNumberResultActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onClick'");
    target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
    view2131297323 = view;
    // The debouncing listener drops taps that follow too closely after a previous one before
    // calling target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    target.pullRefreshList = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'pullRefreshList'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchPublicNumberResultActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitleLeft = null;
    target.tvTitleCenter = null;
    target.pullRefreshList = null;

    // Removes the listener so the view no longer calls back into the released activity.
    view2131297323.setOnClickListener(null);
    view2131297323 = null;
  }
}
