/*
 * Binds a list of posts (PublicMessage) to list rows and handles every action a row offers.
 * getItemViewType maps each post's body type and source to one of twelve row kinds. getView builds
 * a shared frame from item_my_discover_layout, adds a kind-specific content view into content_fl,
 * and caches the holder on the row by tag so it can be reused. Praise, comment, collect, report,
 * delete and share taps go to HTTP calls whose callbacks edit the in-memory posts or mMessages and
 * then call notifyDataSetChanged. Expanded-text state and the single playing forwarded voice are
 * kept in adapter fields, so they survive row recycling. setCollectionType should be called before
 * rows are first built, because the operator bar's visibility is fixed when a row is inflated.
 */
package com.sk.weichat.ui.find;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.StringSignature;
import com.orhanobut.logger.Logger;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.adapter.ImagesInnerGridViewAdapter;
import com.sk.weichat.adapter.UserClickableSpan;
import com.sk.weichat.audio.AudioPalyer;
import com.sk.weichat.audio_x.VoiceAnimView_newBg;
import com.sk.weichat.audio_x.VoicePlayer;
import com.sk.weichat.audio_x.VoicePlayer_newBg;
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
import com.sk.weichat.view.CircleImageView;
import com.sk.weichat.view.CircleShareDialog;
import com.sk.weichat.view.MyGridView;
import com.sk.weichat.view.ReportDialog;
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

public class MineDiscoverAdapter extends BaseAdapter implements BusinessCircleActivity.ListenerAudio {
    /**
     * Feed kind passed by the owner. onComment calls equals on it against "public" to pick the
     * event tag, so it must not be null.
     */
    private final String type;
    Activity activity;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<PublicMessage> mMessages;
    private CoreManager coreManager;
    /**
     * Read once at construction from coreManager. getShowName, the comment-icon check, the delete
     * and report branches and the comment dialogs all compare user ids against it.
     */
    private String mLoginUserId;
    /**
     * Used only as the nickname of the Praise entry added locally after a successful praise, so
     * the name list can update without a reload.
     */
    private String mLoginNickName;

    /**
     * Player for forwarded voice rows only. Normal voice rows hand playback to the
     * VoicePlayer_newBg singleton instead, and that playback is not tracked by mVoicePlayId.
     */
    private AudioPalyer mAudioPalyer;
    /**
     * Row kinds numbered 0 to 11 with no gaps, because ListView needs every kind below
     * getViewTypeCount. NORMAL kinds are for posts with source 0 and FW kinds for any other
     * source; file and link posts have only a NORMAL kind.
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

    /**
     * Defaults to 0. Values 1 and 2 hide the operator bar when a row is inflated, and they send a
     * confirmed delete to deleteCollection instead of deleteMsg.
     */
    private int collectionType;


    /**
     * Message id of the forwarded voice post now playing through mAudioPalyer, or null when none
     * is. getView compares it with each bound post to choose the pause or play icon, and play uses
     * it to tell a restart from a stop.
     */
    private String mVoicePlayId = null;
    /**
     * Holder whose icon currently shows pause. It is kept so that icon can be reset when playback
     * ends, fails, or moves to another post.
     */
    private ViewHolder mVoicePlayViewHolder;
    /**
     * Maps a message id to its expanded flag for long text. A missing key counts as collapsed.
     * Because the state lives here and not in the holder, it survives when a row is recycled for
     * another post.
     */
    private Map<String, Boolean> mClickOpenMaps = new HashMap<>();

    private CommentAdapter mAdapter;

    /**
     * Reads the logged-in user once, so coreManager.getSelf() must be non-null at construction,
     * and later profile changes are not seen. The player listener clears the play state on error
     * or completion, so the next tap on any forwarded voice row is read as a start and not as a
     * stop.
     */
    public MineDiscoverAdapter(Context context, CoreManager coreManager, List<PublicMessage> data, String type) {
        mContext = context;
        this.coreManager = coreManager;
        this.type = type;
        mMessages = data;
        mInflater = LayoutInflater.from(mContext);
        mLoginUserId = coreManager.getSelf().getUserId();
        mLoginNickName = coreManager.getSelf().getNickName();
        // 语音相关
        mAudioPalyer = new AudioPalyer();
        mAudioPalyer.setAudioPlayListener(new AudioPalyer.AudioPlayListener() {

            @Override
            public void onPreparing() {
            }

            @Override
            public void onSeekComplete() {
            }

            @Override
            public void onPrepared() {
            }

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
            public void onBufferingUpdate(int percent) {
            }
        });
    }


    /**
     * Same setup as the four-argument constructor, and it also keeps the given Activity.
     */
    public MineDiscoverAdapter(Context context, CoreManager coreManager, List<PublicMessage> data, String type, Activity activity) {
        mContext = context;
        this.activity = activity;
        this.coreManager = coreManager;
        this.type = type;
        mMessages = data;
        mInflater = LayoutInflater.from(mContext);
        mLoginUserId = coreManager.getSelf().getUserId();
        mLoginNickName = coreManager.getSelf().getNickName();
        // 语音相关
        mAudioPalyer = new AudioPalyer();
        mAudioPalyer.setAudioPlayListener(new AudioPalyer.AudioPlayListener() {

            @Override
            public void onPreparing() {
            }

            @Override
            public void onSeekComplete() {
            }

            @Override
            public void onPrepared() {
            }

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
            public void onBufferingUpdate(int percent) {
            }
        });
    }

    /**
     * Stops both voice players through stopVoice. The adapter's list and expanded-text state are
     * left unchanged.
     */
    public void reset() {
        stopVoice();
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of VIEW_TYPE constants. ListView sizes its recycle pools from this
        // value, and getItemViewType must always return a value below it.
        return 12;
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the post. Code that needs the post reads mMessages
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a body of type 2 with three images and source 1 gives VIEW_TYPE_FW_MULTI_IMAGE.
        // A post with no body, or with an unknown body type, falls back to the normal text kind,
        // whose binder hides the content frame.
        PublicMessage m = mMessages.get(position);
        // Only source 0 counts as local, and any other value picks the forwarded kind. getView,
        // however, builds the forwarding line only when source is exactly 1.
        boolean isLocal = m.getSource() == 0;
        PublicMessage.Body body = m.getBody();
        if (body == null) {
            return VIEW_TYPE_NORMAL_TEXT;
        }
        if (body.getType() == 1) {
            if (isLocal) {
                return VIEW_TYPE_NORMAL_TEXT;
            } else {
                return VIEW_TYPE_FW_TEXT;
            }
        } else if (body.getType() == 2) {
            // 多图
            if (body.getImages() != null && body.getImages().size() > 1) {
                if (isLocal) {
                    return VIEW_TYPE_NORMAL_MULTI_IMAGE;
                } else {
                    return VIEW_TYPE_FW_MULTI_IMAGE;
                }
            } else {// 单图
                if (isLocal) {
                    return VIEW_TYPE_NORMAL_SINGLE_IMAGE;
                } else {
                    return VIEW_TYPE_FW_SINGLE_IMAGE;
                }
            }
        } else if (body.getType() == 3) {
            if (isLocal) {
                return VIEW_TYPE_NORMAL_VOICE;
            } else {
                return VIEW_TYPE_FW_VOICE;
            }
        } else if (body.getType() == 4) {
            if (isLocal) {
                return VIEW_TYPE_NORMAL_VIDEO;
            } else {
                return VIEW_TYPE_FW_VIDEO;
            }
        } else if (body.getType() == 5) {
            // File and link posts ignore the source and always use their one kind.
            return VIEW_TYPE_NORMAL_FILE;
        } else if (body.getType() == 6) {
            return VIEW_TYPE_NORMAL_LINK;
        } else {
            return VIEW_TYPE_NORMAL_TEXT;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final String userId;
        final String detail;
        View root = null;
        View contentView = null;
        int itemViewType = getItemViewType(position);
        // A recycled row is reused only when its stored kind matches, because its holder subclass
        // and content view belong to that kind; otherwise a fresh row is inflated. Rows built here
        // always carry both tags set below, so the Integer cast finds a value.
        if (convertView != null && (Integer) convertView.getTag(R.id.tag_key_list_item_type) == itemViewType) {
            root = convertView;
            holder = (ViewHolder) root.getTag(R.id.tag_key_list_item_view);
        } else {
            // Inflating with a null parent drops the layout root's own layout parameters. The list
            // supplies its own when it adds the row.
            root = mInflater.inflate(R.layout.item_my_discover_layout, null);
            // Each branch creates the holder subclass for the kind and inflates that kind's
            // content layout. The normal text kind has no content view, so contentView stays null
            // and nothing is added to content_fl.
            if (itemViewType == VIEW_TYPE_NORMAL_TEXT) {
                holder = new NormalTextHolder();
            } else if (itemViewType == VIEW_TYPE_FW_TEXT) {
                FwTextHolder fwTextHolder = new FwTextHolder();
                holder = fwTextHolder;
                contentView = mInflater.inflate(R.layout.p_msg_item_fw_text, null);
                fwTextHolder.text_tv = contentView.findViewById(R.id.text_tv);
            } else if (itemViewType == VIEW_TYPE_NORMAL_SINGLE_IMAGE) {
                NormalSingleImageHolder normalSingleImageHolder = new NormalSingleImageHolder();
                holder = normalSingleImageHolder;
                contentView = mInflater.inflate(R.layout.p_msg_item_normal_single_img, null);
                normalSingleImageHolder.image_view = contentView.findViewById(R.id.image_view);
            } else if (itemViewType == VIEW_TYPE_FW_SINGLE_IMAGE) {
                holder = new FwSingleImageHolder();
                FwSingleImageHolder fwSingleImageHolder = (FwSingleImageHolder) holder;
                contentView = mInflater.inflate(R.layout.p_msg_item_fw_single_img, null);
                fwSingleImageHolder.text_tv = contentView.findViewById(R.id.text_tv);
                fwSingleImageHolder.image_view = contentView.findViewById(R.id.image_view);
            } else if (itemViewType == VIEW_TYPE_NORMAL_MULTI_IMAGE) {
                NormalMultiImageHolder normalMultiImageHolder = new NormalMultiImageHolder();
                holder = normalMultiImageHolder;
                contentView = mInflater.inflate(R.layout.p_msg_item_normal_multi_img, null);
                normalMultiImageHolder.grid_view = contentView.findViewById(R.id.grid_view);
            } else if (itemViewType == VIEW_TYPE_FW_MULTI_IMAGE) {
                FwMultiImageHolder fwMultiImageHolder = new FwMultiImageHolder();
                holder = fwMultiImageHolder;
                contentView = mInflater.inflate(R.layout.p_msg_item_fw_multi_img, null);
                fwMultiImageHolder.text_tv = contentView.findViewById(R.id.text_tv);
                fwMultiImageHolder.grid_view = contentView.findViewById(R.id.grid_view);
            } else if (itemViewType == VIEW_TYPE_NORMAL_VOICE) {
                NormalVoiceHolder normalVoiceHolder = new NormalVoiceHolder();
                holder = normalVoiceHolder;
                // Normal voice rows use the newbg layout, whose chat_to_voice view later receives
                // the post and handles playback itself.
                contentView = mInflater.inflate(R.layout.p_msg_item_normal_voice_newbg, null);
                normalVoiceHolder.img_view = contentView.findViewById(R.id.img_view);
                normalVoiceHolder.voice_action_img = contentView.findViewById(R.id.voice_action_img);
                normalVoiceHolder.voice_desc_tv = contentView.findViewById(R.id.voice_desc_tv);
                normalVoiceHolder.chat_to_voice = contentView.findViewById(R.id.chat_to_voice);
            } else if (itemViewType == VIEW_TYPE_FW_VOICE) {
                FwVoiceHolder fwVoiceHolder = new FwVoiceHolder();
                holder = fwVoiceHolder;
                contentView = mInflater.inflate(R.layout.p_msg_item_fw_voice, null);
                fwVoiceHolder.text_tv = contentView.findViewById(R.id.text_tv);
                fwVoiceHolder.img_view = contentView.findViewById(R.id.img_view);
                fwVoiceHolder.voice_action_img = contentView.findViewById(R.id.voice_action_img);
                fwVoiceHolder.voice_desc_tv = contentView.findViewById(R.id.voice_desc_tv);
            } else if (itemViewType == VIEW_TYPE_NORMAL_VIDEO) {
                NormalVideoHolder normalVideoHolder = new NormalVideoHolder();
                holder = normalVideoHolder;
                contentView = mInflater.inflate(R.layout.p_msg_item_normal_video, null);
                normalVideoHolder.gridViewVideoPlayer = contentView.findViewById(R.id.preview_video);
            } else if (itemViewType == VIEW_TYPE_FW_VIDEO) {
                FwVideoHolder fwVideoHolder = new FwVideoHolder();
                holder = fwVideoHolder;
                contentView = mInflater.inflate(R.layout.p_msg_item_fw_video, null);
                fwVideoHolder.text_tv = contentView.findViewById(R.id.text_tv);
                fwVideoHolder.video_thumb_img = contentView.findViewById(R.id.video_thumb_img);
                fwVideoHolder.video_desc_tv = contentView.findViewById(R.id.video_desc_tv);
            } else if (itemViewType == VIEW_TYPE_NORMAL_FILE) {
                NormalFileHolder normalFileHolder = new NormalFileHolder();
                holder = normalFileHolder;
                contentView = mInflater.inflate(R.layout.p_msg_item_normal_file, null);
                normalFileHolder.file_click = contentView.findViewById(R.id.collection_file);
                normalFileHolder.file_image = contentView.findViewById(R.id.file_img);
                normalFileHolder.text_tv = contentView.findViewById(R.id.file_name);
            } else if (itemViewType == VIEW_TYPE_NORMAL_LINK) {
                NormalLinkHolder normalLinkHolder = new NormalLinkHolder();
                holder = normalLinkHolder;
                contentView = mInflater.inflate(R.layout.p_msg_item_normal_link, null);
                normalLinkHolder.link_click = contentView.findViewById(R.id.link_ll);
                normalLinkHolder.link_image = contentView.findViewById(R.id.link_iv);
                normalLinkHolder.link_tv = contentView.findViewById(R.id.link_text_tv);
            }
            {
                // Fields of the shared frame, filled the same way for every kind.
                holder.avatar_img = root.findViewById(R.id.avatar_img);
                holder.nick_name_tv = root.findViewById(R.id.nick_name_tv);
                holder.time_tv = root.findViewById(R.id.time_tv);
                holder.body_tv = root.findViewById(R.id.body_tv);
                holder.body_tvS = root.findViewById(R.id.body_tvS);
                holder.open_tv = root.findViewById(R.id.open_tv);

                holder.content_fl = root.findViewById(R.id.content_fl);
                holder.delete_tv = root.findViewById(R.id.delete_tv);// 点赞评论相关 即下面那一排
                holder.llOperator = root.findViewById(R.id.llOperator);
                holder.llThumb = root.findViewById(R.id.llThumb);
                holder.ivThumb = root.findViewById(R.id.ivThumb);
                holder.tvThumb = root.findViewById(R.id.tvThumb);
                holder.llComment = root.findViewById(R.id.llComment);
                holder.ivComment = root.findViewById(R.id.ivComment);
                holder.tvComment = root.findViewById(R.id.tvComment);
                holder.llCollection = root.findViewById(R.id.llCollection);
                holder.ivCollection = root.findViewById(R.id.ivCollection);
                holder.llReport = root.findViewById(R.id.llReport);
                holder.ivfocu = root.findViewById(R.id.ivFocus);
                holder.ivMore = root.findViewById(R.id.ivMore);
                // Decided only here, at inflation. A recycled row keeps the visibility it was
                // built with, even if collectionType changes afterwards.
                if (collectionType == 1 || collectionType == 2) {
                    holder.llOperator.setVisibility(View.GONE);
                } else {
                    holder.llOperator.setVisibility(View.VISIBLE);
                }

                holder.multi_praise_tv = root.findViewById(R.id.multi_praise_tv);// 赞
                holder.line_v = root.findViewById(R.id.line_v);
                // 每一条朋友圈下面的地址
                holder.location_tv = root.findViewById(R.id.location_tv);
                // Attaches the kind-specific layout inside the shared frame. This is skipped for
                // normal text.
                if (contentView != null) {
                    holder.content_fl.addView(contentView);
                }
            }
            // Both tags are read back on reuse: the kind checks that the row fits, and the holder
            // avoids repeating the findViewById calls.
            root.setTag(R.id.tag_key_list_item_type, itemViewType);
            root.setTag(R.id.tag_key_list_item_view, holder);
        }

        PublicMessage message = mMessages.get(position);
        // A null post returns the row as built or as last bound, without updating any field.
        if (message == null) {
            return root;
        }
        // 头像
        AvatarHelper.getInstance().displayAvatar(message.getUserId(), holder.avatar_img);
        // 昵称
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Kept final so the share, avatar and delete listeners below can capture it.
        userId = message.getUserId();
        String name = getShowName(userId, message.getNickName());
        UserClickableSpan.setClickableSpan(mContext, ssb, name, message.getUserId());
        holder.nick_name_tv.setText(ssb);
        holder.nick_name_tv.setLinksClickable(true);
        holder.nick_name_tv.setMovementMethod(LinkMovementClickMethod.getInstance());

        // SettingShareDialog 弹窗 分享以及举报
        holder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleShareDialog.SettingShareDialog(mContext, userId, new CircleShareDialog.AdListern() {
                    @Override
                    public void openOrclose(int id) {
                        if (5 == id) {
                            if (userId.equals(mLoginUserId)) {
                                showDeleteMsgDialog(position);
                            } else {
                                onReport(position);
                            }
                        }
                        // With no body, the title and description are empty strings rather than
                        // null.
                        String shareText = message.getBody() == null ? "" : message.getBody().getText();
                        UMWeb web = new UMWeb(message.getShareUrl());
                        web.setTitle(shareText);
                        web.setThumb(new UMImage(mContext, R.mipmap.ic_launcher));
                        web.setDescription(shareText);
                        Log.e("分享test", "message.getShareUrl()===>" + message.getShareUrl());
                        Log.e("分享test", "message.getBody().getText()===>" + shareText);

                        if (id == 1) {
                            // ShareAction takes an Activity, so this cast needs the adapter's
                            // Context to be one. The same holds for the Weibo handler and for the
                            // progress dialogs in the delete calls.
                            new ShareAction((Activity) mContext).withMedia(web)
                                    .setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new UMShareListener() {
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
                            })
                                    .share();
                        } else if (id == 2) {//QQ分享
                            new ShareAction((Activity) mContext).withMedia(web)
                                    .setPlatform(SHARE_MEDIA.QQ).setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {
                                    Log.e("分享test", "onStart===>");

                                }

                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    Log.e("分享test", "onResult===>");

                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    Log.e("分享test", "onError===>" + throwable.toString());
                                    Log.e("分享test", "onError===>" + throwable.getMessage());

                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    Log.e("分享test", "onCancel===>");


                                }
                            })
                                    .share();
                        } else if (id == 3) {
                            new ShareAction((Activity) mContext).withMedia(web)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new UMShareListener() {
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
                            })
                                    .share();
                        } else if (id == 4) {//微博分享
                            // A new handler is created and registerApp is called on it before each
                            // shareMessage. The message carries the post text, its share URL and
                            // the app icon, from getTextObj and getImageObj.
                            WbShareHandler shareHandler = new WbShareHandler((Activity) mContext);
                            shareHandler.registerApp();
                            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                            weiboMessage.textObject = getTextObj(message);
                            weiboMessage.imageObject = getImageObj();
                            shareHandler.shareMessage(weiboMessage, true);
                        }

                    }
                });
            }
        });

        // 头像
        holder.avatar_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar taps do nothing inside BusinessCircleActivity. Elsewhere they look up the
                // relationship first and open a profile only when the response arrives.
                if (mContext instanceof BusinessCircleActivity) {

                } else {
                    getFriendsRelationShip(message.getUserId(), position);
                }
            }
        });
        // 朋友圈item的具体内容
        PublicMessage.Body body = message.getBody();
        if (body == null) {
            return root;
        }
        // The forwarding line is built only when source is exactly 1. Another non-zero source
        // still gets a forwarded row kind from getItemViewType, but its forward text view is set
        // to an empty string.
        boolean isFw = message.getSource() == 1;

        // 文本(大于200，折叠)
        if (TextUtils.isEmpty(body.getText())) {
            holder.body_tv.setVisibility(View.GONE);
            holder.body_tvS.setVisibility(View.GONE);
            holder.open_tv.setVisibility(View.GONE);
        } else {
            // Newlines become CRLF after special characters are replaced. body_tv and body_tvS get
            // the same spanned text; the collapsed and expanded states differ only in which of the
            // two is visible.
            CharSequence spanned = HtmlUtils.transform200SpanString(StringUtils.replaceSpecialChar(body.getText()).replaceAll("\n", "\r\n"), true);
            holder.body_tv.setText(spanned);
            holder.body_tvS.setText(spanned);

            // 动态长度达到200时， 默认折叠起来缩小（显示全文）
            if (!TextUtils.isEmpty(body.getText()) && holder.body_tv.getText().length() >= 200) {
                holder.body_tv.setVisibility(View.VISIBLE);
                holder.body_tvS.setVisibility(View.GONE);
                holder.open_tv.setText(InternationalizationHelper.getString("WeiboCell_AllText"));
                holder.open_tv.setVisibility(View.VISIBLE);
            } else {
                holder.body_tv.setVisibility(View.VISIBLE);
                holder.body_tvS.setVisibility(View.GONE);
                holder.open_tv.setVisibility(View.GONE);
            }

            // A stored true overrides the collapsed state: body_tvS is shown and the link reads as
            // collapse. Because this runs after the length check, an expanded post keeps the link
            // visible even when its text is short.
            if (mClickOpenMaps.containsKey(message.getMessageId()) && mClickOpenMaps.get(message.getMessageId()) == true) {
                holder.body_tv.setVisibility(View.GONE);
                holder.body_tvS.setVisibility(View.VISIBLE);
                // 展开
                holder.open_tv.setVisibility(View.VISIBLE);
                holder.open_tv.setText(InternationalizationHelper.getString("WeiboCell_Stop"));
            }

            // Captured for the click listener. Both the link colour and the tap behaviour depend
            // on HttpUtil.isURL applied to the raw body.
            detail = body.getText();
            if (HttpUtil.isURL(detail)) {
                holder.body_tv.setTextColor(mContext.getResources().getColor(R.color.link_color));
            } else {
                holder.body_tv.setTextColor(mContext.getResources().getColor(R.color.black));
            }
            holder.body_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With more than one URL, a chooser dialog opens; with exactly one, that page
                    // opens directly. Text that isn't a URL ignores taps.
                    if (HttpUtil.isURL(detail)) {
                        List<String> urlList = HttpUtil.getURLList(detail);
                        if (urlList.size() > 1) {
                            new SelectURLDialog(mContext, urlList, new SelectURLDialog.OnURLListItemClickListener() {
                                @Override
                                public void onURLItemClick(String url) {
                                    intentWebView(url);// 具体跳转
                                }
                            }).show();
                        } else {
                            intentWebView(urlList.get(0));// 具体跳转
                        }
                    }
                }
            });
        }


        // Copied into a final local so the anonymous listeners below can capture it.
        final ViewHolder finalHolder = holder;
        holder.body_tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press copies the text currently held by the view, converted with
                // toString, so the spans are dropped and only plain characters reach the
                // clipboard.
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

        // 全文
        holder.open_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle. A post with no entry starts collapsed, so the first tap stores true and
                // expands; each later tap flips the stored value. Example: absent, tap gives true,
                // tap again gives false.
                boolean isOpen = true;
                if (mClickOpenMaps.containsKey(message.getMessageId())) {
                    isOpen = !mClickOpenMaps.get(message.getMessageId());
                }
                mClickOpenMaps.put(message.getMessageId(), isOpen);

                if (isOpen) {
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
        // 每一条朋友圈动态下方的时间
        holder.time_tv.setText(TimeUtils.getFriendlyTimeDesc(mContext, (int) message.getTime()));
        // 删除文字
        holder.delete_tv.setText(InternationalizationHelper.getString("JX_Delete"));
        // Every branch leaves the delete label hidden. Collection type 1 and the user's own posts
        // still attach a listener that opens the delete dialog, and the last branch clears the
        // listener so a recycled row does not keep one from an earlier post.
        if (collectionType == 1) {
            holder.delete_tv.setVisibility(View.GONE);

            holder.delete_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteMsgDialog(position);
                }
            });
        } else if (collectionType == 2) {
            holder.delete_tv.setVisibility(View.GONE);

        } else if (userId.equals(mLoginUserId)) {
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

        // 点赞
        holder.ivThumb.setChecked(1 == message.getIsPraise());
        holder.tvThumb.setText(String.valueOf(message.getPraise()));
        // The count and the check mark flip at once from the current checked state, before the
        // server answers. Example: 3 praises and unchecked shows 4 and checks. praiseOrCancel then
        // updates the model on success and redraws from it; a refusal is shown and the row
        // redrawn from the unchanged model.
        holder.llThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ViewHolder holder = finalHolder;
                final boolean isChecked = holder.ivThumb.isChecked();
                onPraise(position, !isChecked);

                // 0-》1
                // 1->0
                int praiseCount = message.getPraise();
                String countTxt;
                if (isChecked) {
                    praiseCount--;
                } else {
                    praiseCount++;
                }
                countTxt = String.valueOf(praiseCount);
                holder.tvThumb.setText(countTxt);
                holder.ivThumb.toggle();
            }
        });
        // 评论
        boolean commented = false;
        if (message.getComments() != null) {
            for (Comment comment : message.getComments()) {
                if (mLoginUserId.equals(comment.getUserId())) {
                    commented = true;
                }
            }
        }
        holder.ivComment.setChecked(commented);
        // The number comes from the post's own comment counter, not from the size of the comment
        // list.
        holder.tvComment.setText(String.valueOf(message.getCommnet()));
        holder.llComment.setOnClickListener(view -> onComment(position));
        // 收藏
        holder.ivCollection.setChecked(1 == message.getIsCollect());
        holder.llCollection.setOnClickListener(view->onCollection(position));
        // 举报
        holder.llReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Own posts cannot be reported from this button, so the tap is ignored.
                if (message.getUserId().equals(coreManager.getSelf().getUserId())) {
                    return;
                }
                onReport(position);
            }
        });
        SpannableStringBuilder sbName;
        // 点赞人姓名
        List<Praise> p = message.getPraises();
        if (p != null && p.size() > 0) {
            holder.multi_praise_tv.setVisibility(View.GONE);
            sbName = new SpannableStringBuilder();
            for (int i = 0; i < p.size(); i++) {
                name = getShowName(p.get(i).getUserId(), p.get(i).getNickName());
                UserClickableSpan.setClickableSpan(mContext, sbName, name, p.get(i).getUserId());
                if (i < p.size() - 1) {
                    sbName.append(",");
                }
            }
            if (message.getPraise() > p.size()) {
                sbName.append("...");
            }
            holder.multi_praise_tv.setText(sbName);
        } else {
            holder.multi_praise_tv.setVisibility(View.GONE);
            holder.multi_praise_tv.setText("");
        }
        holder.multi_praise_tv.setLinksClickable(true);
        holder.multi_praise_tv.setMovementMethod(LinkMovementClickMethod.getInstance());

        // 底部地址
        if (!TextUtils.isEmpty(message.getLocation())) {
            holder.location_tv.setText(message.getLocation());
            holder.location_tv.setVisibility(View.VISIBLE);
        } else {
            holder.location_tv.setVisibility(View.GONE);
        }
        // The map screen receives the coordinates, plus the location text under the key userName.
        // A GONE view gets no taps, so posts without a location never start it.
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

        // 内容部分
        // 转发部分
        SpannableStringBuilder forwardSp = null;
        // Example: a forward user shown as Bo with forward text hi gives Bo : hi. With empty
        // forward text, only the clickable name remains.
        if (isFw) {
            forwardSp = new SpannableStringBuilder();
            name = getShowName(message.getFowardUserId(), message.getFowardNickname());
            UserClickableSpan.setClickableSpan(mContext, forwardSp, name, message.getFowardUserId());
            if (!TextUtils.isEmpty(message.getFowardText())) {
                forwardSp.append(" : ");
                forwardSp.append(message.getFowardText());
            }
        }

        // Normal text has no content view, so the frame is hidden.
        if (itemViewType == VIEW_TYPE_NORMAL_TEXT) {
            holder.content_fl.setVisibility(View.GONE);
        } else if (itemViewType == VIEW_TYPE_FW_TEXT) {
            ((FwTextHolder) holder).text_tv.setText(forwardSp != null ? forwardSp : "");
        } else if (itemViewType == VIEW_TYPE_NORMAL_SINGLE_IMAGE) {
            final ImageView image_view = ((NormalSingleImageHolder) holder).image_view;
            // Loads the first image's original URL as a bitmap and wraps it in a
            // RoundedBitmapDrawable with a corner radius of 10 pixels. If the load fails, Glide
            // shows the fail icon. An empty URI clears the image.
            String originImageUri = message.getFirstImageOriginal();
            if (!TextUtils.isEmpty(originImageUri)) {
                Glide.with(mContext).load(originImageUri).asBitmap()
                        .error(R.drawable.image_download_fail_icon).centerCrop().into(new BitmapImageViewTarget(image_view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(10);
                        image_view.setImageDrawable(circularBitmapDrawable);
                    }
                });
                image_view.setOnClickListener(new SingleImageClickListener(originImageUri));
            } else {
                image_view.setImageBitmap(null);
            }
        } else if (itemViewType == VIEW_TYPE_FW_SINGLE_IMAGE) {
            FwSingleImageHolder fwSingleImageHolder = (FwSingleImageHolder) holder;
            TextView text_tv = fwSingleImageHolder.text_tv;
            final ImageView image_view = fwSingleImageHolder.image_view;
            text_tv.setText(forwardSp != null ? forwardSp : "");
            // Same rounded loading as the normal single image, with the forwarding line set above
            // it.
            String originImageUri = message.getFirstImageOriginal();
            if (!TextUtils.isEmpty(originImageUri)) {

                Glide.with(mContext).load(originImageUri).asBitmap()
                        .error(R.drawable.image_download_fail_icon).centerCrop()
                        .into(new BitmapImageViewTarget(image_view) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                circularBitmapDrawable.setCornerRadius(10);
                                image_view.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                image_view.setOnClickListener(new SingleImageClickListener(originImageUri));
            } else {
                image_view.setImageBitmap(null);
            }

        } else if (itemViewType == VIEW_TYPE_NORMAL_MULTI_IMAGE) {
            MyGridView grid_view = ((NormalMultiImageHolder) holder).grid_view;
            List<PublicMessage.Resource> images = body.getImages();
            // A new inner adapter is created on every bind. A null image list detaches the
            // adapter, so a recycled grid shows no images.
            if (images != null) {
                grid_view.setAdapter(new ImagesInnerGridViewAdapter(mContext, body.getImages()));
                grid_view.setOnItemClickListener(new MultipleImagesClickListener(body.getImages()));
            } else {
                grid_view.setAdapter(null);
            }
        } else if (itemViewType == VIEW_TYPE_FW_MULTI_IMAGE) {
            FwMultiImageHolder fwMultiImageHolder = ((FwMultiImageHolder) holder);
            TextView text_tv = fwMultiImageHolder.text_tv;
            MyGridView grid_view = fwMultiImageHolder.grid_view;
            text_tv.setText(forwardSp != null ? forwardSp : "");
            List<PublicMessage.Resource> images = body.getImages();
            if (images != null) {
                grid_view.setAdapter(new ImagesInnerGridViewAdapter(mContext, body.getImages()));
                grid_view.setOnItemClickListener(new MultipleImagesClickListener(body.getImages()));
            } else {
                grid_view.setAdapter(null);
            }
        } else if (itemViewType == VIEW_TYPE_NORMAL_VOICE) {
            final NormalVoiceHolder normalVoiceHolder = ((NormalVoiceHolder) holder);
            // Takes the first audio resource. This kind is chosen for body type 3, and the code
            // expects at least one audio to be present. The length is cast to int before the 〞
            // mark is added.
            PublicMessage.Resource voiceResource = message.getBody().getAudios().get(0);
            int voiceLength = (int) voiceResource.getLength();
            normalVoiceHolder.voice_desc_tv.setText(voiceLength + "〞");
            normalVoiceHolder.chat_to_voice.fillData(message);
            // Playback of normal voice is handed to the VoicePlayer_newBg singleton together with
            // the view. This is separate from mAudioPalyer and mVoicePlayId.
            normalVoiceHolder.chat_to_voice.setOnClickListener(view->VoicePlayer_newBg.instance().playVoice(normalVoiceHolder.chat_to_voice));
        } else if (itemViewType == VIEW_TYPE_FW_VOICE) {
            final FwVoiceHolder fwVoiceHolder = (FwVoiceHolder) holder;
            fwVoiceHolder.text_tv.setText(forwardSp != null ? forwardSp : "");
            // The icon is recomputed from mVoicePlayId on every bind, so a recycled row shows
            // pause only when it is bound to the post that is actually playing.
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

            // Without a first image, the author's avatar is shown with a fresh random
            // StringSignature on each bind. A new signature gives Glide a new cache key, so the
            // avatar is fetched again instead of being taken from cache.
            String firstUri = message.getFirstImageOriginal();
            if (TextUtils.isEmpty(firstUri)) {
                Glide.with(mContext).load(AvatarHelper.getAvatarUrl(message.getUserId(), false))
                        .signature(new StringSignature(UUID.randomUUID() + ""))
                        .placeholder(R.drawable.defaultpic).error(R.drawable.image_download_fail_icon)
                        .into(fwVoiceHolder.img_view);
                fwVoiceHolder.img_view.setOnClickListener(new SingleImageClickListener(
                        AvatarHelper.getAvatarUrl(message.getUserId(), false))
                );
            } else {
                Glide.with(mContext).load(firstUri).placeholder(R.drawable.defaultpic)
                        .error(R.drawable.image_download_fail_icon).into(fwVoiceHolder.img_view);
                fwVoiceHolder.img_view.setOnClickListener(new SingleImageClickListener(firstUri));
            }
        } else if (itemViewType == VIEW_TYPE_NORMAL_VIDEO) {
            NormalVideoHolder fwVideoHolder = (NormalVideoHolder) holder;
            String videoThumbUri = message.getFirstImageOriginal();
            if (android.text.TextUtils.isEmpty(videoThumbUri)) {
                Glide.with(mContext).load(AvatarHelper.getAvatarUrl(message.getUserId(), false))
                        .signature(new StringSignature(UUID.randomUUID() + "")).placeholder(R.drawable.defaultpic)
                        .error(R.drawable.image_download_fail_icon).into(fwVideoHolder.gridViewVideoPlayer.thumbImageView);
            } else {
                Glide.with(mContext).load(videoThumbUri).placeholder(R.drawable.defaultpic)
                        .error(R.drawable.image_download_fail_icon).into(fwVideoHolder.gridViewVideoPlayer.thumbImageView);
            }
            // UploadCacheUtils.get maps the remote video address to another location when it has
            // one. When it returns the address unchanged, the player is given the URL from
            // MyApplication.getProxy(...).getProxyUrl instead.
            String url = UploadCacheUtils.get(mContext, message.getFirstVideo());
            if (url.equals(message.getFirstVideo())) {
                url = MyApplication.getProxy(mContext).getProxyUrl(message.getFirstVideo());
            }
            fwVideoHolder.gridViewVideoPlayer.setUp(url, 0, "");
        } else if (itemViewType == VIEW_TYPE_FW_VIDEO) {
            // Forwarded video rows get the forwarding line and a thumbnail only. No player or
            // click handler is attached here.
            FwVideoHolder fwVideoHolder = (FwVideoHolder) holder;
            fwVideoHolder.text_tv.setText(forwardSp != null ? forwardSp : "");
            String videoThumbUri = message.getFirstImageOriginal();
            if (android.text.TextUtils.isEmpty(videoThumbUri)) {
                Glide.with(mContext).load(AvatarHelper.getAvatarUrl(message.getUserId(), false))
                        .signature(new StringSignature(UUID.randomUUID() + "")).placeholder(R.drawable.defaultpic)
                        .error(R.drawable.image_download_fail_icon).into(fwVideoHolder.video_thumb_img);
            } else {
                Glide.with(mContext).load(videoThumbUri).placeholder(R.drawable.defaultpic)
                        .error(R.drawable.image_download_fail_icon).into(fwVideoHolder.video_thumb_img);
            }
        } else if (itemViewType == VIEW_TYPE_NORMAL_FILE) {
            NormalFileHolder normalFileHolder = (NormalFileHolder) holder;
            // With no file URL, the method returns before the name, the icon and the click handler
            // are set.
            final String mFileUrl = message.getFirstFile();
            if (TextUtils.isEmpty(mFileUrl)) {
                return root;
            }

            // When the post has no file name, the part after the last slash is stored back on the
            // post, so later binds reuse it. Example: a URL ending in docs/report.PDF gives
            // report.PDF. A URL with no slash yields the whole URL, because lastIndexOf returns
            // -1.
            if (!TextUtils.isEmpty(message.getFileName())) {
                normalFileHolder.text_tv.setText("[" + InternationalizationHelper.getString("JX_File") + "]" + message.getFileName());
            } else {
                try {
                    message.setFileName(mFileUrl.substring(mFileUrl.lastIndexOf('/') + 1));
                    normalFileHolder.text_tv.setText("[" + InternationalizationHelper.getString("JX_File") + "]" + message.getFileName());
                } catch (Exception e) {
                    normalFileHolder.text_tv.setText("[" + InternationalizationHelper.getString("JX_File") + "]" + mFileUrl);
                }
            }

            // 获取文件后缀名
            int index = mFileUrl.lastIndexOf(".");
            if (index != -1) {
                String fileType = mFileUrl.substring(index + 1).toLowerCase();
                if (fileType.equals("png") || fileType.equals("jpg")) {
                    Glide.with(mContext).load(mFileUrl).override(100, 100).into(normalFileHolder.file_image);
                } else {
                    AvatarHelper.getInstance().fillFileView(fileType, normalFileHolder.file_image);
                }
            }
            // The file opens in WebViewActivity with isChat false, the same extras the link row
            // uses.
            normalFileHolder.file_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", mFileUrl);
                    intent.putExtra("isChat", false);
                    mContext.startActivity(intent);
                }
            });
        } else if (itemViewType == VIEW_TYPE_NORMAL_LINK) {
            final NormalLinkHolder normalLinkHolder = ((NormalLinkHolder) holder);
            // An empty SDK icon falls back to the browser drawable. Otherwise the icon is loaded
            // through AvatarHelper, and the link's title and URL come from the body's SDK fields.
            if (TextUtils.isEmpty(message.getBody().getSdkIcon())) {
                normalLinkHolder.link_image.setImageResource(R.drawable.browser);
            } else {
                AvatarHelper.getInstance().displayImage(message.getBody().getSdkIcon(), normalLinkHolder.link_image);
            }
            normalLinkHolder.link_tv.setText(message.getBody().getSdkTitle());

            normalLinkHolder.link_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", message.getBody().getSdkUrl());
                    intent.putExtra("isChat", false);
                    mContext.startActivity(intent);
                }
            });
        }

        return root;
    }

    /**
     * Asks the server about the relationship with userId and, once any non-null data arrives,
     * opens a profile. The post is read again from mMessages by position when the response
     * arrives, so the screen chosen follows the list at that moment. A body that isn't a JSON
     * object ends in the JSONException catch and opens nothing, and network errors are ignored.
     */
    private void getFriendsRelationShip(String userId, int position) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        params.put("userId", userId);
        HttpUtils.get().url(CoreManager.getConfig().GETFRIENDSRELATIONSHIP)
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
                            JSONObject jsonObject = new JSONObject(result.getData());

                            jsonObject.optInt("status");
                            // The user's own post opens MineMessageActivity. Any other post opens
                            // PersonalInfoActivity with the author id, attention flag and
                            // nickname, a fixed comeFrom value and type noChat.
                            if (mMessages.get(position).getUserId().equals(coreManager.getSelf().getUserId())) {
                                mContext.startActivity(new Intent(mContext, MineMessageActivity.class));
                            } else {
                                Intent intent = new Intent(mContext, PersonalInfoActivity.class);
                                intent.putExtra("userId", mMessages.get(position).getUserId());
                                intent.putExtra("isAttention", mMessages.get(position).getIsAttention());
                                intent.putExtra("nickName", mMessages.get(position).getNickName());
                                intent.putExtra("comeFrom", "FindPoolFragment");
                                intent.putExtra("type", "noChat");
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

    /**
     * Resolution order: the logged-in user's current nickname for their own id, then a friend's
     * remark name, then the friend's nickname, and finally the name carried by the post. Example:
     * a friend with the remark Boss shows Boss, and a stranger shows the passed name. fUserId must
     * not be null, because equals is called on it.
     */
    private String getShowName(String fUserId, String name) {
        String showName = "";
        if (fUserId.equals(mLoginUserId)) {
            showName = coreManager.getSelf().getNickName();
        } else {
            Friend friend = FriendDao.getInstance().getFriend(mLoginUserId, fUserId);
            if (friend != null) {
                showName = TextUtils.isEmpty(friend.getRemarkName()) ? friend.getNickName() : friend.getRemarkName();
            }
        }
        return !TextUtils.isEmpty(showName) ? showName : name;
    }

    private void showDeleteMsgDialog(final int position) {
        // The dialog reports the pressed button as an int, and only 1 deletes. Collection modes 1
        // and 2 remove the collection entry; other modes delete the post itself.
        AddNewDialog.DeleteDialog(mContext, "确定删除这条动态吗？", new AddNewDialog.AdListern() {
            @Override
            public void openOrclose(int id) {

                // 1 是删除
                if (1 == id) {
                    if (collectionType == 1 || collectionType == 2) {
                        // 我的收藏删除
                        deleteCollection(position);
                    } else {
                        deleteMsg(position);
                    }

                }
            }
        });
    }

    /**
     * 删除消息
     *
     * @param position
     */
    private void deleteMsg(final int position) {
        // Deletes the post on the server. On result code 1 it also deletes it from the local
        // circle DB, from mMessages and from view, then releases video players and stops voice so
        // nothing keeps playing for the removed row. position is used again in the callback, so
        // the list must not shift while the request is pending.
        final PublicMessage m = mMessages.get(position);
        if (m == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        params.put("messageId", m.getMessageId());
        // Needs mContext to be an Activity. The dialog is dismissed in both callbacks before
        // anything else runs.
        DialogHelper.showDefaulteMessageProgressDialog((Activity) mContext);
        HttpUtils.get().url(CoreManager.requireConfig(MyApplication.getInstance()).CIRCLE_MSG_DELETE).params(params).build().execute(new BaseCallback<Void>(Void.class) {

            @Override
            public void onResponse(ObjectResult<Void> result) {
                DialogHelper.dismissProgressDialog();
                // A refusal shows the server message and leaves the post in the database and in
                // the list.
                if (result.getResultCode() != 1) {
                    ToastUtil.showToast(mContext, result.getResultMsg());
                    return;
                }
                CircleMessageDao.getInstance().deleteMessage(m.getMessageId());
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
     * Requires a non-null body. The text is the post body and actionUrl is the post's share URL.
     */
    private TextObject getTextObj(PublicMessage m) {
        TextObject textObject = new TextObject();
        textObject.text = m.getBody().getText();
        textObject.actionUrl = m.getShareUrl();
        return textObject;
    }

    /**
     * The Weibo image is the launcher icon decoded from resources, not an image from the post.
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(BitmapFactory.decodeResource(DensityUtil.getResources(), R.mipmap.ic_launcher));
        return imageObject;
    }

    /**
     * Removes a collection entry identified by the post's emojiId, not its message id. Only result
     * code 1 changes the list; any other code dismisses the progress dialog without a message.
     */
    public void deleteCollection(final int position) {
        final PublicMessage m = mMessages.get(position);
        if (m == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        params.put("emojiId", m.getEmojiId());
        DialogHelper.showDefaulteMessageProgressDialog((Activity) mContext);
        HttpUtils.get().url(CoreManager.requireConfig(MyApplication.getInstance()).Collection_REMOVE).params(params).build().execute(new BaseCallback<Collectiion>(Collectiion.class) {

            @Override
            public void onResponse(ObjectResult<Collectiion> result) {
                DialogHelper.dismissProgressDialog();
                // position is used again here, so the entry removed is whichever post sits at that
                // index when the response arrives.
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
     * 长按正文的时候
     */
    private void showBodyTextLongClickDialog(final String text) {
        // The single item is Copy, so index 0 is the only choice the switch handles.
        final CharSequence[] items = {InternationalizationHelper.getString("JX_Copy")};
        new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        SystemUtil.copyText(mContext, text);
                        break;
                }
            }
        }).setCancelable(true).create().show();
    }

    /**
     * 复制或删除一条评论
     *
     * @param messagePosition
     * @param adapter
     */
    private void showCommentLongClickDialog(final int messagePosition, final int commentPosition, final CommentAdapter adapter) {
        // Both indexes are checked first, because the comment list may have changed since the row
        // was drawn. Delete is offered when the logged-in user wrote the comment or owns the post.
        // Example: a stranger's comment on someone else's post gives only Copy; the same comment
        // on the user's own post adds Delete.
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
        final CharSequence[] items = (!comment.getUserId().equals(mLoginUserId) && !message.getUserId().equals(mLoginUserId)) ? new CharSequence[]{InternationalizationHelper.getString("JX_Copy")} : new CharSequence[]{InternationalizationHelper.getString("JX_Copy"), InternationalizationHelper.getString("JX_Delete")};
        new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        // A comment with an empty body copies nothing and closes the dialog.
                        if (TextUtils.isEmpty(comment.getBody())) {
                            return;
                        }
                        SystemUtil.copyText(mContext, comment.getBody());
                        break;
                    case 1:
                        deleteComment(message.getMessageId(), comment.getCommentId(), comments, commentPosition, adapter);
                        break;
                }
            }
        }).setCancelable(true).create().show();
    }

    /**
     * On result code 1, the comment at position is removed from the list object shared by the post
     * and the CommentAdapter, and that adapter redraws. A refusal shows the server message, and a
     * network error shows the generic error.
     */
    private void deleteComment(String messageId, String commentId, final List<Comment> comments, final int position, final CommentAdapter adapter) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        params.put("messageId", messageId);
        params.put("commentId", commentId);
        HttpUtils.get().url(CoreManager.requireConfig(MyApplication.getInstance()).MSG_COMMENT_DELETE).params(params).build().execute(new BaseCallback<Void>(Void.class) {

            @Override
            public void onResponse(ObjectResult<Void> result) {
                if (result.getResultCode() != 1) {
                    ToastUtil.showToast(mContext, result.getResultMsg());
                    return;
                }
                // 更新界面
                comments.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showErrorNet(mContext);
            }

        });
    }

    /**
     * 点击点赞点的时候
     * 点赞
     *
     * @param position
     */
    public void onPraise(int position, boolean isPraise) {
        // The UI flips the count before this call, and praiseOrCancel makes the model agree or
        // redraws to undo it.
        praiseOrCancel(position, isPraise);
    }

    /**
     * 评论的时候
     *
     * @param position
     */
    public void onComment(int position) {
        // Inside BusinessCircleActivity the comment input opens with no reply target. Elsewhere
        // the post goes to an EventBus listener with a media URI chosen by post type: 3 first
        // audio, 2 original first image, 6 first video, any other type an empty string.
        if (mContext instanceof BusinessCircleActivity) {
            ((BusinessCircleActivity) mContext).showCommentEnterView(position, null, null, null);
        } else {
            String uri = "";
            PublicMessage message = mMessages.get(position);
            if (message.getType() == 3) {
                uri = message.getFirstAudio();
            } else if (message.getType() == 2) {
                uri = message.getFirstImageOriginal();
            } else if (message.getType() == 6) {
                uri = message.getFirstVideo();
            }
            Logger.d("comment+发出");
            // The event tag is Comment1 for the public feed type and Comment1Test for any other
            // type, so listeners can tell the two feeds apart.
            if (type.equals("public")) {
                EventBus.getDefault().post(new MessageEventComment("Comment1", message.getMessageId(), message.getType(), uri, message));
            } else {
                EventBus.getDefault().post(new MessageEventComment("Comment1Test", message.getMessageId(), message.getType(), uri, message));
            }
        }
    }

    /**
     * Gives null for both a null list and an empty list, so callers only need to check the result.
     */
    private <T> T firstOrNull(List<T> resources) {
        if (resources == null) {
            return null;
        }
        if (resources.isEmpty()) {
            return null;
        }
        return resources.get(0);
    }

    /**
     * Serialises the post into a one-element JSON array for the add-collection call. msg depends
     * on the collection type: 1 joins the original URLs of all images, 2 to 4 use the first video,
     * file or audio resource, and 5 uses the text. Any other type throws IllegalStateException
     * when the post has a body. Without a body, every field keeps its default except the message
     * id and a set file name.
     */
    private String collectionParam(PublicMessage publicMessage) {
        JSONArray jsonArray = new JSONArray();
        // Fully qualified because org.json.JSONObject is imported under the same simple name.
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        // 收藏的内容
        String msg = "";
        // 收藏的类型
        int type = publicMessage.getCollectionType();
        jsonObject.put("type", String.valueOf(type));
        // 收藏的文件名
        String fileName = "";
        // 收藏的文字内容
        String collectContent = "";
        // 收藏的文件大小
        long fileSize = 0;
        // 收藏的文件长度
        long fileLength = 0;
        // 收藏消息的id
        String collectMsgId = publicMessage.getMessageId();
        PublicMessage.Resource firstMsg = null;
        PublicMessage.Body body = publicMessage.getBody();
        if (body != null) {
            collectContent = publicMessage.getBody().getText();
            switch (type) {
                case 1: // 图片
                    List<PublicMessage.Resource> images = publicMessage.getBody().getImages();
                    StringBuilder sb = new StringBuilder();
                    boolean first = true;
                    // Empty URLs are skipped, and the first flag keeps a comma from leading the
                    // string. Example: URLs a, an empty one, and b give a,b.
                    for (PublicMessage.Resource resource : images) {
                        String originalUrl = resource.getOriginalUrl();
                        if (TextUtils.isEmpty(originalUrl)) {
                            continue;
                        }
                        if (first) {
                            first = false;
                        } else {
                            sb.append(',');
                        }
                        sb.append(originalUrl);
                    }
                    msg = sb.toString();
                    break;
                case 2: // 视频
                    firstMsg = firstOrNull(publicMessage.getBody().getVideos());
                    break;
                case 3: // 文件
                    firstMsg = firstOrNull(publicMessage.getBody().getFiles());
                    break;
                case 4: // 语音
                    firstMsg = firstOrNull(publicMessage.getBody().getAudios());
                    break;
                case 5: // 文字
                    msg = publicMessage.getBody().getText();
                    break;
                default:
                    throw new IllegalStateException("类型<" + type + ">不存在，");
            }
        }
        // For resource types, a non-empty original URL replaces msg, and the length and size come
        // from the resource. The post's own file name, when set, then replaces the empty default.
        if (firstMsg != null) {
            if (!TextUtils.isEmpty(firstMsg.getOriginalUrl())) {
                msg = firstMsg.getOriginalUrl();
            }
            fileLength = firstMsg.getLength();
            fileSize = firstMsg.getSize();
            fileName = "";
        }
        if (!TextUtils.isEmpty(publicMessage.getFileName())) {
            fileName = publicMessage.getFileName();
        }
        jsonObject.put("msg", msg);
        jsonObject.put("fileName", fileName);
        jsonObject.put("fileSize", fileSize);
        jsonObject.put("fileLength", fileLength);
        jsonObject.put("collectContent", collectContent);
        // Always 1, marking the collected item as a message.
        jsonObject.put("collectType", 1);// 写死 表示消息
        jsonObject.put("collectMsgId", collectMsgId);
        jsonArray.add(jsonObject);
        return JSON.toJSONString(jsonArray);
    }


    /**
     * 收藏
     */
    private void onCollection(int position) {
        // Toggles on the current flag. A collected post is removed by messageId; otherwise it is
        // added with the JSON built by collectionParam. Only result code 1 flips isCollect and
        // redraws. Otherwise the server message is shown, or a generic server error when that
        // message is empty, and the flag stays as it was.
        final PublicMessage message = mMessages.get(position);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);

        if (1 == message.getIsCollect()) {
            params.put("messageId", message.getMessageId());
            HttpUtils.get().url(CoreManager.getConfig().MSG_COLLECT_DELETE)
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
        } else {
            params.put("emoji", collectionParam(message));
            HttpUtils.get().url(CoreManager.getConfig().Collection_ADD).params(params).build().execute(new BaseCallback<Void>(Void.class) {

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
     * 举报
     *
     * @param messagePosition
     */
    public void onReport(final int messagePosition) {
        // The dialog supplies the reason. report then sends it together with the author of the
        // post at messagePosition.
        new ReportDialog(mContext, false, new ReportDialog.OnReportListItemClickListener() {
            @Override
            public void onReportItemClick(Report report) {
                report(messagePosition, report);
            }
        }).show();
    }

    /**
     * Sends add praise or delete praise. A non-1 code shows the server message and redraws the
     * list from the unchanged post, which replaces the count the tap had already drawn. Network
     * errors only show a toast, so the tapped row keeps its flipped count until the next redraw.
     */
    private void praiseOrCancel(int position, final boolean isPraise) {
        final PublicMessage message = mMessages.get(position);
        if (message == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        params.put("messageId", message.getMessageId());

        String url = isPraise
                ? CoreManager.requireConfig(MyApplication.getInstance()).MSG_PRAISE_ADD
                : CoreManager.requireConfig(MyApplication.getInstance()).MSG_PRAISE_DELETE;
        HttpUtils.get().url(url).params(params).build().execute(new BaseCallback<Void>(Void.class) {

            @Override
            public void onResponse(ObjectResult<Void> result) {
                if (result.getResultCode() != 1) {
                    ToastUtil.showToast(mContext, result.getResultMsg());
                    notifyDataSetChanged();
                    return;
                }
                // 1 就是赋值为true，因为0和 1 代表 isPraise 是否点赞
                message.setIsPraise(isPraise ? 1 : 0);
                // 增加列表显示的点赞的item
                List<Praise> praisePeople = message.getPraises();
                // A post with no praise list gets an empty one attached, so the name row can show
                // the new entry.
                if (praisePeople == null) {
                    praisePeople = new ArrayList<>();
                    message.setPraises(praisePeople);
                }
                int praiseCount = message.getPraise();
                // Cancel removes the first entry with the user's own id and lowers the count by
                // one; praise adds the own entry at the front and raises the count by one.
                // Example: cancelling at count 4 with the own entry present gives 3, while without
                // the entry the count stays 4.
                if (!isPraise) {
                    for (int i = 0; i < praisePeople.size(); i++) {
                        if (mLoginUserId.equals(praisePeople.get(i).getUserId())) {
                            praisePeople.remove(i);
                            praiseCount--;
                            message.setPraise(praiseCount);
                            break;
                        }
                    }
                } else {
                    Praise p = new Praise();
                    p.setUserId(mLoginUserId);
                    p.setNickName(mLoginNickName);
                    praisePeople.add(0, p);
                    praiseCount++;
                    message.setPraise(praiseCount);
                }

                notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showErrorNet(mContext);
            }
        });
    }

    /**
     * 举报
     *
     * @param messagePosition
     * @param report
     */
    private void report(int messagePosition, final Report report) {
        // Reports the author of the post, not the post itself, with the chosen reason id. Only
        // success gives feedback; refusals and network errors are silent.
        final PublicMessage message = mMessages.get(messagePosition);
        if (message == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        params.put("toUserId", message.getUserId());
        params.put("reason", String.valueOf(report.getReportId()));
        HttpUtils.get().url(CoreManager.requireConfig(MyApplication.getInstance()).USER_REPORT)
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
     * 停止语音播放
     */
    public void stopVoice() {
        // Stops the forwarded-voice player and the VoicePlayer singleton. mVoicePlayId and the
        // holder are not cleared here.
        if (mAudioPalyer != null) {
            mAudioPalyer.stop();
        }
        VoicePlayer.instance().stop();

    }

    /**
     * 播放网络录音
     *
     * @param holder
     * @param msg
     */
    private void play(ViewHolder holder, PublicMessage msg) {
        // Any playing video is released first. With nothing playing, the uri starts and the post
        // and holder are recorded with a pause icon. Tapping the same post stops and clears the
        // state with a play icon. Tapping another post stops the current one, resets the old
        // holder's icon, then starts the new one. A play exception is only printed.
        JCVideoPlayer.releaseAllVideos();
        String uri = msg.getFirstAudio();
        if (mVoicePlayId == null) {
            try {
                mAudioPalyer.play(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mVoicePlayId = msg.getMessageId();
            updateVoiceViewHolderIconStatus(true, holder);
            mVoicePlayViewHolder = holder;
        } else if (mVoicePlayId.equals(msg.getMessageId())) {
            // 同一个
            mAudioPalyer.stop();
            mVoicePlayId = null;
            updateVoiceViewHolderIconStatus(false, holder);
            mVoicePlayViewHolder = null;
        } else {
            mAudioPalyer.stop();
            mVoicePlayId = null;
            if (null != mVoicePlayViewHolder) {
                updateVoiceViewHolderIconStatus(false, mVoicePlayViewHolder);
            }

            try {
                mAudioPalyer.play(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mVoicePlayId = msg.getMessageId();
            updateVoiceViewHolderIconStatus(true, holder);
            mVoicePlayViewHolder = holder;
        }
    }

    /**
     * Accepts only NormalVoiceHolder and FwVoiceHolder, because any other holder fails the cast in
     * the else branch.
     */
    private void updateVoiceViewHolderIconStatus(boolean isPlay, ViewHolder holder) {
        if (holder instanceof NormalVoiceHolder) {
            if (isPlay) {
                ((NormalVoiceHolder) holder).voice_action_img.setImageResource(R.drawable.feed_main_player_pause);
            } else {
                ((NormalVoiceHolder) holder).voice_action_img.setImageResource(R.drawable.feed_main_player_play);
            }
        } else {
            if (isPlay) {
                ((FwVoiceHolder) holder).voice_action_img.setImageResource(R.drawable.feed_main_player_pause);
            } else {
                ((FwVoiceHolder) holder).voice_action_img.setImageResource(R.drawable.feed_main_player_play);
            }
        }
    }

    @Override
    public void ideChange() {
        stopVoice();
    }

    /**
     * 刷新数据（显示的数据集已经更新完毕）
     *
     */
    public void setData(List<PublicMessage> data) {
        // Replaces the list reference and redraws. mClickOpenMaps and the voice state are kept,
        // because they are keyed by message id and not by position.
        mMessages = data;
        notifyDataSetChanged();
    }

    // 网页类型的跳转
    private void intentWebView(String url) {
        // Unlike the file and link rows, no isChat extra is sent here.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    /**
     * Views of the shared frame. Subclasses add the views of one row kind's content layout, and
     * getView picks the subclass by kind and casts back to it when binding.
     */
    static class ViewHolder {
        public LinearLayout llShare;


        CircleImageView avatar_img;
        TextView nick_name_tv;

        TextView body_tv;
        TextView open_tv;

        TextView delete_tv;// 点赞评论相关 即下面那一排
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
        ImageView ivfocu;

        TextView multi_praise_tv;// 赞
        TextView time_tv;
        View line_v;
        TextView location_tv;
        FrameLayout content_fl;

        /**
         * Expanded copy of the body text, shown instead of body_tv while a post is opened.
         */
        TextView body_tvS;
        public ImageView ivMore;
    }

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
        ImageView img_view;
        ImageView voice_action_img;
        TextView voice_desc_tv;
        VoiceAnimView_newBg chat_to_voice;
    }

    static class FwVoiceHolder extends ViewHolder {
        TextView text_tv;
        ImageView img_view;
        ImageView voice_action_img;
        TextView voice_desc_tv;
    }

    static class NormalVideoHolder extends ViewHolder {
        JVCideoPlayerStandardSecond gridViewVideoPlayer;
    }

    static class FwVideoHolder extends ViewHolder {
        TextView text_tv;
        ImageView video_thumb_img;
        TextView video_desc_tv;
    }

    static class NormalFileHolder extends ViewHolder {
        RelativeLayout file_click;
        ImageView file_image;
        TextView text_tv;
    }
    static class NormalLinkHolder extends ViewHolder {
        LinearLayout link_click;
        ImageView link_image;
        TextView link_tv;
    }

    /**
     * Opens the single-image preview with the URL under image_uri. One instance is made per bind,
     * so it holds the URL of the post last bound to that view.
     */
    private class SingleImageClickListener implements View.OnClickListener {
        private String url;

        SingleImageClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, SingleImagePreviewActivity.class);
            intent.putExtra("image_uri", url);
            mContext.startActivity(intent);
        }
    }

    /**
     * Passes all original URLs and the tapped index, so the preview opens on that image. Example:
     * tapping the third of four images sends position 2. An empty or null list ignores taps.
     */
    private class MultipleImagesClickListener implements AdapterView.OnItemClickListener {
        private List<PublicMessage.Resource> images;

        MultipleImagesClickListener(List<PublicMessage.Resource> images) {
            this.images = images;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (images == null || images.size() <= 0) {
                return;
            }
            ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                urls.add(images.get(i).getOriginalUrl());
            }
            Intent intent = new Intent(mContext, MultiImagePreviewActivity.class);
            intent.putExtra("images", urls);
            intent.putExtra("position", position);
            intent.putExtra("change_selected", false);
            mContext.startActivity(intent);
        }
    }

    static class CommentViewHolder {
        TextView tvTime;
        TextView text_view;
    }

    /**
     * Draws the comments of the post at messagePosition as one text line each. It shares the
     * comment list object with that post, so a removal shows in both.
     */
    public class CommentAdapter extends BaseAdapter {
        private int messagePosition;
        private List<Comment> datas;

        CommentAdapter(int messagePosition, List<Comment> datas) {
            super();
            this.messagePosition = messagePosition;
            this.datas = datas;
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
            // Reuses the convertView holder from its plain tag. Only text_view is looked up and
            // used.
            if (convertView == null) {
                holder = new CommentViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.p_msg_comment_list_item, null);
                holder.text_view = convertView.findViewById(R.id.text_view);

                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }
            final Comment comment = datas.get(position);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // Builds the name, an optional reply marker and target name, a colon, then the body.
            // The colour span after the name covers two characters, the length taken for the
            // JX_Reply text. Example: the name Ann gives a span from 3 to 5.
            String name = getShowName(comment.getUserId(), comment.getNickName());

            UserClickableSpan.setClickableSpan(mContext, ssb, name, comment.getUserId());
            if (!TextUtils.isEmpty(comment.getToUserId()) && !TextUtils.isEmpty(comment.getToNickname())) {
                ssb.append(InternationalizationHelper.getString("JX_Reply"));
                ssb.setSpan(new ForegroundColorSpan(DensityUtil.getResources().getColor(R.color.black_2)), name.length(), name.length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                name = getShowName(comment.getToUserId(), comment.getToNickname());
                ssb.append(name);
                // Colours the target name from its first character to the current end of the text.
                ssb.setSpan(new ForegroundColorSpan(DensityUtil.getResources().getColor(R.color.link_nick_name_color)), ssb.length() - name.length(),
                        ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            ssb.append(":");

            if (!TextUtils.isEmpty(comment.getBody())) {
                CharSequence spanString = HtmlUtils.transform200SpanString(StringUtils.replaceSpecialChar(comment.getBody()).
                        replaceAll("\n", "\r\n"), true);
                ssb.append(spanString);
            }
            // The click span covers the last getBody().length() characters, using the raw body
            // length measured against the transformed text. Tapping one's own comment opens the
            // copy and delete dialog; another person's opens a reply, either in
            // BusinessCircleActivity or through a Reply1 EventBus event with the comment, post
            // position and display name.
            ssb.setSpan(new ClickableSpan() {// 点击评论回复

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(DensityUtil.getResources().getColor(R.color.tab_text_unselect_color));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (comment.getUserId().equals(mLoginUserId)) {
                        showCommentLongClickDialog(messagePosition, position, CommentAdapter.this);
                    } else {
                        String toName = getShowName(comment.getUserId(), comment.getNickName());
                        if (mContext instanceof BusinessCircleActivity) {
                            ((BusinessCircleActivity) mContext).showCommentEnterView(messagePosition, comment.getUserId(), comment.getNickName(), toName);
                        } else {
                            EventBus.getDefault().post(new MessageEventReply("Reply1", comment, messagePosition, toName));
                        }
                    }
                }
            }, ssb.length() - comment.getBody().length(), ssb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.text_view.setText(ssb);
            holder.text_view.setLinksClickable(true);
            // ClickableSpans receive taps only with a link movement method set on the view.
            holder.text_view.setMovementMethod(LinkMovementClickMethod.getInstance());
            holder.text_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Returning true consumes the long press, so the span click does not also fire.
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

    public interface AdCommentListener {
        void clickDelete();

        void clickReport();
    }

    /**
     * Affects rows inflated after the call and every later delete. Rows that already exist keep
     * their operator bar visibility.
     */
    public void setCollectionType(int collectionType) {
        this.collectionType = collectionType;
    }

    private String getSharedText() {
        return "@示例用户，这是一个很漂亮的小狗，朕甚是喜欢-_-!! #示例用户#http://weibo.com/p/1000000000000000/home?from=page_100505&mod=TAB&is_all=1#place";
    }


}
