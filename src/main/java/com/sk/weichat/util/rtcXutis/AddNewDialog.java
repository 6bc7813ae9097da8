/*
 * Builds and immediately shows full-screen dialogs from three layouts and reports button taps back
 * through AdListern. Each method inflates its layout, wraps it in a cancelable Dialog with the
 * ReleaseDialog style, wires its buttons, stretches the window to match the parent, centers it,
 * shows it and returns it so the caller can dismiss it too. The view and dialog are kept in static
 * fields that every call overwrites, and the click handlers read those fields when tapped.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.R;

public class AddNewDialog {

    private static Dialog releaseDialog;
    private static View inflate;
    private static Intent intent;


    /**
     * Receives the choice made in a dialog: openWhereDialog sends 0 from its go button, and
     * DeleteDialog sends 0 for cancel and 1 for confirm.
     */
    public interface AdListern {
        void openOrclose(int opeNumber);
    }

    public static Dialog openTextPLPDialog(Context context, AdListern adListern) {
        inflate = LayoutInflater.from(context).inflate(
                R.layout.activity_all_im, null, false);
        releaseDialog = new Dialog(context, R.style.ReleaseDialog);
        // The back key can close the dialog without calling the listener.
        releaseDialog.setCancelable(true);
        releaseDialog.setContentView(inflate);
        ImageView BackvoiceImg = (ImageView) inflate.findViewById(R.id.BackvoiceImg);
        BackvoiceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only closes the dialog; no listener call is made from this one.
                releaseDialog.dismiss();
            }
        });
        Window window = releaseDialog.getWindow();
        // The attributes are changed in place and then passed back through setAttributes, which is
        // what makes the new size take effect.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        releaseDialog.show();

        return releaseDialog;
    }


    public static Dialog openWhereDialog(Context context, String omacstring, AdListern adListern) {
        inflate = LayoutInflater.from(context).inflate(
                R.layout.where_dialog_hai, null, false);
        releaseDialog = new Dialog(context, R.style.ReleaseDialog);
        releaseDialog.setCancelable(true);
        releaseDialog.setContentView(inflate);
        TextView tvwcont = (TextView) inflate.findViewById(R.id.tvwcont);
        TextView gobutton = (TextView) inflate.findViewById(R.id.gobutton);
        // The supplied text is shown as the dialog's message.
        tvwcont.setText(omacstring);
        gobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it sees the dialog still open.
                adListern.openOrclose(0);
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

        return releaseDialog;
    }

    public static Dialog DeleteDialog(Context context, String omacstring, AdListern adListern) {
        inflate = LayoutInflater.from(context).inflate(
                R.layout.delete_dtshjw, null, false);
        releaseDialog = new Dialog(context, R.style.ReleaseDialog);
        releaseDialog.setCancelable(true);
        releaseDialog.setContentView(inflate);
        TextView delteShowTv = (TextView) inflate.findViewById(R.id.delteShowTv);
        TextView quxiaoTv = (TextView) inflate.findViewById(R.id.quxiaoTv);
        TextView okgoTv = (TextView) inflate.findViewById(R.id.okgoTv);
        delteShowTv.setText(omacstring);
        quxiaoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adListern.openOrclose(0);
                releaseDialog.dismiss();
            }
        });
        // Confirm reports 1, the only nonzero value these dialogs send.
        okgoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adListern.openOrclose(1);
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

        return releaseDialog;
    }
}
