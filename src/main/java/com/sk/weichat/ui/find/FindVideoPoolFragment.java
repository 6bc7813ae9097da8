/*
 * Plays a feed of short videos full screen in a vertical pager. It starts from a list, a page
 * number and a position passed in the intent extras, and loads more pages of 20 from the server
 * when the last page is reached. One VideoView serves every page: startPlay releases it, detaches
 * it and inserts it into the selected page's holder, and mCurPos tracks the page that last
 * received it. The pager's adapter calls back here for praise, follow, comment, share, reward and
 * avatar taps, each with a page index into mMessages, the list that the adapter and these handlers
 * both read and change. Comments use a lazily built bottom sheet over commentList, rewards a gift
 * dialog that ends in a pay-password check, and shares a dialog that downloads the video on a
 * background thread before handing it to a chat.
 */
package com.sk.weichat.ui.find;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.sk.weichat.AppConfig;
import com.sk.weichat.R;
import com.sk.weichat.adapter.Tiktok2Adapter;
import com.sk.weichat.adapter.VideoPoolAdapter;
import com.sk.weichat.bean.Area;
import com.sk.weichat.bean.CircleRefresh;
import com.sk.weichat.bean.FocusRefreshEvent;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.MessageVideoEvent;
import com.sk.weichat.bean.circle.AdComment;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.downloader.Downloader;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.find.bean.FirstLevelBean;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.mine.MineMessageActivity;
import com.sk.weichat.ui.mine.PersonalInfoActivity;
import com.sk.weichat.ui.mine.redpacket.PayPasswordVerifyDialog;
import com.sk.weichat.ui.wallet.RechargeActivity;
import com.sk.weichat.ui.tiktok.AbstractPlayer;
import com.sk.weichat.ui.tiktok.L;
import com.sk.weichat.ui.tiktok.TikTokController;
import com.sk.weichat.ui.tiktok.TikTokRenderViewFactory;
import com.sk.weichat.ui.tiktok.Utils;
import com.sk.weichat.ui.tiktok.VideoView;
import com.sk.weichat.ui.tiktok.cache.PreloadManager;
import com.sk.weichat.util.Config;
import com.sk.weichat.util.DeviceInfoUtil;
import com.sk.weichat.util.FileUtil;
import com.sk.weichat.util.KeyboardStateObserver;
import com.sk.weichat.util.RecyclerViewUtil;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.UiUtils;
import com.sk.weichat.view.CountdownCircleProgressBar;
import com.sk.weichat.view.PoolTaskDialog;
import com.sk.weichat.view.RewardDialog;
import com.sk.weichat.view.SelectionFrame;
import com.sk.weichat.view.VerticalViewPager;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.builder.GetBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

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
 * An activity that hosts the pager and acts as the adapter's AdCommentListener. Each callback gets
 * a page index into mMessages, and often a view from that page's holder. The network callbacks
 * update both the message bean and that view, so the page shows the change without a rebind.
 */
public class FindVideoPoolFragment extends BaseActivity implements Tiktok2Adapter.AdCommentListener {
    boolean dontPause;
    public boolean isComplateTask;
    protected TextView textTitleLoading, text_null_context;
    protected LinearLayout linearIsLoading;
    protected LinearLayout linearLoadingError;
    protected LinearLayout linearNullContext;
    protected ProgressBar progressLoading;
    /**
     * Controller attached to mVideoView; startPlay gives it the current page's TikTok view as a
     * control component each time the player moves.
     */
    private TikTokController mController;
    /**
     * The single player, created once in initVideoView, moved into whichever page startPlay
     * selects, and released in onDestroy.
     */
    private VideoView<AbstractPlayer> mVideoView;
    /**
     * Vertical pager with one message per page; its children carry Tiktok2Adapter.ViewHolder tags,
     * which holderAt and startPlay search by position.
     */
    private VerticalViewPager recycleView;
    private PagerSnapHelper pagerSnapHelper;
    private LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.mContext);
    private RvLinearLayoutManager rvLinearLayoutManager = new RvLinearLayoutManager(this.mContext, 1, false);
    private int offsetY;
    private boolean isCanVerticalScroll;
    private int num = -1;
    private int positionnum = 5;
    private int lastPosition = 0;
    private boolean iscalculation = true;
    /**
     * Page whose share dialog was opened last; the download, copy-link and friend-share actions
     * all read the video of mMessages at this index.
     */
    private int positioionnow = 0;
    private long changeProgressTime;
    protected TextView textNullContext;
    private TextView textError;
    private Tiktok2Adapter mTiktok2Adapter;
    /**
     * List passed in the intent extras; initView copies it into mMessages, which is the list used
     * from then on.
     */
    private ArrayList<PublicMessage> list;
    protected LinearLayout linearSucceed;
    /**
     * Page index to open on, taken from the intent and used as the first mCurPos.
     */
    private int intent_play_position;
    /**
     * Server page number that the passed-in list came from, copied into page so the next load
     * continues after it.
     */
    private int activity_page;
    /**
     * Backing list shared with Tiktok2Adapter. loadData clears or extends it, and every click
     * handler indexes it by page position, so its order must match the pager's pages.
     */
    private List<PublicMessage> mMessages = new ArrayList<>();


    //携带参数
    private String state;
    /**
     * Guard for the reward post: null becomes "ONCE" on the first tap, and the first confirmed
     * dialog switches it to "TWOCE", so sendShuoshuo runs at most once per activity instance.
     */
    private String type;
    private NestedScrollView nestedScroll;
    /**
     * Set to this activity in initView; dialogs, toasts and intents use it, so it must be assigned
     * before any of them run.
     */
    private Context mContext;
    private Context context;
    private MyRecycleAdapter myRecycleAdapter;
    private AdCommentAdapter adCommentAdapter;
    private PreloadManager mPreloadManager;
    private View inflate;
    private int currentPosition;
    /**
     * Message id of the page being rewarded, set by clickReward and sent by hitReward.
     */
    private String currentMessageId;
    /**
     * Page whose comment sheet is open, set by clickComment; the comment, reply and delete
     * callbacks raise its count and refetch its comments.
     */
    private int myPosition = 0;
    /**
     * Built once by showSheetDialog and reused; later calls return early while it is non-null.
     */
    private BottomSheetDialog bottomSheetDialog;

    private EditText editText;
    private TextView tvCastCount;
    private TextView tvCoinName;
    private TextView tvBalance;
    private TextView tvRecharge;
    private TextView tvGiveAway;
    private RecyclerView recycler_gift;

    private VideoPoolAdapter.MainViewHolder vh;
    /**
     * Last offset reported by onSlide; onStateChanged reads it when the sheet starts settling, to
     * decide whether to dismiss.
     */
    private float slideOffset;

    /**
     * Id of the message whose comments are shown; commitComment, replayComment and deleteComment
     * send it.
     */
    private String messageId;
    private CommentDialogMutiAdapter bottomSheetAdapter;
    private RecyclerView rv_dialog_lists;
    private TextView commentTextView;
    /**
     * Comment input dialog; dismissInputDialog sets it to null, so each opening builds a new one
     * with fresh listener arguments.
     */
    private InputTextMsgDialog inputTextMsgDialog;
    private String mUserId;
    private String mUserName;
    private static Dialog shareBottomDialog;
    private TextView tvCancel;
    private ImageView redReceive;
    private TextView tvQQ;
    private TextView tvWeibo;
    private TextView tvQQZone;
    private TextView tvCollection;
    private TextView tvShareCode;
    private TextView tvDownLoad;
    private TextView tvReport;
    private TextView tvDelete;
    private Dialog shareDialog;
    private TextView tvFriendsCircle;
    private RelativeLayout rlCountdown;
    private CountdownCircleProgressBar countdownCircleProgressBar;
    private TextView tvTime;

    private TextView tvWeChatFriends;
    private RecyclerView recyclerFriends;
    private FirstLevelBean firstLevelBean;
    private List<FirstLevelBean> datas = new ArrayList<>();
    private List<MultiItemEntity> data = new ArrayList<>();
    private long totalCount = 22;
    private int positionCount = 0;
    private TextView tvCommentCount;
    private Dialog rewardDialog;

    private MyFriendAdapter friendAdapter;
    private RecyclerViewUtil mRecyclerViewUtil;

    /**
     * Comments of the message in the sheet. AdCommentAdapter holds this same list object, so
     * getCommentList's clear and addAll show up after notifyDataSetChanged.
     */
    private List<AdComment> commentList = new ArrayList<>();
    /**
     * Page number sent as pageIndex. onPageSelected raises it on reaching the last item; loadData
     * replaces the list on 0 and appends on any other value.
     */
    private int page = 0;
    /**
     * Friends of the signed-in user, reloaded from FriendDao on each share; MyFriendAdapter shows
     * it and saveImageToGallery picks the recipient from it by index.
     */
    private List<Friend> friendsList = new ArrayList<>();
    /**
     * Gift entries parsed from the gift list response, one JSON object per grid cell, in the same
     * order.
     */
    private List<JSONObject> giftList = new ArrayList<>();
    /**
     * Index of the highlighted gift cell: 0 after clickReward, a cell's index after a tap, and -1
     * once a custom amount is typed, so that no cell matches.
     */
    private int mPosition = 0;
    /**
     * Amount to pay, taken from the chosen gift's "price" or from the typed custom amount; an
     * empty value blocks the give-away button.
     */
    private String giftPrice;
    /**
     * Page whose reward counter is raised after a successful gift.
     */
    private int giftPosition;
    /**
     * Id of the selected gift, sent by hitReward when no custom amount is typed.
     */
    private String gitId;
    /**
     * Page whose avatar opened the profile screen; onActivityResult updates follow flags for that
     * page's author.
     */
    private int focusPosition;
    /**
     * Request code for the profile screen; onActivityResult acts on it only with result code 9,
     * which clears the follow flag, or 10, which sets it.
     */
    private int CHANGEFOCUSCODE = 10;
    private SmartRefreshLayout smartRefreshLayout;
    private List<Bitmap> bitmap = new ArrayList<>();
    private int sharePosition;
    /**
     * Set to 1 on the play paths and to -1 on the pause paths.
     */
    public int videoState = 1;

    /**
     * Looks up the relationship with a commenter, then opens their profile, or the user's own
     * screen when the id is the signed-in user's. A null body, an unparseable body or a network
     * error opens nothing.
     */
    private void getFriendsRelationShip(String userId, String userName) {
        Map<String, String> params = new HashMap<>();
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
                            // Other users get PersonalInfoActivity with follow flag 1 and type
                            // "noChat"; the signed-in user goes to MineMessageActivity instead.
                            if (!userId.equals(coreManager.getSelf().getUserId())) {
                                Intent intent = new Intent(mContext, PersonalInfoActivity.class);
                                intent.putExtra("userId", userId);
                                intent.putExtra("isAttention", 1);
                                intent.putExtra("nickName", userName);
                                intent.putExtra("type","noChat");
                                intent.putExtra("comeFrom", "FindPoolFragment");
                                startActivity(intent);
                            } else {
                                mContext.startActivity(new Intent(mContext, MineMessageActivity.class));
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
     * Restarts the player at mCurPos through startPlay, which reloads that page's URL rather than
     * resuming the paused stream.
     */
    public void isPlaying() {
        videoState = 1;
        int position = mCurPos;
        startPlay(position);
    }

    /**
     * Publishes a fixed text post (type 1, flag 3) announcing the claimed reward, tagged with the
     * default city id, the device model, the OS version and, when available, the device id.
     */
    public void sendShuoshuo() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", "1");
        params.put("flag", "3");
        params.put("text", "我已领取今日奖励，大家赶快行动起来吧！");
        Area city = Area.getDefaultCity();
        if (city != null) {
            params.put("cityId", String.valueOf(city.getId()));
        } else {
            // With no default city, cityId is sent as "0".
            params.put("cityId", "0");
        }
        params.put("model", DeviceInfoUtil.getModel());
        params.put("osVersion", DeviceInfoUtil.getOsVersion());

        // serialNumber is added only when the device id is non-empty.
        if (!TextUtils.isEmpty(DeviceInfoUtil.getDeviceId(mContext))) {
            params.put("serialNumber", DeviceInfoUtil.getDeviceId(mContext));
        }
        // Both callbacks below dismiss this progress dialog.
        DialogHelper.showDefaulteMessageProgressDialog(this);
        GetBuilder builder = HttpUtils.get();
        builder.url(coreManager.getConfig().MSG_ADD_URL).params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                // Any response counts as success here, whatever its result code: the toast is
                // shown and CircleRefresh is posted for listeners to reload.
                DialogHelper.dismissProgressDialog();
                ToastUtil.showToast(FindVideoPoolFragment.this, "奖励领取成功");
                EventBus.getDefault().post(new CircleRefresh("circle_refresh"));
            }

            @Override
            public void onError(Call call, Exception e) {
                DialogHelper.dismissProgressDialog();
                ToastUtil.showErrorNet(FindVideoPoolFragment.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.fragment_find_pool);
        // Registration is checked first, because EventBus rejects registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Log.e("thisActivity", "FindVideoPoolFragment");
        initView();
        // Points the downloader at the video storage directory.
        Downloader.getInstance().init(Config.VIDEO_STORAGE_DIR);
    }

    /**
     * Builds the comment sheet on first use; later calls leave it as it is.
     */
    private void initComment() {
        showSheetDialog();
    }

    /**
     * Reads the intent extras, wires the views, fills mMessages with the passed list and starts
     * playback at the passed position. The extras bundle and its "intent_data_list" must be
     * present, or the calls below throw a NullPointerException.
     */
    private void initView() {
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // mContext is set here, ahead of the reward dialog and the click listeners that use it.
        mContext = this;

        mUserId = coreManager.getSelf().getUserId();
        mUserName = coreManager.getSelf().getNickName();
        Bundle bundle = getIntent().getExtras();
        state = bundle.getString("state");
        list = (ArrayList<PublicMessage>) bundle.getSerializable("intent_data_list");
        activity_page = bundle.getInt("page");
        intent_play_position = bundle.getInt("intent_play_position");

        textTitleLoading = (TextView) findViewById(R.id.text_title_loading);
        progressLoading = (ProgressBar) findViewById(R.id.progress_loading);
        textError = (TextView) findViewById(R.id.text_error);


        linearIsLoading = (LinearLayout) findViewById(R.id.linear_is_loading);
        linearLoadingError = (LinearLayout) findViewById(R.id.linear_loading_error);
        linearSucceed = (LinearLayout) findViewById(R.id.linear_succeed);
        rlCountdown = findViewById(R.id.rlCountdown);
        redReceive = findViewById(R.id.RedReceive);
        // The player must exist before the posted startPlay below runs.
        initVideoView();
        countdownCircleProgressBar = findViewById(R.id.countdownCircleProgressBar);
        tvTime = findViewById(R.id.tvTime);
        mPreloadManager = PreloadManager.getInstance(this);
        linearIsLoading.setVisibility(View.GONE);
        // Inflated only once; addView then finds the pager and builds the adapter over mMessages.
        if (inflate == null) {
            inflate = LayoutInflater.from(this).inflate(R.layout.layout_video, null);
            linearSucceed.addView(inflate, -1, -1);
            addView(inflate);
        }

        // Paging continues from the caller's page, so the next loadData asks for the page after
        // the ones already shown.
        page = activity_page;
        mMessages.addAll(list);
        mTiktok2Adapter.notifyDataSetChanged();
        videoState = 1;
        // mCurPos is set before setCurrentItem, so the page-change listener sees the same position
        // and returns early; the posted startPlay then does the playing.
        mCurPos = intent_play_position;
        recycleView.setCurrentItem(mCurPos);
        // Posted so the pager has created its page views first; startPlay looks only among the
        // pager's children and plays nothing if the page is missing.
        recycleView.post(new Runnable() {
            @Override
            public void run() {
                startPlay(mCurPos);
            }
        });
        // Built up front so that getGiftList can show it and getBalance can fill its balance
        // field.
        initRewardDialog();

        // The reward post is sent only on the first confirmation: type moves from "ONCE" to
        // "TWOCE", and later confirmations do nothing.
        redReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == null) type = "ONCE";
                PoolTaskDialog.createDialog(mContext, new PoolTaskDialog.AdCommentListener() {
                    @Override
                    public void clickSure() {
                        if (type.equals("ONCE")) {
                            type = "TWOCE";
                            sendShuoshuo();
                        }
                    }
                });

            }
        });

    }

    /**
     * Fetches the wallet and writes its "balance" field into the reward dialog; a null body, bad
     * JSON or a network error leaves the old text.
     */
    private void getBalance() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);

        HttpUtils.post().url(coreManager.getConfig().WALLET_LIST)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        if (result.getData() == null) {
                            return;
                        }

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result.getData());
                            String balance = jsonObject.optString("balance");
                            tvBalance.setText(balance);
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
     * Requests one page of 20 messages at the current page number, from the followed-videos list
     * when state is "1" and from the general list otherwise.
     */
    private void loadData() {

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageSize", "20");
        params.put("pageIndex", page + "");

        HttpUtils.get().url("1".equals(state) ? coreManager.getConfig().VIDEO_FOCUS_LIST : coreManager.getConfig().AD_LIST)
                .params(params)
                .build()
                .execute(new ListCallback<PublicMessage>(PublicMessage.class) {

                    @Override
                    public void onResponse(ArrayResult<PublicMessage> result) {
                        Logger.d(result.getData());

                        // The empty-state view is hidden as soon as any answer arrives.
                        if (nestedScroll != null) {
                            nestedScroll.setVisibility(View.GONE);

                        }

                        List<PublicMessage> data = result.getData();
                        // Page 0 replaces the list, and any other page appends to it. Once data
                        // arrives, page 0 starts at the first item and later pages play the
                        // current page if it is not already playing.
                        if (page == 0) {
                            mMessages.clear();
                        }

                        if (data != null && data.size() > 0) {
                            mMessages.addAll(data);
                            mTiktok2Adapter.notifyDataSetChanged();
                            Logger.d("mMessages" + mMessages.size());
                            if (page == 0) {
                                videoState = 1;
                                recycleView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        startPlay(0);

                                    }
                                });
                            } else {
                                recycleView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // After an append, the page the pager now shows is played
                                        // unless it already has the player. For example, a current
                                        // item of 19 with mCurPos 19 does nothing, while a current
                                        // item of 18 with mCurPos 19 starts page 18.
                                        if (recycleView.getCurrentItem() != mCurPos) {
                                            startPlay(recycleView.getCurrentItem());
                                        }
                                    }
                                });

                            }
                        } else {

                            // Only an empty result for page 1 shows the empty-state view, with a
                            // retry that reloads the same page. An empty page 0 leaves the list
                            // cleared, and an empty later page leaves it unchanged.
                            if (page == 1) {

                                nestedScroll.setVisibility(View.VISIBLE);
                                linearNullContext.setVisibility(View.VISIBLE);
                                textNullContext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        linearIsLoading.setVisibility(View.VISIBLE);
                                        nestedScroll.setVisibility(View.GONE);
                                        loadData();
                                    }
                                });


                            }

                        }
                        mTiktok2Adapter.notifyDataSetChanged();

                    }

                    // Errors are ignored; page keeps any increment made in onPageSelected.
                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    /**
     * Binds the pager and the empty-state views from the inflated video layout, then builds the
     * adapter, which needs the pager.
     */
    private void addView(View inflate) {
        textNullContext = (TextView) inflate.findViewById(R.id.text_null_context);
        linearNullContext = (LinearLayout) inflate.findViewById(R.id.linear_null_context);
        nestedScroll = (NestedScrollView) inflate.findViewById(R.id.nested_scroll);
        recycleView = (VerticalViewPager) inflate.findViewById(R.id.recycler);


        setAdapter();
    }

    /**
     * Builds the adapter and the page listener once; later calls leave the pager as it is.
     */
    private void setAdapter() {
        if (mTiktok2Adapter == null) {
            // Four pages on each side stay attached, so startPlay and holderAt can find the
            // holders of nearby pages among the pager's children.
            recycleView.setOffscreenPageLimit(4);
            mTiktok2Adapter = new Tiktok2Adapter(mMessages, this);
            recycleView.setAdapter(mTiktok2Adapter);
            mTiktok2Adapter.setAdCommentListener(this);
            recycleView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            recycleView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                // Page shown when the last drag began.
                private int mCurItem;
                private boolean mIsReverseScroll;//是否翻转

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    if (position == mCurItem) {
                        //未翻页
                        return;
                    }
                    mIsReverseScroll = position < mCurItem;//当前位置小于原位置，是上翻操作
                }

                // Reaching the last loaded page plays it and also loads the next page. For
                // example, with 20 items, selecting index 19 plays index 19, raises page and
                // requests more.
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    Log.d("测试长度", position + "集合" + mMessages.size());
                    // Selecting the page that already has the player is ignored, such as the
                    // selection fired by setCurrentItem in initView.
                    if (position == mCurPos) return;

                    if (position == mMessages.size() - 1) {
                        startPlay(position);
                        page++;
                        Log.d("测试长度", "进来了");
                        loadData();
                    } else {
                        startPlay(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);
                    // Records the starting page at drag start, so onPageScrolled can tell an
                    // upward swipe from a downward one.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        mCurItem = recycleView.getCurrentItem();
                    }
                    // Preloading around mCurPos, in the swipe direction, runs only while the pager
                    // is idle and is paused during drags and settling.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        //resume
                        mPreloadManager.resumePreload(mCurPos, mIsReverseScroll);
                    } else {
                        //pause
                        mPreloadManager.pausePreload(mCurPos, mIsReverseScroll);
                    }
                }
            });
        }
    }

    /**
     * Builds the comment bottom sheet. It holds a list over commentList, a close button and a row
     * that opens the input dialog for a new comment, and its behaviour turns hiding into
     * collapsing.
     */
    private void showSheetDialog() {
        if (bottomSheetDialog != null) return;
        final View view = View.inflate(this, R.layout.dialog_bottomsheet, null);
        ImageView closeView = (ImageView) view.findViewById(R.id.dialog_bottomsheet_iv_close);
        rv_dialog_lists = (RecyclerView) view.findViewById(R.id.dialog_bottomsheet_rv_lists);
        RelativeLayout rl_comment = view.findViewById(R.id.rl_comment);
        tvCommentCount = view.findViewById(R.id.tvCommentCount);
        closeView.setOnClickListener(v -> bottomSheetDialog.dismiss());
        // isReply false with position -1 makes the input dialog post a top-level comment through
        // commitComment.
        rl_comment.setOnClickListener(v -> initInputTextMsgDialog(null, false, null, -1));

        // The adapter is built over commentList itself, so refreshed comments appear after a plain
        // notify.
        adCommentAdapter = new AdCommentAdapter(commentList);

        rv_dialog_lists.setHasFixedSize(true);
        rv_dialog_lists.setLayoutManager(new LinearLayoutManager(this));
        // Item animations are switched off, so list refreshes apply without animating.
        closeDefaultAnimator(rv_dialog_lists);
        rv_dialog_lists.setAdapter(adCommentAdapter);
        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.dialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        // ADJUST_NOTHING keeps the sheet from resizing when the keyboard opens for the input
        // dialog.
        bottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The behaviour is taken from the view's parent, which exists only after the
        // setContentView call above.
        final BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        // The peek height is the full screen height, so the collapsed state already shows the
        // whole sheet.
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Hiding is turned back into collapsing, so the sheet closes only through
                    // dismiss.
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (newState == BottomSheetBehavior.STATE_SETTLING) {
                    // Dismisses when the sheet starts settling after being pulled down past 28% of
                    // its range. With a 2000 px screen as peek height, a 600 px pull gives about
                    // -0.3 and closes the sheet; a 400 px pull gives -0.2 and snaps back.
                    if (slideOffset <= -0.28) {
                        bottomSheetDialog.dismiss();
                    }
                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                FindVideoPoolFragment.this.slideOffset = slideOffset;
            }
        });

        // Closing the keyboard also closes the input dialog, so the two go away together.
        KeyboardStateObserver.getKeyboardStateObserver((Activity) mContext).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {

            }

            @Override
            public void onKeyboardHide() {
                if (null != inputTextMsgDialog && inputTextMsgDialog.isShowing()) {
                    inputTextMsgDialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds the reward dialog once at startup and keeps it in rewardDialog.
     */
    private void initRewardDialog() {
        rewardDialog = createRewardDialog();
    }


    /**
     * Inflates the reward layout, binds its views and sets it up as a full-width dialog at the
     * bottom. initRewardDialogView must run before setRewardDialog, whose listeners use the views
     * it binds.
     */
    private Dialog createRewardDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_find_pool_reword_layout, null, false);
        initRewardDialogView(inflate);
        rewardDialog = new Dialog(this, R.style.BuyDialog);
        rewardDialog.setCancelable(true);
        rewardDialog.setContentView(inflate);
        Window window = rewardDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        setRewardDialog();
        return rewardDialog;
    }

    private void setRewardDialog() {
        tvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recharge opens the recharge screen in the default coin and closes the dialog.
                Intent intent = new Intent(mContext, RechargeActivity.class);
                intent.putExtra("coinName", AppConfig.defaultCoin);
                mContext.startActivity(intent);
                rewardDialog.dismiss();
            }
        });
        tvGiveAway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Giving needs a price, which a picked gift or a typed amount provides; the
                // entered pay password is passed to hitReward.
                if (TextUtils.isEmpty(giftPrice)) {
                    ToastUtil.showToast(mContext, "请选择礼物");
                    return;
                } else {
                    rewardDialog.dismiss();
                    PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(mContext);
                    // The amount is shown as the price with the unit suffix appended.
                    dialog.setMoney(giftPrice + "金豆");
                    String other = giftPrice;
                    dialog.setOnInputFinishListener(new PayPasswordVerifyDialog.OnInputFinishListener() {
                        @Override
                        public void onInputFinish(String psw) {
                            hitReward(psw);
                        }
                    });
                    dialog.show();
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
                // Only a typed amount other than empty, "." or "0" takes over: it clears the grid
                // highlight with -1 and becomes the price. So "12" makes the price 12, while
                // clearing the field keeps the last price.
                String other = editText.getText().toString();
                if (!TextUtils.isEmpty(other) && !".".equals(other) && !"0".equals(other)) {
                    mPosition = -1;
                    myRecycleAdapter.notifyDataSetChanged();
                    giftPrice = other;
                    tvCastCount.setText(other);
                }
            }
        });
    }

    /**
     * Sends the reward for currentMessageId with the pay password: one unit of the selected gift
     * when the custom field is empty, otherwise the typed amount as "other".
     */
    private void hitReward(String psw) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", currentMessageId);
        if (TextUtils.isEmpty(editText.getText().toString())) {
            params.put("count", 1 + "");
            params.put("giftId", gitId);
        } else {
            String other = giftPrice;
            params.put("other", other);
        }
        GetBuilder builder = HttpUtils.get();
        builder.url(coreManager.getConfig().GIFT_GIT).addSecret(psw).params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                // On result code 1, the page's gift count goes up by one in both the bean and its
                // on-screen counter (4 becomes 5) and RewardDialog is shown; other codes show the
                // server message.
                if (result.getResultCode() == 1) {
                    int gift = mMessages.get(giftPosition).getCount().getGift();
                    mMessages.get(giftPosition).getCount().setGift(gift + 1);
                    holderAt(giftPosition).tvReward.setText("" + (gift + 1));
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
     * Binds the reward dialog's views and puts the gift grid, four cells per row, over giftList;
     * the grid adapter is created only once.
     */
    private void initRewardDialogView(View inflate) {

        tvCastCount = inflate.findViewById(R.id.tvCastCount);
        tvCoinName = inflate.findViewById(R.id.tvCoinName);
        tvBalance = inflate.findViewById(R.id.tvBalance);
        tvRecharge = inflate.findViewById(R.id.tvRecharge);
        editText = inflate.findViewById(R.id.etOther);
        tvGiveAway = inflate.findViewById(R.id.tvGiveAway);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        recycler_gift = inflate.findViewById(R.id.recycler_gift);
        recycler_gift.setLayoutManager(layoutManager);
        if (myRecycleAdapter == null) {
            myRecycleAdapter = new MyRecycleAdapter();
            recycler_gift.setAdapter(myRecycleAdapter);
        }
        myRecycleAdapter.notifyDataSetChanged();


    }

    //初始化dialog
    private void initInputTextMsgDialog(View view, boolean isReply, MultiItemEntity adComment, int position) {
        // Any previous input dialog is torn down first, so the null check below always builds a
        // new dialog whose listener captures this call's isReply and position.
        dismissInputDialog();

        // 获取Item的Y方向偏移量
        if (view != null) {
            // When an item view is given, the list scrolls by the item's top, and the dialog's
            // dismiss scrolls back by the same offset.
            offsetY = view.getTop();
            scrollLocation(offsetY);
        }

        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = new InputTextMsgDialog(mContext, R.style.dialog_center);
            inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                public void onTextSend(String msg) {
                    // Replies use position as an index into commentList; new comments pass -1,
                    // which only the reply path would read.
                    addComment(isReply, adComment, position, msg);
                }

                @Override
                public void dismiss() {

                    scrollLocation(-offsetY);
                }
            });
        }
        showInputTextMsgDialog();
    }

    /**
     * Routes the text to replayComment for replies and to commitComment for new comments.
     */
    private void addComment(boolean isReply, MultiItemEntity adComment, int position, String msg) {
        String nickName = coreManager.getSelf().getNickName();
        if (isReply) {
            replayComment(position, msg);
        } else {
            commitComment(position, msg);
        }
    }

    /**
     * Replies to the comment at that index of commentList on the message in the sheet, sending the
     * target's user id, nickname and text along with the reply body.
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

        GetBuilder builder = HttpUtils.get();
        builder.url(coreManager.getConfig().AD_COMMENT).params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                Logger.d(result.getResultCode());

                if (result.getResultCode() == 1) {
                    ToastUtil.showToast(mContext, "评论成功");

                    // On success, the open page's comment count rises by one, the current page's
                    // counter shows the new count, and the list is fetched again so it includes
                    // the reply.
                    mMessages.get(myPosition).getCount().setComment(mMessages.get(myPosition).getCount().getComment() + 1);
                    Tiktok2Adapter.ViewHolder viewHolder = holderAt(mCurPos);
                    viewHolder.tvPoolComment.setText("" + mMessages.get(myPosition).getCount().getComment());
                    adCommentAdapter.notifyDataSetChanged();
                    //直接进入接口中，获取数据
                    getCommentList(myPosition);

                } else {
                    ToastUtil.showToast(mContext, result.getResultMsg());
                }

            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showErrorNet(FindVideoPoolFragment.this);

            }
        });

    }

    /**
     * Posts a top-level comment on the message in the sheet.
     */
    private void commitComment(int position, String msg) {

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", messageId);
        params.put("body", msg);

        GetBuilder builder = HttpUtils.get();
        builder.url(coreManager.getConfig().AD_COMMENT).params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                Logger.d(result.getResultCode());

                if (result.getResultCode() == 1) {
                    ToastUtil.showToast(mContext, "评论成功");
                    // On success, the count is raised in the bean; the on-screen counter is
                    // updated when getCommentList writes the fetched count.
                    mMessages.get(myPosition).getCount().setComment(mMessages.get(myPosition).getCount().getComment() + 1);
                    adCommentAdapter.notifyDataSetChanged();
                    //直接进入接口中，获取数据
                    getCommentList(myPosition);

                } else {
                    ToastUtil.showToast(mContext, result.getResultMsg());
                }

            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showErrorNet(FindVideoPoolFragment.this);

            }
        });
    }

    //释放dialog
    private void dismissInputDialog() {
        if (inputTextMsgDialog != null) {
            if (inputTextMsgDialog.isShowing())
                inputTextMsgDialog.dismiss();
            // After dismissing, the dialog is cancelled and dropped, so the next opening creates a
            // new one.
            inputTextMsgDialog.cancel();
            inputTextMsgDialog = null;
        }
    }

    private void showInputTextMsgDialog() {
        inputTextMsgDialog.show();
    }

    /**
     * Screen height in pixels, used as the sheet's peek height.
     */
    private int getWindowHeight() {
        return getResources().getDisplayMetrics().heightPixels;

    }

    /**
     * 评论列表按偏移量滚动
     */
    public void scrollLocation(int offset) {
        // rv_dialog_lists is set only once the sheet exists; any exception here is printed and
        // ignored.
        try {
            rv_dialog_lists.smoothScrollBy(0, offset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets every item animation duration to 0 and turns off change animations; the cast expects
     * the list's animator to be a SimpleItemAnimator.
     */
    public void closeDefaultAnimator(RecyclerView rv_dialog_lists) {
        if (rv_dialog_lists == null) return;
        rv_dialog_lists.getItemAnimator().setAddDuration(0);
        rv_dialog_lists.getItemAnimator().setChangeDuration(0);
        rv_dialog_lists.getItemAnimator().setMoveDuration(0);
        rv_dialog_lists.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) rv_dialog_lists.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onDestroy() {
        // 退出的时候一定要释放
        if (mRecyclerViewUtil != null) {
            mRecyclerViewUtil.destroy();
            mRecyclerViewUtil = null;
        }
        bottomSheetAdapter = null;
        // Releases the player, then unregisters from EventBus before the base teardown.
        if (mVideoView != null) {
            mVideoView.release();
        }
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Toggles the like on the video at that page. The current flag picks the like or unlike
     * endpoint, and type "0" is sent here, while comment likes send "1".
     */
    @Override
    public void clickPraise(int position, TextView tvPrise) {
        String url;
        if (mMessages.get(position).getIsPraise() == 0) {
            url = coreManager.getConfig().AD_PRAISE;
        } else {
            url = coreManager.getConfig().AD_PRAISE_CANCEL;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", mMessages.get(position).getMessageId());
        params.put("type", "0");

        HttpUtils.get().url(url).params(params).build().execute(new BaseCallback<String>(String.class) {

            @Override
            public void onResponse(ObjectResult<String> result) {
                Logger.d(result.getData());
                // On result code 1, the flag flips and the count moves by one. For example, 7
                // unliked becomes 8 with pic_pool_point, and 8 liked becomes 7 with icon_testlove.
                if (result.getResultCode() == 1) {
                    int praise = mMessages.get(position).getCount().getPraise();
                    if (mMessages.get(position).getIsPraise() == 0) {
                        mMessages.get(position).setIsPraise(1);
                        mMessages.get(position).getCount().setPraise(praise + 1);
                        ToastUtil.showToast(mContext, "点赞成功");
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.pic_pool_point);
                        tvPrise.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    } else {
                        mMessages.get(position).setIsPraise(0);
                        mMessages.get(position).getCount().setPraise(praise - 1);
                        ToastUtil.showToast(mContext, "取消点赞成功");
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_testlove);
                        tvPrise.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    }
                    tvPrise.setText("" + mMessages.get(position).getCount().getPraise());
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
     * Follows the author of that page. On result code 1, every loaded message by the same author
     * is marked followed, so their pages also hide the follow button when bound.
     */
    @Override
    public void clickFocus(int position, ImageView ivFocus) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", mMessages.get(position).getUserId());

        GetBuilder builder = HttpUtils.get();
        builder.url(coreManager.getConfig().AD_FOCUS).params(params).build().execute(new BaseCallback<String>(String.class) {

            @Override
            public void onResponse(ObjectResult<String> result) {
                if (result.getResultCode() == 1) {
                    mMessages.get(position).setIsAttention(1);
                    for (int i = 0; i < mMessages.size(); i++) {
                        if (mMessages.get(position).getUserId().equals(mMessages.get(i).getUserId())) {
                            mMessages.get(i).setIsAttention(1);
                        }
                    }

                    // The flag was just set to 1, so this hides the button.
                    if (mMessages.get(position).getIsAttention() == 0) {
                        ivFocus.setVisibility(View.VISIBLE);
                    } else {
                        ivFocus.setVisibility(View.INVISIBLE);
                    }

                    // FocusRefreshEvent tells subscribers, this activity included, that a follow
                    // state changed.
                    EventBus.getDefault().post(new FocusRefreshEvent("focus"));

                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    /**
     * Opens the comment sheet for that page and requests its comments. The fields below are set
     * after the request is sent; the response callback reads commentTextView when it arrives.
     */
    @Override
    public void clickComment(int position, TextView tvPoolComment) {
        initComment();
        if (bottomSheetDialog != null) {
            bottomSheetDialog.show();
        }
        //获取评论列表
        getCommentList(position);
        commentTextView = tvPoolComment;
        myPosition = position;
        messageId = mMessages.get(myPosition).getMessageId();

    }

    /**
     * Replaces commentList with the server's comments for the message at that page, toggles the
     * empty-state text, and writes the returned count into the page's comment counter.
     */
    private void getCommentList(int position) {//获取评论列表
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", mMessages.get(position).getMessageId());

        GetBuilder builder = HttpUtils.get();
        builder.url(coreManager.getConfig().AD_COMMENT_LIST).params(params).build().execute(new ListCallback<AdComment>(AdComment.class) {

            @Override
            public void onResponse(ArrayResult<AdComment> result) {
                // The list is cleared before the null check, so a null result leaves it empty.
                if (null != commentList)
                    commentList.clear();
                List<AdComment> dataList = result.getData();
                if (null != dataList) {
                    commentList.addAll(dataList);
                    if (commentList.size() == 0) {
                        Log.e("短视频评论", "===>11111111");
                        textNullContext.setVisibility(View.VISIBLE);
                    } else {
                        Log.e("短视频评论", "===>222222");
                        textNullContext.setVisibility(View.GONE);
                    }
                    Log.e("短视频评论", "commentList===>" + commentList.size());
                    // The counter shows the number of comments returned, for example 6 after a
                    // post that brought the total to 6.
                    commentTextView.setText("" + result.getData().size());
                    if (null != adCommentAdapter)
                        adCommentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    /**
     * Reloads the friend list, builds and shows the share dialog, and records the page, so that
     * the dialog's actions know which video to use.
     */
    @Override
    public void clickShare(int position) {
        if (friendsList != null) {
            friendsList.clear();
        }
        friendsList = FriendDao.getInstance().getAllFriends(coreManager.getSelf().getUserId());
        initShareDialog(position);
        sharePosition = positioionnow = position;
    }

    private void initShareDialog(int position) {
        shareDialog = createShareDialog();

    }

    /**
     * A new share dialog is built and shown at the bottom on each share tap.
     */
    private Dialog createShareDialog() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_find_pool_share_layout, null, false);
        initShareDialogView(inflate);
        shareDialog = new Dialog(mContext, R.style.BuyDialog);
        shareDialog.setCancelable(true);
        shareDialog.setContentView(inflate);
        Window window = shareDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        shareDialog.show();
        return shareDialog;


    }

    /**
     * Binds the share dialog's views and wires the download, copy-link, friend list and cancel
     * actions.
     */
    private void initShareDialogView(View inflate) {
        recyclerFriends = inflate.findViewById(R.id.recyclerFriends);
        tvFriendsCircle = inflate.findViewById(R.id.tvFriendsCircle);
        tvWeChatFriends = inflate.findViewById(R.id.tvWeChatFriends);
        tvQQZone = inflate.findViewById(R.id.tvQQZone);
        tvQQ = inflate.findViewById(R.id.tvQQ);
        tvWeibo = inflate.findViewById(R.id.tvWeibo);
        tvCollection = inflate.findViewById(R.id.tvCollection);
        tvShareCode = inflate.findViewById(R.id.tvShareCode);
        tvDownLoad = inflate.findViewById(R.id.tvDownLoad);
        tvReport = inflate.findViewById(R.id.tvReport);
        tvDelete = inflate.findViewById(R.id.tvDelete);
        tvCancel = inflate.findViewById(R.id.tvCancel);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Downloads the video at positioionnow, the page whose share was tapped, under the last URL
        // segment as its name; an existing file skips the download.
        tvDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String originalUrl = mMessages.get(positioionnow).getBody().getVideos().get(0).getOriginalUrl();
                // For example, "videos/clip.mp4" gives "clip.mp4". The same name is used to check,
                // download and share, so two videos with the same last segment map to one file.
                String path = originalUrl.substring(originalUrl.lastIndexOf("/") + 1);
                File file = new FileUtil().createFile(path);
                if (file.exists()) {
                    ToastUtil.showToast(mContext, "视频已经下载过了");
                } else {
                    // The progress dialog's cancel listener shows the saved toast.
                    DialogHelper.showDefaulteMessageProgressDialogAddCancel(FindVideoPoolFragment.this, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            ToastUtil.showToast(mContext, "视频已经保存到相册");
                        }
                    });
                    // Type "down" only saves the file; no chat is opened afterwards.
                    downLoad(originalUrl, path, "down", 0);

                }
                // The dialog closes right away, while the download goes on in its own thread.
                shareDialog.dismiss();
            }
        });
        // The friend adapter is kept across dialogs and reads friendsList, which clickShare has
        // just reloaded.
        if (friendAdapter == null) {
            friendAdapter = new MyFriendAdapter();
        }
        tvShareCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String originalUrl = mMessages.get(positioionnow).getBody().getVideos().get(0).getOriginalUrl();
                // Passes the first video's original URL to UiUtils.copy.
                UiUtils.copy(mContext, originalUrl);
            }
        });

        recyclerFriends.setAdapter(friendAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerFriends.setLayoutManager(manager);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

    }

    /**
     * Prepares a reward for that page: it records the page's message and position, selects the
     * first gift, and fetches the gifts, whose response shows the dialog, and the balance.
     */
    @Override
    public void clickReward(int position) {
        currentMessageId = mMessages.get(position).getMessageId();
        giftPosition = position;
        mPosition = 0;
        getGiftList();
        getBalance();

    }

    /**
     * Opens the user's own screen when the author is the signed-in user. Otherwise it opens the
     * author's profile for a result, carrying the current follow flag, so onActivityResult can
     * apply a change made there.
     */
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
            intent.putExtra("type", "noChat");
            startActivityForResult(intent, CHANGEFOCUSCODE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 9 clears and result 10 sets the follow flag on every loaded message by the author
        // at focusPosition, then updates the follow button on the current page's holder.
        if (requestCode == CHANGEFOCUSCODE && resultCode == 9) {
            Logger.d("刷新数据可以不");
            mMessages.get(focusPosition).setIsAttention(0);
            for (int i = 0; i < mMessages.size(); i++) {
                if (mMessages.get(focusPosition).getUserId().equals(mMessages.get(i).getUserId())) {
                    mMessages.get(i).setIsAttention(0);
                }
            }

            Tiktok2Adapter.ViewHolder viewHolder = holderAt(mCurPos);
            if (mMessages.get(focusPosition).getIsAttention() == 0) {
                viewHolder.ivFocus.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivFocus.setVisibility(View.INVISIBLE);
            }


        } else if (requestCode == CHANGEFOCUSCODE && resultCode == 10) {
            Logger.d("刷新数据可以不");
            mMessages.get(focusPosition).setIsAttention(1);
            for (int i = 0; i < mMessages.size(); i++) {
                if (mMessages.get(focusPosition).getUserId().equals(mMessages.get(i).getUserId())) {
                    mMessages.get(i).setIsAttention(1);
                }
            }
            if (recycleView == null) {
                return;
            }
            Tiktok2Adapter.ViewHolder viewHolder = holderAt(mCurPos);
            if (mMessages.get(focusPosition).getIsAttention() == 0) {
                viewHolder.ivFocus.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivFocus.setVisibility(View.INVISIBLE);
            }


        }
    }

    /**
     * Fetches gifts of type 3. A non-null answer shows the reward dialog, replaces giftList and
     * preselects the first gift, which matches the mPosition of 0 set by clickReward.
     */
    private void getGiftList() {//获取礼物列表
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", "3");

        GetBuilder builder = HttpUtils.get();
        builder.url(coreManager.getConfig().GIFT_LIST).params(params).build().execute(new BaseCallback<String>(String.class) {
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
                    // An empty list keeps the previous price and gift id.
                    if (giftList.size() > 0) {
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
     * Gift grid over giftList; the cell at mPosition gets the highlight background and the rest
     * get white.
     */
    private class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.MyHolder> {

        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_gift_layout, parent, false);

            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            JSONObject giftsJsonObject = giftList.get(position);
            String name = giftsJsonObject.optString("name");
            String giftPrice = giftsJsonObject.optString("price");
            String giftPhoto = giftsJsonObject.optString("photo");
            holder.tvGiftName.setText(name);
            holder.tvGiftNum.setText(giftPrice);
            Glide.with(mContext).
                    load(giftPhoto)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.imageSelect);
            // The highlight follows mPosition alone, so a full rebind shows exactly one selected
            // cell, or none while mPosition is -1.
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
            protected View rootView;
            private final TextView tvGiftName;
            private final TextView tvGiftNum;
            private final ImageView imageSelect;
            private final LinearLayout llContent;

            public MyHolder(View itemView) {
                super(itemView);
                tvGiftName = (TextView) itemView.findViewById(R.id.tvGiftName);
                tvGiftNum = (TextView) itemView.findViewById(R.id.tvGiftNum);
                imageSelect = (ImageView) itemView.findViewById(R.id.ivGiftLogo);
                llContent = (LinearLayout) itemView.findViewById(R.id.llContent);
                // A tap selects the cell: its index becomes mPosition and its price and gift id
                // become the reward. The final notifyDataSetChanged rebinds every cell, so only
                // mPosition stays highlighted.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPosition != 0) {
                            MyHolder view = (MyHolder) recycler_gift.findViewHolderForLayoutPosition(mPosition);
                            if (view != null) {
                                llContent.setBackgroundResource(R.color.white);
                            } else {
                                myRecycleAdapter.notifyItemChanged(mPosition);
                            }
                            mPosition = getLayoutPosition();
                            llContent.setBackgroundResource(R.color.chat_bg);
                        } else if (mPosition == 0) {
                            mPosition = getLayoutPosition();
                            llContent.setBackgroundResource(R.color.chat_bg);
                        } else if (mPosition == getLayoutPosition()) {
                            mPosition = 0;
                            llContent.setBackgroundResource(R.color.chat_bg);
                        }
                        //改变id
                        giftPrice = giftList.get(getLayoutPosition()).optString("price");
                        gitId = giftList.get(getLayoutPosition()).optString("giftId");
                        tvCastCount.setText(giftPrice);
                        // Clearing the custom field makes hitReward send the gift id. The text
                        // watcher ignores the empty value, so this selection stands.
                        editText.setText("");
                        myRecycleAdapter.notifyDataSetChanged();

                    }
                });
            }
        }
    }

    /**
     * Comment list adapter. The one-argument constructor used here keeps the caller's list, while
     * the two-argument one copies it.
     */
    public class AdCommentAdapter extends RecyclerView.Adapter<AdCommentAdapter.MainViewHolder> {
        private List<AdComment> mList;
        private Context mContext;

        /**
         * Copies the entries, so later changes to the source list are not seen.
         */
        public AdCommentAdapter(Context mContext, List<AdComment> mList) {
            this.mContext = mContext;
            this.mList = new ArrayList<>();
            this.mList.clear();
            this.mList.addAll(mList);
        }

        public AdCommentAdapter(List<AdComment> commentList) {
            this.mList = new ArrayList<>();
            // The given list is kept as it is, so changes made by getCommentList show after a
            // notify.
            this.mList = commentList;
        }

        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(FindVideoPoolFragment.this).inflate(R.layout.item_comment_single_child_new, parent, false);
            return new MainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
            AdComment item = mList.get(position);

            String nickName = item.getNickName();
            // A reply reads "回复" + target nickname + ":" + body; other comments show only the
            // body.
            if (item.isReplaySomeBody()) {
                String toNickName = item.getToNickname();
                holder.tv_content.setText("回复" + toNickName+":" + item.getBody());
            } else {
                holder.tv_content.setText(item.getBody());
            }
            holder.tv_user_name.setText(nickName);
            holder.tv_time.setText(TimeUtils.getFriendlyTimeDesc(mContext, (int) item.getTime()));

            if (item.getIsPraise() == 1) {
                holder.iv_like.setImageResource(R.drawable.find_icon_praise_press);
            } else {
                holder.iv_like.setImageResource(R.mipmap.icon_topic_post_item_like);
            }

            holder.tv_like_count.setText("" + item.getCount().getPraise());
            AvatarHelper.getInstance().displayAvatar(item.getUserId(), holder.iv_header, false);
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {

            private RoundedImageView iv_header;
            private LinearLayout ll_like;
            private ImageView iv_like;
            private TextView tv_like_count;
            private TextView tv_user_name;
            private TextView tv_content;
            private TextView tv_time;

            private RelativeLayout rl_group;


            public MainViewHolder(View itemView) {
                super(itemView);
                rl_group = (RelativeLayout) itemView.findViewById(R.id.rl_group);
                iv_header = (RoundedImageView) itemView.findViewById(R.id.iv_header);
                ll_like = (LinearLayout) itemView.findViewById(R.id.ll_like);
                iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
                tv_like_count = (TextView) itemView.findViewById(R.id.tv_like_count);
                tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                // Tapping your own comment asks to delete it; tapping someone else's opens the
                // input dialog to reply to that position.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mList.get(getLayoutPosition()).getUserId().equals(coreManager.getSelf().getUserId())) {


                            //弹出一个dialog框
                            SelectionFrame selectionFrame = new SelectionFrame(FindVideoPoolFragment.this);
                            selectionFrame.setSomething(null, "确定要删除你的评论吗?", new SelectionFrame.OnSelectionFrameClickListener() {
                                @Override
                                public void confirmClick() {
                                    deleteComment(mList.get(getLayoutPosition()).getCommentId());
                                }

                                @Override
                                public void cancelClick() {
                                }
                            });
                            selectionFrame.show();
                        } else {
                            initInputTextMsgDialog(null, true, null, getLayoutPosition());

                        }
                    }
                });

                // Tapping an avatar looks up the relationship and opens the matching profile
                // screen.
                iv_header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFriendsRelationShip(mList.get(getLayoutPosition()).getUserId(), mList.get(getLayoutPosition()).getNickName());
                    }
                });

                // Like toggles by the comment's current flag: a liked comment sends "CANCEL", any
                // other sends "ADD".
                iv_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mList.get(getLayoutPosition()).getIsPraise() == 1) {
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
     * Deletes a comment on the sheet's message, then refetches the list on any response, success
     * or not; network errors do nothing.
     */
    private void deleteComment(String commentId) {//删除评论
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", messageId);
        params.put("commentId", commentId);


        GetBuilder builder = HttpUtils.get();
        builder.url(coreManager.getConfig().DELETE_AD_COMMENT).params(params).build().execute(new BaseCallback<String>(String.class) {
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
     * Likes or unlikes a comment through the same endpoints as video likes, with the comment id
     * sent as "messageId" and type "1".
     */
    private void addOrCancelPrise(int position, String commentId, String add) {

        String url;
        if ("ADD".equals(add)) {
            url = coreManager.getConfig().AD_PRAISE;
        } else {
            url = coreManager.getConfig().AD_PRAISE_CANCEL;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("messageId", commentId);
        params.put("type", 1 + "");

        HttpUtils.get().url(url).params(params).build().execute(new BaseCallback<String>(String.class) {

            @Override
            public void onResponse(ObjectResult<String> result) {
                Logger.d(result.getResultCode());

                // On result code 1, the comment's flag flips and its count moves by one (3 becomes
                // 4 on a like), then the list redraws.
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

    /**
     * Takes the retriever's default frame of the video at that path; any failure leaves null, and
     * the retriever is released in the finally block.
     */
    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath, new HashMap());
            bitmap = retriever.getFrameAtTime();//获取默认的一帧图片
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
     * Opens the chat with the friend at that index of friendsList, passing the video file's path
     * with comeFrom "VIDEO", then asks the media scanner to index the file.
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
        //发送广播，通知图库更新
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath()));
        mContext.sendBroadcast(mediaScanIntent);
    }

    /**
     * @param path           下载路径
     * @param fileName       文件存储名字
     */
    public void downLoad(final String path, final String fileName, String type, int position) {
        // Downloads on a new thread. A 200 answer is written in 1 KB chunks to the FileUtil file
        // named fileName; then the progress dialog closes, the media scanner is notified, and type
        // "share" opens the chat with the friend at position.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean written = false;
                try {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    conn.setRequestProperty("Charset", "UTF-8");
                    //设置获取的方式GET
                    conn.setRequestMethod("GET");
                    // Any other status closes the progress dialog and leaves written false, so the
                    // failure toast follows.
                    if (conn.getResponseCode() == 200) {
                        //流的形式
                        InputStream is = conn.getInputStream();
                        //文件
                        FileOutputStream fileOutputStream = null;
                        if (is != null) {
                            File storePath = new FileUtil().createFile(fileName);
                            fileOutputStream = new FileOutputStream(storePath);
                            byte[] buffer = new byte[1024];
                            int ch = 0;
                            while ((ch = is.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, ch);
                            }
                            // written is set once all bytes are copied, so a later exception keeps
                            // the file and shows no failure toast.
                            written = true;
                            DialogHelper.dismissProgressDialog();
                            //发送广播，通知图库更新
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + storePath.getAbsolutePath()));
                            mContext.sendBroadcast(mediaScanIntent);
                            if (type.equals("share")) {
                                saveImageToGallery(storePath, position);
                            }
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        }
                    } else {
                        DialogHelper.dismissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.dismissProgressDialog();
                    // An exception before the copy finished deletes the partial file.
                    if (!written) {
                        new FileUtil().createFile(fileName).delete();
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


    /**
     * Page that holds the player, seeded from the intent in initView and set by startPlay;
     * onPageSelected compares new selections against it.
     */
    private int mCurPos;

    /**
     * The holder of the page at that position, found among the pager's children by the position
     * it shows (child order is not page order).
     */
    private Tiktok2Adapter.ViewHolder holderAt(int position) {
        for (int i = 0; i < recycleView.getChildCount(); i++) {
            Tiktok2Adapter.ViewHolder viewHolder = (Tiktok2Adapter.ViewHolder) recycleView.getChildAt(i).getTag();
            if (viewHolder.mPosition == position) {
                return viewHolder;
            }
        }
        // Null when no attached child shows that position, for example a page more than four away
        // from the current one.
        return null;
    }

    /**
     * Moves the player into the page at that position and plays the first video's original URL
     * through the preload proxy. If the page's holder is not among the pager's children, nothing
     * changes, mCurPos included.
     */
    private void startPlay(int position) {
        if (recycleView == null) {
            return;
        }
        int count = recycleView.getChildCount();
        for (int i = 0; i < count; i++) {
            Tiktok2Adapter.ViewHolder viewHolder = (Tiktok2Adapter.ViewHolder) recycleView.getChildAt(i).getTag();
            if (viewHolder.mPosition == position) {
                // The player is released and detached from the previous page before it gets the
                // new URL.
                mVideoView.release();
                Utils.removeViewFormParent(mVideoView);
                PublicMessage playBean = mMessages.get(position);
                String videoUrl = playBean.getBody().getVideos().get(0).getOriginalUrl();
                // The preload manager turns the URL into the one to play, so preloaded data can be
                // used.
                String proxyUrl = mPreloadManager.getPlayUrl(videoUrl);
                L.i("startPlay: " + "position: " + position + "  url: " + proxyUrl);
                Log.i("xx", "======xxx========" + mMessages.get(position).toString());
                mVideoView.setUrl(proxyUrl);
                // The page's TikTok view becomes the controller's component, so the controls
                // follow the player to this page.
                mController.addControlComponent(viewHolder.mTikTokView, true);
                // Index 0 places the player beneath the container's other child views.
                viewHolder.mPlayerContainer.addView(mVideoView, 0);
                mVideoView.start();
                mCurPos = position;
                break;
            }
        }
    }


    /**
     * Creates the looping player with the TikTok render view factory and controller; this must run
     * before any startPlay.
     */
    private void initVideoView() {
        mVideoView = new VideoView<>(this);
        mVideoView.setLooping(true);

        mVideoView.post(new Runnable() {
            @Override
            public void run() {
                Log.i("屏幕宽高", "Height=" + mVideoView.getHeight());
            }
        });

        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create());
        mController = new TikTokController(this);
        mVideoView.setVideoController(mController);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the flag is set; playback is not restarted here.
        videoState = 1;


    }

    /**
     * Resumes the player only when it exists, is not playing, and the pager is set up.
     */
    public void startVideo() {
        if (null != mVideoView && !mVideoView.isPlaying() && recycleView != null) {
            videoState = 1;
            mVideoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // MessageVideoEvent hands subscribers mMessages, including pages loaded here, together
        // with state, before the player pauses.
        EventBus.getDefault().post(new MessageVideoEvent(mMessages, state));
        if (mVideoView != null) {
            videoState = -1;
            mVideoView.pause();
        }

    }

    public void pauseVideo() {
        if (mVideoView != null) {
            videoState = -1;
            mVideoView.pause();
        }
    }

    /**
     * Receives FocusRefreshEvent on the main thread, including the one clickFocus posts, and does
     * nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(FocusRefreshEvent event) {


    }


    /**
     * Horizontal list of friends in the share dialog; tapping an avatar sends the shared video to
     * that friend.
     */
    public class MyFriendAdapter extends RecyclerView.Adapter<MyFriendAdapter.MainViewHolder> {

        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_friends_layout, parent, false);
            return new MainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
            Friend friend = friendsList.get(position);
            String nickName = friend.getNickName();
            String userId = friend.getUserId();
            holder.tvNickName.setText(nickName);
            AvatarHelper.getAvatarUrl(userId, false);
            AvatarHelper.getInstance().displayAvatar(userId, holder.ivAvatar);

        }

        @Override
        public int getItemCount() {
            return friendsList == null ? 0 : friendsList.size();
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvNickName;
            private final ImageView ivAvatar;

            public MainViewHolder(View itemView) {
                super(itemView);
                tvNickName = (TextView) itemView.findViewById(R.id.tvNickName);
                ivAvatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
                // If the video file for positioionnow already exists, the chat opens at once.
                // Otherwise it is downloaded with type "share", which opens the chat with this
                // friend once the download ends.
                ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String originalUrl = mMessages.get(positioionnow).getBody().getVideos().get(0).getOriginalUrl();
                        String path = originalUrl.substring(originalUrl.lastIndexOf("/") + 1);
                        File file = new FileUtil().createFile(path);
                        if (file.exists()) {
                            saveImageToGallery(new FileUtil().createFile(path), getLayoutPosition());
                        } else {
                            DialogHelper.showDefaulteMessageProgressDialogAddCancel(FindVideoPoolFragment.this, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    ToastUtil.showToast(mContext, "视频已经保存到相册");

                                }
                            });
                            downLoad(originalUrl, path, "share", getLayoutPosition());

                        }
                    }
                });

            }
        }
    }

}
