/*
 * Binds AccountSecurityActivity's idBab field to the R.id.id_bab TextView, which is searched under
 * the window's decor view when only the activity is given. unbind nulls the field and throws if
 * called a second time.
 */
package com.sk.weichat.ui.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sk.weichat.R;

public class AccountSecurityActivity_ViewBinding implements Unbinder {
  private AccountSecurityActivity target;

  public AccountSecurityActivity_ViewBinding(AccountSecurityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountSecurityActivity_ViewBinding(AccountSecurityActivity target, View source) {
    this.target = target;

    // ButterKnife throws here if the layout lacks id_bab or the view is not a TextView.
    target.idBab = Utils.findRequiredViewAsType(source, R.id.id_bab, "field 'idBab'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountSecurityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idBab = null;
  }
}
