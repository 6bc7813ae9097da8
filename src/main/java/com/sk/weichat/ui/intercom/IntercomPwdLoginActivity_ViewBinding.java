/*
 * Binds an IntercomPwdLoginActivity to its layout. The constructor finds each required view under
 * a root view, stores it in the activity's field, and gives ten of those views a click listener
 * that forwards to target.onClick. Those ten views are also kept in this object's view7f... fields
 * so that unbind can detach their listeners later. unbind undoes both steps and works only once
 * per binding.
 */
package com.sk.weichat.ui.intercom;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sk.weichat.R;

public class IntercomPwdLoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private IntercomPwdLoginActivity target;

  /**
   * This field and the nine like it each hold one clickable view found in the constructor. unbind
   * uses them to clear listeners after the activity's own references are gone.
   */
  private View view7f0900ff;

  private View view7f090247;

  private View view7f090884;

  private View view7f09089b;

  private View view7f090511;

  private View view7f090522;

  private View view7f090583;

  private View view7f090058;

  private View view7f0900b4;

  private View view7f0900a2;

  public IntercomPwdLoginActivity_ViewBinding(IntercomPwdLoginActivity target) {
    // Uses the window's decor view as the search root. Every required id must be inside the
    // activity's content, so the lookups only succeed after the layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  public IntercomPwdLoginActivity_ViewBinding(final IntercomPwdLoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing under source, and the description string is
    // used only in that error message. castView then checks the type, so a non-ImageView at this
    // id fails with an error that names 'ivTitleLeft'.
    view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onClick'");
    target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
    view7f0900ff = view;
    // Each clickable view routes to the single target.onClick handler, which receives the tapped
    // view as p0. The debouncing base class ignores rapid repeat taps before forwarding.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    view7f090247 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // EtName, EtPwd, chaeckImg and agreementTv are only looked up and type-checked. No listener is
    // attached to them, so unbind has only their field references to clear.
    target.EtName = Utils.findRequiredViewAsType(source, R.id.EtName, "field 'EtName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.missPwdTv, "field 'missPwdTv' and method 'onClick'");
    target.missPwdTv = Utils.castView(view, R.id.missPwdTv, "field 'missPwdTv'", TextView.class);
    view7f090884 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.EtPwd = Utils.findRequiredViewAsType(source, R.id.EtPwd, "field 'EtPwd'", EditText.class);
    target.chaeckImg = Utils.findRequiredViewAsType(source, R.id.chaeck_img, "field 'chaeckImg'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.pwdGoTv, "field 'pwdGoTv' and method 'onClick'");
    target.pwdGoTv = Utils.castView(view, R.id.pwdGoTv, "field 'pwdGoTv'", TextView.class);
    view7f09089b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.agreementTv = Utils.findRequiredViewAsType(source, R.id.agreementTv, "field 'agreementTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.codeLoginTv, "field 'codeLoginTv' and method 'onClick'");
    target.codeLoginTv = Utils.castView(view, R.id.codeLoginTv, "field 'codeLoginTv'", TextView.class);
    view7f090511 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.oneOtTv, "field 'oneOtTv' and method 'onClick'");
    target.oneOtTv = Utils.castView(view, R.id.oneOtTv, "field 'oneOtTv'", TextView.class);
    view7f090522 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wecatImg, "field 'wecatImg' and method 'onClick'");
    target.wecatImg = Utils.castView(view, R.id.wecatImg, "field 'wecatImg'", ImageView.class);
    view7f090583 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qqImg, "field 'qqImg' and method 'onClick'");
    target.qqImg = Utils.castView(view, R.id.qqImg, "field 'qqImg'", ImageView.class);
    view7f090058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sinaImg, "field 'sinaImg' and method 'onClick'");
    target.sinaImg = Utils.castView(view, R.id.sinaImg, "field 'sinaImg'", ImageView.class);
    view7f0900b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.appleImg, "field 'appleImg' and method 'onClick'");
    target.appleImg = Utils.castView(view, R.id.appleImg, "field 'appleImg'", ImageView.class);
    view7f0900a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Takes the target into a local and nulls the field before any other step. A repeated unbind
    // then sees null and throws instead of touching the views again.
    IntercomPwdLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all fourteen view references held by the activity.
    target.ivTitleLeft = null;
    target.tvTitleRight = null;
    target.EtName = null;
    target.missPwdTv = null;
    target.EtPwd = null;
    target.chaeckImg = null;
    target.pwdGoTv = null;
    target.agreementTv = null;
    target.codeLoginTv = null;
    target.oneOtTv = null;
    target.wecatImg = null;
    target.qqImg = null;
    target.sinaImg = null;
    target.appleImg = null;

    // Each anonymous listener captured target, so removing it breaks the link from the view back
    // to the activity. The stored view field is then dropped.
    view7f0900ff.setOnClickListener(null);
    view7f0900ff = null;
    view7f090247.setOnClickListener(null);
    view7f090247 = null;
    view7f090884.setOnClickListener(null);
    view7f090884 = null;
    view7f09089b.setOnClickListener(null);
    view7f09089b = null;
    view7f090511.setOnClickListener(null);
    view7f090511 = null;
    view7f090522.setOnClickListener(null);
    view7f090522 = null;
    view7f090583.setOnClickListener(null);
    view7f090583 = null;
    view7f090058.setOnClickListener(null);
    view7f090058 = null;
    view7f0900b4.setOnClickListener(null);
    view7f0900b4 = null;
    view7f0900a2.setOnClickListener(null);
    view7f0900a2 = null;
  }
}
