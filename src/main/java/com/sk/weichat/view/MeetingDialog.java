/*
 * Shows a full-width dialog at the bottom of the screen offering to create or join a meeting, plus
 * cancel. It reuses the dialog_group_type_dialog layout and relabels its public and private
 * buttons with meeting strings. createDialog stores the context in a static field before building
 * the view, because initDialogView reads it to load those strings. Each choice calls the matching
 * method on the GroupTypeDialog.AdCommentListener passed in and then dismisses the dialog.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sk.weichat.R;

public class MeetingDialog {
    private static Context context;
    private static View inflate;
    private static Dialog releaseDialog;
    private static Intent intent;

    public static Dialog createDialog(Context context, GroupTypeDialog.AdCommentListener AdCommentListener){
        // Must be set before initDialogView, which reads this static context for the button
        // strings.
        MeetingDialog.context=context;
        inflate= LayoutInflater.from(context).inflate(R.layout.dialog_group_type_dialog,null,false);
        initDialogView(inflate,AdCommentListener);
        releaseDialog = new Dialog(context, R.style.ReleaseDialog);
        releaseDialog.setCancelable(true);
        releaseDialog.setContentView(inflate);
        Window dialogWindow = releaseDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        releaseDialog.show();
        return releaseDialog;
    }

    private static void initDialogView(View inflate, GroupTypeDialog.AdCommentListener AdCommentListener) {
        TextView tvPublic=inflate.findViewById(R.id.tvPublic);
        TextView tvPrivate=inflate.findViewById(R.id.tvPrivate);
        TextView tvCancel=inflate.findViewById(R.id.tvCancel);
        tvPublic.setText(context.getResources().getString(R.string.create_meeting));
        tvPrivate.setText(context.getResources().getString(R.string.join_meeting));
        tvPublic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it still sees the dialog showing.
                AdCommentListener.clickPublic();
                releaseDialog.dismiss();
            }
        });
        tvPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdCommentListener.clickPrivate();
                releaseDialog.dismiss();
            }
        });
        // Cancel only dismisses; neither listener method is called.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseDialog.dismiss();
            }
        });
    }

    /**
     * A separate type from GroupTypeDialog.AdCommentListener, which is the listener type
     * createDialog accepts.
     */
    public interface AdCommentListener{
        public void clickPublic();
        public void clickPrivate();
    }
}
