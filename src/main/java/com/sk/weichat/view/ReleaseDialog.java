/*
 * Builds and shows a full-width bottom dialog with three actions. The two publish actions dismiss
 * it and start VideoRecordActivity or SendShuoshuoActivity from the given activity. Cancel only
 * dismisses it.
 */
package com.sk.weichat.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.sk.weichat.R;
import com.sk.weichat.ui.circle.range.SendShuoshuoActivity;
import com.sk.weichat.video.VideoRecordActivity;

/**
 * The publish sheet at the bottom of the screen: record a video, or write a post.
 */
public class ReleaseDialog {

    /**
     * Takes an Activity because it starts activities from it; the dialog it returns is already
     * showing.
     */
    public static Dialog createDialog(final Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_release, null, false);
        final Dialog dialog = new Dialog(activity, R.style.ReleaseDialog);
        dialog.setContentView(view);
        view.findViewById(R.id.tvReleaseVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.startActivity(new Intent(activity, VideoRecordActivity.class));
            }
        });
        view.findViewById(R.id.tvReleaseText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.startActivity(new Intent(activity, SendShuoshuoActivity.class));
            }
        });
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A match-parent width with bottom gravity, set before show, lays the sheet across the
        // foot of the screen.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        return dialog;
    }
}
