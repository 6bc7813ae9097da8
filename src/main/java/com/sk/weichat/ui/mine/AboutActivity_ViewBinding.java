/*
 * Binds AboutActivity's textHtml field to the R.id.text_html view, which is searched under the
 * window's decor view when only the activity is given. unbind clears the field again and may run
 * only once.
 */
package com.sk.weichat.ui.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sk.weichat.R;
import com.sk.weichat.util.RichText;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // ButterKnife throws if the view is missing or is not a RichText.
    target.textHtml = Utils.findRequiredViewAsType(source, R.id.text_html, "field 'textHtml'", RichText.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textHtml = null;
  }
}
