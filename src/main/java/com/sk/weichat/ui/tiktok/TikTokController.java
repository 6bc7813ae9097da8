package com.sk.weichat.ui.tiktok;

import android.content.Context;

import com.sk.weichat.view.TikTokView;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the play state of its VideoView and hands it to the page views added as components; a
 * component asks it to toggle play. When the player returns to idle (released), the private
 * components are dropped, since they belong to the page that was playing.
 */
public class TikTokController {
    private final List<TikTokView> mComponents = new ArrayList<>();
    private final List<TikTokView> mPrivate = new ArrayList<>();
    private VideoView<?> mVideoView;

    public TikTokController(Context context) {
    }

    void setVideoView(VideoView<?> videoView) {
        mVideoView = videoView;
    }

    public void addControlComponent(TikTokView view, boolean isPrivate) {
        mComponents.add(view);
        if (isPrivate) {
            mPrivate.add(view);
        }
        view.attach(this);
        // A new component gets the current state at once, idle when no VideoView is set yet.
        view.onPlayStateChanged(mVideoView == null ? VideoView.STATE_IDLE : mVideoView.getCurrentPlayState());
    }

    void setPlayState(int state) {
        // Iterates a copy, so a component may add another from its callback without breaking the
        // loop.
        for (TikTokView view : new ArrayList<>(mComponents)) {
            view.onPlayStateChanged(state);
        }
        if (state == VideoView.STATE_IDLE) {
            // Private components get the idle state first, then are dropped together.
            mComponents.removeAll(mPrivate);
            mPrivate.clear();
        }
    }

    public void togglePlay() {
        // Needs setVideoView first. While preparing, isPlaying is false, so a toggle calls start,
        // which only cancels a pending pause.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
    }
}
