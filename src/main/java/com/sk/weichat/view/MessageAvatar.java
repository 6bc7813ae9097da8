/*
 * A square custom View that paints one avatar or a grid of several through JoinBitmaps.join, using
 * the bitmap list held in bmps. fillData picks the source from a Friend: fixed drawables for
 * special user IDs, devices and fallbacks, a single Glide load for an ordinary contact, or up to
 * five member avatars for a group. Group loads go through addUrl, whose callbacks count arrivals
 * and, once every URL has answered, reorder the bitmaps by request index in sendMessage before
 * handing them to setImageBitmaps. Every setter calls invalidate, so onDraw repaints with the
 * latest list once onSizeChanged has recorded a positive side.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.RoomMember;
import com.sk.weichat.db.dao.RoomMemberDao;
import com.sk.weichat.db.dao.UserAvatarDao;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.view.circularImageView.JoinBitmaps;
import com.sk.weichat.view.circularImageView.JoinLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MessageAvatar extends View {
    protected int viewWidth;
    protected int viewHeight;
    private Context mContext;
    /**
     * Bitmaps drawn by onDraw; the setters replace the reference rather than copying, so after a
     * group load it is the same list object as mBitmaps.
     */
    protected ArrayList<Bitmap> bmps;

    private List<RoomMember> memberS = new ArrayList<>();
    List<String> urlS = new ArrayList<>();
    /**
     * Maps each request index from addUrl to its loaded bitmap so that completion order can be
     * undone in sendMessage.
     */
    Map<Integer, Bitmap> mSortMap = new HashMap<>();
    ArrayList<Bitmap> mBitmaps;
    /**
     * Number of URLs in the current addUrl batch; sendMessage compares the arrival count against
     * it.
     */
    int urlSize;

    public MessageAvatar(Context context) {
        super(context);
        this.mContext = context;
    }

    public MessageAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public MessageAvatar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the smaller measured side for both dimensions, so a 120x80 measure becomes 80x80
        // and the joined avatar stays square.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            throw new IllegalArgumentException("bitmaps can not be Null");
        }
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        // The single bitmap is wrapped in a one-element list so onDraw uses the same join path as
        // group avatars.
        this.bmps = (ArrayList<Bitmap>) bitmaps;
        invalidate();
    }

    public void setImageBitmaps(ArrayList<Bitmap> bitmaps) {
        if (null == bitmaps) {
            throw new IllegalArgumentException("bitmaps can not be Null");
        }
        // Rejects lists longer than the join layout supports; fillData passes at most five URLs,
        // so group loads put at most five bitmaps here.
        if (bitmaps.size() > JoinLayout.max()) {
            throw new IllegalArgumentException("bitmaps size can not be greater than " + JoinLayout.max());
        }
        this.bmps = bitmaps;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Both sides are forced to the smaller one, matching onMeasure, and this width is the size
        // passed to the join.
        viewWidth = viewHeight = Math.min(viewWidth, viewHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (viewWidth > 0 && viewHeight > 0) {
            JoinBitmaps.join(canvas, viewWidth, bmps, 0.15f);
        }
    }

    public void fillData(Friend friend) {
        if (friend.getRoomFlag() == 0) {
            // 单聊头像
            if (friend.getUserId().equals("10000")) {
                // 客服头像
                Log.e("客服img希纳是", "<<<<<<<<<<<<<<<<>>>>>>>>>>>>>");
                setImageResource(R.drawable.im_notice);
            } else if (friend.getUserId().equals("10001")) {
                // 新朋友头像
                setImageResource(R.drawable.im_new_friends);
            } else {
                // 普通头像
                if (friend.getIsDevice() == 1) {
                    // 设备
                    if ("android".equals(friend.getUserId()) || "ios".equals(friend.getUserId())) {
                        setImageResource(R.drawable.fdy);
                    } else if ("pc".equals(friend.getUserId()) || "mac".equals(friend.getUserId()) || "web".equals(friend.getUserId())) {
                        setImageResource(R.drawable.feb);
                    }
                } else {
                    // 朋友头像
                    setImageUserId(friend.getUserId());
                }
            }
        } else if (friend.getRoomFlag() == 1) {
            // 群头像
            memberS.clear();
            urlS.clear();
            // The member list is reloaded from the DAO on each call; a null result sets nothing
            // and leaves the old avatar, while an empty one shows the app logo.
            memberS = RoomMemberDao.getInstance().getRoomMember(friend.getRoomId());
            if (memberS != null) {
                if (memberS.size()>0){
                    // Only the first five members in DAO order contribute avatars: a group of 8
                    // yields 5 URLs, a group of 3 yields 3.
                    if (memberS.size() > 5) {
                        for (int i = 0; i < 5; i++) {
                            String url = AvatarHelper.getAvatarUrl(memberS.get(i).getUserId(), true);
                            urlS.add(url);
                        }
                        addUrl(urlS);
                    } else {
                        for (int i = 0; i < memberS.size(); i++) {
                            String url = AvatarHelper.getAvatarUrl(memberS.get(i).getUserId(), true);
                            urlS.add(url);
                        }
                        addUrl(urlS);
                    }
                }else {
                    // 无群数据显示默认头像
                    setImageResource(R.mipmap.pic_app_logo);
                }
            }
        } else {
            // 其他类型显示默认头像
            setImageResource(R.mipmap.pic_app_logo);
        }

    }

    public void setImageResource(int resId) {
        setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setImageUserId(String userId) {
        // The signature ties Glide's cache key to the stored update time for this user, so a new
        // time forces a fresh load instead of reusing a cached bitmap.
        String avatarUrl = AvatarHelper.getInstance().getAvatarUrl(userId, true);
        Glide.with(getContext())
                .load(avatarUrl)
                .asBitmap()
                .error(R.mipmap.pic_app_logo)
                .placeholder(R.mipmap.pic_app_logo)
                .signature(new StringSignature(UserAvatarDao.getInstance().getUpdateTime(userId)))
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // A failed load decodes the app logo so the view still has a bitmap to
                        // draw.
                        Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.pic_app_logo);
                        setImageBitmap(defaultBitmap);
                    }
                });
    }

    public void addUrl(List<String> urlS) {
        // Recorded before any load starts; callbacks may finish in any order, and only the arrival
        // count reaching this value triggers the final draw.
        urlSize = urlS.size();
        // A fresh list and map per call; callbacks from an earlier addUrl see that the list was
        // replaced and are ignored, so counts are compared against the latest urlSize.
        mBitmaps = new ArrayList<Bitmap>();
        mSortMap = new HashMap<>();
        final ArrayList<Bitmap> batch = mBitmaps;
        for (int i = 0; i < urlS.size(); i++) {
            // Each callback keeps its own request position, which sendMessage later uses as the
            // sort key.
            final int index = i;
            Glide.with(mContext)
                    .load(urlS.get(i))
                    .asBitmap()
                    .placeholder(R.drawable.avatar_normal).error(R.drawable.avatar_normal)
                    .dontAnimate()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                            if (batch != mBitmaps) {
                                return;
                            }
                            mBitmaps.add(bitmap);
                            mSortMap.put(index, bitmap);
                            sendMessage(mBitmaps.size());
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            if (batch != mBitmaps) {
                                return;
                            }
                            // Failures still add a bitmap and a map entry, so one bad URL does not
                            // stop the count from reaching urlSize.
                            Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.avatar_normal);
                            mBitmaps.add(defaultBitmap);
                            mSortMap.put(index, defaultBitmap);
                            sendMessage(mBitmaps.size());
                        }
                    });
        }
    }

    /*****
     * 根据加载的图片对象的数量
     * 全部加载完成后按加载顺序排序并刷新头像
     *****/
    private void sendMessage(int size) {
        // Example: with three URLs finishing as index 2, 0, 1, the third arrival makes size 3, the
        // TreeMap iterates keys 0, 1, 2, and mBitmaps is rebuilt in request order before being
        // shown.
        if (size == urlSize) {
            Map<Integer, Bitmap> sortMap = sortMapByKey(mSortMap);
            mBitmaps.clear();
            for (Map.Entry<Integer, Bitmap> entry : sortMap.entrySet()) {
                mBitmaps.add(entry.getValue());
            }
            // mBitmaps itself becomes bmps, so clearing mSortMap afterwards does not change what
            // is drawn.
            setImageBitmaps(mBitmaps);
            sortMap.clear();
            mSortMap.clear();
        }
    }

    public Map<Integer, Bitmap> sortMapByKey(Map<Integer, Bitmap> oriMap) {
        if (oriMap == null || oriMap.isEmpty()) {
            // Returns null for an empty map; sendMessage only gets here after at least one
            // arrival, so the map it passes holds urlSize entries.
            return null;
        }
        Map<Integer, Bitmap> sortedMap = new TreeMap<Integer, Bitmap>(new MapKeyComparator());
        sortedMap.putAll(oriMap);
        return sortedMap;
    }

    /**
     * Orders keys ascending, the same as Integer's natural ordering, so the TreeMap yields bitmaps
     * by request index.
     */
    class MapKeyComparator implements Comparator<Integer> {
        @Override
        public int compare(Integer first, Integer second) {
            return first.compareTo(second);
        }
    }
}
