/*
 * Reflects MeProps on the local user's controls and passes the same props to the included peer
 * view binding. Four ObservableFields of MeProps (connected, me, camState, micState) are
 * registered as local fields 0 to 3, and the included binding as field 4. Each change notice,
 * setMeProps and invalidateAll set a bit in mDirtyFlags and request a rebind. executeBindings
 * copies and clears the bits under a lock and re-reads only the fields whose own bit or a
 * props-wide bit is set. It then sets visibility, clickability and the camera and mic icons, and
 * finally runs the included binding's pass.
 */
package com.belletor.pttlib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.belletor.pttlib.BR;
import com.belletor.pttlib.R;
import com.belletor.pttlib.meeting.vm.MeProps;

public class ViewMeBindingImpl extends ViewMeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The root, slot 0, includes view_peer_view, whose binding goes in slot 5. The 6 is the
        // total slot count also passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"view_peer_view"},
            new int[] {5},
            new int[] {R.layout.view_peer_view});
        // No views are found by id; every slot is located by tag or as the include.
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.cardview.widget.CardView cardView;

    public ViewMeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ViewMeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of local fields: four observables plus the included binding. Slot
        // mapping: 1 controls, 2 mic, 3 cam, 4 changeCam, 5 peerView.
        super(bindingComponent, root, 5
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (com.belletor.pttlib.databinding.ViewPeerViewBinding) bindings[5]
            );
        this.cam.setTag(null);
        this.changeCam.setTag(null);
        this.controls.setTag(null);
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.mic.setTag(null);
        // Makes this binding the container of the included one, so the two are bound together.
        setContainedBinding(this.peerView);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x40 passes every mask tested in executeBindings. The included binding is
                // also invalidated so both redraw fully.
                mDirtyFlags = 0x40L;
        }
        peerView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work on either this binding or the included one counts.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (peerView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Any id other than BR.meProps returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.meProps == variableId) {
            setMeProps((MeProps) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMeProps(@Nullable MeProps MeProps) {
        // The field is written before bit 0x20 is set. That bit is in every per-field mask (0x61,
        // 0x62, 0x64, 0x68) and in 0x60, so a new props object re-reads all four fields and is
        // handed to peerView.
        this.mMeProps = MeProps;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.meProps);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        peerView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0 to 3 match the numbers passed to updateRegistration in executeBindings; 4 is the
        // included binding. Unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeMePropsConnected((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeMePropsMe((androidx.databinding.ObservableField<com.belletor.pttlib.meetinglib.model.Me>) object, fieldId);
            case 2 :
                return onChangeMePropsCamState((androidx.databinding.ObservableField<com.belletor.pttlib.meeting.vm.MeProps.DeviceState>) object, fieldId);
            case 3 :
                return onChangeMePropsMicState((androidx.databinding.ObservableField<com.belletor.pttlib.meeting.vm.MeProps.DeviceState>) object, fieldId);
            case 4 :
                return onChangePeerView((com.belletor.pttlib.databinding.ViewPeerViewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMePropsConnected(androidx.databinding.ObservableField<java.lang.Boolean> MePropsConnected, int fieldId) {
        // Only BR._all, the id ObservableField uses for a value change, sets bit 0x1. The same
        // rule holds for the next three handlers with bits 0x2, 0x4 and 0x8.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMePropsMe(androidx.databinding.ObservableField<com.belletor.pttlib.meetinglib.model.Me> MePropsMe, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMePropsCamState(androidx.databinding.ObservableField<com.belletor.pttlib.meeting.vm.MeProps.DeviceState> MePropsCamState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMePropsMicState(androidx.databinding.ObservableField<com.belletor.pttlib.meeting.vm.MeProps.DeviceState> MePropsMicState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePeerView(com.belletor.pttlib.databinding.ViewPeerViewBinding PeerView, int fieldId) {
        // Bit 0x10 is in no mask checked in executeBindings, so it only causes a rebind.
        // executeBindingsOn runs the included binding on every pass regardless.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed in one locked step, so changes arriving during the pass
        // set fresh bits for another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<com.belletor.pttlib.meetinglib.model.Me> mePropsMe = null;
        com.belletor.pttlib.meeting.vm.MeProps.DeviceState mePropsCamStateGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> mePropsConnected = null;
        boolean mePropsConnectedGetUnboxed = false;
        int mePropsConnectedGetViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableField<com.belletor.pttlib.meeting.vm.MeProps.DeviceState> mePropsMicState = null;
        androidx.databinding.ObservableField<com.belletor.pttlib.meeting.vm.MeProps.DeviceState> mePropsCamState = null;
        com.belletor.pttlib.meetinglib.model.Me mePropsMeGet = null;
        com.belletor.pttlib.meeting.vm.MeProps.DeviceState mePropsMicStateGet = null;
        java.lang.Boolean mePropsConnectedGet = null;
        com.belletor.pttlib.meeting.vm.MeProps meProps = mMeProps;
        boolean mePropsMeCamInProgress = false;
        boolean mePropsMeShareInProgress = false;
        boolean mePropsMeCamInProgressMePropsMeShareInProgress = false;

        // 0x6f is the four field bits plus 0x20 and 0x40, meaning every bit that needs a value
        // read. A pass caused only by 0x10 skips all reads.
        if ((dirtyFlags & 0x6fL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {

                    if (meProps != null) {
                        // read meProps.connected
                        mePropsConnected = meProps.getConnected();
                    }
                    // A null field is registered too, which drops the listener on a previous props
                    // object's field.
                    updateRegistration(0, mePropsConnected);


                    // read meProps.connected.get()
                    mePropsConnectedGet = mePropsConnected != null ? mePropsConnected.get() : null;
                // A null field or a null value unboxes to false, which makes the controls GONE.
                mePropsConnectedGetUnboxed = ViewDataBinding.safeUnbox(mePropsConnectedGet);
                // Bits 0x100 (connected) and 0x80 (not connected) record the branch taken. They
                // are set only on the local copy.
                if((dirtyFlags & 0x61L) != 0) {
                    if(mePropsConnectedGetUnboxed) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                    // read meProps.connected.get() ? View.VISIBLE : View.GONE
                    mePropsConnectedGetViewVISIBLEViewGONE = ((mePropsConnectedGetUnboxed) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (meProps != null) {
                        // read meProps.me
                        mePropsMe = meProps.getMe();
                    }
                    updateRegistration(1, mePropsMe);


                    // read meProps.me.get()
                    mePropsMeGet = mePropsMe != null ? mePropsMe.get() : null;
                // With no Me object, cam-in-progress stays false.
                if (mePropsMeGet != null) {
                    // read meProps.me.get().isCamInProgress()
                    mePropsMeCamInProgress = mePropsMeGet.isCamInProgress();
                }
                if((dirtyFlags & 0x62L) != 0) {
                    // Bit 0x200 marks that the camera is not in progress. That is the only case in
                    // which share progress is read below.
                    if(mePropsMeCamInProgress) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (meProps != null) {
                        // read meProps.camState
                        mePropsCamState = meProps.getCamState();
                    }
                    updateRegistration(2, mePropsCamState);


                    // read meProps.camState.get()
                    mePropsCamStateGet = mePropsCamState != null ? mePropsCamState.get() : null;
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (meProps != null) {
                        // read meProps.micState
                        mePropsMicState = meProps.getMicState();
                    }
                    updateRegistration(3, mePropsMicState);


                    // read meProps.micState.get()
                    mePropsMicStateGet = mePropsMicState != null ? mePropsMicState.get() : null;
            }
        }
        // Reads isShareInProgress only when the camera is not in progress, mirroring the
        // short-circuit in the expression. A null Me gives false.
        if ((dirtyFlags & 0x200L) != 0) {

                // read meProps.me.get().isShareInProgress()
                mePropsMeShareInProgress = mePropsMeGet != null ? mePropsMeGet.isShareInProgress() : false;
        }
        if ((dirtyFlags & 0x62L) != 0) {

                // read !(meProps.me.isCamInProgress() ? true : meProps.me.isShareInProgress())
                mePropsMeCamInProgressMePropsMeShareInProgress = !(mePropsMeCamInProgress ? true : mePropsMeShareInProgress);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // Both the camera and camera-switch buttons share the same clickable value.
            this.cam.setClickable(mePropsMeCamInProgressMePropsMeShareInProgress);
            this.changeCam.setClickable(mePropsMeCamInProgressMePropsMeShareInProgress);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // camState drives both the camera icon and the camera-switch icon.
            com.belletor.pttlib.meeting.BindingAdapters.deviceCamState(this.cam, mePropsCamStateGet);
            com.belletor.pttlib.meeting.BindingAdapters.changeCamState(this.changeCam, mePropsCamStateGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.controls.setVisibility(mePropsConnectedGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            com.belletor.pttlib.meeting.BindingAdapters.deviceMicState(this.mic, mePropsMicStateGet);
        }
        // Only a new props object or invalidateAll passes props to the included binding; field
        // changes alone do not call setPeerViewProps again.
        if ((dirtyFlags & 0x60L) != 0) {

            this.peerView.setPeerViewProps(meProps);
        }
        // Runs the included binding's pending pass after this one, on every call.
        executeBindingsOn(peerView);
    }
    /**
     * Initialised with every bit set. The constructor then replaces that value with 0x40 through
     * invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): meProps.connected
        flag 1 (0x2L): meProps.me
        flag 2 (0x4L): meProps.camState
        flag 3 (0x8L): meProps.micState
        flag 4 (0x10L): peerView
        flag 5 (0x20L): meProps
        flag 6 (0x40L): invalidate all
        flag 7 (0x80L): meProps.connected.get() ? View.VISIBLE : View.GONE
        flag 8 (0x100L): meProps.connected.get() ? View.VISIBLE : View.GONE
        flag 9 (0x200L): meProps.me.isCamInProgress() ? true : meProps.me.isShareInProgress()
        flag 10 (0x400L): meProps.me.isCamInProgress() ? true : meProps.me.isShareInProgress()
    flag mapping end*/
}
