/*
 * Base binding for the view_me layout. It holds the camera, camera-switch and mic buttons, the
 * controls LinearLayout, the included peer view binding and the bound MeProps. The static inflate
 * and bind methods create an instance from R.layout.view_me through ViewDataBinding. A subclass
 * implements setMeProps and applies the values to the views.
 */
package com.belletor.pttlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belletor.pttlib.R;
import com.belletor.pttlib.meeting.vm.MeProps;

public abstract class ViewMeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cam;

  @NonNull
  public final ImageView changeCam;

  @NonNull
  public final LinearLayout controls;

  @NonNull
  public final ImageView mic;

  /**
   * A nested binding for the included layout rather than a plain view, so it has its own variables
   * and update pass.
   */
  @NonNull
  public final ViewPeerViewBinding peerView;

  /**
   * Null until setMeProps runs; getMeProps returns it unchanged.
   */
  @Bindable
  protected MeProps mMeProps;

  protected ViewMeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cam, ImageView changeCam, LinearLayout controls, ImageView mic,
      ViewPeerViewBinding peerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cam = cam;
    this.changeCam = changeCam;
    this.controls = controls;
    this.mic = mic;
    this.peerView = peerView;
  }

  public abstract void setMeProps(@Nullable MeProps meProps);

  @Nullable
  public MeProps getMeProps() {
    return mMeProps;
  }

  /**
   * Uses the default DataBindingComponent. With attachToRoot false, the root only supplies layout
   * parameters.
   */
  @NonNull
  public static ViewMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_me, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false.
   */
  @NonNull
  public static ViewMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_me, null, false, component);
  }

  /**
   * Binds to a view already inflated from view_me, using the default component.
   */
  public static ViewMeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewMeBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewMeBinding)bind(component, view, R.layout.view_me);
  }
}
