package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView's listener (not served): hands over the caller's own layout of
 * the picker, once inflated, to wire its buttons.
 */
public interface CustomListener {
    void customLayout(View v);
}
