/*
 * A FrameLayout whose first child shows the gray fill and whose second child is a bar;
 * setBackgroundColor recolors the first child rather than this layout.
 */
package com.sk.weichat.tusdk.playview.rangeselect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 选择灰色区域控制器
 */
public class TuSdkMovieGrayView extends FrameLayout {
    /** bar宽度 */
    private int mBarWidth = 0;

    public TuSdkMovieGrayView(Context context) {
        super(context);
    }

    public TuSdkMovieGrayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Refreshed on every measure pass after the children are measured; needs at least two
        // children, since getChildAt(1) would otherwise be null.
        this.mBarWidth = getChildAt(1).getMeasuredWidth();
    }

    /**
     * 获取bar宽度
     */
    public int getBarWidth(){
        return mBarWidth;
    }

    /**
     * 设置背景颜色
     */
    @Override
    public void setBackgroundColor(int color){
        getChildAt(0).setBackgroundColor(color);
    }
}
