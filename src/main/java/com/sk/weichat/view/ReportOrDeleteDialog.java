/*
 * Shows a cancelable bottom sheet that offers either report or delete for a piece of content, plus
 * a cancel row. The choice between report and delete comes from comparing userId with the
 * signed-in user's id. createDialog inflates the layout and wires the handlers before building the
 * Dialog. The handlers look up the class-wide releaseDialog field only when tapped, and the
 * assignment happens before show(), so it is set before any click. Report and delete call the
 * listener and then dismiss; cancel only dismisses.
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

public class ReportOrDeleteDialog {
    private static Dialog releaseDialog;   //声明一个弹出框
    private static View inflate;//  声明一个view
    private static Context context;
    private static Intent intent;

    public static Dialog createDialog(Context context, String userId, AdCommentListener adCommentListener) {

        //获取自定义布局文件图
        inflate = LayoutInflater.from(context).inflate(R.layout.dialog_report_or_delete_layout, null, false);
        //初始化界面
        initDialogView(inflate, userId, adCommentListener);
        //实例化弹出框
        releaseDialog = new Dialog(context, R.style.ReleaseDialog);

        //设置点击返回键和边缘可以取消
        releaseDialog.setCancelable(true);
        //设置弹出框的视图
        releaseDialog.setContentView(inflate);
        ReportOrDeleteDialog.context = context;
        Window windowReleaseDialog = releaseDialog.getWindow();
        WindowManager.LayoutParams attributes = windowReleaseDialog.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // WRAP_CONTENT height with BOTTOM gravity keeps the window only as tall as its rows and
        // pins it to the bottom of the screen.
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
        View view1 = view.findViewById(R.id.view1);
        view1.setVisibility(View.GONE);
        // A null userId throws here because equals is called on it. Matching ids show the tvBlack
        // row, wired to clickDelete, and hide report; other ids show the reverse, so exactly one
        // of the two is visible.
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


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                releaseDialog.dismiss();
            }
        });
    }

    /**
     * Receives the two choices. The dialog calls each method before dismissing itself, and no
     * callback exists for cancel or for dismissal by back key or outside tap.
     */
    public interface AdCommentListener {
        void clickReport();

        void clickDelete();
    }
}
