/*
 * Builds and at once shows an alert with the nickname and praise count, where a null count reads
 * as 0. Its OK button only closes it, and the dialog already shown is returned.
 */
package com.sk.weichat.util.CustomDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Tells the user how many praises their posts got.
 */
public class LoveDialog {

    public static Dialog createDialog(Context context, String nickName, String praiseSum) {
        return new AlertDialog.Builder(context)
                .setMessage(nickName + "共获得" + (praiseSum == null ? "0" : praiseSum) + "个赞")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
