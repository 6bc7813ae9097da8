/*
 * Shows a full-screen, non-cancelable dialog with two text buttons and a close icon. Both buttons
 * open OtcBuyActivity, one with the extra "TAG" set to "BUY" and the other with "SELL", and the
 * close icon only dismisses the dialog. createDialog inflates the layout, wires the click
 * handlers, then builds and shows the Dialog. The handlers read the class-wide releaseDialog and
 * context fields only when tapped, so they act on whatever the latest createDialog call stored.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.otc.OtcBuyActivity;

public class ReleaseOtcDialog {
    private static Dialog releaseDialog;   //声明一个弹出框
    private static View inflate;//  声明一个view
    private static Context context;
    private static Intent intent;

    public static Dialog createDialog(Context context) {

        //获取自定义布局文件图
        inflate = LayoutInflater.from(context).inflate(R.layout.dialog_release_otc_layout, null, false);
        //初始化界面
        initDialogView(inflate);
        //实例化弹出框
        releaseDialog = new Dialog(context, R.style.ReleaseDialog);

        //设置点击返回键和边缘不能取消
        showProgress(false);
        //设置弹出框的视图
        releaseDialog.setContentView(inflate);
        // The button handlers wired earlier read this field only when tapped, so it just has to be
        // set before show() lets the user click.
        ReleaseOtcDialog.context = context;
        Window windowReleaseDialog = releaseDialog.getWindow();
        WindowManager.LayoutParams attributes = windowReleaseDialog.getAttributes();
        // Setting MATCH_PARENT in both directions makes the window fill the screen, but only once
        // the attributes go back through setAttributes.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowReleaseDialog.setAttributes(attributes);
        releaseDialog.show();

        return releaseDialog;

    }

    /**
     * Calls straight into releaseDialog, so it may run only after that field is assigned; false
     * blocks both the back key and outside taps.
     */
    static void showProgress(boolean cancel) {
        releaseDialog.setCancelable(cancel);

    }

    private static void initDialogView(View view) {

        ImageView ivClose = view.findViewById(R.id.ivCancel);

        TextView tvBorrow = view.findViewById(R.id.tvReleaseBorrow);

        TextView tvLend = view.findViewById(R.id.tvReleaseLend);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                releaseDialog.dismiss();
            }
        });

        tvBorrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons start the same activity, and only the "TAG" extra differs; the
                // dialog closes after the launch.
                intent = new Intent();
                intent.setClass(context,OtcBuyActivity.class);
                intent.putExtra("TAG","BUY");
                context.startActivity(intent);
                releaseDialog.dismiss();
            }
        });

        tvLend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context,OtcBuyActivity.class);
                intent.putExtra("TAG","SELL");
                context.startActivity(intent);
                releaseDialog.dismiss();
            }
        });

    }
}
