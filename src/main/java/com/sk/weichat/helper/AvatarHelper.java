package com.sk.weichat.helper;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.CoreManager;

/**
 * Users' avatars, which the avatar server (downloadAvatarUrl) keeps as avatar/o/USERID.jpg, and a
 * smaller copy under avatar/t/.
 */
public class AvatarHelper {
    private static final AvatarHelper instance = new AvatarHelper();

    public static AvatarHelper getInstance() {
        return instance;
    }

    public static String getAvatarUrl(String userId, boolean isThumb) {
        return CoreManager.getConfig().downloadAvatarUrl + "avatar/" + (isThumb ? "t" : "o") + "/" + userId + ".jpg";
    }

    public void displayAvatar(String userId, ImageView imageView) {
        displayAvatar(userId, imageView, true);
    }

    public void displayAvatar(String userId, ImageView imageView, boolean isThumb) {
        Glide.with(imageView.getContext())
                .load(getAvatarUrl(userId, isThumb))
                .placeholder(R.drawable.avatar_normal)
                .error(R.drawable.avatar_normal)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * An image from its address, the app logo standing in while it loads or when it can't be had.
     */
    public void displayUrl(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).placeholder(R.mipmap.pic_app_logo).error(R.mipmap.pic_app_logo).into(imageView);
    }
}
