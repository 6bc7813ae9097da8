/*
 * Shows a bottom-anchored, full-width sheet of share targets plus a report-or-delete row, and maps
 * each tap to an integer code passed to the caller's listener. The text and icon of that row
 * depend on whether userId matches the signed-in user from CoreManager: a match shows delete,
 * anything else shows report. Codes are 1 to 4 for the four share rows, 0 for the dismiss row and
 * 5 for the report/delete row, and the listener decides what each means. The dialog and its views
 * sit in static fields, so a second call replaces the references from the first.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.util.ToastUtil;

import java.util.Objects;

public class CircleShareDialog {
    private static Dialog releaseDialog;
    private static View inflate;
    private static TextView tvReport;
    private static ImageView ivReport;

    public interface AdListern {
        void openOrclose(int whichCircle);
    }

    public static Dialog SettingShareDialog(Context context, String userId, AdListern adListern) {
        inflate = LayoutInflater.from(context).inflate(R.layout.settingshare, null, false);
        releaseDialog = new Dialog(context, R.style.ReleaseDialog);
        releaseDialog.setCancelable(true);
        releaseDialog.setContentView(inflate);
        tvReport = inflate.findViewById(R.id.tvReport);
        ivReport = inflate.findViewById(R.id.ivReport);
        // requireNonNull throws NullPointerException when no self user is available, and userId
        // must be non-null because equals is called on it.
        if (userId.equals(Objects.requireNonNull(CoreManager.getSelf(context)).getUserId())) {
            tvReport.setText(context.getResources().getString(R.string.delete));
            ivReport.setImageResource(R.mipmap.thisdeletex);
        } else {
            tvReport.setText(context.getResources().getString(R.string.report));
            ivReport.setImageResource(R.drawable.circle_share_icon_delete);
        }
        inflate.findViewById(R.id.weCatLay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row calls the listener first and dismisses afterwards, so the dialog is
                // still showing while the listener runs.
                adListern.openOrclose(1);
                releaseDialog.dismiss();

            }
        });
        inflate.findViewById(R.id.QQLay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adListern.openOrclose(2);
                releaseDialog.dismiss();

            }
        });
        inflate.findViewById(R.id.weixinquanLay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adListern.openOrclose(3);
                releaseDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.weiboLay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fourth row needs the client installed; without it a toast is shown, no code
                // is sent and the dialog stays open.
                if (BaseActivity.isWeiboInstalled(context)) {
                    adListern.openOrclose(4);
                    releaseDialog.dismiss();
                } else
                    ToastUtil.showToast(context,"请先安装微博客户端");
            }
        });
        inflate.findViewById(R.id.dissLay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adListern.openOrclose(0);
                releaseDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.llReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same code 5 is sent whether the row reads delete or report, so the listener
                // must check ownership itself to tell the two apart.
                adListern.openOrclose(5);
                releaseDialog.dismiss();
            }
        });
        Window dialogWindow = releaseDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Bottom gravity together with full width makes the dialog sit as a sheet along the lower
        // edge of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);// 设置位置
        // The width and height changes on params only take effect once they are written back here.
        dialogWindow.setAttributes(params); // 设置生效
        releaseDialog.show();
        return releaseDialog;
    }

}
