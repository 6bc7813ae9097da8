/*
 * Shows a dialog whose confirm button closes it and calls the listener, while the cancel icon only
 * closes it.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sk.weichat.R;

/**
 * The video pool's daily-task dialog: confirming claims today's reward.
 */
public class PoolTaskDialog {

    public static Dialog createDialog(Context context, final AdCommentListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pool_task, null, false);
        final Dialog dialog = new Dialog(context, R.style.ReleaseDialog);
        dialog.setContentView(view);
        // Dismissed before clickSure, so the listener runs with the dialog gone.
        view.findViewById(R.id.tvSure).setOnClickListener(v -> {
            dialog.dismiss();
            listener.clickSure();
        });
        view.findViewById(R.id.ivCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        return dialog;
    }

    /**
     * The callback is for the confirm button only; cancel has none.
     */
    public interface AdCommentListener {
        void clickSure();
    }
}
