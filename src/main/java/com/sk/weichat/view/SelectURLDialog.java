/*
 * Wraps a list AlertDialog built once in the constructor, with one row per address; tapping a row
 * passes that address to the listener.
 */
package com.sk.weichat.view;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

/**
 * Lets the user pick one of the addresses in a text.
 */
public class SelectURLDialog {
    private final AlertDialog dialog;

    public SelectURLDialog(Context context, final List<String> urls, final OnURLListItemClickListener listener) {
        // which is the tapped row's index, and it matches the index in urls because toArray keeps
        // the list's order.
        dialog = new AlertDialog.Builder(context)
                .setItems(urls.toArray(new String[0]), (d, which) -> listener.onURLItemClick(urls.get(which)))
                .create();
    }

    public void show() {
        dialog.show();
    }

    public interface OnURLListItemClickListener {
        void onURLItemClick(String url);
    }
}
