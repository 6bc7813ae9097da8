package com.sk.weichat.helper;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.CoreManager;

/**
 * Shows avatars and images from the server's download address; a missing one shows the default
 * avatar.
 */
public class AvatarHelper {
    private static final AvatarHelper instance = new AvatarHelper();

    public static AvatarHelper getInstance() {
        return instance;
    }

    /**
     * The address of the user's avatar, full size or thumbnail.
     */
    public static String getAvatarUrl(String userId, boolean thumb) {
        // A thumb prefix P and user 42 give P/42.jpg. The address depends only on the prefix and
        // the id.
        return (thumb ? CoreManager.getConfig().AVATAR_THUMB_PREFIX : CoreManager.getConfig().AVATAR_ORIGINAL_PREFIX)
                + "/" + userId + ".jpg";
    }

    public void displayAvatar(String userId, ImageView imageView) {
        // Uses the thumbnail by default.
        displayAvatar(userId, imageView, true);
    }

    public void displayAvatar(String userId, ImageView imageView, boolean thumb) {
        Glide.with(imageView.getContext()).load(getAvatarUrl(userId, thumb))
                .placeholder(R.drawable.avatar_normal).error(R.drawable.avatar_normal).into(imageView);
    }

    public void displayImage(String url, ImageView imageView) {
        // Unlike avatars, there is no placeholder, and a failed load shows the video default
        // image.
        Glide.with(imageView.getContext()).load(url).error(R.drawable.video_default).into(imageView);
    }

    /**
     * An image from its address, the app logo standing in while it loads or when it can't be had.
     */
    public void displayUrl(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).placeholder(R.mipmap.pic_app_logo).error(R.mipmap.pic_app_logo).into(imageView);
    }

    /**
     * The icon of a file of this type (its extension): a document's, as no type has its own.
     */
    public void fillFileView(String type, ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_file);
    }
}
