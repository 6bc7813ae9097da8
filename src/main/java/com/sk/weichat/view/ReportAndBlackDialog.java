/*
 * Shows a bottom-anchored, cancelable action sheet for a user's content and forwards each choice
 * to an AdCommentListener. Whether the report row or the block/delete row is visible depends on
 * whether userId matches the signed-in user's id; share, clear and cancel are always shown. Every
 * action button calls its listener method first and then dismisses the dialog, while cancel only
 * dismisses. The handlers reach the dialog through the class-wide releaseDialog field, which
 * createDialog sets after wiring them but before the dialog is shown.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.CoreManager;

public class ReportAndBlackDialog {
    private static Dialog releaseDialog;   //声明一个弹出框
    private static View inflate;//  声明一个view
    private static Context context;
    private static Intent intent;

    public static Dialog createDialog(Context context, String userId, AdCommentListener adCommentListener) {

        //获取自定义布局文件图
        inflate = LayoutInflater.from(context).inflate(R.layout.dialog_report_layout, null, false);
        //初始化界面
        initDialogView(inflate, userId, adCommentListener);
        //实例化弹出框
        releaseDialog = new Dialog(context, R.style.ReleaseDialog);

        //设置点击返回键和边缘可以取消
        releaseDialog.setCancelable(true);
        //设置弹出框的视图
        releaseDialog.setContentView(inflate);
        ReportAndBlackDialog.context = context;
        Window windowReleaseDialog = releaseDialog.getWindow();
        WindowManager.LayoutParams attributes = windowReleaseDialog.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width, a height that wraps the content and BOTTOM gravity together make the window
        // sit as a sheet along the bottom edge.
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowReleaseDialog.setGravity(Gravity.BOTTOM);
        windowReleaseDialog.setAttributes(attributes);
        releaseDialog.show();

        return releaseDialog;

    }

    private static void initDialogView(View view, String userId, AdCommentListener adCommentListener) {

        TextView tvReport = view.findViewById(R.id.tvReport);

        TextView tvBlock = view.findViewById(R.id.tvBlack);

        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvclear = view.findViewById(R.id.tvclear);
        TextView tvShare = view.
                findViewById(R.id.tvShare);//分享
        View view1 = view.findViewById(R.id.view1);
        view1.setVisibility(View.GONE);
        // userId must be non-null because equals is called on it. The owner sees only the tvBlack
        // row, which is routed to clickDelete; anyone else sees only tvReport.
        if (userId.equals(CoreManager.getSelf(context).getUserId())) {
            tvBlock.setVisibility(View.VISIBLE);
            tvReport.setVisibility(View.GONE);

        } else {
            tvBlock.setVisibility(View.GONE);
            tvReport.setVisibility(View.VISIBLE);

        }
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is notified before dismiss, so its work starts while the dialog is
                // still showing.
                adCommentListener.clickReport();
                releaseDialog.dismiss();
            }
        });

        tvBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adCommentListener.clickDelete();
                releaseDialog.dismiss();
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adCommentListener.clickShare();
                releaseDialog.dismiss();
            }
        });
        tvclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adCommentListener.clickclear();
                releaseDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                releaseDialog.dismiss();
            }
        });
    }

    /**
     * Callbacks for the sheet's four actions. Each tap invokes one method from the click handler,
     * right before the dialog closes; cancel, back and outside taps invoke none.
     */
    public interface AdCommentListener {
        void clickReport();

        void clickDelete();

        void clickShare();

        void clickclear();

    }
}
