/*
 * ButterKnife binder for CnyWithdrawActivity. The constructor looks up eleven views by id and
 * stores them in the activity's fields. Five of them (back arrow, channel icon, all-money,
 * withdraw and channel label) get debounced click listeners that all call onViewClicked. unbind
 * reverses this by nulling the fields and detaching the listeners, and it may run only once.
 */
package com.sk.weichat.ui.newpay;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.weichat.R;

public class CnyWithdrawActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private CnyWithdrawActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the activity
   * fields are nulled.
   */
  private View ivTitleLeftView;
  private View changeTypeImgView;
  private View allMoneyView;
  private View tvWithdrawView;
  private View choosePayView;

  public CnyWithdrawActivity_ViewBinding(CnyWithdrawActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole inflated
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public CnyWithdrawActivity_ViewBinding(final CnyWithdrawActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent, and the description
    // string names the field and method in that message.
    view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onViewClicked'");
    // castView throws if the view found is not an ImageView.
    target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
    ivTitleLeftView = view;
    // DebouncingOnClickListener drops a second click that arrives before it re-enables, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are looked up and cast in one step.
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.change_type_img, "field 'changeTypeImg' and method 'onViewClicked'");
    target.changeTypeImg = Utils.castView(view, R.id.change_type_img, "field 'changeTypeImg'", ImageView.class);
    changeTypeImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.sixeText = Utils.findRequiredViewAsType(source, R.id.sixe_text, "field 'sixeText'", TextView.class);
    target.editMoney = Utils.findRequiredViewAsType(source, R.id.edit_money, "field 'editMoney'", EditText.class);
    view = Utils.findRequiredView(source, R.id.all_money, "field 'allMoney' and method 'onViewClicked'");
    target.allMoney = Utils.castView(view, R.id.all_money, "field 'allMoney'", TextView.class);
    allMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFee = Utils.findRequiredViewAsType(source, R.id.tvFee, "field 'tvFee'", TextView.class);
    target.tvArrive = Utils.findRequiredViewAsType(source, R.id.tv_Arrive, "field 'tvArrive'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_Withdraw, "field 'tvWithdraw' and method 'onViewClicked'");
    target.tvWithdraw = Utils.castView(view, R.id.tv_Withdraw, "field 'tvWithdraw'", TextView.class);
    tvWithdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_pay, "field 'choosePay' and method 'onViewClicked'");
    target.choosePay = Utils.castView(view, R.id.choose_pay, "field 'choosePay'", TextView.class);
    choosePayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.etAddress, "field 'etAddress'", EditText.class);
  }

  @Override
  public void unbind() {
    CnyWithdrawActivity target = this.target;
    // Calling unbind a second time throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitleLeft = null;
    target.tvTitleCenter = null;
    target.changeTypeImg = null;
    target.sixeText = null;
    target.editMoney = null;
    target.allMoney = null;
    target.tvFee = null;
    target.tvArrive = null;
    target.tvWithdraw = null;
    target.choosePay = null;
    target.etAddress = null;

    // Removing the listeners drops the anonymous listener objects that hold the activity.
    ivTitleLeftView.setOnClickListener(null);
    ivTitleLeftView = null;
    changeTypeImgView.setOnClickListener(null);
    changeTypeImgView = null;
    allMoneyView.setOnClickListener(null);
    allMoneyView = null;
    tvWithdrawView.setOnClickListener(null);
    tvWithdrawView = null;
    choosePayView.setOnClickListener(null);
    choosePayView = null;
  }
}
