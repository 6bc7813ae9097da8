/*
 * Declares the view fields and the bindable PeerViewProps variable for the view_peer_view layout,
 * and provides static factories that inflate or bind that layout and return the result typed as
 * this class; subclasses supply setPeerViewProps.
 */
package com.belletor.pttlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belletor.pttlib.R;
import com.belletor.pttlib.meeting.vm.PeerViewProps;

import org.webrtc.SurfaceViewRenderer;

public abstract class ViewPeerViewBinding extends ViewDataBinding {
  public final ImageView ivViewAvatar;

  public final LinearLayout peer;

  public final TextView peerDisplayName;

  public final LinearLayout videoHidden;

  public final SurfaceViewRenderer videoRenderer;

  @Bindable
  protected PeerViewProps mPeerViewProps;

  /**
   * The views arrive already located, so this constructor only stores them; _localFieldCount tells
   * the base class how many observed field slots the subclass uses.
   */
  protected ViewPeerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivViewAvatar, LinearLayout peer, TextView peerDisplayName, LinearLayout videoHidden,
      SurfaceViewRenderer videoRenderer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivViewAvatar = ivViewAvatar;
    this.peer = peer;
    this.peerDisplayName = peerDisplayName;
    this.videoHidden = videoHidden;
    this.videoRenderer = videoRenderer;
  }

  public abstract void setPeerViewProps(@Nullable PeerViewProps peerViewProps);

  @Nullable
  public PeerViewProps getPeerViewProps() {
    return mPeerViewProps;
  }

  @NonNull
  public static ViewPeerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component taken from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPeerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.view_peer_view under root, attaching it only when attachToRoot is true.
    return ViewDataBinding.<ViewPeerViewBinding>inflateInternal(inflater, R.layout.view_peer_view, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPeerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and creates the layout with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPeerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and never attaches.
    return ViewDataBinding.<ViewPeerViewBinding>inflateInternal(inflater, R.layout.view_peer_view, null, false, component);
  }

  public static ViewPeerViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPeerViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for view as layout view_peer_view and casts it to this type.
    return (ViewPeerViewBinding)bind(component, view, R.layout.view_peer_view);
  }
}
