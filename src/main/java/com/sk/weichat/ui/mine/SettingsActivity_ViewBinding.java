/*
 * Sets SettingsActivity's three ButterKnife fields. The constructor finds each required
 * LinearLayout under the given root view, which defaults to the window's decor view, and assigns
 * it to the activity, and unbind sets those fields back to null.
 */
package com.sk.weichat.ui.mine;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sk.weichat.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    public SettingsActivity_ViewBinding(SettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        target.llYinsixieyi = Utils.findRequiredViewAsType(source, R.id.ll_yinsixieyi, "field 'llYinsixieyi'", LinearLayout.class);
        target.llUserxieyi = Utils.findRequiredViewAsType(source, R.id.ll_userxieyi, "field 'llUserxieyi'", LinearLayout.class);
        target.llSysclaa = Utils.findRequiredViewAsType(source, R.id.ll_sysclaa, "field 'llSysclaa'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // unbind clears target before the fields, so a second call throws instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llYinsixieyi = null;
        target.llUserxieyi = null;
        target.llSysclaa = null;
    }
}
