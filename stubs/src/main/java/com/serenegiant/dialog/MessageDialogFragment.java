// Stand-in for the serenegiant common library's message dialog; only its result listener is used.
package com.serenegiant.dialog;

import android.app.DialogFragment;

public class MessageDialogFragment extends DialogFragment {
    public interface MessageDialogListener {
        void onMessageDialogResult(MessageDialogFragment dialog, int requestCode, String[] permissions, boolean result);
    }
}
