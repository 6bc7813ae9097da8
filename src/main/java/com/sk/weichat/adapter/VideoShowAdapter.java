/*
 * Binds each PublicMessage to a row showing its first video's cover, the post text, the author's
 * nickname and avatar, and the praise count. A tap anywhere on a row is reported to OnItemListener
 * with that row's position, and update only rebinds all rows.
 */
package com.sk.weichat.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoShowAdapter extends RecyclerView.Adapter<VideoShowAdapter.MainViewHolder> {
    private List<PublicMessage> list;
    private Activity mContext;
    /**
     * Must be set before the first row tap, because the click handler calls it without a null
     * check.
     */
    private OnItemListener onItemListener;

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public VideoShowAdapter(List<PublicMessage> list, Activity mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        PublicMessage noticeBean = list.get(position);
        int state = noticeBean.getState();
        // get(0) needs at least one video per post, or binding throws IndexOutOfBoundsException.
        String url = noticeBean.getBody().getVideos().get(0).getOriginalUrl();
        String cover = noticeBean.getBody().getVideos().get(0).getThumbnailUrl();
        String num = noticeBean.getCount().getPraise() + "";
        // cover must be non-null and at least three characters long, or substring throws here.
        String suffix = cover.substring(cover.length() - 3, cover.length());
        AvatarHelper.getInstance().displayImage(cover, holder.ivImage);

        holder.tv_content.setText(noticeBean.getBody().getText());
        holder.tv_name.setText(noticeBean.getNickName());
        // Concatenation with a string turns the count into text. setText with a bare int would be
        // read as a resource id.
        holder.tv_size.setText("" + noticeBean.getCount().getPraise());
        // The avatar is looked up from the author's user id, not from a URL in the post.
        AvatarHelper.getInstance().displayAvatar(noticeBean.getUserId(), holder.head_area, false);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemListener.onClick(position);
            }
        });
    }

    /**
     * The bitmaps argument is ignored; this only rebinds every row.
     */
    public void update(ArrayList<Bitmap> bitmaps) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        private final RoundedImageView ivImage;
        private final TextView tv_content;
        private final TextView tv_name;
        private final TextView tv_size;
        private final RoundedImageView head_area;

        public MainViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivAd);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_size = itemView.findViewById(R.id.tv_size);
            head_area = itemView.findViewById(R.id.head_area);
        }
    }

    public interface OnItemListener {
        public void onClick(int position);
    }

}
