/*
 * Builds and shows, from static methods, a plain Dialog with the same consent layout. Agree and
 * disagree close it and call the listener passed to createDialog with true or false, with no
 * warning step. All state lives in static fields shared by every call, so each createDialog
 * replaces the previous dialog, view and context. The clickable title spans read the static
 * context when they are tapped or drawn. releaseDialog must exist before showProgress runs, and
 * context must be set before the spans are used.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.dialog.UserAgreementDialog;

public class UserProtocolDialog {

    private static Dialog releaseDialog;
    private static View inflate;
    private static OnAgreeListener onAgreeListener;
    private static TextView userRead,tvAgreement;
    private static Context context;
    private static Intent intent;


    public interface OnAgreeListener {
        void goActivity();

        void onAgree(boolean isAgree);
    }


    /**
     * Inflates the consent layout, creates the dialog, makes it non-cancelable, sizes it full
     * width and centered, wires the buttons, shows it and returns it.
     */
    public static Dialog createDialog(Context context, OnAgreeListener onAgreeListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflate = inflater.inflate(R.layout.dialog_user_policy_and_privacy_layout, null, false);
        releaseDialog = new Dialog(context, R.style.ReleaseDialog);
        // setCancelable(false): back and outside taps cannot dismiss it, so only the two buttons
        // close it.
        showProgress(false);
        releaseDialog.setContentView(inflate);
        UserProtocolDialog.context = context;

        Window window = releaseDialog.getWindow();
        // 获取对应窗口的属性，可以设置弹出框的高、宽等信息
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置对应属性
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Full width with height fitting the content; the attributes take effect at setAttributes
        // after the views are wired.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        initDialogView(inflate, onAgreeListener);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        releaseDialog.show();

        return releaseDialog;
    }

    static void showProgress(boolean animate) {
        releaseDialog.setCancelable(animate);
    }

    private static void initDialogView(View inflate, OnAgreeListener onAgreeListener) {
        TextView userAgree = inflate.findViewById(R.id.user_agree);
        TextView userDisagree = inflate.findViewById(R.id.user_disagree);
        TextView userPolicyInfo = inflate.findViewById(R.id.user_policy_info);
        // Stored statically because setData reads it rather than taking it as a parameter.
        userRead = inflate.findViewById(R.id.user_read);

        setData();

        // Disagree and agree both use the listener passed to createDialog, which must be non-null.
        userDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseDialog.dismiss();
                onAgreeListener.onAgree(false);
            }
        });

        userAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseDialog.dismiss();
                onAgreeListener.onAgree(true);
            }
        });
    }

    /**
     * Builds the same linked sentence as the fragment dialog, ending more briefly, with "1" sent
     * to UserAgreementDialog for the agreement title and "2" for the privacy title.
     */
    private static void setData() {
        SpannableString userAgreement = new SpannableString("《用户使用协议》");
        SpannableString userPrivacy = new SpannableString("《隐私政策》");
        ClickableSpan userAgreeSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UserAgreementDialog.createDialog(context, "1");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Setting only the colour without super leaves the link un-underlined; context
                // here is the static one from the latest createDialog.
                ds.setColor(context.getResources().getColor(R.color.blue));// 设置颜色
            }
        };
        ClickableSpan userPrivacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UserAgreementDialog.createDialog(context, "2");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.blue));// 设置颜色
            }
        };
        userAgreement.setSpan(userAgreeSpan, 0, userAgreement.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        userPrivacy.setSpan(userPrivacySpan, 0, userPrivacy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("您可以通过阅读完整的").append(userAgreement).append("和").append(userPrivacy).append("来了解详细信息。");
        // Needed so the ClickableSpans receive taps.
        userRead.setMovementMethod(LinkMovementMethod.getInstance());
        userRead.setText(spannableString);
    }

    public void setOnAgreeListener(UserProtocolDialog.OnAgreeListener onAgreeListener) {
        UserProtocolDialog.onAgreeListener = onAgreeListener;
    }

}
