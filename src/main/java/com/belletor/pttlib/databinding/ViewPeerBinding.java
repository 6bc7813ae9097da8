/*
 * Base binding for the view_peer layout. It holds the camera-off and mic-off icons, the included
 * peer view binding and the bound PeerProps. The static inflate and bind methods create an
 * instance from R.layout.view_peer through ViewDataBinding. A subclass implements setPeerProps and
 * decides how the values reach the views.
 */
package com.belletor.pttlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belletor.pttlib.R;
import com.belletor.pttlib.meeting.vm.PeerProps;

public abstract class ViewPeerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView camOff;

  @NonNull
  public final ImageView micOff;

  /**
   * A nested binding for the included layout rather than a plain view.
   */
  @NonNull
  public final ViewPeerViewBinding peerView;

  /**
   * Null until setPeerProps runs; getPeerProps returns it unchanged.
   */
  @Bindable
  protected PeerProps mPeerProps;

  protected ViewPeerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView camOff, ImageView micOff, ViewPeerViewBinding peerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.camOff = camOff;
    this.micOff = micOff;
    this.peerView = peerView;
  }

  public abstract void setPeerProps(@Nullable PeerProps peerProps);

  @Nullable
  public PeerProps getPeerProps() {
    return mPeerProps;
  }

  /**
   * Uses the default DataBindingComponent. With attachToRoot false, the root only supplies layout
   * parameters and the view is not added.
   */
  @NonNull
  public static ViewPeerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPeerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_peer, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the root gets no layout parameters from a
   * container.
   */
  @NonNull
  public static ViewPeerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPeerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_peer, null, false, component);
  }

  /**
   * Binds to a view already inflated from view_peer, using the default component.
   */
  public static ViewPeerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPeerBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewPeerBinding)bind(component, view, R.layout.view_peer);
  }
}
