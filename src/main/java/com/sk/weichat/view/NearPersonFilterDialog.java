/*
 * Builds and shows a full-width bottom dialog with five options. Each option dismisses the dialog
 * first and then maps its view id to one callback of ReportAndBlackDialog.AdCommentListener, which
 * is named for another dialog's buttons.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.sk.weichat.R;

/**
 * The nearby-people filter, a bottom sheet: everyone (clickReport), men only (clickDelete), women
 * only (clickShare), or clear my position and leave (clickclear).
 */
public class NearPersonFilterDialog {

    public static Dialog createDialog(Context context, final ReportAndBlackDialog.AdCommentListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_near_filter, null, false);
        final Dialog dialog = new Dialog(context, R.style.ReleaseDialog);
        dialog.setContentView(view);
        // tvCancel has no branch below, so it only dismisses.
        int[] ids = {R.id.tvAll, R.id.tvMale, R.id.tvFemale, R.id.tvClear, R.id.tvCancel};
        // id is final, so each anonymous listener keeps its own view id.
        for (final int id : ids) {
            view.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the callback, so the callback runs with this dialog already
                    // closed.
                    dialog.dismiss();
                    if (id == R.id.tvAll) {
                        listener.clickReport();
                    } else if (id == R.id.tvMale) {
                        listener.clickDelete();
                    } else if (id == R.id.tvFemale) {
                        listener.clickShare();
                    } else if (id == R.id.tvClear) {
                        listener.clickclear();
                    }
                }
            });
        }
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        return dialog;
    }
}
