/*
 * Binds each PublicMessage to a full-screen video pool row. The row shows the author's circular
 * avatar, the post text, the praise, share, comment and gift counts, a follow button and a tinted
 * playback progress bar. Every tap on these controls is forwarded to one AdCommentListener with
 * the row's bound position. Praise and comment taps are refused with a toast when the post's
 * matching flag equals 1. The holder also looks up the playback views (texture view, cover,
 * progress widgets) and exposes them publicly, while onBindViewHolder fills only the social
 * controls.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.sk.weichat.R;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.util.MediaPlayerTool;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.PlayTextureView;
import com.sk.weichat.view.VideoTouchView;

import java.util.ArrayList;
import java.util.List;

public class VideoPoolAdapter extends RecyclerView.Adapter<VideoPoolAdapter.MainViewHolder> {

    /**
     * Null until setAdCommentListener is called. Every click handler checks for null, so taps
     * before registration do nothing.
     */
    private AdCommentListener adCommentListener;

    /**
     * Shared with the caller by reference. getItemCount reads its size on each call, so callers
     * that change the list must also notify the adapter.
     */
    List<PublicMessage> mMessages;
    private Context mContext;
    private VideoPoolItemAdapter viewAdapter = null;
    private PagerSnapHelper pagerSnapHelper;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Overwritten on every bind with the bound post's image list, so it holds the row bound most
     * recently, not necessarily the one on screen.
     */
    List<PublicMessage.Resource> imageLists = new ArrayList<>();
    /**
     * Starts at 0 and changes only through setCurrentVerticalIndex.
     */
    private int currentVerticalIndex = 0;
    private MediaPlayerTool mMediaPlayerTool;
    private long changeProgressTime;

    public VideoPoolAdapter(Context mContext, List<PublicMessage> messages) {
        this.mContext = mContext;
        this.mMessages = messages;
        viewAdapter = null;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_pool, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int position) {
        // Bind is only reached with a non-null list, because getItemCount reports 0 for null.
        PublicMessage publicMessage = mMessages.get(position);
        imageLists = publicMessage.getBody().getImages();
        String headImageUrl = AvatarHelper.getAvatarUrl(publicMessage.getUserId(), false);
        // Loads the avatar as a center-cropped bitmap, with the app logo on failure. The
        // setResource override wraps each loaded bitmap in a circular RoundedBitmapDrawable
        // instead of setting the square bitmap.
        Glide.with(mContext).load(headImageUrl).asBitmap().error(R.mipmap.pic_app_logo).centerCrop().into(new BitmapImageViewTarget(holder.ivAvatar) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                holder.ivAvatar.setImageDrawable(circularBitmapDrawable);
            }
        });
        //发布内容 title
        String text = publicMessage.getBody().getText();
        holder.tvTitleContent.setText(text);
        //是否已点赞
        int isPraise = publicMessage.getIsPraise();
        //是否可以点赞
        final int isCanPraise = publicMessage.getIsCanPraise();
        //是否可以评论
        final int isCanComment = publicMessage.getIsCanComment();
        // get(0) requires at least one video in the post, or binding throws
        // IndexOutOfBoundsException.
        String thumbnailUrl = publicMessage.getBody().getVideos().get(0).getThumbnailUrl();
        // A value of 0 selects icon_testlove and any other value selects pic_pool_point, drawn
        // above the text. Both branches set an icon because a recycled holder would otherwise keep
        // the previous row's heart.
        if (isPraise == 0) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_testlove);
            holder.tvPointHeart.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.pic_pool_point);
            holder.tvPointHeart.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        //关注按钮
        if (publicMessage.getIsAttention() == 0) {
            holder.ivFocus.setVisibility(View.VISIBLE);
        } else {
            holder.ivFocus.setVisibility(View.INVISIBLE);
        }
        CoreManager.requireSelf(mContext);
        // Each handler captures the position from this bind. Avatar and name taps both report
        // clickAvatar.
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adCommentListener != null) {
                    adCommentListener.clickAvatar(position);
                }
            }
        });
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adCommentListener != null) {
                    adCommentListener.clickAvatar(position);
                }
            }
        });

        // Counts are concatenated into strings because setText with a bare int would be read as a
        // string resource id.
        holder.tvPointHeart.setText(publicMessage.getCount().getPraise() + "");
        holder.tvPoolShare.setText(publicMessage.getCount().getShare() + "");
        holder.tvPoolComment.setText(publicMessage.getCount().getComment() + "");
        holder.tvReward.setText(publicMessage.getCount().getGift() + "");
        // The nickname is shown with a leading "@", so a null nickname displays as "@null".
        holder.tv_name.setText("@" + publicMessage.getNickName());

        // isCanPraise was captured as final at bind time. A value of 1 shows a toast and skips the
        // listener; any other value forwards the position and the count view so the listener can
        // update it.
        holder.tvPointHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //isCanPraise == 1 是不可以点赞
                if (isCanPraise == 1) {
                    ToastUtil.showToast(mContext, "该广告禁止点赞");
                } else {
                    if (adCommentListener != null) {
                        adCommentListener.clickPraise(position, holder.tvPointHeart);
                    }
                }
            }
        });

        // Follows the same rule as praise, using isCanComment: 1 refuses with a toast, and
        // anything else reaches clickComment with the comment count view.
        holder.tvPoolComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanComment == 1) {//isCanComment==1不可以评论
                    ToastUtil.showToast(mContext, "该广告禁止评论");
                } else {
                    if (adCommentListener != null) {
                        adCommentListener.clickComment(position, holder.tvPoolComment);
                    }
                }
            }
        });

        // Share, reward and follow taps have no permission flag and go straight to the listener.
        holder.tvPoolShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adCommentListener != null) {
                    adCommentListener.clickShare(position);
                }
            }
        });

        holder.tvReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adCommentListener != null) {
                    adCommentListener.clickReward(position);
                }
            }
        });
        holder.ivFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adCommentListener != null) {
                    adCommentListener.clickFocus(position, holder.ivFocus);
                }
            }
        });

        // 设置播放进度条的颜色
        holder.pb_play_progress.getProgressDrawable().setColorFilter(
                ContextCompat.getColor(mContext, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mMessages == null ? 0 : mMessages.size();
    }

    public void setCurrentVerticalIndex(int currentVerticalIndex) {
        this.currentVerticalIndex = currentVerticalIndex;
    }

    /**
     * Static, so holders keep no reference to the adapter. The findViewById lookups run once per
     * inflated row, and the views are reused on every rebind.
     */
    public static class MainViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llRight;
        private ImageView ivAvatar;
        public ImageView ivFocus;
        public TextView tvPointHeart;
        public TextView tvPoolComment;
        private TextView tvPoolShare;
        private TextView tvReward;
        private TextView tvTitleContent;

        public VideoTouchView videoTouchView;
        public PlayTextureView playTextureView;
        public ImageView iv_cover;
        public ProgressBar pb_video;
        public ProgressBar pb_play_progress;
        public TextView tv_progress;
        public RelativeLayout rl_change_progress;
        public ImageView iv_change_progress;
        public TextView tv_change_progress;
        public TextView tv_name;
        public ImageView play_state;

        public MainViewHolder(View itemView) {
            super(itemView);
            llRight = itemView.findViewById(R.id.llRight);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            ivFocus = itemView.findViewById(R.id.ivFocus);
            tvPointHeart = itemView.findViewById(R.id.tvPointHeart);
            tvPoolComment = itemView.findViewById(R.id.tvPoolComment);
            tvPoolShare = itemView.findViewById(R.id.tvPoolShare);
            tvReward = itemView.findViewById(R.id.tvReward);
            tvTitleContent = itemView.findViewById(R.id.tvTitleContent);

            videoTouchView = (VideoTouchView) itemView.findViewById(R.id.videoTouchView);
            playTextureView = (PlayTextureView) itemView.findViewById(R.id.playTextureView);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            pb_video = (ProgressBar) itemView.findViewById(R.id.pb_video);
            pb_play_progress = (ProgressBar) itemView.findViewById(R.id.pb_play_progress);
            tv_progress = (TextView) itemView.findViewById(R.id.tv_progress);
            rl_change_progress = (RelativeLayout) itemView.findViewById(R.id.rl_change_progress);
            iv_change_progress = (ImageView) itemView.findViewById(R.id.iv_change_progress);
            tv_change_progress = (TextView) itemView.findViewById(R.id.tv_change_progress);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            play_state = (ImageView) itemView.findViewById(R.id.play_state);
            // 条目铺满整个列表
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }





    }


    /**
     * 评论
     */
    public void setAdCommentListener(AdCommentListener adCommentListener) {
        // Replaces any earlier listener. Passing null stops all tap forwarding, since each handler
        // checks for null.
        this.adCommentListener = adCommentListener;
    }

    /**
     * Receives the adapter position bound to the tapped row. Praise, comment and follow also get
     * the tapped view so the implementer can update its text or icon in place.
     */
    public interface AdCommentListener {
        void clickPraise(int position, TextView praiseView);

        void clickComment(int position, TextView commentView);

        void clickShare(int position);

        void clickAvatar(int position);

        void clickReward(int position);

        void clickFocus(int position, ImageView ivFocus);
    }
}
