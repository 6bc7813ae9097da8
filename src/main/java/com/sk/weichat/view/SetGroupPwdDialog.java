/*
 * Opens DialogHelper's single-field edit dialog, prefilled with the current password, and passes
 * the entered text to AdListern.openOrclose.
 */
package com.sk.weichat.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.sk.weichat.R;
import com.sk.weichat.helper.DialogHelper;

/**
 * Asks for a group's password, starting from the current one.
 */
public class SetGroupPwdDialog {

    public interface AdListern {
        void openOrclose(String password);
    }

    public static void createDialog(Context context, String password, final AdListern listener) {
        // The context is cast to Activity, so a non-activity context throws ClassCastException.
        DialogHelper.showSingleEditDialog((Activity) context, context.getString(R.string.group_password),
                context.getString(R.string.please_input_password), password, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the text from the clicked view, so that view must be the EditText
                        // itself.
                        listener.openOrclose(((EditText) v).getText().toString());
                    }
                });
    }
}
