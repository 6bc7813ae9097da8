package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;

/**
 * The "more" menu of a video in the feed: a save entry, whose tap goes to the listener.
 */
public class SaveWindow extends Dialog {

    public SaveWindow(Context context, View.OnClickListener listener) {
        super(context, R.style.ActionSheetDialogStyle);
        TextView save = new TextView(context);
        save.setText(R.string.save);
        save.setGravity(Gravity.CENTER);
        // The padding is 30 px, not dp, so the entry is shorter on dense screens.
        save.setPadding(0, 30, 0, 30);
        save.setBackgroundColor(0xFFFFFFFF);
        // The tap goes to the listener and the dialog stays open; the listener closes it if
        // needed.
        save.setOnClickListener(listener);
        setContentView(save);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
