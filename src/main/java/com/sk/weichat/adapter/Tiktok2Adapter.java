/*
 * Supplies the pages of a swipeable video feed, one post per page, showing the first video's
 * thumbnail, the author, the text and the praise, comment, share and reward counts.
 * instantiateItem takes a detached view from a pool or inflates a new one, binds the post to it
 * and starts preloading its video. destroyItem detaches the view, cancels that preload and returns
 * the view to the pool. Praise and comment taps are first checked against the post's permission
 * flags, and every action goes to the registered AdCommentListener with the page position; nothing
 * happens if no listener is set.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sk.weichat.R;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.tiktok.cache.PreloadManager;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.TikTokView;

import java.util.ArrayList;
import java.util.List;

public class Tiktok2Adapter extends PagerAdapter {
    /**
     * The list is held by reference. getCount treats null as no pages, but instantiateItem and
     * destroyItem index the list directly, so pager positions must match its current contents.
     */
    private List<PublicMessage> mVideoBeans;
    /**
     * Views detached by destroyItem wait here for reuse, so each view is either attached to the
     * pager or in this pool.
     */
    private List<View> mViewPool = new ArrayList<>();

    private final Context context;

    public Tiktok2Adapter(List<PublicMessage> videoBeans, Context context) {
        mVideoBeans = videoBeans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page key is the item view itself, because instantiateItem returns the view it
        // added.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View itemView;
        // The oldest pooled view is reused first, so a new view is inflated only when no destroyed
        // page is waiting.
        if (mViewPool.size() > 0) {
            itemView = mViewPool.get(0);
            mViewPool.remove(0);
        } else {
            itemView = null;
        }

        final ViewHolder viewHolder;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_tik_tok, container, false);
            viewHolder = new ViewHolder(itemView);

        } else {
            // Every pooled view was inflated below and tagged by the ViewHolder constructor, so
            // this cast gets its holder back.
            viewHolder = (ViewHolder) itemView.getTag();
        }

        // Only the first entry of the post's video list is used, here and in destroyItem, so each
        // post needs at least one video.
        final PublicMessage publicMessage = mVideoBeans.get(position);

        // The preload is registered with the page position, and destroyItem later removes it by
        // the same original URL.
        PreloadManager.getInstance(context).addPreloadTask(publicMessage.getBody().getVideos().get(0).getOriginalUrl(), position);
        Glide.with(context)
                .load(publicMessage.getBody().getVideos().get(0).getThumbnailUrl())
                .placeholder(android.R.color.white)
                .into(viewHolder.mThumb);
        AvatarHelper.getAvatarUrl(publicMessage.getUserId(), false);
        AvatarHelper.getInstance().displayAvatar(publicMessage.getUserId(), viewHolder.ivAvatar);

        viewHolder.tvTitleContent.setText(publicMessage.getBody().getText());
        int is_praise = publicMessage.getIsPraise();//0没有点赞 1点赞
        final int isCanPraise = publicMessage.getIsCanPraise();//0允许点赞 1禁止点赞
        final int isCanComment = publicMessage.getIsCanComment();//0允许评论 1禁止评论

        // The heart icon shows the praise state at bind time only. clickPraise receives the heart
        // view so that its receiver can change it.
        if (is_praise == 0) {//没有点赞
            Drawable top = context.getResources().getDrawable(R.drawable.icon_testlove);
            viewHolder.tvPointHeart.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
        } else {//点赞
            Drawable top = context.getResources().getDrawable(R.drawable.pic_pool_point);
            viewHolder.tvPointHeart.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
        }

        //双击点赞
        viewHolder.mTikTokView.setOnTouchSlideListener(new TikTokView.OnTouchSlideListener() {

            @Override
            public void onDoubleClick() {//双击点赞
                if (isCanPraise == 1) {//1禁止点赞
                    ToastUtil.showToast(context, "该广告禁止点赞");
                } else {
                    // Unlike a tap on the heart, a double tap reads the praise state at the moment
                    // it happens and does nothing if the post is already praised.
                    if (publicMessage.getIsPraise() == 0) {//没有点赞 才能点赞
                        //点赞操作
                        if (adCommentListener != null) {
                            adCommentListener.clickPraise(position, viewHolder.tvPointHeart);
                        }
                    }

                }
            }
        });

        // INVISIBLE rather than GONE keeps the focus button's space, so the layout does not shift
        // between followed and unfollowed authors.
        if (publicMessage.getIsAttention() == 0) {//0没有关注 1关注
            viewHolder.ivFocus.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivFocus.setVisibility(View.INVISIBLE);
        }

        CoreManager.requireSelf(context);

        // Listeners are set again on every bind, so a reused view reports the position it now
        // shows. Both the avatar and the name go to clickAvatar.
        viewHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {//头像
            @Override
            public void onClick(View v) {
                if (adCommentListener != null) {
                    adCommentListener.clickAvatar(position);
                }
            }
        });

        viewHolder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adCommentListener != null) {
                    adCommentListener.clickAvatar(position);
                }
            }
        });

        // Appending an empty string turns each count into text before setText.
        viewHolder.tvPointHeart.setText(publicMessage.getCount().getPraise() + "");//点赞
        viewHolder.tvPoolShare.setText(publicMessage.getCount().getShare() + "");//分享
        viewHolder.tvPoolComment.setText(publicMessage.getCount().getComment() + "");//评论
        viewHolder.tvReward.setText(publicMessage.getCount().getGift() + "");//赏
        viewHolder.tv_name.setText("@" + publicMessage.getNickName());//昵称

        viewHolder.tvPointHeart.setOnClickListener(new View.OnClickListener() {//点赞
            @Override
            public void onClick(View v) {
                // A tap calls clickPraise whether or not the post is already praised; only the
                // permission flag is checked here.
                if (isCanPraise == 1) {//1禁止点赞
                    ToastUtil.showToast(context, "该广告禁止点赞");
                } else {
                    //点赞操作
                    if (adCommentListener != null) {
                        adCommentListener.clickPraise(position, viewHolder.tvPointHeart);
                    }
                }
            }
        });

        viewHolder.tvPoolComment.setOnClickListener(new View.OnClickListener() {//评论
            @Override
            public void onClick(View v) {
                if (isCanComment == 1) {//1禁止评论
                    ToastUtil.showToast(context, "该广告禁止评论");
                } else {
                    //评论操作
                    if (adCommentListener != null) {
                        adCommentListener.clickComment(position, viewHolder.tvPoolComment);
                    }
                }
            }
        });

        viewHolder.tvPoolShare.setOnClickListener(new View.OnClickListener() {//分享
            @Override
            public void onClick(View v) {
                if (adCommentListener != null) {
                    adCommentListener.clickShare(position);
                }
            }
        });

        viewHolder.tvReward.setOnClickListener(new View.OnClickListener() {//赏
            @Override
            public void onClick(View v) {
                if (adCommentListener != null) {
                    adCommentListener.clickReward(position);
                }
            }
        });

        viewHolder.ivFocus.setOnClickListener(new View.OnClickListener() {//关注
            @Override
            public void onClick(View v) {
                if (adCommentListener != null) {
                    adCommentListener.clickFocus(position, viewHolder.ivFocus);
                }
            }
        });

        viewHolder.mPosition = position;
        // The adapter attaches the view itself, and the pager receives only the returned object as
        // the page key.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View itemView = (View) object;
        container.removeView(itemView);
        // The post is looked up by position again, so the list must still hold this position when
        // the page is destroyed.
        PublicMessage videoBean = mVideoBeans.get(position);
        PreloadManager.getInstance(container.getContext()).removePreloadTask(videoBean.getBody().getVideos().get(0).getOriginalUrl());
        mViewPool.add(itemView);
    }


    /**
     * Looks up each child view once per inflated view and stores itself as that view's tag, which
     * lets instantiateItem rebind pooled views without new lookups.
     */
    public static class ViewHolder {
        public TikTokView mTikTokView;
        public FrameLayout mPlayerContainer;
        private LinearLayout llRight;
        private ImageView ivAvatar;
        public ImageView ivFocus;
        public TextView tvPointHeart;
        public TextView tvPoolComment;
        private TextView tvPoolShare;
        public TextView tvReward;
        private TextView tvTitleContent;
        public TextView tv_name;
        public ImageView mThumb;
        public int mPosition;

        ViewHolder(View itemView) {
            mTikTokView = itemView.findViewById(R.id.tiktok_View);
            // The thumbnail is found inside the TikTokView, not at the item root.
            mThumb = mTikTokView.findViewById(R.id.iv_thumb);
            mPlayerContainer = itemView.findViewById(R.id.container);
            llRight = itemView.findViewById(R.id.llRight);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            ivFocus = itemView.findViewById(R.id.ivFocus);
            tvPointHeart = itemView.findViewById(R.id.tvPointHeart);
            tvPoolComment = itemView.findViewById(R.id.tvPoolComment);
            tvPoolShare = itemView.findViewById(R.id.tvPoolShare);
            tvReward = itemView.findViewById(R.id.tvReward);
            tvTitleContent = itemView.findViewById(R.id.tvTitleContent);
            tv_name = itemView.findViewById(R.id.tv_name);
            itemView.setTag(this);

        }
    }


    /**
     * The listener may stay null, and every callback in instantiateItem checks it before use.
     */
    private AdCommentListener adCommentListener;

    public void setAdCommentListener(AdCommentListener adCommentListener) {
        this.adCommentListener = adCommentListener;
    }

    /**
     * Each callback carries the position of the tapped page. Praise, comment and focus also pass
     * the view that shows that state.
     */
    public interface AdCommentListener {

        void clickAvatar(int postion);

        void clickComment(int postion, TextView tv);

        void clickPraise(int postion, TextView tv);

        void clickFocus(int postion, ImageView iv);

        void clickShare(int postion);

        void clickReward(int postion);
    }


}
