/*
 * Shows a full-screen vertical pager of video posts, plays one looping clip at a time, and
 * attaches likes, follows, comments, gifts, sharing, downloading and deletion to each page. The
 * post list and the starting index come from the launching Intent. Tiktok2Adapter builds the pages
 * and calls back into this activity through AdCommentListener, passing the page position. A single
 * VideoView is moved into whichever page becomes current, and the PreloadManager is paused while
 * the pager moves and resumed when it settles. Every server call is an HttpUtils GET whose
 * callback edits mMessages or commentList in place and then updates visible page views or
 * refreshes an adapter.
 */
package com.sk.weichat.ui.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sk.weichat.R;
import com.sk.weichat.adapter.Tiktok2Adapter;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.circle.AdComment;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.find.CommentDialogMutiAdapter;
import com.sk.weichat.ui.find.InputTextMsgDialog;
import com.sk.weichat.ui.find.RvLinearLayoutManager;
import com.sk.weichat.ui.find.bean.FirstLevelBean;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.mine.redpacket.PayPasswordVerifyDialog;
import com.sk.weichat.ui.tiktok.L;
import com.sk.weichat.ui.tiktok.TikTokController;
import com.sk.weichat.ui.tiktok.TikTokRenderViewFactory;
import com.sk.weichat.ui.tiktok.Utils;
import com.sk.weichat.ui.tiktok.VideoView;
import com.sk.weichat.ui.tiktok.cache.PreloadManager;
import com.sk.weichat.ui.wallet.RechargeActivity;
import com.sk.weichat.ui.wallet.WalletTransferActivity;
import com.sk.weichat.util.FileUtil;
import com.sk.weichat.util.KeyboardStateObserver;
import com.sk.weichat.util.RecyclerViewUtil;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.CountdownCircleProgressBar;
import com.sk.weichat.view.RewardDialog;
import com.sk.weichat.view.SelectionFrame;
import com.sk.weichat.view.VerticalViewPager;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives every page action (like, follow, comment, share, reward, avatar) from Tiktok2Adapter as
 * a callback carrying the page position, which indexes mMessages.
 */
public class VideoDealitsActcity extends BaseActivity implements
        Tiktok2Adapter.AdCommentListener {
    /**
     * These static view fields point at the views of the most recently built share dialog;
     * initShareDialogView reassigns them each time clickShare runs.
     */
    private static TextView tvWeChatFriends;
    private static TextView tvQQ;
    private static TextView tvWeibo;
    private static TextView tvFriendsCircle;
    private static TextView tvQQZone;
    private static TextView tvCollection;
    private static TextView tvShareCode;
    private static TextView tvDownLoad;
    private static TextView tvReport;
    private static TextView tvCancel;
    private static Dialog shareBottomDialog;
    private static RecyclerView recyclerFriends;
    private static Context context;

    protected TextView textTitleLoading;
    protected TextView textNullContext;
    private TextView textError;
    protected LinearLayout linearIsLoading;
    protected LinearLayout linearLoadingError;
    protected LinearLayout linearNullContext;
    protected LinearLayout linearSucceed;
    protected ProgressBar progressLoading;

    /**
     * The only player in the activity; startPlay detaches it from the old page and re-parents it
     * into the newly selected page's container.
     */
    private VideoView mVideoView;
    private TikTokController mController;
    private Tiktok2Adapter mTiktok2Adapter;

    /**
     * Supplies cached play URLs and is paused or resumed around mCurPos as the pager drags and
     * settles.
     */
    private PreloadManager mPreloadManager;
    private RecyclerViewUtil mRecyclerViewUtil;
    private ArrayList<PublicMessage> dataList;
    private VerticalViewPager recycleView;
    private NestedScrollView nestedScroll;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Position of the page whose container holds the playing VideoView; onPageSelected compares
     * against it so re-selecting the same page does not restart playback.
     */
    private int mCurPos;
    /**
     * Starting page index read from the Intent, defaulting to 0.
     */
    private int playPosition;
    private int currentPosition;

    private RelativeLayout rlCountdown;

    private CountdownCircleProgressBar countdownCircleProgressBar;
    private long changeProgressTime;
    /**
     * Last offset reported by the bottom sheet's onSlide; onStateChanged reads it to decide
     * whether a release should close the sheet.
     */
    private float slideOffset = 0;

    private PagerSnapHelper pagerSnapHelper;
    private Dialog rewardDialog;
    private Dialog shareDialog;
    private long totalCount = 22;
    private int positionCount = 0;
    private MyRecycleAdapter myRecycleAdapter;

    private TextView tvTime;
    private TextView tvDelete;
    private List<MultiItemEntity> data = new ArrayList<>();
    private List<FirstLevelBean> datas = new ArrayList<>();
    private ImageView redReceive;
    private RvLinearLayoutManager rvLinearLayoutManager = new RvLinearLayoutManager(this.mContext, LinearLayoutManager.VERTICAL, false);
    private LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
    private View inflate;
    private boolean isCanVerticalScroll = false;
    private int num = 0;
    private int positionnum = 5;
    private int lastPosition = 0;

    private InputTextMsgDialog inputTextMsgDialog;
    private BottomSheetDialog bottomSheetDialog;
    private RecyclerView rv_dialog_lists;
    private EditText editText;
    private String currentMessageId;//当前需要送礼的信息
    /**
     * Amount sent with a gift. The first gift of a loaded list, a tapped grid cell or a typed
     * custom amount sets it; while it is empty the give button only shows a toast.
     */
    private String giftPrice;
    /**
     * giftId of the selected gift; hitReward sends it only when the custom amount field is empty.
     */
    private String gitId;
    boolean dontPause;
    public boolean isComplateTask;
    private CommentDialogMutiAdapter bottomSheetAdapter;
    private int offsetY;
    private RecyclerView recycler_gift;
    /**
     * Page whose share dialog is open; the download button and the friend avatars read it at click
     * time to pick the video.
     */
    private int positioionnow = 0;

    private FirstLevelBean firstLevelBean;
    private TextView tvBalance;
    private TextView tvCoinName;
    private TextView tvRecharge;
    private TextView tvExchange;
    private TextView tvGiveAway;
    private TextView tvCastCount;
    private boolean iscalculation = true;
    private String mUserId;
    private String mUserName;
    /**
     * messageId of the post whose comment sheet is open; new comments, replies and comment
     * deletions are sent against it.
     */
    private String messageId;
    /**
     * Posts shown by the pager. Callbacks mutate entries in place (praise, comment, gift counts,
     * follow flag) and then update the visible views directly or notify the adapter.
     */
    private List<PublicMessage> mMessages = new ArrayList<>();
    /**
     * Page whose comments are loaded; comment callbacks use it to bump that post's comment count
     * and to reload the list.
     */
    private int myPosition = 0;
    /**
     * Comment-count view on the page whose sheet is open; getCommentList writes the number of
     * loaded comments into it.
     */
    private TextView commentTextView;
    private AdCommentAdapter adCommentAdapter;
    /**
     * AdCommentAdapter's one-argument constructor keeps this same list object, so clearing and
     * refilling it here is what the sheet shows after notifyDataSetChanged.
     */
    private List<AdComment> commentList = new ArrayList<>();
    private int page = 1;
    /**
     * Replaced with a fresh FriendDao query on every clickShare and read by MyFriendAdapter and
     * saveImageToGallery by position.
     */
    private List<Friend> friendsList = new ArrayList<>();
    private MyFriendAdapter friendAdapter;
    private int sharePosition;
    /**
     * Raw gift objects from GIFT_LIST; each carries "name", "price", "photo" and "giftId" as read
     * by the grid and the selection code.
     */
    private List<JSONObject> giftList = new ArrayList<>();
    /**
     * Page whose reward button opened the gift dialog; hitReward increments that post's gift count
     * on success.
     */
    private int giftPosition;
    /**
     * Page whose avatar was tapped; onActivityResult uses it to find whose follow flags to clear.
     */
    private int focusPosition;
    /**
     * Highlighted cell in the gift grid. clickReward resets it to 0, a tap sets it to the tapped
     * index, and typing a custom amount sets -1 so that no cell matches.
     */
    private int mPosition = 0;
    /**
     * Request code for PersonalInfoActivity, matched in onActivityResult.
     */
    private int CHANGEFOCUSCODE = 10;
    private TextView tvCommentCount;
    private List<Bitmap> bitmap = new ArrayList<>();
    /**
     * initIntent must run before initView, because setAdapter builds pages from mMessages and
     * initView jumps the pager to playPosition.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_dealits);
        Log.e("thisActivity", "VideoDealitsActcity");
        initIntent();
        initView();

    }

    /**
     * Replaces the field's initial empty list with the list passed in the Intent; the cast expects
     * an ArrayList of PublicMessage under "intent_data_list".
     */
    private void initIntent() {
        Intent intent = getIntent();
        playPosition = intent.getIntExtra("intent_play_position", 0);
        mMessages = (ArrayList<PublicMessage>) intent.getSerializableExtra("intent_data_list");

    }

    /**
     * showSheetDialog returns at once after the first build, so calling this before every show
     * costs nothing.
     */
    private void initComment() {
        showSheetDialog();
    }

    /**
     * Reads the signed-in user, wires the close button, builds the player, attaches the pager
     * adapter and starts playback at the requested page. It also builds the gift dialog up front
     * so that later taps only have to show it.
     */
    private void initView() {
        mUserId = coreManager.getSelf().getUserId();
        mUserName = coreManager.getSelf().getNickName();
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//关闭页面
            }
        });
        recycleView = findViewById(R.id.rv_video_detail);
        initVideoView();
        mPreloadManager = PreloadManager.getInstance(this);
        setAdapter();
        mTiktok2Adapter.notifyDataSetChanged();
        // mCurPos is set to the start page before setCurrentItem, so any onPageSelected fired by
        // that jump hits the "same page" early return and does not start a second playback.
        mCurPos = playPosition;
        recycleView.setCurrentItem(mCurPos);
        // Playback is posted so it runs after the pager has laid out its pages; startPlay only
        // searches attached child views, and with none attached nothing would play.
        recycleView.post(new Runnable() {
            @Override
            public void run() {
                startPlay(mCurPos);
            }
        });
        initRewardDialog();
    }

    /**
     * Requests wallet info for the "LK" coin by appending it to WALLET_INFO and shows the
     * "balance" field of the returned JSON with that suffix. Null data or unparsable JSON leaves
     * the text unchanged, and request errors are ignored.
     */
    private void getBalance() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.get()
                .url(coreManager.getConfig().WALLET_INFO + "LK")
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        if (result.getData() == null) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(result.getData());
                            String balance = json.optString("balance");
                            tvBalance.setText(balance + "LK");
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
     * Binds mMessages to the pager and installs the listener that switches playback on page change
     * and throttles preloading while the pager moves.
     */
    private void setAdapter() {
        // Keeps up to four pages on each side attached, so startPlay and the gift, comment and
        // like updates can find nearby pages among the pager's children.
        recycleView.setOffscreenPageLimit(4);
        mTiktok2Adapter = new Tiktok2Adapter(mMessages, this);
        recycleView.setAdapter(mTiktok2Adapter);
        mTiktok2Adapter.setAdCommentListener(this);
        recycleView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recycleView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            // mCurItem is the page at the moment a drag starts; mIsReverseScroll records whether
            // onPageScrolled reported a lower position, meaning the user is dragging back.
            private int mCurItem;
            private boolean mIsReverseScroll;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // When the reported position equals the starting page, the flag keeps its earlier
                // value.
                if (position == mCurItem) {
                    return;
                }
                mIsReverseScroll = position < mCurItem;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Ignores selection of the page already playing, for example the initial
                // setCurrentItem to mCurPos.
                if (position == mCurPos) {
                    return;
                }
                startPlay(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Captures the starting page only when a drag begins, not during settling, so the
                // direction compares against where the user's finger started.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCurItem = recycleView.getCurrentItem();
                }
                // Preloading around mCurPos is paused while dragging or settling and resumed in
                // the same direction once the pager is idle.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll);
                } else {
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll);
                }
            }
        });
    }

    /**
     * Creates the single looping player with its render factory and TikTokController; startPlay
     * later gives the controller each page's overlay.
     */
    private void initVideoView() {

        mVideoView = new VideoView(this);
        //设置循环播放
        mVideoView.setLooping(true);

        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create());

        mController = new TikTokController(this);
        mVideoView.setVideoController(mController);
    }

    /**
     * Scans the attached pages for the holder tagged with the requested position and moves the
     * shared player into it. If no attached page matches, nothing changes and mCurPos keeps its
     * old value.
     */
    private void startPlay(int position) {//滑动时播放其他视频
        if (recycleView == null) {
            return;
        }
        int count = recycleView.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = recycleView.getChildAt(i);
            // Each page view stores its Tiktok2Adapter.ViewHolder as its tag; child order does not
            // follow page order, so the loop matches on mPosition.
            Tiktok2Adapter.ViewHolder viewHolder = (Tiktok2Adapter.ViewHolder) itemView.getTag();
            if (viewHolder.mPosition != position) {
                continue;
            }
            // Releasing and detaching first stops the previous clip and frees the view, so it can
            // be added to the new container without already having a parent.
            mVideoView.release();
            Utils.removeViewFormParent(mVideoView);

            PublicMessage publicMessage = mMessages.get(position);
            // Plays the first video of the post, with its original URL passed through the preload
            // manager to get the URL actually played.
            String playUrl = mPreloadManager.getPlayUrl(publicMessage.getBody().getVideos().get(0).getOriginalUrl());

            L.i("startPlay: " + "position: " + position + "  url: " + playUrl);
            mVideoView.setUrl(playUrl);
            // Hands the page's overlay view to the controller before the player is added and
            // started.
            mController.addControlComponent(viewHolder.mTikTokView, true);
            // Inserted at index 0 so the player sits beneath the page's other children in the
            // container.
            viewHolder.mPlayerContainer.addView(mVideoView, 0);

            mVideoView.start();
            // Set only after the player is started on a matching page.
            mCurPos = position;
            break;
        }
    }


    //评论底部弹出dialog
    private void showSheetDialog() {
        // The sheet is built once and kept; clickComment shows it again and reloads its contents.
        if (bottomSheetDialog != null) {
            return;
        }
        View view = View.inflate(this, R.layout.dialog_bottomsheet, null);
        ImageView ivClose = view.findViewById(R.id.dialog_bottomsheet_iv_close);
        rv_dialog_lists = view.findViewById(R.id.dialog_bottomsheet_rv_lists);
        RelativeLayout layout = view.findViewById(R.id.rl_comment);
        tvCommentCount = view.findViewById(R.id.tvCommentCount);

        ivClose.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
        });


        layout.setOnClickListener(v -> {
            // Tapping the input bar starts a top-level comment: no anchor view, not a reply,
            // position -1.
            initInputTextMsgDialog(null, false, null, -1);
        });


        // Shares commentList by reference, so getCommentList's clear and addAll become visible
        // after a notify.
        adCommentAdapter = new AdCommentAdapter(commentList);
        rv_dialog_lists.setHasFixedSize(true);
        rv_dialog_lists.setLayoutManager(new LinearLayoutManager(this));
        closeDefaultAnimator(rv_dialog_lists);
        rv_dialog_lists.setAdapter(adCommentAdapter);
        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.dialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        // Stops the keyboard from resizing or panning the sheet's window.
        bottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        // A peek height equal to the screen height makes the collapsed state show the sheet at
        // full height.
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                //隐藏时恢复为折叠状态
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // A hidden sheet is put back to collapsed, so the behaviour starts from its
                    // normal state the next time the dialog appears.
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else
                    //下滑超过一定距离后松手时关闭
                    if (newState == BottomSheetBehavior.STATE_SETTLING && slideOffset <= -0.28) {
                        bottomSheetDialog.dismiss();
                    }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Offsets below the collapsed position are negative, and the last one is kept for
                // the settling check above.
                VideoDealitsActcity.this.slideOffset = slideOffset;

                //偏移量给与的是一个负值
            }
        });
        // Registered once, together with the sheet. When the keyboard hides, the comment input
        // dialog is dismissed as well, so it does not stay on screen without a keyboard.
        KeyboardStateObserver.getKeyboardStateObserver((Activity) mContext).
                setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                    @Override
                    public void onKeyboardShow() {
                    }

                    @Override
                    public void onKeyboardHide() {
                        if ((inputTextMsgDialog != null) && (inputTextMsgDialog.isShowing())) {
                            inputTextMsgDialog.dismiss();
                        }
                    }
                });

    }

    //初始化奖励弹窗
    private void initRewardDialog() {
        // Runs once from initView; getGiftList shows the dialog later, after a gift list has been
        // received.
        rewardDialog = createRewardDialog();
    }

    /**
     * Looks up the dialog's views before setRewardDialog attaches listeners to them, then makes
     * the window full-width and bottom-aligned.
     */
    private Dialog createRewardDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_find_pool_reword_layout, null, false);
        initRewardDialogView(view);
        // Assigned to the field here, not only on return, because the listeners set up next
        // dismiss the dialog through this field.
        rewardDialog = new Dialog(this, R.style.BuyDialog);
        rewardDialog.setCancelable(true);
        rewardDialog.setContentView(view);
        Window window = rewardDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        setRewardDialog();
        return rewardDialog;
    }

    private void setRewardDialog() {
        // Recharge opens RechargeActivity for coin "LK" and closes the gift dialog.
        tvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RechargeActivity.class);
                intent.putExtra("coinName", "LK");  //货币名称
                mContext.startActivity(intent);
                rewardDialog.dismiss();
            }
        });

        // Exchange opens WalletTransferActivity for coin "LKX" and closes the gift dialog.
        tvExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WalletTransferActivity.class);
                intent.putExtra("coinName", "LKX");
                mContext.startActivity(intent);
                rewardDialog.dismiss();
            }
        });

        tvGiveAway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // giftPrice stays empty only while no gift has been selected or typed; in that
                // case a toast asks the user to pick a gift.
                if (TextUtils.isEmpty(giftPrice)) {
                    ToastUtil.showToast(mContext, "请选择礼物");
                } else {
                    rewardDialog.dismiss();
                    // Asks for the payment password, showing the amount with its unit suffix;
                    // hitReward receives the entered password.
                    PayPasswordVerifyDialog payPasswordDialog = new PayPasswordVerifyDialog(mContext);
                    payPasswordDialog.setMoney(giftPrice + "金豆");
                    String total = giftPrice;
                    payPasswordDialog.setOnInputFinishListener(new PayPasswordVerifyDialog.OnInputFinishListener() {
                        @Override
                        public void onInputFinish(String pwd) {
                            hitReward(pwd);
                        }
                    });
                    payPasswordDialog.show();
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = editText.getText().toString();
                if (!TextUtils.isEmpty(text) && !".".equals(text) && !"0".equals(text)) {
                    mPosition = -1;
                    myRecycleAdapter.notifyDataSetChanged();
                    giftPrice = text;
                    tvCastCount.setText(text);
                }

            }
        });
    }

    /**
     * Sends the selected gift for currentMessageId: with an empty custom field it sends count 1
     * and the grid gift's giftId, otherwise it sends the custom amount as "other". The password
     * goes through addSecret.
     */
    private void hitReward(String pwd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", currentMessageId);

        if (TextUtils.isEmpty(editText.getText().toString())) {
            params.put("count", "1");
            params.put("giftId", gitId);
        } else {
            params.put("other", giftPrice);
        }

        HttpUtils.get()
                .url(coreManager.getConfig().GIFT_GIT)
                .addSecret(pwd)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (result.getResultCode() == 1) {
                            // On success the gift count of the rewarded post is raised by one,
                            // both in mMessages and on its page if that page is attached.
                            int gift = mMessages.get(giftPosition).getCount().getGift();
                            mMessages.get(giftPosition).getCount().setGift(gift + 1);
                            // Child order does not follow page order, so the attached pages are
                            // matched by the position in their holder tag.
                            for (int i = 0; i < recycleView.getChildCount(); i++) {
                                Tiktok2Adapter.ViewHolder holder = (Tiktok2Adapter.ViewHolder) recycleView.getChildAt(i).getTag();
                                if (holder.mPosition == giftPosition) {
                                    holder.tvReward.setText(gift + 1 + "");
                                }
                            }
                            // Shows the success dialog; failures show the server message, and
                            // network errors are ignored.
                            RewardDialog.createDialog(mContext);
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    /**
     * Binds the gift dialog's views and sets up a four-column gift grid. The grid adapter is
     * created only once; the dialog itself is also built once.
     */
    private void initRewardDialogView(View view) {
        tvCastCount = (TextView) view.findViewById(R.id.tvCastCount);
        tvCoinName = (TextView) view.findViewById(R.id.tvCoinName);
        tvBalance = (TextView) view.findViewById(R.id.tvBalance);
        tvRecharge = (TextView) view.findViewById(R.id.tvRecharge);
        tvExchange = (TextView) view.findViewById(R.id.tvExchange);
        editText = (EditText) view.findViewById(R.id.etOther);
        tvGiveAway = (TextView) view.findViewById(R.id.tvGiveAway);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        recycler_gift = (RecyclerView) view.findViewById(R.id.recycler_gift);
        recycler_gift.setLayoutManager(gridLayoutManager);
        if (myRecycleAdapter == null) {
            myRecycleAdapter = new MyRecycleAdapter();
            recycler_gift.setAdapter(myRecycleAdapter);
        }
        myRecycleAdapter.notifyDataSetChanged();
    }


    /**
     * Opens the comment input dialog. Any earlier dialog is dismissed and nulled first, so a new
     * one is always built whose send listener captures this call's reply flag and position.
     */
    private void initInputTextMsgDialog(final View view, final boolean isReply, MultiItemEntity items, final int position) {
        dismissInputDialog(); //关闭输入框

        // When an anchor view is given, the comment list scrolls by that view's top offset, and
        // the dialog's dismiss callback scrolls back by the same amount.
        if (view != null) {
            //获取位移
            offsetY = view.getTop();
            //滚动到对应的位置
            scrollLocation(offsetY);
        }

        if (null == inputTextMsgDialog) {
            inputTextMsgDialog = new InputTextMsgDialog(mContext, R.style.dialog_center);
            inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    // Sent text goes to addComment with the reply flag and comment position
                    // captured when this dialog was opened.
                    addComment(isReply, items, position, msg);
                }

                @Override
                public void dismiss() {
                    scrollLocation(-offsetY); //返回原来位置
                }
            });
        }

        //弹出键盘
        showInputTextMsgDialog();
    }

    /**
     * Sends a reply when isReply is true, using position as an index into commentList; otherwise
     * it posts a top-level comment on messageId.
     */
    private void addComment(boolean isReply, MultiItemEntity item, int position, String msg) {
        String s = coreManager.getSelf().getNickName();
        if (isReply) {
            replayComment(position, msg);
        } else {
            commitComment(position, msg);
        }
    }

    /**
     * Posts a reply on messageId aimed at the comment at position in commentList. The reply
     * carries that comment's author id, nickname and body as the "to" fields.
     */
    private void replayComment(int position, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", messageId);
        AdComment adComment = commentList.get(position);
        Logger.d(adComment.toString());
        params.put("toUserId", adComment.getUserId() + "");
        params.put("toNickname", adComment.getNickName());
        params.put("toBody", adComment.getBody());
        params.put("body", msg);
        HttpUtils.get()
                .url(coreManager.getConfig().AD_COMMENT)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getResultCode());
                        if (result.getResultCode() == 1) {
                            ToastUtil.showToast(mContext, "评论成功");
                            // Increments the stored comment count of the post whose sheet is open;
                            // the list reload below then replaces the sheet's rows and sets the
                            // page's count view to the loaded size.
                            mMessages.get(myPosition).getCount().setComment(mMessages.get(myPosition).getCount().getComment() + 1);
                            // 子 view 的下标不等于页面位置，按 tag 中的位置查找当前页
                            for (int i = 0; i < recycleView.getChildCount(); i++) {
                                Tiktok2Adapter.ViewHolder holder = (Tiktok2Adapter.ViewHolder) recycleView.getChildAt(i).getTag();
                                if (holder.mPosition == mCurPos) {
                                    holder.tvPoolComment.setText(mMessages.get(myPosition).getCount().getComment() + "");
                                }
                            }
                            adCommentAdapter.notifyDataSetChanged();
                            getCommentList(myPosition);
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(VideoDealitsActcity.this);
                    }
                });
    }


    /**
     * Posts a top-level comment on messageId. On success it bumps the post's stored count and
     * reloads the list, and that reload also writes the new count into commentTextView.
     */
    private void commitComment(int position, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", messageId);
        params.put("body", msg);

        HttpUtils.get()
                .url(coreManager.getConfig().AD_COMMENT)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getResultCode());
                        if (result.getResultCode() == 1) {
                            ToastUtil.showToast(mContext, "评论成功");
                            mMessages.get(myPosition).getCount().setComment(mMessages.get(myPosition).getCount().getComment() + 1);
                            adCommentAdapter.notifyDataSetChanged();
                            getCommentList(myPosition);
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(VideoDealitsActcity.this);
                    }
                });
    }


    /**
     * Dismisses, cancels and forgets the input dialog, so the next initInputTextMsgDialog builds a
     * fresh one.
     */
    private void dismissInputDialog() {
        if (inputTextMsgDialog != null) {
            if (inputTextMsgDialog.isShowing()) {
                inputTextMsgDialog.dismiss();
            }
            inputTextMsgDialog.cancel();
            inputTextMsgDialog = null;
        }
    }

    private void showInputTextMsgDialog() {
        inputTextMsgDialog.show();//弹出键盘
    }


    /**
     * Returns the display height in pixels; it is used as the comment sheet's peek height.
     */
    private int getWindowHeight() {
        Resources res = getResources();
        return res.getDisplayMetrics().heightPixels;
    }

    /**
     * 滚动列表到对应位置
     */
    public void scrollLocation(int itemTop) {
        try {
            rv_dialog_lists.smoothScrollBy(0, itemTop);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets all item animation durations to zero and turns off change animations, so
     * notifyDataSetChanged redraws the rows immediately without cross-fades. The animator must be
     * a SimpleItemAnimator for the cast.
     */
    public void closeDefaultAnimator(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }


    @Override
    public void onDestroy() {
        if (null != mRecyclerViewUtil) {
            mRecyclerViewUtil.destroy();
            mRecyclerViewUtil = null;
        }
        if (bottomSheetAdapter != null) {
            bottomSheetAdapter = null;
        }
        // Releases the shared player when the activity goes away.
        if (mVideoView != null) {
            mVideoView.release();
        }

        super.onDestroy();
    }


    //点赞回调
    @Override
    public void clickPraise(final int position, TextView textView) {
        String url;
        if (mMessages.get(position).getIsPraise() == 0) {
            url = coreManager.getConfig().AD_PRAISE;
        } else {
            url = coreManager.getConfig().AD_PRAISE_CANCEL;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", mMessages.get(position).getMessageId());
        // Type "0" marks a like on the post itself, unlike the "1" that addOrCancelPrise sends for
        // comment likes.
        params.put("type", "0");
        HttpUtils.get().
                url(url)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        if (result.getResultCode() == 1) {
                            // The count is read before the flag flips, so it moves by exactly one
                            // in the chosen direction.
                            int praise = mMessages.get(position).getCount().getPraise();
                            if (mMessages.get(position).getIsPraise() == 0) {
                                mMessages.get(position).setIsPraise(1);
                                mMessages.get(position).getCount().setPraise(praise + 1);
                                ToastUtil.showToast(mContext, "点赞成功");
                                Drawable drawable = mContext.getResources().getDrawable(R.drawable.pic_pool_point);
                                textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                            } else {
                                mMessages.get(position).setIsPraise(0);
                                mMessages.get(position).getCount().setPraise(praise - 1);
                                ToastUtil.showToast(mContext, "取消点赞成功");
                                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_testlove);
                                textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                            }
                            textView.setText(mMessages.get(position).getCount().getPraise() + "");
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    //关注回调
    @Override
    public void clickFocus(int position, ImageView imageView) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", mMessages.get(position).getUserId());
        HttpUtils.get()
                .url(coreManager.getConfig().AD_FOCUS)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (result.getResultCode() == 1) {
                            mMessages.get(position).setIsAttention(1);
                            for (int i = 0; i < mMessages.size(); i++) {
                                if (mMessages.get(position).getUserId().equals(mMessages.get(i).getUserId())) {
                                    mMessages.get(i).setIsAttention(1);
                                }
                            }
                            if (mMessages.get(position).getIsAttention() == 0) {
                                imageView.setVisibility(View.VISIBLE);
                            } else {
                                imageView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }


    /**
     * 点击评论：
     * 展示dialog并获取评论列表
     */
    @Override
    public void clickComment(int position, TextView textView) {
        // The sheet is built on the first call and shown on every call; the list and the fields
        // that later posts and reloads depend on are set afterwards.
        initComment();
        if (bottomSheetDialog != null) {
            bottomSheetDialog.show();
        }


        getCommentList(position);
        commentTextView = textView;
        myPosition = position;
        messageId = mMessages.get(position).getMessageId();
    }


    /**
     * Loads the comments of the post at position, replacing commentList entirely. Null or empty
     * data leaves the list empty, so the sheet shows no rows and the page count reads "0".
     */
    private void getCommentList(int position) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", mMessages.get(position).getMessageId());

        HttpUtils.get()
                .url(coreManager.getConfig().AD_COMMENT_LIST)
                .params(params)
                .build()
                .execute(new ListCallback<AdComment>(AdComment.class) {
                    @Override
                    public void onResponse(ArrayResult<AdComment> result) {
                        if (commentList != null) {
                            commentList.clear();
                        }
                        List<AdComment> data = result.getData();
                        if (data != null && data.size() > 0) {
                            commentList.addAll(data);
                        }
                        // The page's comment count is taken from the number of comments returned,
                        // not from the stored counter.
                        commentTextView.setText(commentList.size() + "");
                        if (adCommentAdapter != null) {
                            adCommentAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    //分享回调
    @Override
    public void clickShare(int position) {
        if (friendsList != null) {
            friendsList.clear();
        }
        FriendDao friendDao = FriendDao.getInstance();
        friendsList = friendDao.getAllFriends(coreManager.getSelf().getUserId());
        //调用分享dialog
        initShareDialog(position);
        // positioionnow is set after the dialog appears; the download and friend listeners read it
        // only when tapped, so it holds this page by then.
        sharePosition = positioionnow = position;
    }

    private void initShareDialog(int position) {
        shareDialog = createShareDialog(position);
    }

    /**
     * Builds a new share dialog on every call, shows it at once, and makes it full-width,
     * wrap-content height and bottom-aligned.
     */
    private Dialog createShareDialog(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_find_pool_share_layout, null, false);
        initShareDialogView(view, position);
        shareDialog = new Dialog(mContext, R.style.BuyDialog);
        shareDialog.setCancelable(true);
        shareDialog.setContentView(view);
        Window window = shareDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        shareDialog.show();
        return shareDialog;
    }

    /**
     * Binds the share dialog's views. Report is hidden on the user's own posts, and delete is
     * offered only when the activity was opened with type "MINE". Friend avatars are listed
     * horizontally.
     */
    private void initShareDialogView(View view, int position) {
        recyclerFriends = (RecyclerView) view.findViewById(R.id.recyclerFriends);
        tvFriendsCircle = (TextView) view.findViewById(R.id.tvFriendsCircle);
        tvWeChatFriends = (TextView) view.findViewById(R.id.tvWeChatFriends);
        tvQQZone = (TextView) view.findViewById(R.id.tvQQZone);
        tvQQ = (TextView) view.findViewById(R.id.tvQQ);
        tvWeibo = (TextView) view.findViewById(R.id.tvWeibo);
        tvCollection = (TextView) view.findViewById(R.id.tvCollection);
        tvShareCode = (TextView) view.findViewById(R.id.tvShareCode);
        tvDownLoad = (TextView) view.findViewById(R.id.tvDownLoad);
        tvReport = (TextView) view.findViewById(R.id.tvReport);
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvDelete = (TextView) view.findViewById(R.id.tvDelete);
        if (mMessages.get(position).getUserId().equals(coreManager.getSelf().getUserId())) {
            tvReport.setVisibility(View.GONE);
        } else {
            tvReport.setVisibility(View.VISIBLE);
        }
        tvDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download uses the message at positioionnow, the page whose share was tapped.
                String urlPath = mMessages.get(positioionnow).getBody().getVideos().get(0).getOriginalUrl();
                // The file name is everything after the last slash, for example ".../v/abc.mp4"
                // gives "abc.mp4"; a URL with no slash gives lastIndexOf -1, so the whole string
                // is used.
                String filename = urlPath.substring(urlPath.lastIndexOf("/") + 1);
                File file = new FileUtil().createFile(filename);
                // A file already at that path counts as downloaded, and no request is made.
                if (file.exists()) {
                    ToastUtil.showToast(mContext, "视频已经下载过了");
                } else {
                    DialogHelper.showDefaulteMessageProgressDialogAddCancel(VideoDealitsActcity.this, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            ToastUtil.showToast(mContext, "视频已经保存到相册");
                        }
                    });
                    // Type "down" only saves the file; downLoad forwards to a chat only for type
                    // "share".
                    downLoad(urlPath, filename, "down", 0);
                }
                shareDialog.dismiss();
            }
        });
        // The friend adapter is created once and reused by each new share dialog; it reads
        // friendsList, which clickShare has just reloaded.
        if (friendAdapter == null) {
            friendAdapter = new MyFriendAdapter();
        }
        recyclerFriends.setAdapter(friendAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayout.HORIZONTAL);
        if (getIntent().getStringExtra("type") != null) {
            if (getIntent().getStringExtra("type").equals("MINE")) {
                tvDelete.setVisibility(View.VISIBLE);
            }
        }

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the post at the position this dialog was built for.
                deleteVideo(position);
            }
        });

        recyclerFriends.setLayoutManager(manager);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
    }

    //删除视频
    private void deleteVideo(int position) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", mMessages.get(position).getMessageId());
        HttpUtils.get()
                .url(coreManager.getConfig().DELETET_AD)
                .params(params)
                .build()
                .execute(new ListCallback<AdComment>(AdComment.class) {
                    @Override
                    public void onResponse(ArrayResult<AdComment> result) {
                        // The screen closes once the server has deleted the video, since it can no
                        // longer be shown.
                        if (result.getResultCode() == 1) {
                            finish();
                            ToastUtil.showToast(VideoDealitsActcity.this, "删除成功");
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    //打赏回调
    @Override
    public void clickReward(int position) {
        // Records which post and page are being rewarded, resets the grid highlight to the first
        // gift, and fetches the gift list, whose callback shows the dialog.
        currentMessageId = mMessages.get(position).getMessageId();
        giftPosition = position;
        mPosition = 0;
        getGiftList();
    }


    @Override
    public void clickAvatar(int position) {
        focusPosition = position;
        if (mMessages.get(position).getUserId().equals(coreManager.getSelf().getUserId())) {
            mContext.startActivity(new Intent(mContext, MineMessageActivity.class));
        } else {
            Intent intent = new Intent(mContext, PersonalInfoActivity.class);
            intent.putExtra("userId", mMessages.get(position).getUserId());
            intent.putExtra("isAttention", mMessages.get(position).getIsAttention());
            intent.putExtra("nickName", mMessages.get(position).getNickName());
            intent.putExtra("comeFrom", "FindVideoPoolFragment");
            startActivityForResult(intent, CHANGEFOCUSCODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHANGEFOCUSCODE && resultCode == 9) {
            Logger.d("刷新数据可以不");
            mMessages.get(focusPosition).setIsAttention(0);
            for (int i = 0; i < mMessages.size(); i++) {
                if (mMessages.get(focusPosition).getUserId().equals(mMessages.get(i).getUserId())) {
                    mMessages.get(i).setIsAttention(0);
                }
            }
            mTiktok2Adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches gifts with type "3". Null data leaves the dialog hidden; otherwise the dialog is
     * shown, giftList is replaced, the first gift's price and id are preselected, and the grid is
     * redrawn.
     */
    private void getGiftList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", "3");
        HttpUtils.get()
                .url(coreManager.getConfig().GIFT_LIST)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        if (result.getData() == null) {
                            return;
                        }
                        rewardDialog.show();

                        if (giftList != null) {
                            giftList.clear();
                        }
                        try {
                            JSONArray jsonArray = new JSONArray(result.getData());

                            for (int i = 0; i < jsonArray.length(); i++) {
                                giftList.add(jsonArray.optJSONObject(i));
                            }
                            if (giftList.size() > 0) {
                                // Preselects the first gift, which matches mPosition 0 set by
                                // clickReward, so the highlight and the amount agree.
                                giftPrice = giftList.get(0).optString("price");
                                gitId = giftList.get(0).optString("giftId");
                                tvCastCount.setText(giftPrice);
                            }
                            myRecycleAdapter.notifyDataSetChanged();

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
     * Gift grid over giftList; the cell whose index equals mPosition gets the highlight background
     * and all others are white.
     */
    private class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.MyHolder> {

        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_gift_layout, parent, false);
            return new MyHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            JSONObject jsonObject = giftList.get(position);
            String name = jsonObject.optString("name");
            String price = jsonObject.optString("price");
            String photo = jsonObject.optString("photo");
            holder.tvGiftName.setText(name);
            holder.tvGiftNum.setText(price);
            Glide.with(mContext).load(photo).
                    error(R.mipmap.ic_launcher).into(holder.imageSelect);

            if (mPosition == position) {
                holder.llContent.setBackgroundResource(R.color.chat_bg);
            } else {
                holder.llContent.setBackgroundResource(R.color.white);
            }
        }

        @Override
        public int getItemCount() {
            return giftList == null ? 0 : giftList.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            private final TextView tvGiftName;
            private final TextView tvGiftNum;
            private final ImageView imageSelect;
            private final LinearLayout llContent;
            protected View rootView;

            public MyHolder(@NonNull View itemView) {
                super(itemView);

                tvGiftName = itemView.findViewById(R.id.tvGiftName);
                tvGiftNum = itemView.findViewById(R.id.tvGiftNum);
                imageSelect = itemView.findViewById(R.id.ivGiftLogo);
                llContent = itemView.findViewById(R.id.llContent);

                // A tap makes the tapped cell the selection, sets giftPrice and gitId from that
                // gift, shows its price, clears the custom field and redraws the grid, so the
                // highlight follows mPosition.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Both of the first two branches end with mPosition set to the tapped
                        // cell; the final notifyDataSetChanged repaints any earlier highlight.
                        if (mPosition != 0) {
                            MyHolder myHolder = (MyHolder) recycler_gift.findViewHolderForLayoutPosition(mPosition);
                            if (myHolder != null) {
                                llContent.setBackgroundResource(R.color.white);
                            } else {
                                myRecycleAdapter.notifyItemChanged(mPosition);
                            }
                            mPosition = getLayoutPosition();
                            myHolder = (MyHolder) recycler_gift.findViewHolderForLayoutPosition(mPosition);
                            llContent.setBackgroundResource(R.color.chat_bg);

                        } else if (mPosition == 0) {
                            MyHolder myHolder = (MyHolder) recycler_gift.findViewHolderForLayoutPosition(getLayoutPosition());
                            mPosition = getLayoutPosition();
                            llContent.setBackgroundResource(R.color.chat_bg);
                        } else if (mPosition == getLayoutPosition()) {
                            mPosition = 0;
                            llContent.setBackgroundResource(R.color.chat_bg);
                        }

                        giftPrice = giftList.get(getLayoutPosition()).optString("price");
                        gitId = giftList.get(getLayoutPosition()).optString("giftId");
                        tvCastCount.setText(giftPrice);
                        // Clearing the custom field makes hitReward send this giftId. The text
                        // watcher ignores empty text, so it does not reset mPosition.
                        editText.setText("");
                        myRecycleAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }


    //评论
    public class AdCommentAdapter extends RecyclerView.Adapter<AdCommentAdapter.MainViewHolder> {
        private Context mContext;
        private List<AdComment> mList = new ArrayList<>();

        /**
         * Copies the given comments into the adapter's own list, so later changes to the caller's
         * list are not shown.
         */
        public AdCommentAdapter(Context context, List<AdComment> list) {
            mContext = context;
            mList.clear();
            mList.addAll(list);
        }

        /**
         * Keeps the caller's list itself, so changes made to it appear after a notify;
         * showSheetDialog relies on this with commentList.
         */
        public AdCommentAdapter(List<AdComment> list) {
            mList = new ArrayList<>();
            mList = list;
        }

        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(VideoDealitsActcity.this).inflate(R.layout.item_comment_single_child_new, parent, false);
            return new MainViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
            AdComment adComment = mList.get(position);
            String nickName = adComment.getNickName();
            // Replies are shown with a prefix that names the target nickname, followed by the
            // body.
            if (adComment.isReplaySomeBody()) {
                String toNickname = adComment.getToNickname();
                holder.tv_content.setText("回复" + toNickname + ":" + adComment.getBody());
            } else {
                holder.tv_content.setText(adComment.getBody());
            }
            holder.tv_user_name.setText(nickName);

            holder.tv_time.setText(TimeUtils.getFriendlyTimeDesc(mContext, (int) adComment.getTime()));
            // A filled heart for comments the user has liked, an outline otherwise, with the
            // comment's like count beside it.
            if (adComment.getIsPraise() == 1) {
                holder.iv_like.setImageResource(R.drawable.find_icon_praise_press);
            } else {
                holder.iv_like.setImageResource(R.mipmap.icon_topic_post_item_like);
            }
            holder.tv_like_count.setText(adComment.getCount().getPraise() + "");
            AvatarHelper.getInstance().displayAvatar(adComment.getUserId(), holder.iv_header, false);
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout rl_group;
            private RoundedImageView iv_header;
            private LinearLayout ll_like;
            private ImageView iv_like;
            private TextView tv_like_count;
            private TextView tv_user_name;
            private TextView tv_content;
            private TextView tv_time;

            public MainViewHolder(@NonNull View itemView) {
                super(itemView);
                rl_group = itemView.findViewById(R.id.rl_group);
                iv_header = itemView.findViewById(R.id.iv_header);
                ll_like = itemView.findViewById(R.id.ll_like);
                iv_like = itemView.findViewById(R.id.iv_like);
                tv_like_count = itemView.findViewById(R.id.tv_like_count);
                tv_user_name = itemView.findViewById(R.id.tv_user_name);
                tv_content = itemView.findViewById(R.id.tv_content);
                tv_time = itemView.findViewById(R.id.tv_time);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { //回复某个用户
                        // A tap opens a reply input for this row. When the row is the user's own
                        // comment, a confirmation to delete it is also shown.
                        int layoutPosition = getLayoutPosition();
                        initInputTextMsgDialog(null, true, null, layoutPosition);
                        if (mList.get(getLayoutPosition()).getUserId().equals(coreManager.getSelf().getUserId())) {
                            SelectionFrame selectionFrame = new SelectionFrame(VideoDealitsActcity.this);
                            selectionFrame.setSomething(null, "确定要删除你的评论吗?", new SelectionFrame.OnSelectionFrameClickListener() {
                                @Override
                                public void cancelClick() {

                                }

                                @Override
                                public void confirmClick() {
                                    deleteComment(mList.get(getLayoutPosition()).getCommentId());
                                }
                            });
                            selectionFrame.show();

                        } else {
                            initInputTextMsgDialog(null, true, null, getLayoutPosition());
                        }
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if ("MINE".equals(getIntent().getStringExtra("type"))) {
                            SelectionFrame selectionFrame = new SelectionFrame(VideoDealitsActcity.this);
                            selectionFrame.setSomething(null, "确定要删除这条评论吗?", new SelectionFrame.OnSelectionFrameClickListener() {
                                @Override
                                public void cancelClick() {

                                }

                                @Override
                                public void confirmClick() {
                                    deleteComment(mList.get(getLayoutPosition()).getCommentId());
                                }
                            });
                            selectionFrame.show();
                        }
                        return false;
                    }
                });
                // Tapping a commenter's avatar checks the relationship with that user, then opens
                // the matching profile screen.
                iv_header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFriendsRelationShip(mList.get(getLayoutPosition()).getUserId(), mList.get(getLayoutPosition()).getNickName());
                    }
                });

                iv_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A liked comment sends "CANCEL" and an unliked one sends "ADD";
                        // addOrCancelPrise picks the endpoint from that value.
                        if (mList.get(getLayoutPosition()).getIsPraise() == 1) {//取消 点赞
                            addOrCancelPrise(getLayoutPosition(), mList.get(getLayoutPosition()).getCommentId(), "CANCEL");
                        } else {
                            addOrCancelPrise(getLayoutPosition(), mList.get(getLayoutPosition()).getCommentId(), "ADD");
                        }
                    }
                });

            }
        }
    }

    /**
     * Navigates only when the response has data: the user's own id opens their profile screen, and
     * any other id opens PersonalInfoActivity with a follow flag of 1. That activity is started
     * without a result, so onActivityResult is not involved.
     */
    private void getFriendsRelationShip(String userId, String nickName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", userId);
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
                            JSONObject jsonObject = new JSONObject(result.getData());
                            int status = jsonObject.optInt("status");
                            if (userId.equals(coreManager.getSelf().getUserId())) {//是我自己不需要关注
                                mContext.startActivity(new Intent(mContext, MineMessageActivity.class));
                            } else {
                                Intent intent = new Intent(mContext, PersonalInfoActivity.class);
                                intent.putExtra("userId", userId);
                                intent.putExtra("isAttention", 1);
                                intent.putExtra("nickName", nickName);
                                intent.putExtra("comeFrom", "FindPoolFragment");
                                startActivity(intent);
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
     * Deletes a comment on messageId and reloads the list for myPosition whether or not the server
     * accepted, so the sheet always shows the server's current comments.
     */
    private void deleteComment(String commentId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", messageId);
        params.put("commentId", commentId);
        HttpUtils.get().url(coreManager.getConfig().DELETE_AD_COMMENT)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (result.getResultCode() == 1) {
                            ToastUtil.showToast(mContext, "删除成功");
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                        getCommentList(myPosition);
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    /**
     * Likes or unlikes the comment at position in commentList; the messageId parameter receives
     * the comment's id. For example, a liked comment with 3 likes becomes unliked with 2, and the
     * sheet redraws.
     */
    private void addOrCancelPrise(int position, String messageId, String type) {
        String url;
        if ("ADD".equals(type)) {
            url = coreManager.getConfig().AD_PRAISE;
        } else {
            url = coreManager.getConfig().AD_PRAISE_CANCEL;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", messageId);
        params.put("type", "1");//1表示对评论点赞/取消
        HttpUtils.get().
                url(url)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getResultCode());
                        if (result.getResultCode() == 1) {
                            int praise = commentList.get(position).getCount().getPraise();
                            if (commentList.get(position).getIsPraise() == 0) {
                                commentList.get(position).setIsPraise(1);
                                commentList.get(position).getCount().setPraise(praise + 1);
                                ToastUtil.showToast(mContext, "点赞成功");
                            } else {
                                commentList.get(position).setIsPraise(0);
                                commentList.get(position).getCount().setPraise(praise - 1);
                                ToastUtil.showToast(mContext, "取消点赞成功");
                            }
                            adCommentAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    //朋友adapter
    public class MyFriendAdapter extends RecyclerView.Adapter<MyFriendAdapter.MainViewHolder> {
        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_friends_layout, parent, false);
            return new MainViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
            Friend friend = friendsList.get(position);

            String nickName = friend.getNickName();
            String userId = friend.getUserId();
            holder.tvNickName.setText(nickName);

            AvatarHelper.getInstance().displayAvatar(userId, holder.ivAvatar);
        }

        @Override
        public int getItemCount() {
            return friendsList == null ? 0 : friendsList.size();
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvNickName;
            private final ImageView ivAvatar;

            public MainViewHolder(@NonNull View itemView) {
                super(itemView);
                tvNickName = itemView.findViewById(R.id.tvNickName);
                ivAvatar = itemView.findViewById(R.id.ivAvatar);
                ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String urlPath = mMessages.get(positioionnow).getBody().getVideos().get(0).getOriginalUrl();
                        String filename = urlPath.substring(urlPath.lastIndexOf("/") + 1);
                        // If the video is already on disk, the chat opens at once; otherwise it is
                        // downloaded with type "share", and downLoad opens the chat once the file
                        // is written.
                        if (new FileUtil().createFile(filename).exists()) {
                            saveImageToGallery(new FileUtil().createFile(filename), getLayoutPosition());
                        } else {
                            DialogHelper.showDefaulteMessageProgressDialogAddCancel(VideoDealitsActcity.this, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    ToastUtil.showToast(mContext, "视频已经保存到相册");
                                }
                            });
                            downLoad(urlPath, filename, "share", getLayoutPosition());
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens ChatActivity for the friend at position in friendsList, passing the video's path and
     * "VIDEO" as its origin, then asks the media scanner to index the file.
     */
    private void saveImageToGallery(File file, int position) {
        Uri uri = Uri.parse("file://" + file.getAbsolutePath());
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("filePath", file.getAbsolutePath());
        intent.putExtra("userId", friendsList.get(position).getUserId());
        intent.putExtra("friend", friendsList.get(position));
        intent.putExtra("isserch", false);
        intent.putExtra("comeFrom", "VIDEO");
        startActivity(intent);
        // 通知图库更新
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
    }


    /**
     * Returns a frame from the given video path, fetched with an empty header map, or null if
     * MediaMetadataRetriever rejects the source. The retriever is released in every case.
     */
    public Bitmap getVideoThumbnail(String videoPath) {

        Bitmap bitmap = null;
        android.media.MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath, new HashMap());
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.v("bitmap", "bitmap=" + bitmap);
        return bitmap;
    }

    /**
     * Runs on a new thread. It writes the file only on HTTP 200, in 1 KB chunks, with 5 s connect
     * and read timeouts, and says so when it fails. For type "share" it passes the file on to
     * saveImageToGallery.
     */
    public void downLoad(String downloadUrl, String FileName, String type, int position) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                URL url;
                // Becomes true only after the whole body has been copied; the failure paths use it
                // to decide whether to delete the partial file and show the failure toast.
                boolean written = false;
                try {
                    url = new URL(downloadUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();//开启连接
                    urlConnection.setReadTimeout(5000);   //设置超时
                    urlConnection.setConnectTimeout(5000);  //设置超时
                    urlConnection.setRequestProperty("Charset", "UTF-8");    //设置请求内容的字符为 UTF-8
                    urlConnection.setRequestMethod("GET");//使用get 请求

                    if (urlConnection.getResponseCode() == 200) {// 判断是否请求成功
                        InputStream inputStream = null;
                        FileOutputStream fos = null;
                        inputStream = urlConnection.getInputStream();//获得服务器响应的字节流(文件流)
                        if (inputStream != null) {//判断流是否为空
                            // Writes to the same FileUtil path that the share and download buttons
                            // check, so later taps find the file and skip the download.
                            File file = new FileUtil().createFile(FileName);
                            fos = new FileOutputStream(file);//根据路径创建文件流
                            byte[] temp = new byte[1024];    //每次存放的流，1k
                            int i = 0;
                            while ((i = inputStream.read(temp)) != -1) {  //读流
                                fos.write(temp, 0, i); //写流
                            }
                            written = true;
                            //收到之后的业务代码
                            DialogHelper.dismissProgressDialog();
                            // Asks the media scanner to index the finished file.
                            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));

                            // Only "share" downloads continue into a chat with the friend at
                            // position; "down" ends here.
                            if (type.equals("share")) {
                                saveImageToGallery(file, position);
                            }
                        }
                        if (fos != null) {
                            fos.flush();
                            fos.close(); //使用完关闭
                        }
                    } else {
                        DialogHelper.dismissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.dismissProgressDialog();
                    // After an exception, a file that was not fully written is deleted, so the
                    // existence check will not treat it as a finished download.
                    if (!written) {
                        new FileUtil().createFile(FileName).delete();
                    }
                }
                if (!written) {
                    // The toast is posted to the UI thread because this code runs on the download
                    // thread.
                    runOnUiThread(() -> ToastUtil.showToast(mContext, "下载失败"));
                }
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Restarts the shared player only when it is not already playing.
     */
    public void startVideo() {
        if (mVideoView != null && !mVideoView.isPlaying() && recycleView != null) {
            mVideoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    /**
     * Pauses only while playing, so repeated calls have no further effect.
     */
    public void pauseVideo() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }
}
