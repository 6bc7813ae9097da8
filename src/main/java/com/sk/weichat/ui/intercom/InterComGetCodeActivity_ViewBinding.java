/*
 * Binds InterComGetCodeActivity's views from its window or a given root view. It binds the back
 * arrow, the phone label, the timer text and the code entry field. Only the back arrow and the
 * timer text get debouncing click listeners, both calling target.onClick with the tapped view.
 * unbind nulls the activity's fields and clears those two listeners, and can run only once.
 */
package com.sk.weichat.ui.intercom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.maning.pswedittextlibrary.MNPasswordEditText;
import com.sk.weichat.R;

public class InterComGetCodeActivity_ViewBinding implements Unbinder {
  private InterComGetCodeActivity target;

  private View ivTitleLeftView;

  private View timeTvView;

  public InterComGetCodeActivity_ViewBinding(InterComGetCodeActivity target) {
    // The decor view serves as the lookup root, covering the activity's full content.
    this(target, target.getWindow().getDecorView());
  }

  public InterComGetCodeActivity_ViewBinding(final InterComGetCodeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onClick'");
    target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
    ivTitleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The phone label and the code entry field are assigned only and get no listener, so only two
    // views are kept for cleanup.
    target.codePhoneTv = Utils.findRequiredViewAsType(source, R.id.codePhoneTv, "field 'codePhoneTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.timeTv, "field 'timeTv' and method 'onClick'");
    target.timeTv = Utils.castView(view, R.id.timeTv, "field 'timeTv'", TextView.class);
    timeTvView = view;
    // A debounced tap on the timer text reaches the same onClick as the back arrow, which tells
    // them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The code field must be an MNPasswordEditText in the layout; a different view type makes the
    // typed lookup fail here.
    target.getCodeTv = Utils.findRequiredViewAsType(source, R.id.getCodeTv, "field 'getCodeTv'", MNPasswordEditText.class);
  }

  @Override
  public void unbind() {
    InterComGetCodeActivity target = this.target;
    // Calling unbind a second time throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitleLeft = null;
    target.codePhoneTv = null;
    target.timeTv = null;
    target.getCodeTv = null;

    // Clearing the listeners releases the anonymous classes that hold the activity.
    ivTitleLeftView.setOnClickListener(null);
    ivTitleLeftView = null;
    timeTvView.setOnClickListener(null);
    timeTvView = null;
  }
}
