/*
 * Shows a bottom-anchored dialog with public, private and cancel choices, and reports the first
 * two to the caller's AdCommentListener. createDialog inflates the layout, wires the buttons, then
 * builds, shows and returns the dialog. Its state lives in static fields shared by all calls. Each
 * handler dismisses whatever dialog releaseDialog holds at tap time, which is the one from the
 * most recent createDialog call.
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

public class GroupTypeDialog {
    private static Context context;
    private static View inflate;
    private static Dialog releaseDialog;
    private static Intent intent;

    public static Dialog createDialog(Context context, final AdCommentListener adCommentListener) {
        inflate = LayoutInflater.from(context).inflate(R.layout.dialog_group_type_dialog, null, false);
        // The handlers are attached before releaseDialog is assigned. This works because they read
        // the field only when tapped, and by then the assignment below has run.
        initDialogView(inflate, adCommentListener);
        releaseDialog = new Dialog(context, R.style.ReleaseDialog);
        releaseDialog.setCancelable(true);
        releaseDialog.setContentView(inflate);
        GroupTypeDialog.context = context;
        Window window = releaseDialog.getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        // 宽度全屏
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 高度包裹内容
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        // The width and height changes on attr take effect only once they are passed back here.
        window.setAttributes(attr);
        // The dialog is already showing when it is returned, so callers need not call show.
        releaseDialog.show();

        return releaseDialog;
    }

    /**
     * 初始化View控件
     *
     * @param view
     * @param adCommentListener
     */
    private static void initDialogView(View view, final AdCommentListener adCommentListener) {
        TextView tvPublic = (TextView) view.findViewById(R.id.tvPublic);
        TextView tvPrivate = (TextView) view.findViewById(R.id.tvPrivate);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        // The listener runs before the dialog is dismissed. Cancel, and a back-key cancel allowed
        // by setCancelable, close the dialog without calling the listener.
        tvPublic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adCommentListener.clickPublic();
                releaseDialog.dismiss();
            }
        });
        tvPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adCommentListener.clickPrivate();
                releaseDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseDialog.dismiss();//关闭对话框
            }
        });
    }

    /**
     * @describe 创建监听事件的接口
     */
    public interface AdCommentListener {
        void clickPublic();

        void clickPrivate();
    }

}
