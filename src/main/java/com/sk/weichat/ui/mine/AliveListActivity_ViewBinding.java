/*
 * Binds AliveListActivity's tab layout, pager and two title buttons inside the view the fragment
 * inflated. It routes clicks on both buttons to onViewClicked through ButterKnife's
 * DebouncingOnClickListener, which drops a click that closely follows an earlier one. The two
 * button views are also kept in this object's own fields. After the fragment's fields are nulled,
 * unbind can still detach their listeners. unbind may run only once; a second call throws.
 */
package com.sk.weichat.ui.mine;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.sk.weichat.R;

public class AliveListActivity_ViewBinding implements Unbinder {
  private AliveListActivity target;

  private View tvRightView;

  private View ivTitleLeftView;

  /**
   * Only the view-taking constructor exists, because the fragment binds against its inflated view
   * rather than a window.
   */
  public AliveListActivity_ViewBinding(AliveListActivity target, View source) {
    this.target = target;

    target.tab_layout_friend = Utils.findRequiredViewAsType(source, R.id.tab_layout_friend, "field 'tab_layout_friend'", XTabLayout.class);
    target.vp_friend = Utils.findRequiredViewAsType(source, R.id.vp_friend, "field 'vp_friend'", ViewPager.class);
    View view;
    // The same view is first found as a plain View for the listener, then cast for the field.
    view = Utils.findRequiredView(source, R.id.iv_title_right, "field 'tvRight' and method 'onViewClicked'");
    // castView throws unless the view at iv_title_right is a TextView, whatever its id suggests.
    target.tvRight = Utils.castView(view, R.id.iv_title_right, "field 'tvRight'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'iv_title_left' and method 'onViewClicked'");
    target.iv_title_left = Utils.castView(view, R.id.iv_title_left, "field 'iv_title_left'", ImageView.class);
    ivTitleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AliveListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a repeated call trips the check above.
    this.target = null;

    target.tab_layout_friend = null;
    target.vp_friend = null;
    target.tvRight = null;
    target.iv_title_left = null;

    // The listener is removed before the reference is dropped, so the view no longer calls into
    // the released fragment.
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    ivTitleLeftView.setOnClickListener(null);
    ivTitleLeftView = null;
  }
}
