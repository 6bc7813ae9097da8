/*
 * Wires the views of an IntercomRegisterActivity into its fields and sends clicks on seven of them
 * to target.onClick; unbind undoes this. The constructor looks up every view by id under the given
 * root, which is the window's decor view for the one-argument form. clickViews keeps the clicked
 * views so unbind can drop their listeners after nulling the fields.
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

/**
 * Binds the views of IntercomRegisterActivity and routes the clicks named in its @OnClick to
 * onClick. The agreement links (tv_usermemment, tv_yinsi) reach onClickUser through the layout.
 */
public class IntercomRegisterActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it, which marks this binding as used up.
   */
  private IntercomRegisterActivity target;

  /**
   * The views given click listeners, kept so unbind can remove them.
   */
  private View[] clickViews;

  public IntercomRegisterActivity_ViewBinding(IntercomRegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IntercomRegisterActivity_ViewBinding(final IntercomRegisterActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not under source or the view is not of the given
    // class; the text names the field in that error.
    target.ivTitleLeft = Utils.findRequiredViewAsType(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onClick'", ImageView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'", TextView.class);
    target.EtName = Utils.findRequiredViewAsType(source, R.id.EtName, "field 'EtName'", EditText.class);
    target.EtPwd = Utils.findRequiredViewAsType(source, R.id.EtPwd, "field 'EtPwd'", EditText.class);
    target.chaeckImg = Utils.findRequiredViewAsType(source, R.id.chaeck_img, "field 'chaeckImg'", CheckBox.class);
    target.pwdGoTv = Utils.findRequiredViewAsType(source, R.id.pwdGoTv, "field 'pwdGoTv' and method 'onClick'", TextView.class);
    // These two fields get no listener here.
    target.tvUsermemment = Utils.findRequiredViewAsType(source, R.id.tv_usermemment, "field 'tvUsermemment'", TextView.class);
    target.tvYinsi = Utils.findRequiredViewAsType(source, R.id.tv_yinsi, "field 'tvYinsi'", TextView.class);
    target.wecatImg = Utils.findRequiredViewAsType(source, R.id.wecatImg, "field 'wecatImg' and method 'onClick'", ImageView.class);
    target.qqImg = Utils.findRequiredViewAsType(source, R.id.qqImg, "field 'qqImg' and method 'onClick'", ImageView.class);
    target.sinaImg = Utils.findRequiredViewAsType(source, R.id.sinaImg, "field 'sinaImg' and method 'onClick'", ImageView.class);
    target.appleImg = Utils.findRequiredViewAsType(source, R.id.appleImg, "field 'appleImg' and method 'onClick'", ImageView.class);
    // The order does not matter: each view gets its own listener, all of them call the same
    // onClick, and onClick tells them apart by the view it receives.
    clickViews = new View[]{target.tvTitleRight, target.ivTitleLeft, target.pwdGoTv, target.wecatImg, target.qqImg,
        target.sinaImg, target.appleImg};
    for (View view : clickViews) {
      // DebouncingOnClickListener drops a click that arrives while an earlier click through such a
      // listener is still pending, so a fast double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    IntercomRegisterActivity target = this.target;
    // A second unbind throws instead of silently clearing an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitleLeft = null;
    target.tvTitleRight = null;
    target.EtName = null;
    target.EtPwd = null;
    target.chaeckImg = null;
    target.pwdGoTv = null;
    target.tvUsermemment = null;
    target.tvYinsi = null;
    target.wecatImg = null;
    target.qqImg = null;
    target.sinaImg = null;
    target.appleImg = null;

    // Removing the listeners means the views no longer hold them, and each listener holds the
    // target activity.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
