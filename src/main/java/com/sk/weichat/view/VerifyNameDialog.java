/*
 * Shows a centered, cancelable dialog whose verify text opens VerifiedActivity and then closes the
 * dialog. Everything is held in static fields, so each call replaces the previous dialog, view and
 * context. initDialogView attaches the click handler before releaseDialog and context are
 * assigned. This works because the handler reads them only when tapped, by which time createDialog
 * has set both.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.mine.VerifiedActivity;

public class VerifyNameDialog {

    private static Dialog releaseDialog;
    private static View inflate;
    private static Context context;
    private static Intent intent;

    public static Dialog createDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflate = inflater.inflate(R.layout.dialog_verify_name_layout, null, false);
        initDialogView(inflate);
        releaseDialog = new Dialog(context, R.style.ReleaseDialog);
        // setCancelable(true): back and outside taps dismiss the dialog.
        showProgress(true);
        releaseDialog.setContentView(inflate);
        VerifyNameDialog.context = context;

        Window window = releaseDialog.getWindow();
        // 获取对应窗口的属性，可以设置弹出框的高、宽等信息
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置对应属性
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Both dimensions wrap the content, unlike the full-width consent dialog.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        releaseDialog.show();

        return releaseDialog;
    }

    static void showProgress(boolean animate) {
        releaseDialog.setCancelable(animate);
    }

    private static void initDialogView(View inflate) {
        TextView tvVerify = inflate.findViewById(R.id.tvVerify);

        tvVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the activity from the stored context first, then dismisses the dialog
                // from the latest createDialog call.
                context.startActivity(new Intent(context, VerifiedActivity.class));
                releaseDialog.dismiss();
            }
        });

    }
}
