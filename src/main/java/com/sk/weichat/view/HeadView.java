/*
 * Shows an avatar image with an optional frame overlay chosen by group role. Each constructor runs
 * init, which inflates view_head into this view and caches its child views. getHeadImage hands the
 * avatar ImageView to callers, and setGroupManager picks the frame and shows or hides it.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sk.weichat.R;

public class HeadView extends RelativeLayout {
    private View layout;
    private ImageView ivHead;//头像
    private ImageView ivFrame;//框
    private MessageAvatar groupAvatar;

    public HeadView(Context context) {
        super(context);
        init();
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();

    }

    private void init() {
        // Passing this as the root attaches the inflated children and returns this view, so the
        // lookups below search this view's own tree.
        layout = inflate(getContext(), R.layout.view_head, this);
        ivHead = layout.findViewById(R.id.ivHead);
        groupAvatar = layout.findViewById(R.id.groupAvatar);
        ivFrame = layout.findViewById(R.id.ivFrame);//框
    }

    public ImageView getHeadImage() {
        return ivHead;
    }

    /**
     * Any role other than 1 or 2 hides the frame. For example, 3, 0 and -1 all take the last
     * branch.
     */
    public void setGroupManager(int role) {
        Log.d("xzhuangtai1", role + "");

        // 1创建者 2管理者 3普通成员

        if (role == 1) {
            ivFrame.setBackgroundResource(R.mipmap.frame_qunzhu);
            ivFrame.setVisibility(View.VISIBLE);
        } else if (role == 2) {
            ivFrame.setBackgroundResource(R.mipmap.frame_group_manager);
            ivFrame.setVisibility(View.VISIBLE);
        } else {
            // The manager frame is still set before hiding, so the ImageView keeps that drawable
            // while it is gone.
            ivFrame.setBackgroundResource(R.mipmap.frame_group_manager);
            ivFrame.setVisibility(GONE);
        }
    }
}
