/*
 * Builds a full-width bottom dialog with two payout options but does not show it; the caller calls
 * show(). Each option dismisses the dialog first and then hands its code to
 * PaychooseListener.clickSure.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sk.weichat.R;

/**
 * Bottom dialog that picks the payout channel: WeChat ("wx") or Alipay ("zfb").
 */
public class PayDailog {

    public interface PaychooseListener {
        /**
         * type is "wx" or "zfb", the only two values this dialog passes.
         */
        void clickSure(String type);
    }

    /**
     * The dialog, not shown yet; a pick tells the listener and closes it.
     */
    public static Dialog createDialog(Context context, final PaychooseListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_choose, null, false);
        final Dialog dialog = new Dialog(context, R.style.BuyDialog);
        dialog.setContentView(view);
        view.findViewById(R.id.tvWx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.clickSure("wx");
            }
        });
        view.findViewById(R.id.tvZfb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.clickSure("zfb");
            }
        });
        // A match-parent width with bottom gravity makes the dialog span the foot of the screen
        // once shown.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        // Unlike the other sheets, this one is not shown here; the caller must call show().
        return dialog;
    }
}
