/*
 * Binds a PeerProps object to a card layout that holds two indicator images and an included peer
 * view binding. Setting the props, or a change reported by its observed audio or video field, sets
 * a bit in mDirtyFlags and requests a rebind. executeBindings later reads and clears those bits
 * under the object's lock and refreshes only the views whose bits are set. The mic and cam
 * indicators are shown when their flag is false or unset and hidden when it is true, and the whole
 * props object is forwarded to the included binding, whose pending work runs at the end of each
 * pass. invalidateAll and setLifecycleOwner are passed on to that included binding as well.
 */
package com.belletor.pttlib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belletor.pttlib.BR;
import com.belletor.pttlib.meeting.vm.PeerProps;

public class ViewPeerBindingImpl extends ViewPeerBinding  {

    /**
     * Describes the one include in this layout: the root (index 0) contains view_peer_view, whose
     * binding is stored at slot 3 of the bindings array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null because this layout registers no views to be found by id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"view_peer_view"},
            new int[] {3},
            new int[] {com.belletor.pttlib.R.layout.view_peer_view});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView rootCardView;

    public ViewPeerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a four-slot array (0 root card, 1 mic indicator, 2 cam
        // indicator, 3 the included binding), and the private constructor then casts each slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ViewPeerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed local fields: 0 audioEnabled, 1 the included peerView
        // binding, 2 videoVisible, matching the cases in onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (com.belletor.pttlib.databinding.ViewPeerViewBinding) bindings[3]
            );
        // Tags are cleared once mapBindings has used them to find these views.
        this.camOff.setTag(null);
        this.rootCardView = (androidx.cardview.widget.CardView) bindings[0];
        this.rootCardView.setTag(null);
        this.micOff.setTag(null);
        // Registers peerView as a child so its rebinds are coordinated with this binding;
        // setRootTag then stores this binding on root so it can be looked up from the view.
        setContainedBinding(this.peerView);
        setRootTag(root);
        // Schedules the first full bind; until this call mDirtyFlags holds its all-ones initial
        // value, which invalidateAll replaces with the invalidate-all bit alone.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x10 by itself reaches every branch of
                // executeBindings: each mask used there (0x1d, 0x19, 0x1c, 0x18) contains it.
                mDirtyFlags = 0x10L;
        }
        // The child is invalidated too, so a full refresh of this card also refreshes the included
        // view.
        peerView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work exists if any local bit is set or if the included binding still has
            // unapplied changes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (peerView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the peerProps variable is accepted; any other id returns false so the caller knows
        // the value was not stored here.
        if (BR.peerProps == variableId) {
            setPeerProps((PeerProps) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPeerProps(@Nullable PeerProps PeerProps) {
        this.mPeerProps = PeerProps;
        synchronized(this) {
            // Bit 3 marks the props object itself as replaced. This makes executeBindings re-read
            // both observable fields, re-register listeners on them and pass the new object to
            // peerView.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.peerProps);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.peerView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings; returning true
        // marks the change as needing a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangePeerPropsAudioEnabled((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangePeerView((com.belletor.pttlib.databinding.ViewPeerViewBinding) object, fieldId);
            case 2 :
                return onChangePeerPropsVideoVisible((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePeerPropsAudioEnabled(androidx.databinding.ObservableField<java.lang.Boolean> PeerPropsAudioEnabled, int fieldId) {
        // Only a whole-object notification (BR._all) sets the dirty bit; any other field id is
        // ignored and returns false.
        if (fieldId == BR._all) {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangePeerView(com.belletor.pttlib.databinding.ViewPeerViewBinding PeerView, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangePeerPropsVideoVisible(androidx.databinding.ObservableField<java.lang.Boolean> PeerPropsVideoVisible, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed under the lock, so changes that arrive during this
            // pass set fresh bits and cause another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int peerPropsAudioEnabledVmMicOffViewVisible = 0;
        int peerPropsVideoVisibleGoneVmCamOffViewVisible = 0;
        boolean peerPropsAudioEnabledAndroidxDatabindingViewDataBindingSafeUnboxObservableFieldGetPeerPropsAudioEnabled = false;
        java.lang.Boolean peerPropsAudioEnabledGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> peerPropsAudioEnabled = null;
        com.belletor.pttlib.meeting.vm.PeerProps peerProps = mPeerProps;
        boolean peerPropsVideoVisibleAndroidxDatabindingViewDataBindingSafeUnboxObservableFieldGetPeerPropsVideoVisible = false;
        java.lang.Boolean peerPropsVideoVisibleGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> peerPropsVideoVisible = null;

        // 0x1d covers audioEnabled, videoVisible, props and invalidate-all, so a change reported
        // only by peerView (0x2) skips all the reads here.
        if ((dirtyFlags & 0x1dL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                if (peerProps != null) {
                    // read peerProps.audioEnabled
                    peerPropsAudioEnabled = peerProps.getAudioEnabled();
                }
                // Re-registers listener slot 0 on the current audioEnabled field, so a new props
                // object moves the listener to that object's field.
                updateRegistration(0, peerPropsAudioEnabled);


                // safeUnbox turns a null Boolean into false, and the value is then negated, so the
                // local is true when audio is off or unknown. For example, audioEnabled true gives
                // false, and null props give true.
                if (peerPropsAudioEnabled != null) {
                    // read peerProps.audioEnabled.get()
                    peerPropsAudioEnabledGet = peerPropsAudioEnabled.get();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(peerProps.audioEnabled.get())
                peerPropsAudioEnabledAndroidxDatabindingViewDataBindingSafeUnboxObservableFieldGetPeerPropsAudioEnabled = androidx.databinding.ViewDataBinding.safeUnbox(peerPropsAudioEnabledGet);
                // read !androidx.databinding.ViewDataBinding.safeUnbox(peerProps.audioEnabled.get())
                peerPropsAudioEnabledAndroidxDatabindingViewDataBindingSafeUnboxObservableFieldGetPeerPropsAudioEnabled = !peerPropsAudioEnabledAndroidxDatabindingViewDataBindingSafeUnboxObservableFieldGetPeerPropsAudioEnabled;
            // Records which way the negated value went in bits 0x80 and 0x100 of the local copy.
            if((dirtyFlags & 0x19L) != 0) {
                if(peerPropsAudioEnabledAndroidxDatabindingViewDataBindingSafeUnboxObservableFieldGetPeerPropsAudioEnabled) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            }
            // Repeats the same steps for videoVisible under mask 0x1c, using listener slot 2.
            if ((dirtyFlags & 0x1cL) != 0) {

                if (peerProps != null) {
                    // read peerProps.videoVisible
                    peerPropsVideoVisible = peerProps.getVideoVisible();
                }
                updateRegistration(2, peerPropsVideoVisible);


                // As with audio, a null field or value counts as false, so the negated local is
                // true whenever video is not marked visible.
                if (peerPropsVideoVisible != null) {
                    // read peerProps.videoVisible.get()
                    peerPropsVideoVisibleGet = peerPropsVideoVisible.get();
                }
                // read androidx.databinding.ViewDataBinding.safeUnbox(peerProps.videoVisible.get())
                peerPropsVideoVisibleAndroidxDatabindingViewDataBindingSafeUnboxObservableFieldGetPeerPropsVideoVisible = androidx.databinding.ViewDataBinding.safeUnbox(peerPropsVideoVisibleGet);
                // read !androidx.databinding.ViewDataBinding.safeUnbox(peerProps.videoVisible.get())
                peerPropsVideoVisibleAndroidxDatabindingViewDataBindingSafeUnboxObservableFieldGetPeerPropsVideoVisible = !peerPropsVideoVisibleAndroidxDatabindingViewDataBindingSafeUnboxObservableFieldGetPeerPropsVideoVisible;
            if((dirtyFlags & 0x1cL) != 0) {
                if(peerPropsVideoVisibleAndroidxDatabindingViewDataBindingSafeUnboxObservableFieldGetPeerPropsVideoVisible) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            }
        }

        // Maps the negated audio flag to the mic indicator: audioEnabled true gives GONE, while
        // false or null gives VISIBLE.
        if ((dirtyFlags & 0x19L) != 0) {

                // read peerProps.audioEnabled.get() ? View.GONE : View.VISIBLE
                peerPropsAudioEnabledVmMicOffViewVisible = ((peerPropsAudioEnabledAndroidxDatabindingViewDataBindingSafeUnboxObservableFieldGetPeerPropsAudioEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Likewise, the cam indicator is GONE only when videoVisible is true.
        if ((dirtyFlags & 0x1cL) != 0) {

                // read peerProps.videoVisible.get() ? View.GONE : View.VISIBLE
                peerPropsVideoVisibleGoneVmCamOffViewVisible = ((peerPropsVideoVisibleAndroidxDatabindingViewDataBindingSafeUnboxObservableFieldGetPeerPropsVideoVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Views are touched only when their path was recomputed; otherwise the local's default 0,
        // which equals View.VISIBLE, would be written.
        if ((dirtyFlags & 0x1cL) != 0) {

            this.camOff.setVisibility(peerPropsVideoVisibleGoneVmCamOffViewVisible);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.micOff.setVisibility(peerPropsAudioEnabledVmMicOffViewVisible);
        }
        // Forwards the props only when the object itself changed or everything was invalidated;
        // the call compiles only because a PeerProps can be passed where a PeerViewProps is
        // expected.
        if ((dirtyFlags & 0x18L) != 0) {

            this.peerView.setPeerViewProps(peerProps);
        }
        // Runs the included binding's pending work now, within this same pass.
        executeBindingsOn(peerView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): peerProps.audioEnabled
        flag 1 (0x2L): peerView
        flag 2 (0x4L): peerProps.videoVisible
        flag 3 (0x8L): peerProps
        flag 4 (0x10L): invalidate all
        flag 5 (0x20L): !peerProps.videoVisible.get() is false
        flag 6 (0x40L): !peerProps.videoVisible.get() is true
        flag 7 (0x80L): !peerProps.audioEnabled.get() is false
        flag 8 (0x100L): !peerProps.audioEnabled.get() is true
    flag mapping end*/
}
