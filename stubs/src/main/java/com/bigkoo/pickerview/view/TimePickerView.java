/*
 * Reads the builder once, in the constructor. The month wheel shows Calendar.MONTH plus one, so
 * March (2) reads 3, and returnData subtracts the one again.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView's TimePickerView (not served): a sheet at the bottom with the
 * caller's layout above one number wheel per picked column (year, month, day, hour, minute,
 * second, each with its label). returnData() hands the picked time, kept within the range, to the
 * listener.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder options;
    private final Dialog dialog;
    private final View custom;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColor);
        custom = LayoutInflater.from(options.context).inflate(options.layoutRes, root, false);
        root.addView(custom);
        LinearLayout row = new LinearLayout(options.context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!options.type[i]) {
                continue;
            }
            final String label = options.labels[i];
            NumberPicker wheel = new NumberPicker(options.context);
            int shift = i == 1 ? 1 : 0;
            wheel.setMinValue(i == 0 ? (options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900)
                    : date.getActualMinimum(FIELDS[i]) + shift);
            // Each range is fixed from the starting date and never follows the month wheel, unlike
            // the library, whose day wheel re-ranges. So from 31 January 2023, picking February
            // with day 31 gives 3 March, because returnData sets the fields on a lenient Calendar.
            wheel.setMaxValue(i == 0 ? (options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100)
                    : date.getActualMaximum(FIELDS[i]) + shift);
            wheel.setValue(date.get(FIELDS[i]) + shift);
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return value + label;
                }
            });
            wheels[i] = wheel;
            row.addView(wheel);
        }
        root.addView(row);
        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (options.customListener != null) {
            options.customListener.customLayout(custom);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void returnData() {
        Calendar picked = Calendar.getInstance();
        picked.setTime((options.date != null ? options.date : Calendar.getInstance()).getTime());
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                picked.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        if (options.startDate != null && picked.before(options.startDate)) {
            picked = options.startDate;
        }
        if (options.endDate != null && picked.after(options.endDate)) {
            picked = options.endDate;
        }
        options.listener.onTimeSelect(picked.getTime(), custom);
    }
}
