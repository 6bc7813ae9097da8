package com.sk.weichat.ui.circle;

import com.sk.weichat.ui.base.BaseActivity;

/**
 * A screen of one circle that enters comments itself; nothing in the app opens one, so the feed
 * adapters, which ask whether they are hosted by one, post their comment events instead.
 */
public abstract class BusinessCircleActivity extends BaseActivity {

    /**
     * Opens the comment box for the post at messagePosition, addressed to toUserId and shown under
     * toShowName.
     */
    public abstract void showCommentEnterView(int messagePosition, String toUserId, String toNickname, String toShowName);

    /**
     * A feed adapter that stops its voice when the screen changes.
     */
    public interface ListenerAudio {
        void ideChange();
    }
}
