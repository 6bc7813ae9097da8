/*
 * All binding happens once in the constructor: each view is looked up by id in the source view,
 * cast and stored in the activity's fields. The three clickable views also get debounced listeners
 * that call back into the activity. The constructor that takes only the activity uses its window's
 * decor view as the source, so the content view must be set first. unbind reverses everything: it
 * clears the target reference, nulls every bound field and detaches the three listeners, and a
 * second call throws.
 */
package com.sk.weichat.ui.newpay;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.weichat.R;
import com.sk.weichat.view.MergerStatus;

/**
 * Binds the views of ReceivingCodeActivity: back and the amount button go to onClick(View), the
 * scan button to onClick().
 */
public class ReceivingCodeActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it becomes null after unbind, which is how a second unbind is
   * detected.
   */
  private ReceivingCodeActivity target;

  /**
   * The clickable views are kept separately so that unbind can remove their listeners even after
   * the activity's fields are nulled.
   */
  private View ivTitleLeftView;
  private View tvSetMoneyView;
  private View tvSaomiaoView;

  public ReceivingCodeActivity_ViewBinding(ReceivingCodeActivity target) {
    // The decor view covers the whole window, so every id below must already be inside it, which
    // means after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ReceivingCodeActivity_ViewBinding(final ReceivingCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the id is absent or the view has
    // another type, so the layout and these fields must stay in step.
    target.tvRelease = Utils.findRequiredViewAsType(source, R.id.tv_release, "field 'tvRelease'", TextView.class);
    // Lookup and cast are split here because the raw view is also needed for the listener and
    // later for unbind.
    view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onClick'");
    target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
    ivTitleLeftView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself, so a quick
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, which lets the activity's onClick(View) tell the back
        // arrow from the amount button by id.
        target.onClick(p0);
      }
    });
    target.tvTitleLeft = Utils.findRequiredViewAsType(source, R.id.tv_title_left, "field 'tvTitleLeft'", TextView.class);
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    target.pbTitleCenter = Utils.findRequiredViewAsType(source, R.id.pb_title_center, "field 'pbTitleCenter'", ProgressBar.class);
    target.ivTitleRight = Utils.findRequiredViewAsType(source, R.id.iv_title_right, "field 'ivTitleRight'", ImageView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    target.ivTitleRightRight = Utils.findRequiredViewAsType(source, R.id.iv_title_right_right, "field 'ivTitleRightRight'", ImageView.class);
    target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rlToolbar'", RelativeLayout.class);
    target.ivCode = Utils.findRequiredViewAsType(source, R.id.ivCode, "field 'ivCode'", ImageView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvSetMoney, "field 'tvSetMoney' and method 'onClick'");
    target.tvSetMoney = Utils.castView(view, R.id.tvSetMoney, "field 'tvSetMoney'", TextView.class);
    tvSetMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvSaomiao, "field 'tvSaomiao' and method 'onClick'");
    target.tvSaomiao = Utils.castView(view, R.id.tvSaomiao, "field 'tvSaomiao'", TextView.class);
    tvSaomiaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The scan button calls the no-argument onClick, so that handler needs no view id check.
        target.onClick();
      }
    });
    target.merger = Utils.findRequiredViewAsType(source, R.id.merger, "field 'merger'", MergerStatus.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is nulled, so the activity's fields can still be cleared
    // below.
    ReceivingCodeActivity target = this.target;
    // Stops a second unbind; by then the listener views below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRelease = null;
    target.ivTitleLeft = null;
    target.tvTitleLeft = null;
    target.tvTitleCenter = null;
    target.pbTitleCenter = null;
    target.ivTitleRight = null;
    target.tvTitleRight = null;
    target.ivTitleRightRight = null;
    target.rlToolbar = null;
    target.ivCode = null;
    target.llContent = null;
    target.tvSetMoney = null;
    target.tvAmount = null;
    target.tvSaomiao = null;
    target.merger = null;

    // Removing each listener drops its reference to the activity, so views that outlive the
    // activity do not keep it.
    ivTitleLeftView.setOnClickListener(null);
    ivTitleLeftView = null;
    tvSetMoneyView.setOnClickListener(null);
    tvSetMoneyView = null;
    tvSaomiaoView.setOnClickListener(null);
    tvSaomiaoView = null;
  }
}
