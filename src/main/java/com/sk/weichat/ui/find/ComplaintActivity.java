/*
 * Shows a fixed list of complaint reasons and hands the one the user taps to a callback that was
 * registered before the screen opened. A caller stores that callback in a static slot through the
 * setter, and each new instance copies the slot into its own field as it is constructed, so the
 * setter has to be called before the screen is started. Tapping a row passes its Report to that
 * callback and closes the screen. When the screen is destroyed, the slot is cleared if it still
 * holds this instance's callback.
 */
package com.sk.weichat.ui.find;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Report;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.CommonAdapter;
import com.sk.weichat.util.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 投诉界面
 */

public class ComplaintActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private ListView report_list;

    private static OnReportListItemClickListener sNextListener;
    /**
     * The field initializer runs when the instance is constructed, so this screen keeps the
     * listener that was set at that moment even if the setter is later called again for another
     * screen.
     */
    private OnReportListItemClickListener mOnReportListItemClickListener = sNextListener;

    private List<Report> mReportList = new ArrayList<>();

    private ReportAdapter mReportAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_title_left);
        tvTitle = findViewById(R.id.tv_title_center);
        tvTitle.setText("投诉");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The codes are not consecutive: they run 100 to 106 and then go up in tens from 120 to
        // 150. Insertion order is display order, because this same list backs the adapter.
        mReportList.add(new Report(100, getString(R.string.report_reason_5)));
        mReportList.add(new Report(101, getString(R.string.report_reason_6)));
        mReportList.add(new Report(102, getString(R.string.report_reason_7)));
        mReportList.add(new Report(103, getString(R.string.report_reason_8)));
        mReportList.add(new Report(104, getString(R.string.report_reason_9)));
        mReportList.add(new Report(105, getString(R.string.report_reason_10)));
        mReportList.add(new Report(106, getString(R.string.report_reason_11)));
        mReportList.add(new Report(120, getString(R.string.report_reason_12)));
        mReportList.add(new Report(130, getString(R.string.report_reason_13)));
        mReportList.add(new Report(140, getString(R.string.report_reason_14)));
        mReportList.add(new Report(150, getString(R.string.report_reason_15)));
        report_list = findViewById(R.id.report_list);
        mReportAdapter = new ReportAdapter(this, mReportList);
        report_list.setAdapter(mReportAdapter);

        report_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to an index in mReportList, since the adapter was
                // built on this very list.
                Report report = mReportList.get(position);
                // If no listener was set, the tap does nothing and the screen stays open.
                if (mOnReportListItemClickListener != null && report != null) {
                    mOnReportListItemClickListener.onReportItemClick(report);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The listener was handed to this screen alone: a closed screen lets it go.
        if (isFinishing() && sNextListener == mOnReportListItemClickListener) {
            // The isFinishing check leaves the slot alone during a recreation, so the new instance
            // can read it again at construction. The identity check keeps a listener that was
            // already set for a newer screen.
            sNextListener = null;
        }
        super.onDestroy();
    }

    class ReportAdapter extends CommonAdapter<Report> {

        public ReportAdapter(Context context, List<Report> reportList) {
            super(context, reportList);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            CommonViewHolder viewHolder = CommonViewHolder.get(mContext, view, parent, R.layout.item_complaint_layout, position);
            TextView report_tv = viewHolder.getView(R.id.report_tv);

            // Each row shows only the reason text of the Report at its position; the code is not
            // displayed.
            report_tv.setText(data.get(position).getReportContent());

            return viewHolder.getConvertView();
        }
    }

    /**
     * The listener that the next complaint screen opened hands its choice to.
     */
    public static void setOnReportListItemClickListener(OnReportListItemClickListener listener) {
        // There is one slot shared by every instance, so a second call before a screen opens
        // replaces the first listener.
        sNextListener = listener;
    }

    public interface OnReportListItemClickListener {
        void onReportItemClick(Report report);
    }
}
