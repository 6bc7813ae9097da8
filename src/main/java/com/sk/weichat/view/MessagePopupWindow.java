/*
 * Builds the message menu popup from the popu_message layout, attaching the caller's click
 * listener to each LinearLayout row and optionally hiding the add-friends row. While the popup is
 * shown the host activity's window is dimmed to 0.7 alpha, and the dismiss listener restores full
 * opacity, so the dimming lasts exactly as long as this popup.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sk.weichat.R;
import com.sk.weichat.util.ViewPiexlUtil;

public class MessagePopupWindow extends PopupWindow {

    public MessagePopupWindow(final FragmentActivity context,
                              View.OnClickListener itemsOnClickListener, boolean ifClearMe) {
        super(context);

        final ViewGroup customView = (ViewGroup)
                ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popu_message, null);
        // 遍历子控件，处理点击事件
        for (int i = 0; i < customView.getChildCount(); i++) {
            View view = customView.getChildAt(i);
            if (view instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) view;
                // When ifClearMe is set, the add_friends row and the child right after it are
                // hidden and get no listener; this needs another child to follow that row.
                if (ifClearMe && linearLayout.getId() == R.id.add_friends) {
                    linearLayout.setVisibility(View.GONE);
                    customView.getChildAt(i + 1).setVisibility(View.GONE);
                } else {
                    linearLayout.setOnClickListener(itemsOnClickListener);
                }
            }
        }

        setContentView(customView); //菜单视图
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT); //宽
        //设置选择窗口的高度
        setHeight(ViewPiexlUtil.dp2px(context, 250));
        //可聚集
        setFocusable(true);
        //点外部可取消
        setOutsideTouchable(true);
        //动画
        setAnimationStyle(R.style.Buttom_Popwindow);
        // A background drawable together with focusable and outside-touchable lets taps outside
        // the window dismiss it.
        ColorDrawable dw = new ColorDrawable(0x000000);//逻辑上的透明
        setBackgroundDrawable(dw);

        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.7f;
        context.getWindow().setAttributes(lp);

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();

                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);

            }
        });

    }
}
