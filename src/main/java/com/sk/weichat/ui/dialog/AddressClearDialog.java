/*
 * Builds and shows a centered two-button confirmation popup, calling one of two callbacks from the
 * caller before closing it. Only one dialog is tracked at a time: each createDialog call
 * overwrites the static releaseDialog that the click handlers and showProgress read.
 */
package com.sk.weichat.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sk.weichat.R;
import com.sk.weichat.util.DialogUtil;

public class AddressClearDialog {
    private static Context context;
    private static Dialog releaseDialog;
    private static View inflate;

    /**
     * @param context  上下文
     * @param paychooseListener 回调
     */
    public static Dialog createDialog(Context context,
                                      PaychooseListener paychooseListener) {
        inflate = LayoutInflater.from(context).inflate(
                R.layout.dialog_address_info, null, false);
        inflate.findViewById(R.id.tv_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so the dialog is still showing while the
                // listener does its work.
                paychooseListener.clickFinish();
                releaseDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paychooseListener.clickSure();
                releaseDialog.dismiss();
            }
        });
        // The dialog must be assigned here before showProgress runs, because showProgress reads
        // the static field rather than taking a parameter.
        releaseDialog = DialogUtil.showDialogCenter(context,inflate, -1);
        showProgress(true);//默认可取消
        releaseDialog.setContentView(inflate);
        releaseDialog.show();
        return releaseDialog;
    }

    /**
     * 设置弹窗是否可取消
     * @param cancelable 是否可取消
     */
    static void showProgress(boolean cancelable) {
        releaseDialog.setCancelable(cancelable);//是否可取消
    }

    public interface PaychooseListener {
        void clickFinish();
        void clickSure();
    }
}
