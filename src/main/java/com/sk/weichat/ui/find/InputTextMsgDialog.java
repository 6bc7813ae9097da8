package com.sk.weichat.ui.find;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;

import com.sk.weichat.R;
import com.sk.weichat.util.ToastUtil;

/**
 * The comment input at the bottom of the screen: send hands the typed text to the listener and
 * closes; empty text is refused. The listener also hears when the dialog closes.
 */
public class InputTextMsgDialog extends Dialog {
    /**
     * Must be set before the dialog is used: both send and every close call it without a check.
     */
    private OnTextSendListener mOnTextSendListener;

    public InputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_input_text_msg);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        final EditText etInput = findViewById(R.id.et_input_message);
        findViewById(R.id.confrim_btn).setOnClickListener(v -> {
            // Trimmed, so text of only spaces counts as empty and is refused while the dialog
            // stays open.
            String msg = etInput.getText().toString().trim();
            if (TextUtils.isEmpty(msg)) {
                ToastUtil.showToast(getContext(), "请输入文字");
                return;
            }
            mOnTextSendListener.onTextSend(msg);
            // Cleared before closing, so the dialog opens empty next time.
            etInput.setText("");
            dismiss();
        });
        // Runs on every close, after a send too.
        setOnDismissListener(d -> mOnTextSendListener.dismiss());
    }

    public void setmOnTextSendListener(OnTextSendListener listener) {
        mOnTextSendListener = listener;
    }

    public interface OnTextSendListener {
        void onTextSend(String msg);

        void dismiss();
    }
}
