package com.sk.weichat.ui.mine.redpacket;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;

/**
 * Asks for the 6-digit pay password of a payment and hands it to the caller, which sends it with
 * addSecret.
 */
public class PayPasswordVerifyDialog extends Dialog {
    private OnInputFinishListener mListener;

    public PayPasswordVerifyDialog(Context context) {
        super(context, R.style.ReleaseDialog);
        setContentView(R.layout.dialog_pay_password);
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
                if (s.length() == 6) {
                    dismiss();
                    mListener.onInputFinish(s.toString());
                }
            }
        });
    }

    public void setMoney(String money) {
        ((TextView) findViewById(R.id.tvMoney)).setText(money);
    }

    public void setOnInputFinishListener(OnInputFinishListener listener) {
        mListener = listener;
    }

    public interface OnInputFinishListener {
        void onInputFinish(String password);
    }
}
