package com.sk.weichat.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

public class UiUtils {

    /**
     * Shows the password in the field if it is hidden, else hides it; the eye icon is selected
     * while the password shows.
     */
    public static void showOrHidePassword(EditText editText, ImageView eye) {
        // show is true when the password is hidden now, i.e. this call reveals it.
        boolean show = editText.getTransformationMethod() instanceof PasswordTransformationMethod;
        editText.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Swapping the transformation method moves the cursor; this puts it back after the last
        // character.
        editText.setSelection(editText.getText().length());
        // Selected means the password is visible.
        eye.setSelected(show);
    }

    /**
     * Puts the text on the clipboard and says so.
     */
    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label and holds plain text.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        // The toast shows on every copy, from any caller.
        ToastUtil.showToast(context, "复制成功");
    }
}
