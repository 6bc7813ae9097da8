package com.sk.weichat.util.TimeLess;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.sk.weichat.R;

/**
 * Counts down on a "send the code again" text: the seconds left while it runs, not clickable; the
 * text to ask again when it ends.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView textView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // CountDownTimer has no start callback, so the first tick is what disables the text.
        textView.setClickable(false);
        // Integer division floors, so 59,400 ms left shows "59s".
        textView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        // Clickable again only here, once the whole countdown has run out.
        textView.setClickable(true);
        textView.setText(R.string.Get_Verification_Code);
    }
}
