/*
 * Shows a full-screen, non-cancelable dialog from the reward success layout; its only wired
 * control is a close icon that dismisses it. The back key and outside taps are disabled through
 * showProgress(false). That call must come after the Dialog is constructed because it uses the
 * releaseDialog field directly.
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

public class RewardDialog {
    private static Dialog releaseDialog;   //声明一个弹出框
    private static View inflate;//  声明一个view
    private static Context context;
    private static Intent intent;

    public static Dialog createDialog(Context context) {

        //获取自定义布局文件图
        inflate = LayoutInflater.from(context).inflate(R.layout.reward_succ_layout, null, false);
        //初始化界面
        initDialogView(inflate);
        //实例化弹出框
        releaseDialog = new Dialog(context, R.style.ReleaseDialog);

        //设置点击返回键和边缘不能取消
        showProgress(false);
        //设置弹出框的视图
        releaseDialog.setContentView(inflate);
        RewardDialog.context = context;
        Window windowReleaseDialog = releaseDialog.getWindow();
        WindowManager.LayoutParams attributes = windowReleaseDialog.getAttributes();
        // MATCH_PARENT in both directions makes the window cover the whole screen.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowReleaseDialog.setAttributes(attributes);
        releaseDialog.show();

        return releaseDialog;

    }

    static void showProgress(boolean cancel) {
        releaseDialog.setCancelable(cancel);

    }

    private static void initDialogView(View view) {

        ImageView ivClose = view.findViewById(R.id.ivCancel);

        TextView tvTitle = view.findViewById(R.id.tvTitle);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler reads the class-wide field at tap time, so it dismisses whichever
                // dialog the latest createDialog call stored.
                releaseDialog.dismiss();
            }
        });

    }
}
