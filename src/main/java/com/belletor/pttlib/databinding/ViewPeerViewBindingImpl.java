/*
 * Binds a PeerViewProps object to a frame layout with a display-name text view, a video renderer
 * and a videoHidden container. The props object and its two observable fields, videoTrack and
 * peer, each set their own bit in mDirtyFlags. executeBindings takes and clears those bits under
 * the lock, re-registers listeners on the current fields and updates only the views tied to the
 * set bits. The peer's display name goes to the text view, and the video track is handed to both
 * the videoHidden container and the renderer through the project's binding adapters.
 */
package com.belletor.pttlib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belletor.pttlib.BR;
import com.belletor.pttlib.meeting.vm.PeerViewProps;

public class ViewPeerViewBindingImpl extends ViewPeerViewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The avatar and the peer container are found by id and stored at slots 4 and 5; the other
        // views are located by layout tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.belletor.pttlib.R.id.iv_view_avatar, 4);
        sViewsWithIds.put(com.belletor.pttlib.R.id.peer, 5);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrameLayout;

    public ViewPeerViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 root frame, 1 videoRenderer, 2 videoHidden, 3 peerDisplayName, 4 avatar, 5
        // peer.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ViewPeerViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed local fields: slot 0 is videoTrack and slot 1 is peer.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (org.webrtc.SurfaceViewRenderer) bindings[1]
            );
        this.rootFrameLayout = (android.widget.FrameLayout) bindings[0];
        // Tags are cleared only on the views that mapBindings located by tag.
        this.rootFrameLayout.setTag(null);
        this.peerDisplayName.setTag(null);
        this.videoHidden.setTag(null);
        this.videoRenderer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone reaches every branch of executeBindings, since masks 0xf, 0xd and 0xe
                // all include it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // There is no included binding here, so only this object's own bits count.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.peerViewProps == variableId) {
            setPeerViewProps((PeerViewProps) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPeerViewProps(@Nullable PeerViewProps PeerViewProps) {
        this.mPeerViewProps = PeerViewProps;
        synchronized(this) {
            // Bit 2 marks the props object as replaced, which makes both the video path and the
            // peer path re-read their fields.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.peerViewProps);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls: 0 for videoTrack, 1 for peer.
        switch (localFieldId) {
            case 0 :
                return onChangePeerViewPropsVideoTrack((androidx.databinding.ObservableField<org.webrtc.VideoTrack>) object, fieldId);
            case 1 :
                return onChangePeerViewPropsPeer((androidx.databinding.ObservableField<com.belletor.pttlib.meetinglib.model.Info>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePeerViewPropsVideoTrack(androidx.databinding.ObservableField<org.webrtc.VideoTrack> PeerViewPropsVideoTrack, int fieldId) {
        // Only BR._all notifications dirty the video path; any other field id is ignored.
        if (fieldId == BR._all) {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangePeerViewPropsPeer(androidx.databinding.ObservableField<com.belletor.pttlib.meetinglib.model.Info> PeerViewPropsPeer, int fieldId) {
        if (fieldId == BR._all) {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copy and clear under the lock, so a change arriving during this pass triggers a
            // later rebind instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String peerPropsPeerDisplayName = null;
        androidx.databinding.ObservableField<org.webrtc.VideoTrack> peerPropsVideoTrack = null;
        org.webrtc.VideoTrack peerPropsVideoTrackGet = null;
        androidx.databinding.ObservableField<com.belletor.pttlib.meetinglib.model.Info> peerPropsPeer = null;
        com.belletor.pttlib.meetinglib.model.Info peerPropsPeerGet = null;
        com.belletor.pttlib.meeting.vm.PeerViewProps peerViewProps = mPeerViewProps;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd covers videoTrack, props and invalidate-all. For example, a videoTrack change
            // alone (0x1) runs this branch but skips the peer branch, leaving the text untouched.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (peerViewProps != null) {
                        // read peerViewProps.videoTrack
                        peerPropsVideoTrack = peerViewProps.getVideoTrack();
                    }
                    // Moves listener slot 0 onto the current videoTrack field, which is null when
                    // the props are null.
                    updateRegistration(0, peerPropsVideoTrack);


                    if (peerPropsVideoTrack != null) {
                        // read peerViewProps.videoTrack.get()
                        peerPropsVideoTrackGet = peerPropsVideoTrack.get();
                    }
            }
            // 0xe covers peer, props and invalidate-all.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (peerViewProps != null) {
                        // read peerViewProps.peer
                        peerPropsPeer = peerViewProps.getPeer();
                    }
                    // Moves listener slot 1 onto the current peer field.
                    updateRegistration(1, peerPropsPeer);


                    if (peerPropsPeer != null) {
                        // read peerViewProps.peer.get()
                        peerPropsPeerGet = peerPropsPeer.get();
                    }


                    // A null link anywhere (props, peer field or its value) leaves the name null,
                    // and the text view is then given null.
                    if (peerPropsPeerGet != null) {
                        // read peerViewProps.peer.get().getDisplayName()
                        peerPropsPeerDisplayName = peerPropsPeerGet.getDisplayName();
                    }
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.peerDisplayName, peerPropsPeerDisplayName);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Both adapters receive the same track, possibly null, and run in this order whenever
            // the video path was recomputed.
            com.belletor.pttlib.meeting.BindingAdapters.renderEmpty(this.videoHidden, peerPropsVideoTrackGet);
            com.belletor.pttlib.meeting.BindingAdapters.render(this.videoRenderer, peerPropsVideoTrackGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): peerViewProps.videoTrack
        flag 1 (0x2L): peerViewProps.peer
        flag 2 (0x4L): peerViewProps
        flag 3 (0x8L): invalidate all
    flag mapping end*/
}
