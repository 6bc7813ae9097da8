package com.sk.weichat.view;

import android.content.Context;
import android.content.Intent;

import com.sk.weichat.ui.find.ComplaintActivity;

/**
 * The choice of a reason to report for: the complaint screen lists the reasons and hands the one
 * picked to the listener.
 */
public class ReportDialog {
    private final Context context;
    private final OnReportListItemClickListener listener;

    /**
     * isRoom: a report of a group (the screen lists the same reasons).
     */
    public ReportDialog(Context context, boolean isRoom, OnReportListItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        // The listener is handed over before the screen starts, so the screen has it when a reason
        // is picked.
        ComplaintActivity.setOnReportListItemClickListener(listener);
        context.startActivity(new Intent(context, ComplaintActivity.class));
    }

    /**
     * Lets callers name the listener type without naming ComplaintActivity.
     */
    public interface OnReportListItemClickListener extends ComplaintActivity.OnReportListItemClickListener {
    }
}
