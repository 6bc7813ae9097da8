/*
 * A dialog using the selection_frame layout. setSomething must be called before its buttons do
 * anything, since it sets the texts and binds both clicks.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;

/**
 * A confirm dialog: title (hidden when null), message, cancel and confirm.
 */
public class SelectionFrame extends Dialog {

    public SelectionFrame(Context context) {
        super(context, R.style.ReleaseDialog);
        setContentView(R.layout.selection_frame);
    }

    public void setSomething(String title, String message, final OnSelectionFrameClickListener listener) {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tvTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tvMessage)).setText(message);
        // Each button dismisses first and then calls its listener method; a null listener throws
        // when a button is clicked.
        findViewById(R.id.tvCancel).setOnClickListener(v -> {
            dismiss();
            listener.cancelClick();
        });
        findViewById(R.id.tvSure).setOnClickListener(v -> {
            dismiss();
            listener.confirmClick();
        });
    }

    public interface OnSelectionFrameClickListener {
        void cancelClick();

        void confirmClick();
    }
}
