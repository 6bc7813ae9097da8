/*
 * Connects NearGroupActivity's view fields and click handler to the inflated layout. The
 * constructor looks up each id under the source view and casts it into the matching target field.
 * Clicks on the back arrow and the empty-state text are routed to target.onClick. unbind reverses
 * this by nulling the fields and detaching both listeners.
 */
package com.sk.weichat.ui.nearby;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sk.weichat.R;

public class NearGroupActivity_ViewBinding implements Unbinder {
  private NearGroupActivity target;

  /**
   * Kept only so that unbind can detach the click listener from the back-arrow view.
   */
  private View view2131297323;

  private View view2131298465;

  public NearGroupActivity_ViewBinding(NearGroupActivity target) {
    // The window's decor view is the search root, so setContentView must already have run, as it
    // does in NearGroupActivity.onCreate before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public NearGroupActivity_ViewBinding(final NearGroupActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onClick'");
    target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
    view2131297323 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_null_context, "field 'textNullContext' and method 'onClick'");
    target.textNullContext = Utils.castView(view, R.id.text_null_context, "field 'textNullContext'", TextView.class);
    view2131298465 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btnTautology = Utils.findRequiredViewAsType(source, R.id.btn_tautology, "field 'btnTautology'", Button.class);
    target.linearNullContext = Utils.findRequiredViewAsType(source, R.id.linear_null_context, "field 'linearNullContext'", LinearLayout.class);
    target.nestedScroll = Utils.findRequiredViewAsType(source, R.id.nested_scroll, "field 'nestedScroll'", NestedScrollView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefresh'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    NearGroupActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitleLeft = null;
    target.tvTitleCenter = null;
    target.textNullContext = null;
    target.btnTautology = null;
    target.linearNullContext = null;
    target.nestedScroll = null;
    target.recycler = null;
    target.smartRefresh = null;

    view2131297323.setOnClickListener(null);
    view2131297323 = null;
    view2131298465.setOnClickListener(null);
    view2131298465 = null;
  }
}
