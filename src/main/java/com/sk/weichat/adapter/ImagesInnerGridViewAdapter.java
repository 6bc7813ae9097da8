/*
 * Shows a post's images as a grid, one square ImageView per image, each loaded from its original
 * address through AvatarHelper. New cells are built once, and cells the grid hands back for reuse
 * are refilled for their new position.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.helper.AvatarHelper;

import java.util.List;

/**
 * The images of a post, as square cells of its grid.
 */
public class ImagesInnerGridViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<PublicMessage.Resource> images;

    public ImagesInnerGridViewAdapter(Context context, List<PublicMessage.Resource> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell arrives as convertView and keeps its size and crop, so only a new cell
        // is set up below.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each side is a quarter of the screen width, e.g. a 1080 px wide screen gives 270×270
            // cells, whatever the grid's own width.
            int side = context.getResources().getDisplayMetrics().widthPixels / 4;
            image.setLayoutParams(new AbsListView.LayoutParams(side, side));
        }
        // Runs for new and recycled cells alike, so a reused view gets the image of its current
        // position.
        AvatarHelper.getInstance().displayImage(images.get(position).getOriginalUrl(), image);
        return image;
    }
}
