/*
 * Shows the user-agreement and privacy-policy consent dialog as a fragment and reports the user's
 * choice through OnAgreeListener. initComponent builds the "read more" line, whose two bracketed
 * titles open UserAgreementDialog. onViewClicked runs a two-step flow keyed on the current button
 * labels: a first refusal only swaps to a warning screen, and a second refusal closes the dialog
 * and reports false. With no listener set, the final agree or refuse does nothing, so callers must
 * set one before showing. show adds the fragment with a commit that tolerates saved state.
 */
package com.sk.weichat.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.dialog.BaseDialogFragment;
import com.sk.weichat.ui.dialog.UserAgreementDialog;

import java.lang.reflect.Field;

import butterknife.BindView;
import butterknife.OnClick;

public class UserPolicyAndPrivacyDialog extends BaseDialogFragment {

    @BindView(R.id.user_policy_info)
    TextView userPolicyInfo;
    @BindView(R.id.user_read)
    TextView userRead;
    @BindView(R.id.user_disagree)
    TextView userDisagree;
    @BindView(R.id.user_agree)
    TextView userAgree;

    /**
     * Callbacks for the consent result; onAgree carries true for agreement and false for the
     * confirmed refusal.
     */
    public interface OnAgreeListener {
        void goActivity();

        void onAgree(boolean isAgree);
    }

    /**
     * Set through setOnAgreeListener; while it is null, the final buttons leave the dialog open.
     */
    private OnAgreeListener onAgreeListener;


    @Override
    protected int setContentView() {
        return R.layout.dialog_user_policy_and_privacy_layout;
    }

    @Override
    protected void initComponent(View view, Bundle savedInstanceState) {
        //设置协议与隐私政策
        SpannableString userAgreement = new SpannableString("《用户使用协议》");
        SpannableString userPrivacy = new SpannableString("《隐私政策》");
        // Each title is one ClickableSpan over its whole bracketed text; the agreement opens
        // UserAgreementDialog with "1" and the privacy policy with "2".
        ClickableSpan userAgreeSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UserAgreementDialog.createDialog(getActivity(), "1");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super sets only the colour, so the link text is blue
                // with no underline.
                ds.setColor(getActivity().getResources().getColor(R.color.blue));// 设置颜色
            }
        };
        ClickableSpan userPrivacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UserAgreementDialog.createDialog(getActivity(), "2");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getActivity().getResources().getColor(R.color.blue));// 设置颜色
            }
        };
        // The span covers index 0 to length, so the entire title, brackets included, is tappable.
        userAgreement.setSpan(userAgreeSpan, 0, userAgreement.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        userPrivacy.setSpan(userPrivacySpan, 0, userPrivacy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("您可以通过阅读完整的").append(userAgreement).append("和").append(userPrivacy).append("来了解详细信息，请充分阅读并理解。");
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the titles
        // would not respond.
        userRead.setMovementMethod(LinkMovementMethod.getInstance());
        userRead.setText(spannableString);
    }

    @OnClick({R.id.user_disagree, R.id.user_agree})
    public void onViewClicked(View view) {
        // The button label doubles as the step state: "不同意"/"同意" is the first screen,
        // "不同意并退出"/"我在想想" is the warning screen.
        switch (view.getId()) {
            case R.id.user_disagree:
                // The first refusal swaps both labels, hides the links and shows the warning text
                // instead of closing.
                if (userDisagree.getText().equals("不同意")) {
                    userDisagree.setText("不同意并退出");
                    userAgree.setText("我在想想");
                    userRead.setVisibility(View.GONE);
                    userPolicyInfo.setText("您需要同意用户协议与隐私政策后才能使用。如您不同意，很遗憾我们无法为您提供服务。");
                } else {
                    // Second refusal: the dialog is cancelled before the listener hears false, so
                    // the listener can act on a closed dialog.
                    if (onAgreeListener != null) {
                        cancel();
                        onAgreeListener.onAgree(false);
                    }
                }
                break;
            case R.id.user_agree:
                // Agreeing on the first screen closes the dialog and reports true.
                if (userAgree.getText().equals("同意")) {
                    if (onAgreeListener != null) {
                        cancel();
                        onAgreeListener.onAgree(true);
                    }
                } else {
                    // "我在想想" on the warning screen restores the first-screen labels, the links and
                    // the permissions text.
                    userDisagree.setText("不同意");
                    userAgree.setText("同意");
                    userRead.setVisibility(View.VISIBLE);
                    userPolicyInfo.setText("在您使用过程中，我们可能会获取您设备相机权限、相册权限、位置权限、存储权限等信息。您可以在相关页面访问、修改、删除您的个人信息或管理您的授权。");
                }
                break;
        }
    }

    /**
     * Returns false to the base class's back-key hook.
     */
    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean setCanceledOnTouchOutside() {
        // Returns false to the base class's outside-touch setting.
        return false;
    }

    public void setOnAgreeListener(OnAgreeListener onAgreeListener) {
        this.onAgreeListener = onAgreeListener;
    }


    /**
     * Replaces the normal show so the add uses commitAllowingStateLoss and can run after the
     * host's state has been saved.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Looks up mDismissed and mShownByMe on the direct superclass and sets them as a
            // normal show would; if they are not found, the exception is logged and the
            // transaction still runs.
            Class cls = this.getClass().getSuperclass();
            if (cls != null) {
                Field dismissedField = cls.getDeclaredField("mDismissed");
                Field shownByMeField = cls.getDeclaredField("mShownByMe");
                dismissedField.setAccessible(true);
                shownByMeField.setAccessible(true);
                dismissedField.setBoolean(this, false);
                shownByMeField.setBoolean(this, true);
            } else {
                return;
            }
        } catch (Exception e) {
            Log.e("DialogFragment", "show", e.fillInStackTrace());
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
