package com.sk.weichat.audio;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sk.weichat.R;

/**
 * The window shown in the middle of the screen while the talk button is held: the voice level
 * (1..7) and the seconds. Its hint that letting go drops the take (record_rubbish) stays hidden:
 * nothing shows it.
 */
public class RecordPopWindow {
    private final Context context;
    private final PopupWindow window;
    private final ProgressBar level;
    private final TextView second;
    private final View rubbish;

    public RecordPopWindow(Context context, int allping) {
        this.context = context;
        // Inflated with no parent. The popup holds the view and sizes it to its content.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_record, null);
        level = view.findViewById(R.id.record_level);
        second = view.findViewById(R.id.record_second);
        rubbish = view.findViewById(R.id.record_rubbish);
        window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A new take: lowest level, no seconds.
     */
    public void startRecord() {
        // The level starts at 1, the lowest of 1..7, not at 0.
        setVoicePercent(1);
        setVoiceSecond(0);
    }

    public void show() {
        // Calling show while already shown does nothing.
        if (!window.isShowing()) {
            // context must be an Activity. The window is centred over its decor view.
            window.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    public boolean isRubishVoiceImgShow() {
        return rubbish.getVisibility() == View.VISIBLE;
    }

    public void setVoicePercent(int percent) {
        level.setProgress(percent);
    }

    public void setVoiceSecond(int seconds) {
        // Five seconds shows as 5".
        second.setText(seconds + "\"");
    }
}
