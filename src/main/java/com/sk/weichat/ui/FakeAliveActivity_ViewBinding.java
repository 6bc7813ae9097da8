/*
 * Connects FakeAliveActivity's left title icon to its field and routes debounced taps on it to
 * onViewClicked; unbind undoes both and can run only once.
 */
package com.sk.weichat.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.weichat.R;

public class FakeAliveActivity_ViewBinding implements Unbinder {
  private FakeAliveActivity target;

  /**
   * Kept so unbind can still detach the click listener after the activity field is cleared.
   */
  private View view2131297323;

  public FakeAliveActivity_ViewBinding(FakeAliveActivity target) {
    // Looks views up from the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public FakeAliveActivity_ViewBinding(final FakeAliveActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onViewClicked'");
    target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
    view2131297323 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FakeAliveActivity target = this.target;
    // target doubles as the bound flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitleLeft = null;

    view2131297323.setOnClickListener(null);
    view2131297323 = null;
  }
}
