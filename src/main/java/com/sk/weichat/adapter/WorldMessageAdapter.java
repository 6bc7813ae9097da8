/*
 * Binds a list of PublicMessage feed posts to ListView rows, choosing one of twelve row types from
 * the body type and from whether the post is forwarded. getView inflates a shared main-body
 * layout, adds a type-specific content view into its frame, and caches the holder in view tags so
 * recycled rows skip inflation. Each row's buttons call the server for praise, collection, follow,
 * deletion and reporting. The callbacks for praise, collection, follow and deletion update
 * mMessages and then call notifyDataSetChanged so rows rebind from the changed data.
 * Forwarded-voice playback state lives in mVoicePlayId and mVoicePlayViewHolder and is cleared by
 * the player's completion and error callbacks or by play itself.
 */
package com.sk.weichat.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.StringSignature;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.logger.Logger;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.audio.AudioPalyer;
import com.sk.weichat.audio_x.VoiceAnimView_newBg;
import com.sk.weichat.audio_x.VoicePlayer;
import com.sk.weichat.audio_x.VoicePlayer_newBg;
import com.sk.weichat.bean.FocusRefreshEvent;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.Report;
import com.sk.weichat.bean.circle.Comment;
import com.sk.weichat.bean.circle.Praise;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.bean.collection.Collectiion;
import com.sk.weichat.db.InternationalizationHelper;
import com.sk.weichat.db.dao.CircleMessageDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.circle.BusinessCircleActivity;
import com.sk.weichat.ui.circle.MessageEventComment;
import com.sk.weichat.ui.circle.MessageEventReply;
import com.sk.weichat.ui.map.MapActivity;
import com.sk.weichat.ui.mine.MineMessageActivity;
import com.sk.weichat.ui.mine.PersonalInfoActivity;
import com.sk.weichat.ui.tool.MultiImagePreviewActivity;
import com.sk.weichat.ui.tool.SingleImagePreviewActivity;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.util.DensityUtil;
import com.sk.weichat.util.HtmlUtils;
import com.sk.weichat.util.HttpUtil;
import com.sk.weichat.util.LinkMovementClickMethod;
import com.sk.weichat.util.StringUtils;
import com.sk.weichat.util.SystemUtil;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.UploadCacheUtils;
import com.sk.weichat.util.rtcXutis.AddNewDialog;
import com.sk.weichat.view.CheckableImageView;
import com.sk.weichat.view.CircleShareDialog;
import com.sk.weichat.view.MyGridView;
import com.sk.weichat.view.ReportDialog;
import com.sk.weichat.view.SaveWindow;
import com.sk.weichat.view.SelectURLDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JVCideoPlayerStandardSecond;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing BusinessCircleActivity.ListenerAudio lets the host stop audio through ideChange.
 */
public class WorldMessageAdapter extends BaseAdapter implements BusinessCircleActivity.ListenerAudio {
    /**
     * Row type ids handed to the ListView. They must stay contiguous from 0, because
     * getViewTypeCount returns VIEW_TYPE_NORMAL_LINK + 1 and every type a row reports has to be
     * below that count.
     */
    private static final int VIEW_TYPE_NORMAL_TEXT = 0;
    private static final int VIEW_TYPE_FW_TEXT = 1;
    private static final int VIEW_TYPE_NORMAL_SINGLE_IMAGE = 2;
    private static final int VIEW_TYPE_FW_SINGLE_IMAGE = 3;
    private static final int VIEW_TYPE_NORMAL_MULTI_IMAGE = 4;
    private static final int VIEW_TYPE_FW_MULTI_IMAGE = 5;
    private static final int VIEW_TYPE_NORMAL_VOICE = 6;
    private static final int VIEW_TYPE_FW_VOICE = 7;
    private static final int VIEW_TYPE_NORMAL_VIDEO = 8;
    private static final int VIEW_TYPE_FW_VIDEO = 9;
    private static final int VIEW_TYPE_NORMAL_FILE = 10;
    private static final int VIEW_TYPE_NORMAL_LINK = 11;
    private Context mContext;
    private CoreManager coreManager;
    /**
     * Holds the launcher icon decoded by getImageObj for the Weibo image share; it is decoded
     * again and overwritten on each share.
     */
    private Bitmap bitmap;
    private String mLoginUserId;
    private String mLoginNickName;
    private LayoutInflater mInflater;
    private List<PublicMessage> mMessages;
    private AudioPalyer mAudioPalyer;
    private CommentAdapter mAdapter;
    /**
     * Message id of the post mAudioPalyer is playing, or null when idle. getView compares it with
     * each forwarded-voice row to pick the play or pause icon, and play uses it to tell a stop
     * toggle apart from a switch to another post.
     */
    private String mVoicePlayId = null;
    /**
     * Holder whose icon currently shows pause, kept so its icon can be reset when playback ends or
     * another post starts; because rows are recycled, this holder may by then be bound to a
     * different position.
     */
    private ViewHolder mVoicePlayViewHolder;
    /**
     * Maps a message id to whether its full body text is expanded. It is kept outside the holders
     * so the expanded state survives row recycling; a missing key counts as collapsed.
     */
    private Map<String, Boolean> mClickOpenMaps = new HashMap<>();
    /**
     * Set through setCollectionType. The values 1 and 2 hide the operator bar and send confirmed
     * deletes to deleteCollection; any other value, including the default 0, keeps the normal feed
     * controls and deleteMsg.
     */
    private int collectionType;
    private ImageView ivFocus;

    /**
     * Reads the logged-in user id and nickname once from coreManager. These cached strings drive
     * comment highlighting, the locally added Praise and several ownership checks, while some
     * other checks read coreManager.getSelf() again.
     */
    public WorldMessageAdapter(Context context, CoreManager coreManager, List<PublicMessage> mMessages) {
        mContext = context;
        this.coreManager = coreManager;
        this.mMessages = mMessages;
        mInflater = LayoutInflater.from(mContext);
        mLoginUserId = coreManager.getSelf().getUserId();
        mLoginNickName = coreManager.getSelf().getNickName();
        mAudioPalyer = new AudioPalyer();
        // Only the error and completion callbacks act: both clear the play id and set the last
        // playing holder back to the play icon, so the next tap on any forwarded-voice row starts
        // fresh playback.
        mAudioPalyer.setAudioPlayListener(new AudioPalyer.AudioPlayListener() {
            @Override
            public void onError() {
                mVoicePlayId = null;
                if (mVoicePlayViewHolder != null) {
                    updateVoiceViewHolderIconStatus(false, mVoicePlayViewHolder);
                }
                mVoicePlayViewHolder = null;
            }

            @Override
            public void onCompletion() {
                mVoicePlayId = null;
                if (mVoicePlayViewHolder != null) {
                    updateVoiceViewHolderIconStatus(false, mVoicePlayViewHolder);
                }
                mVoicePlayViewHolder = null;
            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onBufferingUpdate(int i) {

            }

            @Override
            public void onSeekComplete() {

            }

            @Override
            public void onPreparing() {

            }
        });
    }

    /**
     * Called by the host to silence audio; it leaves the list and mClickOpenMaps untouched.
     */
    public void reset() {
        stopVoice();
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the PublicMessage, so callers that need the
        // message must read mMessages.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        PublicMessage message = mMessages.get(position);
        // Source 0 counts as an original post and any other source picks a forwarded layout,
        // although getView builds forward text only for source 1.
        boolean isNormal = message.getSource() == 0;
        PublicMessage.Body body = message.getBody();
        // A post without a body falls back to the plain text row, which has no content view.
        if (body == null) {
            return VIEW_TYPE_NORMAL_TEXT;
        }
        if (body.getType() == 1) {
            if (isNormal) {
                return VIEW_TYPE_NORMAL_TEXT;
            } else {
                return VIEW_TYPE_FW_TEXT;
            }
        } else if (body.getType() == 2) {
            // Only more than one image chooses a grid layout. A single image, an empty list or a
            // null list all map to the single-image types, where getView clears the image when
            // there is no first original URL.
            if (body.getImages() != null && body.getImages().size() > 1) {
                if (isNormal) {
                    return VIEW_TYPE_NORMAL_MULTI_IMAGE;
                } else {
                    return VIEW_TYPE_FW_MULTI_IMAGE;
                }
            } else {
                if (isNormal) {
                    return VIEW_TYPE_NORMAL_SINGLE_IMAGE;
                } else {
                    return VIEW_TYPE_FW_SINGLE_IMAGE;
                }
            }
        } else if (body.getType() == 3) { // 语音
            if (isNormal) {
                return VIEW_TYPE_NORMAL_VOICE;
            } else {
                return VIEW_TYPE_FW_VOICE;
            }
        } else if (body.getType() == 4) { // 视频
            if (isNormal) {
                return VIEW_TYPE_NORMAL_VIDEO;
            } else {
                return VIEW_TYPE_FW_VIDEO;
            }
        } else if (body.getType() == 5) { // 文件
            return VIEW_TYPE_NORMAL_FILE;
        } else if (body.getType() == 6) { // 链接
            return VIEW_TYPE_NORMAL_LINK;
        }
        // Any other body type is drawn as plain text.
        return VIEW_TYPE_NORMAL_TEXT;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of type ids, since the ListView keeps one recycle pool per type.
        return VIEW_TYPE_NORMAL_LINK + 1;
    }

    /**
     * Reuses convertView only when its stored type matches, builds the holder on first use, then
     * binds the header, body text, action bar, praise list, comments, location and finally the
     * type-specific content. Several branches return early, so the views after the return point
     * keep whatever an earlier bind left there.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        int viewType = getItemViewType(position);
        // The cast assumes every view passed back here was tagged by this method; a view with a
        // different type tag is discarded and a fresh row is built.
        if (view == null || ((Integer) view.getTag(R.id.tag_key_list_item_type)) != viewType) {
            // 第一次显示
            view = mInflater.inflate(R.layout.p_msg_item_main_body, null);

            // Stays null for the plain text type, so nothing is added to content_fl for it.
            View contentView = null;
            if (viewType == VIEW_TYPE_NORMAL_TEXT) { // Normal TEXT
                NormalTextHolder normalTextHolder = new NormalTextHolder();
                holder = normalTextHolder;
            } else if (viewType == VIEW_TYPE_FW_TEXT) { // ForWard TEXT
                FwTextHolder fwTextHolder = new FwTextHolder();

                contentView = mInflater.inflate(R.layout.p_msg_item_fw_text, null);
                fwTextHolder.text_tv = contentView.findViewById(R.id.text_tv);

                holder = fwTextHolder;
            } else if (viewType == VIEW_TYPE_NORMAL_SINGLE_IMAGE) { // Normal SINGLE IMAGE
                NormalSingleImageHolder normalSingleImageHolder = new NormalSingleImageHolder();

                contentView = mInflater.inflate(R.layout.p_msg_item_normal_single_img, null);
                normalSingleImageHolder.image_view = contentView.findViewById(R.id.image_view);

                holder = normalSingleImageHolder;
            } else if (viewType == VIEW_TYPE_FW_SINGLE_IMAGE) { // ForWard SINGLE IMAGE
                FwSingleImageHolder fwSingleImageHolder = new FwSingleImageHolder();

                contentView = mInflater.inflate(R.layout.p_msg_item_fw_single_img, null);
                fwSingleImageHolder.text_tv = contentView.findViewById(R.id.text_tv);
                fwSingleImageHolder.image_view = contentView.findViewById(R.id.image_view);

                holder = fwSingleImageHolder;
            } else if (viewType == VIEW_TYPE_NORMAL_MULTI_IMAGE) { // Normal MULTI IMAGE
                NormalMultiImageHolder normalMultiImageHolder = new NormalMultiImageHolder();

                contentView = mInflater.inflate(R.layout.p_msg_item_normal_multi_img, null);
                normalMultiImageHolder.grid_view = contentView.findViewById(R.id.grid_view);

                holder = normalMultiImageHolder;
            } else if (viewType == VIEW_TYPE_FW_MULTI_IMAGE) { // ForWard MULTI IMAGE
                FwMultiImageHolder fwMultiImageHolder = new FwMultiImageHolder();

                contentView = mInflater.inflate(R.layout.p_msg_item_fw_multi_img, null);
                fwMultiImageHolder.text_tv = contentView.findViewById(R.id.text_tv);
                fwMultiImageHolder.grid_view = contentView.findViewById(R.id.grid_view);

                holder = fwMultiImageHolder;
            } else if (viewType == VIEW_TYPE_NORMAL_VOICE) { // NORMAL VOICE
                NormalVoiceHolder normalVoiceHolder = new NormalVoiceHolder();

                contentView = mInflater.inflate(R.layout.p_msg_item_normal_voice_newbg, null);
                normalVoiceHolder.img_view = contentView.findViewById(R.id.img_view);
                normalVoiceHolder.voice_action_img = contentView.findViewById(R.id.voice_action_img);
                normalVoiceHolder.voice_desc_tv = contentView.findViewById(R.id.voice_desc_tv);
                normalVoiceHolder.chat_to_voice = contentView.findViewById(R.id.chat_to_voice);

                holder = normalVoiceHolder;
            } else if (viewType == VIEW_TYPE_FW_VOICE) { // ForWard VOICE
                FwVoiceHolder fwVoiceHolder = new FwVoiceHolder();

                contentView = mInflater.inflate(R.layout.p_msg_item_fw_voice, null);
                fwVoiceHolder.text_tv = contentView.findViewById(R.id.text_tv);
                fwVoiceHolder.img_view = contentView.findViewById(R.id.img_view);
                fwVoiceHolder.voice_action_img = contentView.findViewById(R.id.voice_action_img);
                fwVoiceHolder.voice_desc_tv = contentView.findViewById(R.id.voice_desc_tv);

                holder = fwVoiceHolder;
            } else if (viewType == VIEW_TYPE_NORMAL_VIDEO) { // NORMAL VIDEO
                NormalVideoHolder normalVideoHolder = new NormalVideoHolder();
                contentView = mInflater.inflate(R.layout.p_msg_item_normal_video, null);
                normalVideoHolder.gridViewVideoPlayer = contentView.findViewById(R.id.preview_video);

                holder = normalVideoHolder;
            } else if (viewType == VIEW_TYPE_FW_VIDEO) { // FW VIDEO
                FwVideoHolder fwVideoHolder = new FwVideoHolder();
                contentView = mInflater.inflate(R.layout.p_msg_item_fw_video, null);
                fwVideoHolder.text_tv = contentView.findViewById(R.id.text_tv);
                fwVideoHolder.video_thumb_img = contentView.findViewById(R.id.video_thumb_img);
                fwVideoHolder.video_desc_tv = contentView.findViewById(R.id.video_desc_tv);

                holder = fwVideoHolder;
            } else if (viewType == VIEW_TYPE_NORMAL_FILE) { // 文件
                NormalFileHolder normalFileHolder = new NormalFileHolder();
                contentView = mInflater.inflate(R.layout.p_msg_item_normal_file, null);
                normalFileHolder.file_click = contentView.findViewById(R.id.collection_file);
                normalFileHolder.file_image = contentView.findViewById(R.id.file_img);
                normalFileHolder.text_tv = contentView.findViewById(R.id.file_name);

                holder = normalFileHolder;
            } else if (viewType == VIEW_TYPE_NORMAL_LINK) { // 链接
                NormalLinkHolder normalLinkHolder = new NormalLinkHolder();
                contentView = mInflater.inflate(R.layout.p_msg_item_normal_link, null);
                normalLinkHolder.link_click = contentView.findViewById(R.id.link_ll);
                normalLinkHolder.link_image = contentView.findViewById(R.id.link_iv);
                normalLinkHolder.link_tv = contentView.findViewById(R.id.link_text_tv);

                holder = normalLinkHolder;
            } else {
                holder = null;
            }

            // Fields shared by all types are looked up in the main-body layout, not in the
            // type-specific content view.
            holder.avatar_img = view.findViewById(R.id.avatar_img);
            holder.nick_name_tv = view.findViewById(R.id.nick_name_tv);
            holder.time_tv = view.findViewById(R.id.time_tv);

            holder.body_tv = view.findViewById(R.id.body_tv);
            holder.body_tvS = view.findViewById(R.id.body_tvS);
            holder.open_tv = view.findViewById(R.id.open_tv);
            holder.content_fl = view.findViewById(R.id.content_fl);

            holder.delete_tv = view.findViewById(R.id.delete_tv);
            holder.llOperator = view.findViewById(R.id.llOperator);
            holder.llThumb = view.findViewById(R.id.llThumb);
            holder.ivThumb = view.findViewById(R.id.ivThumb);
            holder.tvThumb = view.findViewById(R.id.tvThumb);

            holder.llComment = view.findViewById(R.id.llComment);
            holder.ivComment = view.findViewById(R.id.ivComment);
            holder.tvComment = view.findViewById(R.id.tvComment);

            holder.llCollection = view.findViewById(R.id.llCollection);
            holder.ivCollection = view.findViewById(R.id.ivCollection);
            holder.llReport = view.findViewById(R.id.llReport);


            holder.ivFocus = view.findViewById(R.id.ivFocus);
            holder.tvFocus = view.findViewById(R.id.tvFocus);

            holder.llShare = view.findViewById(R.id.llShare);

            holder.is_vip = view.findViewById(R.id.is_vip);
            // This visibility is set only when a row is built, so a recycled row keeps the choice
            // made at creation even if collectionType changes later.
            if (collectionType == 1 || collectionType == 2) {
                holder.llOperator.setVisibility(View.GONE);
            } else {
                holder.llOperator.setVisibility(View.VISIBLE);
            }


            holder.multi_praise_tv = view.findViewById(R.id.multi_praise_tv);
            holder.line_v = view.findViewById(R.id.line_v);
            holder.command_listView = view.findViewById(R.id.command_listView);


            holder.location_tv = view.findViewById(R.id.location_tv);

            // The content view is added once, at creation; later binds only fill the holder's
            // references.
            if (contentView != null) {
                holder.content_fl.addView(contentView);
            }
            // Both tags are keyed by resource ids, so the type check and the holder lookup read
            // separate slots on the same view.
            view.setTag(R.id.tag_key_list_item_type, viewType);
            view.setTag(R.id.tag_key_list_item_view, holder);
        } else {
            // 重复显示
            holder = (ViewHolder) view.getTag(R.id.tag_key_list_item_view);
        }

        // A null entry returns at once, leaving the row as it was built or last bound.
        final PublicMessage message = mMessages.get(position);
        if (message == null) {
            return view;
        }

        AvatarHelper.getInstance().displayAvatar(message.getUserId(), holder.avatar_img);
        SpannableStringBuilder nickContent = new SpannableStringBuilder();
        final String userId = message.getUserId();

        String showName = getShowName(userId, message.getNickName());
        UserClickableSpan.setClickableSpan(mContext, nickContent, showName, message.getUserId());
        holder.nick_name_tv.setText(message.getNickName());
        // VIP posts get a distinct nickname colour and the badge. Both branches set the colour and
        // the visibility so a recycled row never keeps the previous post's VIP look.
        if (message.getUserIsVip() == 1) {
            holder.nick_name_tv.setTextColor(Color.parseColor("#FFFF1A3A"));

            holder.is_vip.setVisibility(View.VISIBLE);
        } else {
            holder.nick_name_tv.setTextColor(Color.parseColor("#121936"));
            holder.is_vip.setVisibility(View.GONE);

        }

        //判断是否关注

        if (message.getIsAttention() == 0) {
            // A post not yet followed shows only the text button. A followed post hides both
            // follow views, so the Concerned text set here is not displayed.
            holder.tvFocus.setText(mContext.getResources().getString(R.string.add_focus));
            holder.ivFocus.setVisibility(View.GONE);
            holder.tvFocus.setVisibility(View.VISIBLE);
        } else {
            holder.tvFocus.setText(mContext.getResources().getString(R.string.Concerned));
            holder.ivFocus.setVisibility(View.GONE);
            holder.tvFocus.setVisibility(View.GONE);
        }

        //点击关注
        holder.ivFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickFocus reads mMessages at this captured position when tapped; list removals
                // call notifyDataSetChanged, which rebinds rows with fresh positions.
                clickFocus(position);
            }
        });
        holder.tvFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFocus(position);
            }
        });

        //点击分享
        holder.llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog callback receives an int. 5 opens the delete dialog for the viewer's
                // own post and reporting for anyone else's; 1 to 3 share a UMWeb through
                // ShareAction and 4 uses the Weibo handler. The UMWeb is built for every value,
                // including those that do not use it.
                CircleShareDialog.SettingShareDialog(mContext, userId, new CircleShareDialog.AdListern() {
                    @Override
                    public void openOrclose(int msg) {

                        // Ownership here is checked against coreManager's current self id, not the
                        // cached mLoginUserId.
                        if (msg == 5) {
                            if (message.getUserId().equals(coreManager.getSelf().getUserId())) {
                                showDeleteMsgDialog(position);
                            } else {
                                onReport(position);
                            }
                        }


                        // A post with no body shares an empty title and description, and the
                        // thumbnail is always the launcher icon rather than the post's own image.
                        String shareText = message.getBody() == null ? "" : message.getBody().getText();
                        UMWeb web = new UMWeb(message.getShareUrl());
                        web.setTitle(shareText);//标题
                        UMImage umImage = new UMImage(mContext, R.mipmap.ic_launcher);
                        web.setThumb(umImage);//缩略图
                        web.setDescription(shareText);//描述
                        //友盟分享

                        if (msg == 1) {

                            // The (Activity) cast requires the adapter to have been built with an
                            // Activity context; any other Context throws ClassCastException here.
                            // This branch targets SHARE_MEDIA.WEIXIN.
                            new ShareAction((Activity) mContext).withMedia(web)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {

                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {

                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                        }
                                    }).share();
                        } else if (msg == 2) {

                            // Same UMWeb sent to SHARE_MEDIA.QQ. Every listener callback is empty,
                            // so success, error and cancel give no feedback.
                            new ShareAction((Activity) mContext).withMedia(web)
                                    .setPlatform(SHARE_MEDIA.QQ)
                                    .setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {

                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                        }
                                    }).share();
                        } else if (msg == 3) {
                            // Same UMWeb sent to SHARE_MEDIA.WEIXIN_CIRCLE, again with empty
                            // callbacks.
                            new ShareAction((Activity) mContext).withMedia(web)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {

                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                        }
                                    }).share();

                        } else if (msg == 4) { /*微博*/

                            // The Weibo path builds its own message instead of a UMWeb: text and
                            // action URL from getTextObj, and the launcher icon from getImageObj.
                            // getTextObj reads getBody().getText(), so this branch needs a post
                            // with a body.
                            WbShareHandler shareHandler = new WbShareHandler((Activity) mContext);
                            shareHandler.registerApp();

//设置分享的内容
                            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

                            // 设置文本
                            TextObject textObject = getTextObj(mMessages.get(position));
                            weiboMessage.textObject = textObject;

                            //设置图片
                            ImageObject imageObject = getImageObj(mMessages.get(position));
                            weiboMessage.imageObject = imageObject;

                            shareHandler.shareMessage(weiboMessage, true);


                        }

                    }

                });
            }
        });
        // 跳转到该用户的空间
        holder.avatar_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Inside BusinessCircleActivity an avatar tap does nothing. Elsewhere a
                // relationship request runs first, and the profile screen opens from its response.
                if (mContext instanceof BusinessCircleActivity) {

                } else {
                    getFriendsRelationShip(message.getUserId(), position);
                }
            }
        });

        // Everything below needs a body. A body-less post returns here with only the header,
        // follow, share and avatar listeners bound.
        final PublicMessage.Body body = message.getBody();
        if (body == null) {
            return view;
        }
        boolean isForwarded = message.getSource() == 1;

        if (TextUtils.isEmpty(body.getText())) {
            holder.body_tv.setVisibility(View.GONE);
            holder.body_tvS.setVisibility(View.GONE);
            holder.open_tv.setVisibility(View.GONE);
        } else {
            // Special characters are replaced and each newline becomes CRLF before HtmlUtils
            // builds the span text. body_tv is the collapsed view and body_tvS the expanded one;
            // both hold the same text, and open_tv switches between them.
            CharSequence charSequence1 = HtmlUtils.transform200SpanString(StringUtils.replaceSpecialChar(body.getText()).replaceAll("\n", "\r\n"), true);
            holder.body_tv.setText(charSequence1);
            holder.body_tvS.setText(charSequence1);

            // The toggle appears only when the transformed text is 200 characters or longer. For
            // example, a 250-character body shows body_tv plus an open_tv reading
            // WeiboCell_AllText, while a 120-character body hides open_tv.
            if (holder.body_tv.getText().length() >= 200) {
                holder.body_tv.setVisibility(View.VISIBLE);
                holder.body_tvS.setVisibility(View.GONE);
                holder.open_tv.setText(InternationalizationHelper.getString("WeiboCell_AllText"));
                holder.open_tv.setVisibility(View.VISIBLE);
            } else {
                holder.body_tv.setVisibility(View.VISIBLE);
                holder.body_tvS.setVisibility(View.GONE);
                holder.open_tv.setVisibility(View.GONE);
            }
            // An id recorded as expanded overrides the collapsed setup above, showing body_tvS and
            // the WeiboCell_Stop label, so expansion survives scrolling and rebinds.
            if (mClickOpenMaps.containsKey(message.getMessageId()) && mClickOpenMaps.get(message.getMessageId())) {
                holder.body_tv.setVisibility(View.GONE);
                holder.body_tvS.setVisibility(View.VISIBLE);
                holder.open_tv.setVisibility(View.VISIBLE);
                holder.open_tv.setText(InternationalizationHelper.getString("WeiboCell_Stop"));
            }

            final String detail = body.getText();
            // Text that HttpUtil.isURL accepts is coloured as a link and opens on tap. Several
            // extracted URLs prompt a SelectURLDialog, and a single one goes straight to
            // intentWebView.
            if (HttpUtil.isURL(detail)) {
                holder.body_tv.setTextColor(mContext.getResources().getColor(R.color.link_color));
            } else {
                holder.body_tv.setTextColor(mContext.getResources().getColor(R.color.black));
            }
            holder.body_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HttpUtil.isURL(detail)) {
                        List<String> list = HttpUtil.getURLList(detail);
                        if (list.size() > 1) {
                            new SelectURLDialog(mContext, list, new SelectURLDialog.OnURLListItemClickListener() {
                                @Override
                                public void onURLItemClick(String url) {
                                    intentWebView(url);
                                }
                            }).show();
                        } else {
                            intentWebView(list.get(0));
                        }
                    }
                }
            });
        }

        // The listeners below capture this final copy. A recycled row reuses the same holder
        // object and each bind replaces its listeners, so they act on the latest bound message.
        final ViewHolder finalHolder = holder;
        holder.body_tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the displayed, transformed span text rather than the raw body string.
                showBodyTextLongClickDialog(finalHolder.body_tv.getText().toString());
                return true;
            }
        });

        holder.body_tvS.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showBodyTextLongClickDialog(finalHolder.body_tvS.getText().toString());
                return true;
            }
        });
        holder.open_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap on a message expands it, and later taps flip the stored value. The
                // map is written before the views change, so the next rebind agrees with what is
                // shown.
                boolean isClick = true;
                if (mClickOpenMaps.containsKey(message.getMessageId())) {
                    isClick = !mClickOpenMaps.get(message.getMessageId());
                }
                mClickOpenMaps.put(message.getMessageId(), isClick);
                if (isClick) {
                    finalHolder.body_tv.setVisibility(View.GONE);
                    finalHolder.body_tvS.setVisibility(View.VISIBLE);
                    finalHolder.open_tv.setText(InternationalizationHelper.getString("WeiboCell_Stop"));
                } else {
                    finalHolder.body_tv.setVisibility(View.VISIBLE);
                    finalHolder.body_tvS.setVisibility(View.GONE);
                    finalHolder.open_tv.setText(InternationalizationHelper.getString("WeiboCell_AllText"));
                }
            }
        });

        holder.time_tv.setText(TimeUtils.getFriendlyTimeDesc(mContext, (int) message.getTime()));
        holder.delete_tv.setText(InternationalizationHelper.getString("JX_Delete"));
        // delete_tv is hidden in every branch. The listener attached for collection rows and for
        // the viewer's own posts only matters if visibility changes elsewhere; other posts get
        // their listener cleared, so a recycled row cannot carry a delete action over.
        if (collectionType == 1) { //收藏朋友圈,去除删除按钮,
            holder.delete_tv.setVisibility(View.GONE);
            holder.delete_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteMsgDialog(position);
                }
            });
        } else if (collectionType == 2) { //收藏文章,去除删除按钮
            holder.delete_tv.setVisibility(View.GONE);
        } else {
            if (userId.equals(mLoginUserId)) {
                holder.delete_tv.setVisibility(View.GONE);
                holder.delete_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteMsgDialog(position);
                    }
                });
            } else {
                holder.delete_tv.setVisibility(View.GONE);
                holder.delete_tv.setOnClickListener(null);
            }
        }

        // The check mirrors getIsPraise from the last server data, and the number beside it is the
        // server total getPraise, not the size of the praises list.
        holder.ivThumb.setChecked(1 == message.getIsPraise());
        holder.tvThumb.setText(String.valueOf(message.getPraise()));
        holder.llThumb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Optimistic update: the count and the check flip at once while praiseOrCancel
                // runs. For example, count 7 and unchecked sends a praise and shows 8 immediately.
                // A rejected result rebinds from unchanged data and undoes this; a network error
                // only shows a toast.
                boolean isPraise = finalHolder.ivThumb.isChecked();
                int praiseCount = message.getPraise();
                onPraise(position, !isPraise);
                if (isPraise) {
                    praiseCount--;
                } else {
                    praiseCount++;
                }
                finalHolder.tvThumb.setText(String.valueOf(praiseCount));
                finalHolder.ivThumb.toggle();
            }
        });

        // 检测是否需要修改评价红色显示
        boolean isCommented = false;
        // The comment icon is checked when at least one comment belongs to the viewer.
        if (message.getComments() != null) {
            for (Comment comment : message.getComments()) {
                if (mLoginUserId.equals(comment.getUserId())) {
                    isCommented = true;
                }
            }
        }
        holder.ivComment.setChecked(isCommented);
        // The count is read from getCommnet, not counted from getComments.
        holder.tvComment.setText(String.valueOf(message.getCommnet()));
        holder.llComment.setOnClickListener(v -> onComment(position));
        // A new CommentAdapter is built on each bind and holds the message's own comment list, so
        // deleteComment removes entries from the same list the message keeps.
        holder.command_listView.setAdapter(new CommentAdapter(position, message.getComments()));
        holder.ivCollection.setChecked(1 == message.getIsCollect());
        holder.llCollection.setOnClickListener(v -> {
            onCollection(position);
        });

        // Reporting is ignored for the viewer's own posts.
        holder.llReport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!message.getUserId().equals(coreManager.getSelf().getUserId())) {
                    onReport(position);
                }

            }
        });

        // Names are joined with commas, and "..." is appended when the server count is larger than
        // the number of names received. For example, 12 praises with 10 names gives ten names
        // followed by "...".
        List<Praise> praises = message.getPraises();
        if (praises != null && praises.size() > 0) {
            holder.multi_praise_tv.setVisibility(View.VISIBLE);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            for (int i = 0; i < praises.size(); i++) {
                String nickName = getShowName(praises.get(i).getUserId(), praises.get(i).getNickName());
                UserClickableSpan.setClickableSpan(mContext, ssb, nickName, praises.get(i).getUserId());
                if (i < praises.size() - 1) {
                    ssb.append(",");
                }
            }
            if (message.getPraise() > praises.size()) {
                ssb.append("...");
            }
            holder.multi_praise_tv.setText(ssb);
        } else {
            holder.multi_praise_tv.setVisibility(View.GONE);
            holder.multi_praise_tv.setText("");
        }
        // Needed so the ClickableSpans added by UserClickableSpan receive taps.
        holder.multi_praise_tv.setLinksClickable(true);
        holder.multi_praise_tv.setMovementMethod(LinkMovementClickMethod.getInstance());

        // The listener is attached on every bind, but location_tv is visible only when the post
        // has a location. MapActivity receives latitude, longitude and the location text as
        // userName.
        holder.location_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MapActivity.class);
                intent.putExtra("latitude", message.getLatitude());
                intent.putExtra("longitude", message.getLongitude());
                intent.putExtra("userName", message.getLocation());
                mContext.startActivity(intent);
            }
        });
        if (!TextUtils.isEmpty(message.getLocation())) {
            holder.location_tv.setText(message.getLocation());
            holder.location_tv.setVisibility(View.VISIBLE);
        } else {
            holder.location_tv.setVisibility(View.GONE);
        }

        // Forward text is the original author's display name as a clickable span, followed by " :
        // " and the forwarded text when there is any. It stays null for non-forwarded posts, and
        // each forwarded layout then shows an empty string.
        SpannableStringBuilder fwContent = null;
        if (isForwarded) { // 有转发信息
            fwContent = new SpannableStringBuilder();
            String nickName = getShowName(message.getFowardUserId(), message.getFowardNickname());
            UserClickableSpan.setClickableSpan(mContext, fwContent, nickName, message.getFowardUserId());
            if (!TextUtils.isEmpty(message.getFowardText())) {
                fwContent.append(" : ");
                fwContent.append(message.getFowardText());
            }
        }

        // Plain text rows have no content view, so the frame is hidden. No other branch makes it
        // visible again, which holds because rows are recycled only within the same type.
        if (viewType == VIEW_TYPE_NORMAL_TEXT) { // Normal TEXT
            holder.content_fl.setVisibility(View.GONE);
        } else if (viewType == VIEW_TYPE_FW_TEXT) { // ForWard TEXT
            FwTextHolder fwTextHolder = (FwTextHolder) holder;

            if (fwContent == null) {
                fwTextHolder.text_tv.setText("");
            } else {
                fwTextHolder.text_tv.setText(fwContent);
            }
        } else if (viewType == VIEW_TYPE_NORMAL_SINGLE_IMAGE) { // Normal SINGLE IMAGE
            NormalSingleImageHolder normalSingleImageHolder = (NormalSingleImageHolder) holder;
            final ImageView image_view = normalSingleImageHolder.image_view;

            // Glide loads the first original image as a centre-cropped bitmap. setResource wraps
            // it in a RoundedBitmapDrawable with a 10-pixel corner radius instead of setting the
            // raw bitmap.
            final String orURL = message.getFirstImageOriginal();
            if (!TextUtils.isEmpty(orURL)) {
                Glide.with(mContext)
                        .load(orURL)
                        .asBitmap()
                        .error(R.drawable.image_download_fail_icon)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(image_view) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(10);
                                image_view.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                // Tapping opens SingleImagePreviewActivity with the same URL.
                image_view.setOnClickListener(new SingleImageClickListener(orURL));
            } else {
                // Clears an image left by a recycled row; the earlier click listener stays
                // attached.
                image_view.setImageBitmap(null);
            }
        } else if (viewType == VIEW_TYPE_FW_SINGLE_IMAGE) { // ForWard SINGLE IMAGE
            FwSingleImageHolder fwSingleImageHolder = (FwSingleImageHolder) holder;
            final TextView text_tv = fwSingleImageHolder.text_tv;
            final ImageView image_view = fwSingleImageHolder.image_view;

            if (fwContent == null) {
                text_tv.setText("");
            } else {
                text_tv.setText(fwContent);
            }
            // Loaded the same way as the normal single image, shown below the forward text.
            final String orURL = message.getFirstImageOriginal();
            if (!TextUtils.isEmpty(orURL)) {
                Glide.with(mContext)
                        .load(orURL)
                        .asBitmap()
                        .error(R.drawable.image_download_fail_icon)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(image_view) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(10);
                                image_view.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                image_view.setOnClickListener(new SingleImageClickListener(orURL));
            } else {
                image_view.setImageBitmap(null);
            }
        } else if (viewType == VIEW_TYPE_NORMAL_MULTI_IMAGE) { // Normal MULTI IMAGE
            NormalMultiImageHolder normalMultiImageHolder = (NormalMultiImageHolder) holder;
            MyGridView grid_view = normalMultiImageHolder.grid_view;

            // A fresh ImagesInnerGridViewAdapter is set on each bind. The item listener passes the
            // tapped index, so the preview opens on that image.
            if (body.getImages() != null) {
                grid_view.setAdapter(new ImagesInnerGridViewAdapter(mContext, body.getImages()));
                grid_view.setOnItemClickListener(new MultipleImagesClickListener(body.getImages()));
            } else {
                // A null image list clears the grid adapter and leaves the previous item listener
                // in place.
                grid_view.setAdapter(null);
            }
        } else if (viewType == VIEW_TYPE_FW_MULTI_IMAGE) { // ForWard MULTI IMAGE
            FwMultiImageHolder fwMultiImageHolder = (FwMultiImageHolder) holder;
            TextView text_tv = fwMultiImageHolder.text_tv;
            MyGridView grid_view = fwMultiImageHolder.grid_view;

            if (fwContent == null) {
                text_tv.setText("");
            } else {
                text_tv.setText(fwContent);
            }
            if (body.getImages() != null) {
                grid_view.setAdapter(new ImagesInnerGridViewAdapter(mContext, body.getImages()));
                grid_view.setOnItemClickListener(new MultipleImagesClickListener(body.getImages()));
            } else {
                grid_view.setAdapter(null);
            }
        } else if (viewType == VIEW_TYPE_NORMAL_VOICE) { // NORMAL VOICE
            final NormalVoiceHolder normalVoiceHolder = (NormalVoiceHolder) holder;

            PublicMessage.Resource audioBean = message.getBody().getAudios().get(0);
            int second = (int) audioBean.getLength();
            normalVoiceHolder.voice_desc_tv.setText(second + "〞");
            // Normal voice rows play through the VoicePlayer_newBg singleton and the
            // VoiceAnimView_newBg view, not through mAudioPalyer, so mVoicePlayId and
            // mVoicePlayViewHolder play no part here. The get(0) above needs at least one audio
            // resource.
            normalVoiceHolder.chat_to_voice.fillData(message);
            normalVoiceHolder.chat_to_voice.setOnClickListener(v -> VoicePlayer_newBg.instance().playVoice(normalVoiceHolder.chat_to_voice));
        } else if (viewType == VIEW_TYPE_FW_VOICE) { // ForWard VOICE
            final FwVoiceHolder fwVoiceHolder = (FwVoiceHolder) holder;
            fwVoiceHolder.text_tv.setText(fwContent == null ? "" : fwContent);

            // The icon is worked out from mVoicePlayId on every bind, so a recycled row shows
            // pause only when it is bound to the message now playing.
            if (mVoicePlayId != null && mVoicePlayId.equals(message.getMessageId())) {
                fwVoiceHolder.voice_action_img.setImageResource(R.drawable.feed_main_player_pause);
            } else {
                fwVoiceHolder.voice_action_img.setImageResource(R.drawable.feed_main_player_play);
            }

            fwVoiceHolder.voice_action_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(fwVoiceHolder, message);
                }
            });

            // Without an image the poster's avatar URL is loaded instead. Both paths request a
            // 150x150 centre-cropped bitmap, round it with a 10-pixel radius, and on tap preview
            // whichever URL was loaded.
            final String orURL = message.getFirstImageOriginal();

            if (TextUtils.isEmpty(orURL)) {
                String avatarURL = AvatarHelper.getAvatarUrl(message.getUserId(), false);
                Glide.with(mContext)
                        .load(avatarURL)
                        .asBitmap()
                        .override(150, 150)
                        .error(R.drawable.image_download_fail_icon)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(fwVoiceHolder.img_view) {

                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(10);
                                fwVoiceHolder.img_view.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                fwVoiceHolder.img_view.setOnClickListener(new SingleImageClickListener(avatarURL));
            } else {
                Glide.with(mContext)
                        .load(orURL)
                        .asBitmap()
                        .override(150, 150)
                        .error(R.drawable.image_download_fail_icon)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(fwVoiceHolder.img_view) {

                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(10);
                                fwVoiceHolder.img_view.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                fwVoiceHolder.img_view.setOnClickListener(new SingleImageClickListener(orURL));
            }

        } else if (viewType == VIEW_TYPE_NORMAL_VIDEO) { // Normal VIDEO
            final NormalVideoHolder normalVideoHolder = (NormalVideoHolder) holder;

            final String originalUrl = message.getFirstImageOriginal();
            if (TextUtils.isEmpty(originalUrl)) {
                String avatarURL = AvatarHelper.getAvatarUrl(message.getUserId(), false);
                // The random UUID signature makes a new cache key on each bind, so the avatar is
                // fetched again every time instead of coming from Glide's cache.
                Glide.with(mContext).load(avatarURL).signature(new StringSignature(UUID.randomUUID().toString()))
                        .placeholder(R.drawable.defaultpic)
                        .error(R.drawable.image_download_fail_icon)
                        .into(normalVideoHolder.gridViewVideoPlayer.thumbImageView);

            } else {
                Glide.with(mContext).load(originalUrl)
                        .placeholder(R.drawable.defaultpic)
                        .error(R.drawable.image_download_fail_icon)
                        .into(normalVideoHolder.gridViewVideoPlayer.thumbImageView);
            }

            // When UploadCacheUtils.get returns the same string as the URL, playback goes through
            // the proxy URL from MyApplication.getProxy; any other returned value is played as
            // given. The equals call requires get not to return null.
            final String url = message.getFirstVideo();
            String currentUrl = UploadCacheUtils.get(mContext, url);
            if (currentUrl.equals(url)) {
                currentUrl = MyApplication.getProxy(mContext).getProxyUrl(url);
            }
            normalVideoHolder.gridViewVideoPlayer.setUp(currentUrl, 0, "");
            // A one-element array lets the inner listener reach the SaveWindow created in the
            // outer listener, because Java lambdas and anonymous classes capture only effectively
            // final locals.
            final SaveWindow[] mSaveWindow = new SaveWindow[1];
            normalVideoHolder.gridViewVideoPlayer.img_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSaveWindow[0] = new SaveWindow(mContext, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any click inside the window dismisses it.
                            mSaveWindow[0].dismiss();
                            v.getId();
                        }
                    });
                    mSaveWindow[0].show();
                }
            });
        } else if (viewType == VIEW_TYPE_FW_VIDEO) { // ForWard VIDEO
            final FwVideoHolder fwVideoHolder = (FwVideoHolder) holder;

            // Forwarded video rows show only the forward text and a thumbnail; video_desc_tv is
            // not filled and no click handler is attached here.
            fwVideoHolder.text_tv.setText(fwContent == null ? "" : fwContent);

            final String originalUrl = message.getFirstImageOriginal();
            if (TextUtils.isEmpty(originalUrl)) {
                String avatarURL = AvatarHelper.getAvatarUrl(message.getUserId(), false);
                Glide.with(mContext).load(avatarURL).signature(new StringSignature(UUID.randomUUID().toString()))
                        .placeholder(R.drawable.defaultpic)
                        .error(R.drawable.image_download_fail_icon)
                        .into(fwVideoHolder.video_thumb_img);

            } else {
                Glide.with(mContext).load(originalUrl)
                        .placeholder(R.drawable.defaultpic)
                        .error(R.drawable.image_download_fail_icon)
                        .into(fwVideoHolder.video_thumb_img);
            }

        } else if (viewType == VIEW_TYPE_NORMAL_FILE) { // 文件
            final NormalFileHolder normalFileHolder = (NormalFileHolder) holder;
            final String mFileUrl = message.getFirstFile();// 文件的下载地址
            // A post without a file URL returns before any file view is bound.
            if (TextUtils.isEmpty(mFileUrl)) return view;

            if (!TextUtils.isEmpty(message.getFileName())) {
                normalFileHolder.text_tv.setText((new StringBuilder()).append("[")
                        .append(InternationalizationHelper.getString("JX_File"))
                        .append("]")
                        .append(message.getFileName()).toString());
            } else {
                try {
                    // Falls back to the part after the last '/', for example a/b/report.pdf gives
                    // report.pdf, and stores it on the message so later binds take the first
                    // branch. With no '/' at all, lastIndexOf gives -1 and the whole URL is used.
                    String fileName = mFileUrl.substring(mFileUrl.lastIndexOf('/') + 1);
                    message.setFileName(fileName);
                    normalFileHolder.text_tv.setText((new StringBuilder()).append("[")
                            .append(InternationalizationHelper.getString("JX_File"))
                            .append("]")
                            .append(message.getFileName()).toString());
                } catch (Exception e) {
                    normalFileHolder.text_tv.setText((new StringBuilder()).append("[")
                            .append(InternationalizationHelper.getString("JX_File"))
                            .append("]")
                            .append(mFileUrl).toString());
                }
            }

            // The extension is whatever follows the last '.' in the URL, lower-cased; for
            // a/b/Photo.JPG it is jpg. png and jpg load as a 100x100 thumbnail, and anything else
            // gets an icon from fillFileView. Without a dot, file_image keeps what it showed
            // before.
            int index = mFileUrl.lastIndexOf(".");
            if (index != -1) {
                String end = mFileUrl.substring(index + 1).toLowerCase();
                if (end.equals("png") || end.equals("jpg")) {
                    Glide.with(mContext)
                            .load(mFileUrl)
                            .override(100, 100)
                            .into(normalFileHolder.file_image);
                } else {
                    AvatarHelper.getInstance().fillFileView(end, normalFileHolder.file_image);
                }

            }

            // Files open in WebViewActivity with the file URL and isChat false; no download starts
            // from this adapter.
            normalFileHolder.file_click.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", mFileUrl);
                    intent.putExtra("isChat", false);
                    mContext.startActivity(intent);
                }
            });

        } else if (viewType == VIEW_TYPE_NORMAL_LINK) { //链接条目
            final NormalLinkHolder normalLinkHolder = (NormalLinkHolder) holder;
            // Falls back to the bundled browser drawable when the post has no SDK icon.
            if (TextUtils.isEmpty(message.getBody().getSdkIcon())) {
                normalLinkHolder.link_image.setImageResource(R.drawable.browser);
            } else {
                AvatarHelper.getInstance().displayImage(message.getBody().getSdkIcon(), normalLinkHolder.link_image);
            }
            normalLinkHolder.link_tv.setText(message.getBody().getSdkTitle());

            // The link opens getSdkUrl in WebViewActivity, while the row shows getSdkTitle.
            normalLinkHolder.link_click.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", message.getBody().getSdkUrl());
                    intent.putExtra("isChat", false);
                    mContext.startActivity(intent);
                }
            });
        }

        return view;
    }

    /**
     * 查询与该用户的关系后，跳转到自己或对方的个人页面
     */
    private void getFriendsRelationShip(String likeUserId, final int position) {
        // Navigation happens only after a response with non-null data. A network error, empty data
        // or a body that is not JSON leaves the avatar tap with no visible effect.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", likeUserId);

        HttpUtils.get().url(coreManager.getConfig().GETFRIENDSRELATIONSHIP)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (result.getData() == null) {
                            return;
                        }
                        Logger.d(result.getData());
                        try {
                            new JSONObject(result.getData()).optInt("status");
                            // The viewer's own posts open MineMessageActivity. Others open
                            // PersonalInfoActivity with the user id, follow state, nickname and
                            // fixed type and comeFrom extras, all read from mMessages at the
                            // captured position.
                            if (mMessages.get(position).getUserId().equals(coreManager.getSelf().getUserId())) {
                                mContext.startActivity(new Intent(mContext, MineMessageActivity.class));

                            } else {
                                Intent intent = new Intent(mContext, PersonalInfoActivity.class);

                                intent.putExtra("userId", mMessages.get(position).getUserId());
                                intent.putExtra("isAttention", mMessages.get(position).getIsAttention());
                                intent.putExtra("nickName", mMessages.get(position).getNickName());
                                intent.putExtra("type", "noChat");
                                intent.putExtra("comeFrom", "FindPoolFragment");
                                mContext.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });

    }

    private MultiImageObject getMulitImageObj() {
        //设置微博多图
        return null;
    }

    /**
     * Picks the display name: the viewer's own current nickname, else a friend's remark name, else
     * the friend's nickname, else the supplied nickName. An empty result at any step falls
     * through, so a friend with an empty remark and an empty nickname shows the given nickName.
     * userId must be non-null, because equals is called on it.
     */
    private String getShowName(String userId, String nickName) {
        String showName = "";
        if (userId.equals(mLoginUserId)) {
            showName = coreManager.getSelf().getNickName();
        } else {
            Friend friend = FriendDao.getInstance().getFriend(mLoginUserId, userId);
            if (friend != null) {
                if (TextUtils.isEmpty(friend.getRemarkName())) {
                    showName = friend.getNickName();
                } else {
                    showName = friend.getRemarkName();
                }
            }
        }
        if (!TextUtils.isEmpty(showName)) {
            return showName;
        }
        return nickName;
    }

    /**
     * Only msg 1 from AddNewDialog confirms. Collection views then remove the collection entry
     * through deleteCollection, and the feed removes the post itself through deleteMsg.
     */
    private void showDeleteMsgDialog(int position) {
        AddNewDialog.DeleteDialog(mContext, "确定删除这条动态吗？", new AddNewDialog.AdListern() {
            @Override
            public void openOrclose(int msg) {
                if (msg == 1) {
                    if (collectionType == 1 || collectionType == 2) {
                        deleteCollection(position);
                    } else {
                        deleteMsg(position);
                    }
                }
            }
        });
    }

    /**
     * Text and action URL for the Weibo share; the message must have a body.
     */
    private TextObject getTextObj(PublicMessage message) {
        TextObject obj = new TextObject();
        obj.text = message.getBody().getText();
        obj.actionUrl = message.getShareUrl();
        return obj;
    }

    /**
     * Decodes the launcher icon into the bitmap field on every call. The message argument is not
     * read, so each Weibo share carries the same image.
     */
    private ImageObject getImageObj(PublicMessage message) {
        //设置图片
        ImageObject object = new ImageObject();
        bitmap = BitmapFactory.decodeResource(DensityUtil.getResources(), R.mipmap.ic_launcher);
        object.setImageObject(bitmap);
        return object;
    }

    /**
     * 删除圈子消息
     */
    private void deleteMsg(final int position) {
        // On success the post is removed from the local database and from mMessages, and then all
        // video players and audio are stopped. A result code other than 1 shows the server's
        // message and keeps the post. The position was captured when the dialog opened, so it must
        // still point at the same post when the response arrives.
        final PublicMessage message = mMessages.get(position);
        if (message == null) {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", message.getMessageId());

        // The progress dialog needs an Activity context; both callback paths dismiss it.
        DialogHelper.showDefaulteMessageProgressDialog((Activity) mContext);
        HttpUtils.get().url(coreManager.requireConfig(MyApplication.getInstance()).CIRCLE_MSG_DELETE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgressDialog();
                        if (result.getResultCode() != 1) {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                            return;
                        }
                        CircleMessageDao.getInstance().deleteMessage(message.getMessageId());
                        mMessages.remove(position);
                        notifyDataSetChanged();

                        JCVideoPlayer.releaseAllVideos();
                        stopVoice();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }

    /**
     * Removes the collection entry by emojiId. A result code other than 1 is ignored silently, a
     * network error shows a toast, and, unlike deleteMsg, the local circle database is not
     * touched.
     */
    public void deleteCollection(final int position) {
        PublicMessage message = mMessages.get(position);
        if (message == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("emojiId", message.getEmojiId());

        DialogHelper.showDefaulteMessageProgressDialog((Activity) mContext);
        HttpUtils.get()
                .url(coreManager.requireConfig(MyApplication.getInstance()).Collection_REMOVE)
                .params(params)
                .build().execute(new BaseCallback<Collectiion>(Collectiion.class) {
            @Override
            public void onResponse(ObjectResult<Collectiion> result) {
                DialogHelper.dismissProgressDialog();
                if (result.getResultCode() == 1) {
                    mMessages.remove(position);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                DialogHelper.dismissProgressDialog();
                ToastUtil.showErrorNet(mContext);
            }
        });
    }

    /**
     * A one-item dialog whose only choice copies the given text.
     */
    private void showBodyTextLongClickDialog(final String text) {
        final CharSequence[] items = new CharSequence[]{
                InternationalizationHelper.getString("JX_Copy")};
        new AlertDialog.Builder(mContext).setItems(items,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            SystemUtil.copyText(mContext, text);
                        }
                    }
                }).setCancelable(true).create().show();
    }

    /**
     * Checks both positions and the comment list before building the menu, since the data may have
     * changed after the comment was drawn. Copy is always offered and Delete only when the viewer
     * wrote the comment or owns the post, so index 1 can arrive only in that case.
     */
    private void showCommentLongClickDialog(final int messagePosition, final int commentPosition, final CommentAdapter adapter) {
        if (messagePosition < 0 || messagePosition >= mMessages.size()) {
            return;
        }
        final PublicMessage message = mMessages.get(messagePosition);
        if (message == null) {
            return;
        }
        final List<Comment> comments = message.getComments();
        if (comments == null) {
            return;
        }
        if (commentPosition < 0 || commentPosition >= comments.size()) {
            return;
        }
        final Comment comment = comments.get(commentPosition);

        CharSequence[] items;
        if (comment.getUserId().equals(mLoginUserId) || message.getUserId().equals(mLoginUserId)) {
            items = new CharSequence[]{InternationalizationHelper.getString("JX_Copy"), InternationalizationHelper.getString("JX_Delete")};
        } else {
            items = new CharSequence[]{InternationalizationHelper.getString("JX_Copy")};
        }
        new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // An empty comment body closes the dialog without copying.
                        if (TextUtils.isEmpty(comment.getBody())) {
                            return;
                        } else {
                            SystemUtil.copyText(mContext, comment.getBody());
                        }
                        break;
                    case 1:
                        // 删除
                        deleteComment(message.getMessageId(), comment.getCommentId(), comments, commentPosition, adapter);
                        break;
                    default:
                        break;
                }
            }
        }).setCancelable(true).create().show();
    }


    /**
     * On success removes the comment by index from the list shared with the CommentAdapter and
     * refreshes only that adapter; the post's getCommnet count shown in the action bar is not
     * changed here.
     */
    private void deleteComment(String messageId, String commentId, final List<Comment> comments, final int commentPosition, final CommentAdapter adapter) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", messageId);
        params.put("commentId", commentId);

        HttpUtils.get().url(coreManager.requireConfig(MyApplication.getInstance()).MSG_COMMENT_DELETE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (result.getResultCode() != 1) {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                            return;
                        }
                        comments.remove(commentPosition);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }

    /**
     * Public entry for toggling praise, which forwards straight to praiseOrCancel.
     */
    public void onPraise(int position, boolean isPraise) {
        praiseOrCancel(position, isPraise);
    }

    /**
     * Inside BusinessCircleActivity the comment box opens directly. Elsewhere a
     * MessageEventComment goes to the default EventBus carrying a media URL chosen by
     * message.getType(): 3 audio, 2 original image, 6 video, anything else an empty string. This
     * is the message type, not the body type used for view types.
     */
    public void onComment(int position) {
        if (mContext instanceof BusinessCircleActivity) {
            ((BusinessCircleActivity) mContext).showCommentEnterView(position, null, null, null);
        } else {
            PublicMessage message = mMessages.get(position);
            String withMediaFileUrl = "";
            if (message.getType() == 3) {//语音
                withMediaFileUrl = message.getFirstAudio();
            } else if (message.getType() == 2) {//图片
                withMediaFileUrl = message.getFirstImageOriginal();
            } else if (message.getType() == 6) {//视频
                withMediaFileUrl = message.getFirstVideo();
            }

            Logger.d("comment+发出");
            EventBus.getDefault().post(new MessageEventComment("Comment", message.getMessageId(), message.getType(), withMediaFileUrl, message));
        }
    }

    /**
     * Returns null for a null or an empty list, so callers handle a missing resource as a single
     * case.
     */
    private <T> T firstOrNull(List<T> list) {
        if (list == null) {
            return null;
        }
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Builds the JSON array string sent as the emoji parameter when a post is collected: one
     * object with type, media address, file name, size, length, body text and message id. The type
     * comes from getCollectionType, not the body type, and an unknown type throws
     * IllegalStateException, which onCollection does not catch.
     */
    private String collectionParam(PublicMessage message) {
        JSONArray array = new JSONArray();
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        int type = message.getCollectionType();
        object.put("type", String.valueOf(type));
        String collectMsgId = message.getMessageId();

        // 正文
        String collectContent;
        // 多媒体地址
        String msg;
        // Set only for the single-resource types 2 to 4; for those, msg is replaced by the
        // resource's original URL when it has one.
        PublicMessage.Resource resource = null;
        if (message.getBody() != null) {
            collectContent = message.getBody().getText();
            switch (type) {
                // 图片列表
                case 1: {
                    // Type 1 joins each non-empty original image URL with commas and no trailing
                    // comma: URLs a, empty and b give "a,b". getImages must be non-null here.
                    List<PublicMessage.Resource> images = message.getBody().getImages();
                    StringBuilder sb = new StringBuilder();
                    boolean first = true;
                    for (PublicMessage.Resource image : images) {
                        String url = image.getOriginalUrl();
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        if (!first) {
                            sb.append(',');
                        } else {
                            first = false;
                        }

                        sb.append(url);
                    }
                    msg = sb.toString();
                    break;
                }
                // 视频
                case 2:
                    resource = firstOrNull(message.getBody().getVideos());
                    msg = "";
                    break;
                // 文件
                case 3:
                    resource = firstOrNull(message.getBody().getFiles());
                    msg = "";
                    break;
                // 语音
                case 4:
                    resource = firstOrNull(message.getBody().getAudios());
                    msg = "";
                    break;
                // 文本
                case 5:
                    msg = message.getBody().getText();
                    break;
                default:
                    throw new IllegalStateException("类型<" + type + ">不存在，");
            }
        } else {
            // Without a body, msg and collectContent are empty and resource stays null, so both
            // sizes are 0.
            collectContent = "";
            msg = "";
        }

        // 文件长度
        long fileLength;
        // 文件大小
        long fileSize;
        if (resource != null) {
            if (!TextUtils.isEmpty(resource.getOriginalUrl())) {
                msg = resource.getOriginalUrl();
            }
            fileLength = resource.getLength();
            fileSize = resource.getSize();
        } else {
            fileLength = 0;
            fileSize = 0;
        }

        // 文件名
        String fileName;
        if (!TextUtils.isEmpty(message.getFileName())) {
            fileName = message.getFileName();
        } else {
            fileName = "";
        }

        object.put("msg", msg);
        object.put("fileName", fileName);
        object.put("fileSize", fileSize);
        object.put("fileLength", fileLength);
        object.put("collectContent", collectContent);
        // collectType is fixed at 1 for every collected post.
        object.put("collectType", 1);
        object.put("collectMsgId", collectMsgId);

        array.add(object);
        // fastjson serialises the one-element array to the string the server expects.
        return JSON.toJSONString(array);
    }

    /**
     * Toggles collection from getIsCollect: 1 deletes by messageId, and any other value adds
     * through collectionParam. Success flips the flag locally and rebinds so ivCollection follows.
     * Failure shows the server message, or a generic error when that is empty, and leaves the flag
     * unchanged.
     */
    private void onCollection(final int position) {
        PublicMessage message = mMessages.get(position);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        if (1 == message.getIsCollect()) { // 正在收藏朋友圈，所以需要删除收藏
            params.put("messageId", message.getMessageId());
            HttpUtils.get().url(coreManager.getConfig().MSG_COLLECT_DELETE)
                    .params(params)
                    .build()
                    .execute(new BaseCallback<Void>(Void.class) {
                        @Override
                        public void onResponse(ObjectResult<Void> result) {
                            if (result.getResultCode() == 1) {
                                ToastUtil.showToast(mContext, R.string.tip_collection_canceled);
                                message.setIsCollect(0);
                                notifyDataSetChanged();
                            } else {
                                if (!TextUtils.isEmpty(result.getResultMsg())) {
                                    ToastUtil.showToast(mContext, result.getResultMsg());
                                } else {
                                    ToastUtil.showToast(mContext, R.string.tip_server_error);
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showNetError(mContext);
                        }
                    });
        } else { // 之前取消了收藏，所以这次点击了收藏，需要加收藏
            params.put("emoji", collectionParam(message));
            HttpUtils.get()
                    .url(coreManager.getConfig().Collection_ADD)
                    .params(params)
                    .build().execute(new BaseCallback<Void>(Void.class) {
                @Override
                public void onResponse(ObjectResult<Void> result) {
                    if (result.getResultCode() == 1) {
                        Toast.makeText(mContext, InternationalizationHelper.getString("JX_CollectionSuccess"), Toast.LENGTH_SHORT).show();
                        message.setIsCollect(1);
                        notifyDataSetChanged();
                    } else {
                        if (!TextUtils.isEmpty(result.getResultMsg())) {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        } else {
                            ToastUtil.showToast(mContext, R.string.tip_server_error);
                        }
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    ToastUtil.showNetError(mContext);
                }
            });
        }
    }

    /**
     * The chosen reason goes to report together with the position captured here.
     */
    public void onReport(final int position) {
        new ReportDialog(mContext, false, new ReportDialog.OnReportListItemClickListener() {
            @Override
            public void onReportItemClick(Report report) {
                report(position, report);
            }
        }).show();
    }

    /*点赞接口*/
    private void praiseOrCancel(final int position, final boolean isPraise) {
        // After a successful call, the local message is updated without refetching: isPraise is
        // set, the viewer's Praise is added at the front or removed, and the count changes by one.
        // For example, a count of 5 with the viewer's entry present gives 4 on removal; if the
        // entry is absent the count stays 5. A null praise list is replaced by a new one first.
        final PublicMessage message = mMessages.get(position);
        if (message == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", message.getMessageId());
        String url;
        if (isPraise) {// 点赞
            url = coreManager.requireConfig(MyApplication.getInstance()).MSG_PRAISE_ADD;
        } else {// 取消点赞
            url = coreManager.requireConfig(MyApplication.getInstance()).MSG_PRAISE_DELETE;
        }

        HttpUtils.get().url(url)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        // On a rejected call the rebind redraws the row from unchanged data,
                        // undoing the optimistic toggle made in getView.
                        if (result.getResultCode() != 1) {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                            notifyDataSetChanged();
                            return;
                        }
                        message.setIsPraise(isPraise ? 1 : 0);
                        List<Praise> list = message.getPraises();
                        if (list == null) {
                            list = new ArrayList<>();
                            message.setPraises(list);
                        }
                        int existLikeCount = message.getPraise();
                        if (!isPraise) {
                            for (int i = 0; i < list.size(); i++) {
                                if (mLoginUserId.equals(list.get(i).getUserId())) {
                                    list.remove(i);
                                    --existLikeCount;
                                    message.setPraise(existLikeCount);
                                    break;
                                }
                            }
                        } else {
                            Praise praise = new Praise();
                            praise.setUserId(mLoginUserId);
                            praise.setNickName(mLoginNickName);
                            // Index 0 puts the viewer first in the praise names line.
                            list.add(0, praise);
                            ++existLikeCount;
                            message.setPraise(existLikeCount);
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }

    /*享圈举报*/
    private void report(int position, Report report) {
        // The report names the post's author as toUserId rather than the post. Only success gives
        // feedback; failures are silent.
        final PublicMessage message = mMessages.get(position);
        if (message == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", message.getUserId());
        params.put("reason", String.valueOf(report.getReportId()));

        HttpUtils.get().url(coreManager.requireConfig(MyApplication.getInstance()).USER_REPORT)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (result.getResultCode() == 1) {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.report_success));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    /**
     * Stops both players this adapter uses: its own mAudioPalyer and the VoicePlayer singleton.
     */
    public void stopVoice() {
        if (mAudioPalyer != null) {
            mAudioPalyer.stop();
        }
        VoicePlayer.instance().stop();
    }

    /**
     * Three cases: when idle, this message starts; tapping the playing message stops it; tapping
     * another stops the current one, resets its icon and starts the new one. Videos are released
     * first so audio and video never overlap. A failed play call is only logged and the id and
     * pause icon are still set; the player's onError callback clears them if it fires.
     */
    private void play(ViewHolder viewHolder, PublicMessage message) {
        JCVideoPlayer.releaseAllVideos();
        String audioUrl = message.getFirstAudio();
        if (mVoicePlayId == null) {
            try {
                mAudioPalyer.play(audioUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mVoicePlayId = message.getMessageId();
            updateVoiceViewHolderIconStatus(true, viewHolder);
            mVoicePlayViewHolder = viewHolder;
        } else {
            if (mVoicePlayId.equals(message.getMessageId())) {
                mAudioPalyer.stop();
                mVoicePlayId = null;
                updateVoiceViewHolderIconStatus(false, viewHolder);
                mVoicePlayViewHolder = null;
            } else {
                mAudioPalyer.stop();
                mVoicePlayId = null;
                if (mVoicePlayViewHolder != null) {
                    updateVoiceViewHolderIconStatus(false, mVoicePlayViewHolder);
                }
                try {
                    mAudioPalyer.play(audioUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mVoicePlayId = message.getMessageId();
                updateVoiceViewHolderIconStatus(true, viewHolder);
                mVoicePlayViewHolder = viewHolder;
            }
        }
    }

    /**
     * Any holder that is not a NormalVoiceHolder is cast to FwVoiceHolder, so only voice holders
     * may be passed.
     */
    private void updateVoiceViewHolderIconStatus(boolean isPlaying, ViewHolder viewHolder) {
        if (viewHolder instanceof NormalVoiceHolder) { // Normal VOICE
            if (isPlaying) {
                ((NormalVoiceHolder) viewHolder).voice_action_img.setImageResource(R.drawable.feed_main_player_pause);
            } else {
                ((NormalVoiceHolder) viewHolder).voice_action_img.setImageResource(R.drawable.feed_main_player_play);
            }
        } else { // ForWard VOICE
            if (isPlaying) {
                ((FwVoiceHolder) viewHolder).voice_action_img.setImageResource(R.drawable.feed_main_player_pause);
            } else {
                ((FwVoiceHolder) viewHolder).voice_action_img.setImageResource(R.drawable.feed_main_player_play);
            }
        }
    }

    /**
     * Host callback from ListenerAudio; stops audio the same way reset does.
     */
    @Override
    public void ideChange() {
        stopVoice();
    }

    /**
     * Replaces the list reference and rebinds. mClickOpenMaps is kept, so expanded state carries
     * over for ids that appear again.
     */
    public void setData(List<PublicMessage> list) {
        mMessages = list;
        notifyDataSetChanged();
    }

    /**
     * Opens a URL from the body text in WebViewActivity without the isChat extra.
     */
    private void intentWebView(String url) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    /**
     * Must be called before rows are built for the operator bar to follow it, since getView sets
     * that visibility only at creation.
     */
    public void setCollectionType(int type) {
        this.collectionType = type;
    }

    /*添加关注*/
    public void clickFocus(final int position) {
        // Sends follow when getIsAttention is 0 and unfollow otherwise. On success it sets
        // isAttention to 1 on the tapped post and on every other post by the same user, posts
        // FocusRefreshEvent and rebinds. Following user U from one post therefore hides the follow
        // button on all of U's posts in the list. Errors are silent.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", mMessages.get(position).getUserId());

        String url = mMessages.get(position).getIsAttention() == 0 ? coreManager.getConfig().AD_FOCUS : coreManager.getConfig().AD_FOCUS_CANCEL;
        HttpUtils.get().url(url)
                .params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                if (result.getResultCode() == 1) {
                    mMessages.get(position).setIsAttention(1);

                    for (int i = 0; i < mMessages.size(); i++) {
                        if (mMessages.get(position).getUserId().equals(mMessages.get(i).getUserId())) {
                            mMessages.get(i).setIsAttention(1);
                        }
                    }

                    EventBus.getDefault().post(new FocusRefreshEvent("focus"));
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    /**
     * View references shared by every row type, filled once in getView and stored in the row's
     * tag; each subclass adds the content-view references for one type.
     */
    static class ViewHolder {
        RoundedImageView avatar_img; // 头像
        TextView nick_name_tv; // 昵称
        TextView time_tv; // 时间
        TextView body_tv; // 正文
        TextView body_tvS; // 正文
        /**
         * Switches between the collapsed body_tv and the expanded body_tvS.
         */
        TextView open_tv;
        FrameLayout content_fl; // 内容区域

        TextView delete_tv; // 删除
        /**
         * Hidden when collectionType is 1 or 2 at the time the row is built.
         */
        View llOperator;

        View llThumb;
        CheckableImageView ivThumb;
        TextView tvThumb;

        View llComment;
        CheckableImageView ivComment;
        TextView tvComment;

        View llCollection;
        CheckableImageView ivCollection;

        View llReport;


        ImageView ivFocus;//关注
        TextView tvFocus;

        public LinearLayout llShare;

        ImageView is_vip;


        TextView multi_praise_tv; // 点赞列表
        View line_v;
        ListView command_listView; // 评论列表
        TextView location_tv; // 位置
    }

    /**
     * No extra views; plain text rows use only the shared body views.
     */
    static class NormalTextHolder extends ViewHolder {

    }

    static class FwTextHolder extends ViewHolder {
        TextView text_tv;
    }

    static class NormalSingleImageHolder extends ViewHolder {
        ImageView image_view;
    }

    static class FwSingleImageHolder extends ViewHolder {
        TextView text_tv;
        ImageView image_view;
    }

    static class NormalMultiImageHolder extends ViewHolder {
        MyGridView grid_view;
    }

    static class FwMultiImageHolder extends ViewHolder {
        TextView text_tv;
        MyGridView grid_view;
    }

    static class NormalVoiceHolder extends ViewHolder {
        ImageView img_view; // 头像
        ImageView voice_action_img; // 播放
        TextView voice_desc_tv; // ***〞
        /**
         * Receives the whole message and plays through VoicePlayer_newBg when tapped.
         */
        VoiceAnimView_newBg chat_to_voice;
    }

    static class FwVoiceHolder extends ViewHolder {
        TextView text_tv; // 转发内容
        ImageView img_view; // 头像
        ImageView voice_action_img; // 播放
        TextView voice_desc_tv; // ***〞
    }

    static class NormalVideoHolder extends ViewHolder {
        /**
         * Player whose URL, thumbImageView and img_more menu are set in getView.
         */
        JVCideoPlayerStandardSecond gridViewVideoPlayer; // 播放
    }

    static class FwVideoHolder extends ViewHolder {
        TextView text_tv; // 转发内容
        ImageView video_thumb_img; // 缩略图
        TextView video_desc_tv;
    }

    static class NormalFileHolder extends ViewHolder {
        TextView text_tv; // 文件名
        ImageView file_image; // 文件图标
        RelativeLayout file_click;
    }

    static class NormalLinkHolder extends ViewHolder {

        TextView link_tv;
        ImageView link_image;
        LinearLayout link_click;
    }

    /**
     * Holder for one comment line, stored as the comment row's tag.
     */
    static class CommentViewHolder {
        TextView text_view;
    }

    /**
     * Lists one post's comments as spannable lines: author, optional reply target, a colon and a
     * clickable body. messagePosition is the post's index in mMessages and is passed back to the
     * dialogs and reply events.
     */
    public class CommentAdapter extends BaseAdapter {
        /**
         * The empty default lets a null comments list render zero rows; a non-null list is held by
         * reference, so removals through it change the message's own list.
         */
        private List<Comment> datas = new ArrayList<>();
        private int messagePosition;

        CommentAdapter(int messagePosition, List<Comment> datas) {
            this.messagePosition = messagePosition;
            if (datas != null) {
                this.datas = datas;
            }
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CommentViewHolder holder;
            if (convertView == null) {
                holder = new CommentViewHolder();
                View view = LayoutInflater.from(mContext).inflate(R.layout.p_msg_comment_list_item, null);
                holder.text_view = view.findViewById(R.id.text_view);
                view.setTag(holder);
                convertView = view;
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }

            final Comment comment = datas.get(position);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            final String nickName = getShowName(comment.getUserId(), comment.getNickName());
            UserClickableSpan.setClickableSpan(mContext, ssb, nickName, comment.getUserId());
            // The grey span covers the two characters after the author name, where JX_Reply is
            // appended. The reply target's name is then coloured over its own length at the end of
            // the builder.
            if (!TextUtils.isEmpty(comment.getToUserId()) && !TextUtils.isEmpty(comment.getToNickname())) {
                ssb.append(InternationalizationHelper.getString("JX_Reply"));
                ssb.setSpan(new ForegroundColorSpan(DensityUtil.getResources().getColor(R.color.black_2)), nickName.length(), nickName.length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                String toNickName = getShowName(comment.getToUserId(), comment.getToNickname());
                ssb.append(toNickName);
                ssb.setSpan(new ForegroundColorSpan(DensityUtil.getResources().getColor(R.color.link_nick_name_color)), ssb.length() - toNickName.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            ssb.append(":");
            // Marks where the body begins. With an empty body the ClickableSpan below has zero
            // length, and taps reach only the name spans.
            final int bodyStart = ssb.length();
            if (!TextUtils.isEmpty(comment.getBody())) {
                CharSequence charSequence = HtmlUtils.transform200SpanString(StringUtils.replaceSpecialChar(comment.getBody()).replaceAll("\n", "\r\n"), true);
                ssb.append(charSequence);
            }
            // The click span covers the body text appended after the colon.
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Tapping your own comment opens the copy and delete menu. Tapping someone
                    // else's starts a reply to that commenter, directly in BusinessCircleActivity
                    // or through a MessageEventReply elsewhere.
                    if (comment.getUserId().equals(mLoginUserId)) {
                        showCommentLongClickDialog(messagePosition, position, CommentAdapter.this);
                    } else {
                        String UserName = getShowName(comment.getUserId(), comment.getNickName());
                        if (mContext instanceof BusinessCircleActivity) {
                            ((BusinessCircleActivity) mContext).showCommentEnterView(messagePosition, comment.getUserId(), comment.getNickName(), UserName);
                        } else {
                            EventBus.getDefault().post(new MessageEventReply("Reply", comment, messagePosition, UserName));
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the body in the unselected tab colour without an underline, so it
                    // reads as text rather than as a link.
                    ds.setColor(DensityUtil.getResources().getColor(R.color.tab_text_unselect_color));
                    ds.setUnderlineText(false);
                }
            }, bodyStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.text_view.setText(ssb);

            holder.text_view.setLinksClickable(true);
            holder.text_view.setMovementMethod(LinkMovementClickMethod.getInstance());
            // Taps are handled by the spans through LinkMovementClickMethod; the view's own click
            // does nothing.
            holder.text_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // A long press offers copy for any comment, and delete when the viewer may remove it.
            holder.text_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showCommentLongClickDialog(messagePosition, position, CommentAdapter.this);
                    return true;
                }
            });
            return convertView;
        }
    }

    /**
     * Holds one URL per instance. A new listener is made on each bind, so a recycled image opens
     * the current post's picture.
     */
    private class SingleImageClickListener implements View.OnClickListener {
        private String url;

        SingleImageClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(mContext, SingleImagePreviewActivity.class);
            intent.putExtra("image_uri", url);
            mContext.startActivity(intent);
        }
    }

    /**
     * Passes every original URL in order plus the tapped index so the preview can page through the
     * set; a null or empty list makes the tap do nothing.
     */
    private class MultipleImagesClickListener implements AdapterView.OnItemClickListener {
        private List<PublicMessage.Resource> images;

        MultipleImagesClickListener(List<PublicMessage.Resource> images) {
            this.images = images;
        }

        @Override
        public void onItemClick(android.widget.AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (images != null && images.size() > 0) {
                ArrayList<String> urls = new ArrayList<String>();
                for (int i = 0; i < images.size(); i++) {
                    urls.add(images.get(i).getOriginalUrl());
                }
                Intent intent = new Intent(mContext, MultiImagePreviewActivity.class);
                intent.putExtra("images", urls);
                intent.putExtra("position", arg2);
                intent.putExtra("change_selected", false);
                mContext.startActivity(intent);
            }
        }
    }

}
