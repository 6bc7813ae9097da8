/*
 * The caller sets the payment text, the amount and the listener before showing the dialog, because
 * onCreate reads those fields once when it builds the views. A text watcher on the password field
 * checks the length after each edit. When the length reaches six, it dismisses the dialog and then
 * calls the listener with the typed text. Cancel only dismisses, so the listener is never called
 * in that case.
 */
package com.sk.weichat.ui.mine.redpacket;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;

/**
 * Asks for the six-digit pay password of a payment (what it is and how much). When the sixth digit
 * is typed it closes and hands the password to the listener, which sends it with the request
 * (addSecret).
 */
public class PayPasswordVerifyDialog extends Dialog {
    /**
     * Optional label; when it is null, tvAction keeps the text it has in the layout.
     */
    private String action;
    /**
     * Shown in tvMoney exactly as given; the amount is neither formatted nor checked here.
     */
    private String money;
    private OnInputFinishListener onInputFinishListener;

    public interface OnInputFinishListener {
        void onInputFinish(String password);
    }

    public PayPasswordVerifyDialog(Context context) {
        super(context, R.style.ReleaseDialog);
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener) {
        this.onInputFinishListener = onInputFinishListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_password);
        if (action != null) {
            ((TextView) findViewById(R.id.tvAction)).setText(action);
        }
        ((TextView) findViewById(R.id.tvMoney)).setText(money);
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final EditText etPassword = findViewById(R.id.etPayPassword);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only when the length equals 6, so the listener runs the moment the sixth
                // character arrives; shorter input does nothing.
                if (s.length() == 6) {
                    // Dismissing before the callback means the dialog is already closing when the
                    // listener runs, for example when the listener starts a request or opens
                    // another screen.
                    dismiss();
                    // Without a listener, the password is dropped once the dialog closes.
                    if (onInputFinishListener != null) {
                        onInputFinishListener.onInputFinish(s.toString());
                    }
                }
            }
        });
    }
}
