/*
 * Shows a full-screen dialog with a user or privacy agreement: createDialog builds the dialog from
 * a layout, initDialogView binds its views and starts loadData, and loadData fetches the agreement
 * HTML from the server and puts it into the text view. The dialog, root view, text view and
 * context are held in static fields that each createDialog call overwrites, and the network
 * callback and close button read them later.
 */
package com.sk.weichat.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.CoreManager;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAgreementDialog {



    private static Intent intent;
    /**
     * Only one dialog is tracked: a second createDialog call replaces this reference, so the close
     * button dismisses the most recently created dialog.
     */
    private static Dialog releaseDialog;
    private static View inflate;
    private static TextView tvAgreement;
    private static Context context;

  public static Dialog createDialog(Context context, String type) {
        /* 创建布局 */
        inflate = LayoutInflater.from(context)
                .inflate(R.layout.useragreement_dialog_layout, null, false);
        /* 创建Dialog */
        releaseDialog = new Dialog(context, R.style.ReleaseDialog);
        // Back press or an outside tap may dismiss it, in addition to the title's left icon.
        releaseDialog.setCancelable(true);
        /* 设置布局 */
        releaseDialog.setContentView(inflate);
       // Must be stored before initDialogView runs, because loadData reads this context to look up
       // the agreement URL in the config.
       UserAgreementDialog.context=context;
       /* 获取窗口对象及参数对象 */
        Window dialogWindow = releaseDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        /* 宽度全屏 */
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        /* 高度全屏 */
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Binds the views and starts the asynchronous fetch before the dialog is shown, so the
        // text appears whenever the response arrives.
        initDialogView(inflate,type);

        /* 将属性设置给窗体 */
        dialogWindow.setAttributes(params);


        releaseDialog.show();
        return releaseDialog;
    }



    /**
     * 从服务器获取数据
     */
    private static void loadData(String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);//1用户使用，2用户隐私协议
        HttpUtils.get().url(CoreManager.requireConfig(context).USER_AGREEMENT)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        try {
                            // The response data is itself a JSON string whose "userAgreement"
                            // field holds HTML; optString returns an empty string when the field
                            // is absent, leaving the view blank.
                            JSONObject jsonObject = new JSONObject(result.getData());
                            String agreementContent = jsonObject.optString("userAgreement");
                            // Writes to the static text view, so the content lands in whichever
                            // dialog was created most recently.
                            tvAgreement.setText(Html.fromHtml(agreementContent));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // On a network error nothing is changed and the agreement text keeps its
                    // layout default.
                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    /**
     * 实例化dialog的控件并给控件监听器
     *
     * @param inflate 根布局对象
     */
    private static void initDialogView(final View inflate,String type) {
        ImageView img_title_left;
        TextView tv_title_center;
        img_title_left = (ImageView)inflate.findViewById(R.id.iv_title_left);
        tv_title_center = (TextView)inflate.findViewById(R.id.tv_title_center);
        // Assigned before loadData so the response callback has a view to fill.
        tvAgreement = (TextView) inflate.findViewById(R.id.tvAgreement);


        loadData(type);

        // Only "2" picks the privacy title; "1" or any other value gets the usage title.
        if(type.equals("2")){
            tv_title_center.setText("用户隐私协议");
        }else {
            tv_title_center.setText("用户使用协议");
        }


        /* title左边的图标被点击 */
        img_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseDialog.dismiss();
            }
        });

    }
}
