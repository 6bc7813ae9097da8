package com.sk.weichat.ui.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.sk.weichat.R;

/**
 * Base of the app's layout dialogs: a subclass sets RID (its layout) and mActivity, then
 * initView() inflates the layout into mView and puts it in mDialog.
 */
public abstract class BaseDialog {
    protected int RID;
    protected Activity mActivity;
    protected View mView;
    protected Dialog mDialog;

    protected void initView() {
        // RID and mActivity must be set before this runs, and show() must only come after it,
        // because mDialog is null until then.
        mView = LayoutInflater.from(mActivity).inflate(RID, null);
        mDialog = new Dialog(mActivity, R.style.dialog_center);
        mDialog.setContentView(mView);
    }

    public void show() {
        mDialog.show();
    }
}
