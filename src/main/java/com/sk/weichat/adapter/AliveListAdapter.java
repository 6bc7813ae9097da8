/*
 * Shows a scrolling list of posts as cards, each with the first video's thumbnail, the post text,
 * the poster's nickname and avatar, and the post's praise count. The adapter reads straight from
 * the list given to its constructor, so the caller owns that list and must call a notify method
 * after changing it. Row taps are passed on as list indices to the listener registered through
 * setOnItemListener.
 */
package com.sk.weichat.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.util.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class AliveListAdapter extends RecyclerView.Adapter<AliveListAdapter.MainViewHolder> {
    private Activity mContext;
    private List<PublicMessage> list;
    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }
    private OnItemListener onItemListener;
    public AliveListAdapter(List<PublicMessage> list, Activity context){
        this.list = list;
        this.mContext = context;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_alive, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {

        // Each row uses only the first video in the post body, so get(0) needs at least one video
        // there or binding throws IndexOutOfBoundsException.
        PublicMessage result = list.get(position);

        int state = result.getState();

        String playUrl = result.getBody().getVideos().get(0).getOriginalUrl();
        String imageUrl = result.getBody().getVideos().get(0).getThumbnailUrl();
        int praise = result.getCount().getPraise();
        String type = imageUrl.substring(imageUrl.length() - 3, imageUrl.length());

        // The thumbnail is center-cropped and then rounded, with the default video drawable shown
        // while loading and on failure; DiskCacheStrategy.ALL keeps both the source and the
        // transformed image on disk.
        Glide.with(mContext).load(imageUrl)
                .placeholder(R.drawable.video_default)
                .error(R.drawable.video_default)
                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .crossFade()
                .into(holder.ivImage);
        holder.tv_content.setText(result.getBody().getText());
        holder.tv_name.setText(result.getNickName());
        // Appending "" turns the count into text, because passing a bare int to setText would be
        // read as a string resource id.
        holder.tv_size.setText(praise+"");
        // The avatar is looked up from the poster's user id, not from a URL in the message.
        AvatarHelper.getInstance().displayAvatar(result.getUserId(),holder.head_area,false);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index sent is the position captured when this row was bound.
                onItemListener.onClick(position);
            }
        });
    }

    public void update(ArrayList<Bitmap> bitmap) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than throwing.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the child views once per inflated row, so later binds reuse them without searching
     * the layout again.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivImage;
        private final TextView tv_content;
        private final TextView tv_name;
        private final TextView tv_size;
        private final RoundedImageView head_area;

        public MainViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.ivAd);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_size = (TextView) itemView.findViewById(R.id.tv_size);
            head_area = (RoundedImageView) itemView.findViewById(R.id.head_area);
        }
    }


    public interface OnItemListener {
        void onClick(int position);
    }
}
