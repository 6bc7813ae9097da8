/*
 * Builds tappable user names into spannable text: setClickableSpan appends a name and covers
 * exactly those characters with a span. Tapping it opens BasicInfoActivity with the user's id, and
 * the span is drawn in the link colour without underline.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sk.weichat.R;
import com.sk.weichat.ui.other.BasicInfoActivity;

/**
 * A user's name in a text, which opens the user's page when tapped.
 */
public class UserClickableSpan extends ClickableSpan {
    private final Context context;
    private final String userId;

    private UserClickableSpan(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    /**
     * Appends the name to the text as a link to the user.
     */
    public static void setClickableSpan(Context context, SpannableStringBuilder text, String name, String userId) {
        // Taken before the append so the span covers just the name, e.g. text "ab" plus "Tom"
        // spans 2 to 5.
        int start = text.length();
        text.append(name);
        // Exclusive on both ends, so text typed later at either edge does not join the link.
        text.setSpan(new UserClickableSpan(context, userId), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onClick(View widget) {
        // The id goes as the "userId" extra of the intent.
        context.startActivity(new Intent(context, BasicInfoActivity.class).putExtra("userId", userId));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces the default link colour and underline each time the text is drawn.
        ds.setColor(context.getResources().getColor(R.color.link_nick_name_color));
        ds.setUnderlineText(false);
    }
}
