/*
 * Base binding for the activity_room layout. It holds typed references to the room screen's views
 * and the bound RoomProps. The static inflate and bind methods build an instance from
 * R.layout.activity_room through ViewDataBinding. A subclass implements setRoomProps and decides
 * when the views are refreshed.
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
import androidx.recyclerview.widget.RecyclerView;

import com.belletor.pttlib.R;
import com.belletor.pttlib.meeting.view.MeView;
import com.belletor.pttlib.meeting.vm.RoomProps;

/**
 * Every view field is final and set once in the constructor, so an instance always refers to the
 * views it was created with.
 */
public abstract class ActivityRoomBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCam;

  @NonNull
  public final ImageView ivChangeCam;

  @NonNull
  public final ImageView ivEndCall;

  @NonNull
  public final ImageView ivMic;

  @NonNull
  public final ImageView ivSpeaker;

  @NonNull
  public final MeView me;

  @NonNull
  public final RecyclerView remotePeers;

  @NonNull
  public final ImageView roomState;

  /**
   * Null until setRoomProps runs; getRoomProps returns it unchanged.
   */
  @Bindable
  protected RoomProps mRoomProps;

  /**
   * _localFieldCount is the number of observables the subclass may register listeners for. The
   * view arguments arrive already located in the inflated tree.
   */
  protected ActivityRoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCam, ImageView ivChangeCam, ImageView ivEndCall, ImageView ivMic,
      ImageView ivSpeaker, MeView me, RecyclerView remotePeers, ImageView roomState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCam = ivCam;
    this.ivChangeCam = ivChangeCam;
    this.ivEndCall = ivEndCall;
    this.ivMic = ivMic;
    this.ivSpeaker = ivSpeaker;
    this.me = me;
    this.remotePeers = remotePeers;
    this.roomState = roomState;
  }

  public abstract void setRoomProps(@Nullable RoomProps roomProps);

  @Nullable
  public RoomProps getRoomProps() {
    return mRoomProps;
  }

  /**
   * Uses the default DataBindingComponent. With attachToRoot false, the root only supplies layout
   * parameters and the new view is not added to it.
   */
  @NonNull
  public static ActivityRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_room, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the root view gets no layout parameters
   * from a container.
   */
  @NonNull
  public static ActivityRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_room, null, false, component);
  }

  /**
   * Binds to a view already inflated from activity_room, using the default component.
   */
  public static ActivityRoomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRoomBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityRoomBinding)bind(component, view, R.layout.activity_room);
  }
}
