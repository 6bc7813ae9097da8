/*
 * Template base for DialogFragment subclasses, which supply a layout id and an initComponent step
 * and may override the style, animation, outside-touch and back-key hooks. The lifecycle drives
 * the hooks in order: onCreate picks the style, onCreateDialog builds the dialog with back-key
 * handling, and onCreateView styles the window, inflates the layout and binds ButterKnife.
 * onViewCreated then runs initComponent before applying the outside-touch setting, and
 * onDestroyView releases the bindings.
 */
package com.sk.weichat.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sk.weichat.R;

public abstract class BaseDialogFragment extends DialogFragment {

    protected static final int STYLE_DEFAULT = 0;//使用默认的Style
    protected static final int ANIMATION_DEFAULT = 0;//使用默认动画
    protected static final int ANIMATION_TOP = 1;//使用顶部动画
    protected static final int ANIMATION_BOTTOM = 2;//使用底部动画
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass returning 0 falls back to ActionSheetDialogStyle, and the style is always
        // applied without a title bar.
        int stype = setStyle();
        if (stype == STYLE_DEFAULT) stype = R.style.ActionSheetDialogStyle;
        setStyle(DialogFragment.STYLE_NO_TITLE, stype);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            //设置透明背景
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //设置动画
            switch (setAnimation()) {
                case ANIMATION_TOP:
                    // Both cases use the same style resource, so the top and bottom choices differ
                    // only in window gravity.
                    window.setWindowAnimations(R.style.ActionSheetDialogStyle);//采用默认的顶部动画
                    window.getAttributes().gravity = Gravity.TOP;
                    break;
                case ANIMATION_BOTTOM:
                    window.setWindowAnimations(R.style.ActionSheetDialogStyle);  //添加动画
                    window.getAttributes().gravity = Gravity.BOTTOM;
                    break;
            }
        }
        View view = inflater.inflate(setContentView(), container, false);
        // The Unbinder is kept so onDestroyView can release the bindings; the view must be created
        // here before that unbind runs.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponent(view, savedInstanceState);
        // Applied after initComponent, with the value taken from the overridable hook, which
        // defaults to true.
        getDialog().setCanceledOnTouchOutside(setCanceledOnTouchOutside());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With an activity attached, a Dialog is built with the fragment's theme and its back key
        // is routed through onKeyBack; without one, the default dialog is used.
        return getActivity() != null ? new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // The super call is not made, so when onKeyBack returns false the back press is
                // ignored entirely.
                if (onKeyBack())
                    dismissAllowingStateLoss();
            }
        } : super.onCreateDialog(savedInstanceState);
    }

    protected boolean onKeyBack() {
        return true;
    }

    /**
     * Does nothing when there is no activity, when the activity is finishing, or when the fragment
     * is not visible; dismissAllowingStateLoss avoids an exception after the activity state is
     * saved.
     */
    public void cancel() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (isVisible()) {
            dismissAllowingStateLoss();
        }
    }

    //给style赋值
    protected int setStyle() {
        return STYLE_DEFAULT;
    }

    //设置动画
    protected int setAnimation() {
        return ANIMATION_DEFAULT;
    }

    //设置点击Dialog之外是否取消
    protected boolean setCanceledOnTouchOutside() {
        return true;
    }

    //设置layoutId
    protected abstract int setContentView();

    //在这里面findViewById
    protected abstract void initComponent(View view, Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

}
