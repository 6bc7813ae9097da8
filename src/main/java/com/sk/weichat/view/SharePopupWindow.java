/*
 * Inflates popu_share into a full-width focusable PopupWindow built once in the constructor.
 * showAtLocation displays it. Share closes it and opens the system chooser with the app's name as
 * plain text, and cancel only closes it.
 */
package com.sk.weichat.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sk.weichat.R;

/**
 * A sheet that shares the app through the system's share chooser.
 */
public class SharePopupWindow {
    private final PopupWindow window;

    public SharePopupWindow(final Activity activity) {
        View content = LayoutInflater.from(activity).inflate(R.layout.popu_share, null);
        // true makes the popup focusable, so it takes touches and the back key while shown.
        window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        content.findViewById(R.id.tvShareApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                // The shared text is only the app's name string.
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name));
                activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)));
            }
        });
        content.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }

    /**
     * Shows the same popup on each call; parent supplies the window it attaches to.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }
}
