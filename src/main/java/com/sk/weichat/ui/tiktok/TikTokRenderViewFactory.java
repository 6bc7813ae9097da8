/*
 * VideoView asks the factory for a render view for each new player and adds that view to its
 * layout. The texture listener then connects the player to the picture once the view's surface is
 * ready, which happens after the view is attached.
 */
package com.sk.weichat.ui.tiktok;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

/**
 * Makes the view that shows a player's picture: a TextureView whose surface goes to the player
 * once it exists.
 */
public class TikTokRenderViewFactory {

    public static TikTokRenderViewFactory create() {
        return new TikTokRenderViewFactory();
    }

    public View createRenderView(Context context, final AbstractPlayer player) {
        TextureView view = new TextureView(context);
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // A new Surface wraps the texture each time it becomes available, for example
                // after the view is attached again.
                player.setSurface(new Surface(texture));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // Returning true lets the TextureView release the texture itself when it is
                // destroyed.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        return view;
    }
}
