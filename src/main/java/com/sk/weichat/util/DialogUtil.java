package com.sk.weichat.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.sk.weichat.R;

/**
 * Dialogs of the app's own layouts.
 */
public class DialogUtil {

    /**
     * A dialog in the middle of the screen holding the view; animStyle is its window animation, -1
     * for none. The caller shows it.
     */
    public static Dialog showDialogCenter(Context context, View view, int animStyle) {
        Dialog dialog = new Dialog(context, R.style.ReleaseDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Centered, whatever the style sets.
        window.setGravity(Gravity.CENTER);
        // -1 means no animation. Any other value must be a style resource.
        if (animStyle != -1) {
            window.setWindowAnimations(animStyle);
        }
        return dialog;
    }
}
