/*
 * Keeps one root view for the fragment's whole life: onCreateView inflates it only on its first
 * call and hands back the same view afterwards. It records which case happened for
 * onActivityCreated, so subclasses set up their views only once. findViewById and appendClick both
 * act on that kept root.
 */
package com.sk.weichat.ui.base;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments. The layout of inflateLayoutId() is inflated once and kept; each
 * time the host activity is created, onActivityCreated(Bundle, boolean) runs, with true only the
 * first time, when the views are new.
 */
public abstract class EasyFragment extends Fragment implements View.OnClickListener {
    protected CoreManager coreManager;
    protected String[] mReadPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    protected String[] mLocalPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Survives the fragment's view being destroyed, so the same views and their state come back.
     */
    private View mRootView;
    /**
     * Written in onCreateView and read in onActivityCreated; true only when the root was just
     * inflated.
     */
    private boolean createView;

    protected abstract int inflateLayoutId();

    protected abstract void onActivityCreated(Bundle savedInstanceState, boolean createView);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // CoreManager is made here, so it exists from onAttach on and not before.
        coreManager = new CoreManager(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView = mRootView == null;
        // A reused root may still sit in its old container; it is detached first, because a view
        // can have only one parent and adding it again would throw.
        if (createView) {
            mRootView = inflater.inflate(inflateLayoutId(), container, false);
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onActivityCreated(savedInstanceState, createView);
    }

    /**
     * Searches only inside the kept root, so it fails before onCreateView has run.
     */
    public <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * Routes the view's clicks to onClick below, which does nothing unless a subclass overrides
     * it.
     */
    public void appendClick(View v) {
        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }
}
