/*
 * Connects the activity's view fields to layout views by id and sends clicks on the back icon and
 * the add button to target.onClick. The constructor looks up each required view and keeps the two
 * clickable ones so that unbind can detach their listeners. unbind clears every field once, and a
 * second call throws.
 */
package com.sk.weichat.ui.contacts;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;

public class SearchGroupDetailActivity_ViewBinding implements Unbinder {
    /**
     * A null target after unbind doubles as the marker that the bindings are already cleared.
     */
    private SearchGroupDetailActivity target;

    /**
     * These are kept only so unbind can remove their click listeners.
     */
    private View ivTitleLeftView;
    private View tvAddFriendsView;

    public SearchGroupDetailActivity_ViewBinding(SearchGroupDetailActivity target) {
        // The one-argument form uses the window's decor view as the search root, which is the form
        // used for an activity.
        this(target, target.getWindow().getDecorView());
    }

    public SearchGroupDetailActivity_ViewBinding(final SearchGroupDetailActivity target, View source) {
        this.target = target;

        View view;
        // The description string is used in the exception that findRequiredView throws when the id
        // is missing from the layout.
        view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onClick'");
        target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
        ivTitleLeftView = view;
        // The debouncing listener filters rapid repeated clicks, so a double tap on add does not
        // start two join requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
        target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
        target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.ivUserAvatar, "field 'ivUserAvatar'", RoundedImageView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
        target.tvUid = Utils.findRequiredViewAsType(source, R.id.tvUid, "field 'tvUid'", TextView.class);
        target.rlUserMessage = Utils.findRequiredViewAsType(source, R.id.rlUserMessage, "field 'rlUserMessage'", RelativeLayout.class);
        target.tvGroupType = Utils.findRequiredViewAsType(source, R.id.tvGroupType, "field 'tvGroupType'", TextView.class);
        // No cast is needed because the view1 field is declared as a plain View.
        target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
        target.tvGroupPwd = Utils.findRequiredViewAsType(source, R.id.tvGroupPwd, "field 'tvGroupPwd'", EditText.class);
        target.llSetPed = Utils.findRequiredViewAsType(source, R.id.llSetPed, "field 'llSetPed'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tvAddFriends, "field 'tvAddFriends' and method 'onClick'");
        target.tvAddFriends = Utils.castView(view, R.id.tvAddFriends, "field 'tvAddFriends'", TextView.class);
        tvAddFriendsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SearchGroupDetailActivity target = this.target;
        // This guard makes a second unbind fail loudly instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTitleLeft = null;
        target.tvNickName = null;
        target.tvTitleCenter = null;
        target.ivUserAvatar = null;
        target.tvPhone = null;
        target.tvUid = null;
        target.rlUserMessage = null;
        target.tvGroupType = null;
        target.view1 = null;
        target.tvGroupPwd = null;
        target.llSetPed = null;
        target.tvAddFriends = null;

        // Removing the listeners drops the anonymous classes' references to the activity, so the
        // views no longer call into it.
        ivTitleLeftView.setOnClickListener(null);
        ivTitleLeftView = null;
        tvAddFriendsView.setOnClickListener(null);
        tvAddFriendsView = null;
    }
}
