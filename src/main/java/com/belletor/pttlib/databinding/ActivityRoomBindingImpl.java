/*
 * Keeps the room state icon in step with RoomProps for the activity_room layout. Changes are
 * tracked as bits in mDirtyFlags: setRoomProps, invalidateAll and a change notice from the
 * observed connection state each set a bit and request a rebind. executeBindings later copies and
 * clears the bits under the same lock and re-registers the listener on the current connection
 * state field. It then passes that field's value and the connecting animation to
 * BindingAdapters.roomState. Only one observable is tracked, matching the local field count of 1
 * handed to the base.
 */
package com.belletor.pttlib.databinding;

import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.belletor.pttlib.BR;
import com.belletor.pttlib.R;
import com.belletor.pttlib.meeting.vm.RoomProps;

public class ActivityRoomBindingImpl extends ActivityRoomBinding {

    /**
     * No included layouts, so mapBindings inflates nothing separately.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots in the bindings array. Slots 0 (root FrameLayout) and 1
        // (roomState) are not listed here; the constructor clears the tags on those two views
        // instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.remote_peers, 2);
        sViewsWithIds.put(R.id.me, 3);
        sViewsWithIds.put(R.id.iv_mic, 4);
        sViewsWithIds.put(R.id.iv_cam, 5);
        sViewsWithIds.put(R.id.iv_speaker, 6);
        sViewsWithIds.put(R.id.iv_change_cam, 7);
        sViewsWithIds.put(R.id.iv_end_call, 8);
    }
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public ActivityRoomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the slot count: the root plus eight views. Each slot is filled by index into the
        // Object array that the private constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityRoomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must match the slot numbers in sViewsWithIds. For example, slot 5 is
        // R.id.iv_cam and goes to ivCam, and slot 1 goes to roomState.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (com.belletor.pttlib.meeting.view.MeView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the layout tags on the two tag-located views now that fields hold them.
        this.rootLayout.setTag(null);
        this.roomState.setTag(null);
        // Records this binding on the root view so a later bind on the same view can find it.
        setRootTag(root);
        // Sets flag 0x4 so the first executeBindings pass evaluates everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment: 0x4 alone passes the 0x7 check in executeBindings, so earlier
                // bits need not be kept.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means executeBindings still has work. The read is locked like every other
        // access to mDirtyFlags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any variable id other than BR.roomProps returns false, so callers can tell the layout
        // has no such variable.
        if (BR.roomProps == variableId) {
            setRoomProps((RoomProps) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRoomProps(@Nullable RoomProps RoomProps) {
        // The field is written before the flag is set, so the scheduled pass sees the new object.
        // Bit 0x2 alone makes it re-read connectionState from the new props.
        this.mRoomProps = RoomProps;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies property listeners of this binding first, then schedules executeBindings.
        notifyPropertyChanged(BR.roomProps);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the connectionState ObservableField registered in executeBindings. No
        // other id is registered here, so any other id returns false and triggers no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeRoomPropsConnectionState((androidx.databinding.ObservableField<com.belletor.pttlib.meetinglib.RoomClient.ConnectionState>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRoomPropsConnectionState(androidx.databinding.ObservableField<com.belletor.pttlib.meetinglib.RoomClient.ConnectionState> RoomPropsConnectionState, int fieldId) {
        // ObservableField reports value changes with BR._all, so only that id sets bit 0x1.
        // Returning true makes the base schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed in one locked step. A change arriving during the pass
        // therefore sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Animation roomPropsConnectingAnimation = null;
        com.belletor.pttlib.meetinglib.RoomClient.ConnectionState roomPropsConnectionStateGet = null;
        androidx.databinding.ObservableField<com.belletor.pttlib.meetinglib.RoomClient.ConnectionState> roomPropsConnectionState = null;
        com.belletor.pttlib.meeting.vm.RoomProps roomProps = mRoomProps;

        // 0x7 covers all three bits, so any cause of a rebind re-reads both the animation and the
        // connection state.
        if ((dirtyFlags & 0x7L) != 0) {



                if (roomProps != null) {
                    // read roomProps.connectingAnimation
                    roomPropsConnectingAnimation = roomProps.getConnectingAnimation();
                    // read roomProps.connectionState
                    roomPropsConnectionState = roomProps.getConnectionState();
                }
                // Also called when roomPropsConnectionState is null. That drops the listener on
                // the previous props' field, for example after setRoomProps(null).
                updateRegistration(0, roomPropsConnectionState);


                if (roomPropsConnectionState != null) {
                    // read roomProps.connectionState.get()
                    roomPropsConnectionStateGet = roomPropsConnectionState.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // With null props, both the state and the animation reach the adapter as null.
            com.belletor.pttlib.meeting.BindingAdapters.roomState(this.roomState, roomPropsConnectionStateGet, roomPropsConnectingAnimation);
        }
    }
    /**
     * Initialised with every bit set. The constructor then replaces that value with 0x4 through
     * invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): roomProps.connectionState
        flag 1 (0x2L): roomProps
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
