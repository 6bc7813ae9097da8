/*
 * Builds the app's standard dialogs. A single static ProgressDialog is shared app-wide: each show
 * first dismisses the one before, so only one is tracked at a time, and dismissProgressDialog
 * closes and forgets it. One InputFilter rejects emoji-like input and the other keeps only letters
 * and digits. The alert helpers wrap AlertDialog.Builder and hand the clicked button or the input
 * field to a View.OnClickListener.
 */
package com.sk.weichat.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

import com.sk.weichat.R;

/**
 * One shared progress dialog for the whole app, and the plain message and input dialogs.
 */
public class DialogHelper {
    /**
     * Holds a dialog tied to one Activity. A second screen that shows progress replaces the first
     * screen's dialog in this field.
     */
    private static ProgressDialog mProgressDialog;

    /**
     * Refuses emoji and other symbols outside the basic plane.
     */
    public static InputFilter mExpressionFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                // Rejects the whole inserted chunk if any char is a surrogate half (a char beyond
                // the basic plane, as most emoji are) or an OTHER_SYMBOL; returning "" drops the
                // chunk, and returning null keeps the input as typed.
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * Keeps only Chinese characters, letters and digits.
     */
    public static InputFilter mChineseEnglishNumberFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isLetterOrDigit(c)) {
                    kept.append(c);
                }
            }
            // Returns null to accept the input as typed when nothing was removed, and otherwise
            // only the kept chars; e.g. pasting "ab!1" inserts "ab1". isLetterOrDigit accepts
            // letters of any script, Chinese included.
            return kept.length() == end - start ? null : kept;
        }
    };

    public static void showDefaulteMessageProgressDialog(Activity activity) {
        showProgress(activity, false, null);
    }

    public static void showDefaulteMessageProgressDialogAddCancel(Activity activity, DialogInterface.OnCancelListener listener) {
        showProgress(activity, true, listener);
    }

    private static void showProgress(Activity activity, boolean cancelable, DialogInterface.OnCancelListener listener) {
        // Closes the earlier dialog first, so the shared field never loses track of a dialog still
        // on screen.
        dismissProgressDialog();
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(activity.getString(R.string.please_wait));
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setOnCancelListener(listener);
        mProgressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Cleared even when the dialog was not showing, so a second dismiss does nothing.
            mProgressDialog = null;
        }
    }

    /**
     * A message with one button; the button closes the dialog and then calls listener.
     */
    public static void showSingleTextDialog(Activity activity, String title, String message, final View.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Looks up the button by which, here the positive button, so listener
                        // receives that Button view.
                        listener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                })
                .show();
    }

    /**
     * An input dialog; on confirm, listener gets the EditText as its view.
     */
    public static void showSingleEditDialog(Activity activity, String title, String hint, String text, final View.OnClickListener listener) {
        final EditText editText = new EditText(activity);
        editText.setHint(hint);
        editText.setText(text);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(editText)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener reads the typed text from the EditText it receives; cancel
                        // just closes the dialog with no callback.
                        listener.onClick(editText);
                    }
                })
                .show();
    }
}
