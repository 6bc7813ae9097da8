/*
 * Connects BingPhoneActivity's annotated fields and click handler to views found under a root
 * view. It binds the back arrow, the phone EditText and the confirm TextView. The two clickable
 * views route taps through debouncing listeners to target.onClick, which switches on the view id.
 * unbind undoes all of this.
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

public class BingPhoneActivity_ViewBinding implements Unbinder {
  private BingPhoneActivity target;

  private View ivTitleLeftView;

  private View pwdGoTvView;

  public BingPhoneActivity_ViewBinding(BingPhoneActivity target) {
    // With this constructor the activity's decor view is the root, so lookups search the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public BingPhoneActivity_ViewBinding(final BingPhoneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is absent from the layout, so
    // layout and fields must stay in sync.
    view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onClick'");
    target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
    // Clickable views are kept in fields so unbind can later remove their listeners.
    ivTitleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.EtName = Utils.findRequiredViewAsType(source, R.id.EtName, "field 'EtName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.pwdGoTv, "field 'pwdGoTv' and method 'onClick'");
    target.pwdGoTv = Utils.castView(view, R.id.pwdGoTv, "field 'pwdGoTv'", TextView.class);
    pwdGoTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BingPhoneActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitleLeft = null;
    target.EtName = null;
    target.pwdGoTv = null;

    // Removing the listeners drops the anonymous classes' reference to the activity.
    ivTitleLeftView.setOnClickListener(null);
    ivTitleLeftView = null;
    pwdGoTvView.setOnClickListener(null);
    pwdGoTvView = null;
  }
}
