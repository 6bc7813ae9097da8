package com.sk.weichat.ui.iou;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;

import com.sk.weichat.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The home style list of the entries in the extra "which" (RecommendOrMarketFragment, type
 * "home"); every touch goes to the registered listeners first, with which the list closes this
 * screen on a long upward swipe.
 */
public class HomeCenterActivity extends BaseActivity {
    public interface MyOnTouchListener {
        boolean onTouch(MotionEvent ev, Activity activity);
    }

    private final List<MyOnTouchListener> onTouchListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setBackgroundColor(Color.parseColor("#212121"));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    new RecommendOrMarketFragment().newInstance(getIntent().getStringExtra("which"), "home")).commit();
        }
    }

    public void registerMyOnTouchListener(MyOnTouchListener listener) {
        onTouchListeners.add(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (MyOnTouchListener listener : onTouchListeners) {
            listener.onTouch(ev, this);
        }
        return super.dispatchTouchEvent(ev);
    }
}
