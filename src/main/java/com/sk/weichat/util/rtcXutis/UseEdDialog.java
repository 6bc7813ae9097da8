/*
 * Builds and shows two full-screen, cancelable dialogs that only inform the user and close
 * themselves; neither takes a callback. Each method inflates its layout into a Dialog with the
 * ReleaseDialog style, sets up tap-to-close, stretches the window to match the parent, centers it,
 * shows it and returns it. The dialog and view live in static fields that each call overwrites,
 * and the close handlers read those fields at tap time.
 */
package com.sk.weichat.util.rtcXutis;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.weichat.R;

public class UseEdDialog {

    private static Dialog releaseDialog;
    private static View inflate;
    private static Intent intent;


    public interface AdListern {
        void openOrclose(int opeNumber);
    }


    public static Dialog openTextPLPDialog(Context context) {
        inflate = LayoutInflater.from(context).inflate(
                R.layout.usereddialog, null, false);
        releaseDialog = new Dialog(context, R.style.ReleaseDialog);
        // The back key also closes the dialog.
        releaseDialog.setCancelable(true);
        releaseDialog.setContentView(inflate);
        // Tapping this layout closes the dialog.
        LinearLayout onLay = (LinearLayout) inflate.findViewById(R.id.onLay);

        onLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseDialog.dismiss();
            }
        });
        Window window = releaseDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        // Setting the attributes back is what applies the full-screen size.
        window.setAttributes(lp);
        releaseDialog.show();

        return releaseDialog;
    }


    /**
     * Shows the given text; tapping either the ok button or the allLay layout closes it.
     */
    public static Dialog JiangZaoDialog(Context context, String what) {
        inflate = LayoutInflater.from(context).inflate(
                R.layout.jiangzaoshow, null, false);
        releaseDialog = new Dialog(context, R.style.ReleaseDialog);
        releaseDialog.setCancelable(true);
        releaseDialog.setContentView(inflate);
        TextView showtext = (TextView) inflate.findViewById(R.id.showtext);
        TextView okTv     = (TextView) inflate.findViewById(R.id.okTv);
        LinearLayout allLay = (LinearLayout) inflate.findViewById(R.id.allLay);
        showtext.setText(what);
        allLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseDialog.dismiss();
            }
        });

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseDialog.dismiss();
            }
        });
        Window window = releaseDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        releaseDialog.show();

        // The returned dialog is already showing, so the caller may dismiss it early.
        return releaseDialog;
    }

}
