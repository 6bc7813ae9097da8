/*
 * Shows a centered, full-width dialog with two radio options and a next button, then hands the
 * chosen label and its numeric code to a caller-supplied listener. createDialog resets the shared
 * selection, inflates the layout and wires the radio group and button through initDialogView, then
 * builds and shows the dialog. All state lives in static fields shared by every dialog, so each
 * new call overwrites what the previous one held. The next button only proceeds once a radio
 * change has set a non-empty label.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.util.ToastUtil;

public class ChooseSexDialog {
    private static View inflate;
    private static Dialog releaseDialog;
    private static Context context;
    private static Intent intent;
    //1 男 0女
    private static int sexstate;
    /**
     * Empty means nothing chosen yet; reset each time a dialog is created.
     */
    private static String sex = "";

    public interface OnSexItemClickL {
        void onOperItemClick(String sex, int sexstate);
    }

    public static Dialog createDialog(Context mContent, OnSexItemClickL listener) {
        context = mContent;
        // Resetting here makes the next button refuse to proceed until the user picks again, even
        // if an earlier dialog left a choice behind.
        sex = "";
        sexstate = 0;
        inflate = LayoutInflater.from(mContent).inflate(R.layout.dialog_choosesex, null, false);
        // 初始化控件
        initDialogView(inflate, listener);
        releaseDialog = new Dialog(mContent, R.style.BuyDialog);
        // This only makes the dialog cancelable; it must run after releaseDialog is assigned on
        // the line above, because it reads that field.
        showProgress(true);
        releaseDialog.setContentView(inflate);
        Window dialogWindow = releaseDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params); // 设置生效
        dialogWindow.setGravity(Gravity.CENTER);// 设置位置
        releaseDialog.show();
        return releaseDialog;
    }

    static void showProgress(boolean flag) {
        releaseDialog.setCancelable(flag);
    }

    private static void initDialogView(View view, OnSexItemClickL listener) {
        RadioGroup group = (RadioGroup) view.findViewById(R.id.main_rg);
        RadioButton rb_tab_1 = (RadioButton) view.findViewById(R.id.rb_tab_1);
        RadioButton rb_tab_2 = (RadioButton) view.findViewById(R.id.rb_tab_2);
        TextView tvNext = (TextView) view.findViewById(R.id.next);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_tab_1, including rb_tab_2, falls to the second
                // label with code 0.
                if (checkedId == R.id.rb_tab_1) {
                    sex = "男";
                    sexstate = 1;
                } else {
                    sex = "女";
                    sexstate = 0;
                }

            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(sex)) {
                    ToastUtil.showToast(context, "请选择性别");
                } else {
                    // Dismisses before notifying, so the listener runs with the dialog already
                    // closed.
                    releaseDialog.dismiss();
                    listener.onOperItemClick(sex, sexstate);
                }
            }
        });

    }
}
