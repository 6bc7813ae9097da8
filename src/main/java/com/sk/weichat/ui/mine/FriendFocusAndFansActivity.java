/*
 * Shows a paged list of the users someone follows or the users who follow them, depending on the
 * "TAG" intent extra, and lets the viewer follow, unfollow or follow back from each row. loadData
 * requests one page of ten entries, and its first successful reply inflates the list layout once;
 * that inflation, through addView, also wires pull-to-refresh, load-more and the adapter. The
 * adapter shares the activity's list, so callbacks mutate entries in place and then call
 * notifyDataSetChanged. Each button tap stores its row in nowposition, which the cancelFocus or
 * focus reply later reads to update that same entry; a follow-back also fetches the user and
 * records the new friendship locally.
 */
package com.sk.weichat.ui.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sk.weichat.R;
import com.sk.weichat.bean.FansBean;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.message.NewFriendMessage;
import com.sk.weichat.broadcast.CardcastUiUpdateUtil;
import com.sk.weichat.db.dao.NewFriendDao;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.helper.FriendHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.SelectionFrame;
import com.sk.weichat.view.WrapContentLinearLayoutManager;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 关注与粉丝列表
 */
public class FriendFocusAndFansActivity extends BaseActivity {
    /**
     * Holds the activity itself; the layout inflaters, Glide and the avatar drawable factory read
     * it from inside callbacks.
     */
    private Context context;
    /**
     * Zero-based page number sent as pageIndex. It is reset to 0 on refresh, raised by load-more,
     * and lowered again when a request fails, so a failed page is asked for again on the next
     * load-more.
     */
    private int page = 0;

    /**
     * The same list instance is handed to the adapter, so anything added, cleared or replaced here
     * is what the RecyclerView shows after a notify call.
     */
    private List<FansBean> list = new ArrayList<>();
    private MyRecyclerAdapter adapter;
    /**
     * "FOCUS" or "FRIEND_FOCUS" means each row's user is the followed one, read from getToUserId.
     * Any other value means the row's user is the follower, read from getUserId.
     */
    private String tag;
    private String url;
    /**
     * Owner of the list being shown, sent as the userId request parameter; it is separate from the
     * adapter's own userId field.
     */
    private String userId;
    private SelectionFrame selectionFrame;
    /**
     * Row index of the last tapped follow button, written on tap and read asynchronously when the
     * server replies. A second tap before the first reply arrives overwrites it.
     */
    private int nowposition;
    protected View rootView;
    protected RecyclerView recycleView;
    protected SmartRefreshLayout smartRefresh;
    private LinearLayout linearIsLoading,linearLoadingError,linearSucceed;
    private Intent intent;
    private TextView textTitleLoading,textError;
    private TextView textNullContext;

    private LinearLayout linearNullContext;
    private NestedScrollView nestedScroll;

    private ProgressBar progressLoading;
    /**
     * Stays null until the first successful response, so it also marks whether the list layout
     * exists; onError checks it to decide whether to show the error panel.
     */
    private View inflate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context is assigned before initView because loadData's callbacks use it to inflate
        // views.
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_my_focus_or_fans);
        initView();
    }

    /**
     * Must set url before calling loadData; a TAG of "FANS" or "FRIEND_FANS" selects the fans
     * endpoint, and any other value, including a missing extra, selects the focus endpoint.
     */
    private void initView() {
        tag = getIntent().getStringExtra("TAG");
        userId = getIntent().getStringExtra("userId");
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitleCenter = findViewById(R.id.tv_title_center);
        if ("FANS".equals(tag) || "FRIEND_FANS".equals(tag)) {// 粉丝
            tvTitleCenter.setText("粉丝");
            url = coreManager.getConfig().FANS_LIST;
        } else {// 我的关注
            tvTitleCenter.setText("关注");
            url = coreManager.getConfig().FOCUS_LIST;
        }

        textTitleLoading = findViewById(R.id.text_title_loading);
        progressLoading = findViewById(R.id.progress_loading);
        textError = findViewById(R.id.text_error);
        linearIsLoading = findViewById(R.id.linear_is_loading);
        linearLoadingError = findViewById(R.id.linear_loading_error);
        linearSucceed = findViewById(R.id.linear_succeed);
        loadData();
    }

    /**
     * Requests page `page` with a page size of 10 and the current access token. The result is
     * appended to list, or replaces it when page is 0, and the reply also drives which of the
     * loading, error and content panels is shown.
     */
    private void loadData(){
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", userId);
        params.put("pageSize", "10");
        params.put("pageIndex", page + "");
        HttpUtils.get().url(url)
                .params(params)
                .build()
                .execute(new ListCallback<FansBean>(FansBean.class) {
                    @Override
                    public void onResponse(ArrayResult<FansBean> result) {
                        Logger.d(result.getData());
                        linearIsLoading.setVisibility(View.GONE);
                        linearLoadingError.setVisibility(View.GONE);
                        // Runs only on the first success. addView creates the adapter, so it must
                        // happen before the adapter.notifyDataSetChanged calls below.
                        if (inflate == null) {
                            inflate = LayoutInflater.from(context).inflate(R.layout.recycler_layout, null);
                            linearSucceed.addView(inflate, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                            addView(inflate);
                        }

                        // Hides the empty-state panel in case a previous empty result left it
                        // visible.
                        if (nestedScroll != null) {
                            nestedScroll.setVisibility(View.GONE);
                        }


                        // Page 0 means a first load or a refresh, so old rows are dropped before
                        // the new page is appended.
                        if (page == 0) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // Rows are appended in server order. For example, page 1 with 10 rows
                        // after page 0 with 10 rows gives 20 entries in the list.
                        if (result.getData().size() > 0) {
                            for (int i = 0; i < result.getData().size(); i++) {
                                list.add(result.getData().get(i));
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty first page shows the empty-state panel, and tapping its
                            // text reloads page 0. An empty later page only turns off load-more.
                            if (page == 0) {

                                nestedScroll.setVisibility(View.VISIBLE);
                                linearNullContext.setVisibility(View.VISIBLE);

                                textNullContext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        linearIsLoading.setVisibility(View.VISIBLE);
                                        nestedScroll.setVisibility(View.GONE);
                                        loadData();
                                    }
                                });

                            } else {
                                // A refresh turns load-more back on.
                                smartRefresh.setEnableLoadMore(false);
                            }

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Undoes the increment made by onLoadMore so page still points at the last
                        // page that loaded; page never drops below 0.
                        if (page > 0) {
                            page--;
                        }
                        // The full error panel with a retry tap appears only if nothing has loaded
                        // yet. Once the list exists, a failure leaves the current rows on screen.
                        if (inflate == null) {
                            linearIsLoading.setVisibility(View.GONE);
                            linearLoadingError.setVisibility(View.VISIBLE);
                            textError.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    linearLoadingError.setVisibility(View.GONE);
                                    linearIsLoading.setVisibility(View.VISIBLE);
                                    loadData();
                                }
                            });
                        }
                    }
                });
    }



    /**
     * Binds the empty-state panel, RecyclerView and refresh layout from the freshly inflated list
     * layout, then installs the adapter and the refresh and load-more listeners.
     */
    private void addView(View inflate) {
        textNullContext = inflate.findViewById(R.id.text_null_context);
        linearNullContext = inflate.findViewById(R.id.linear_null_context);

        nestedScroll = inflate.findViewById(R.id.nested_scroll);

        recycleView = inflate.findViewById(R.id.recycler);
        smartRefresh = inflate.findViewById(R.id.smart_refresh);
        recycleView.setHasFixedSize(true);
        setRecycleOtcBuy();
        recycleView.setItemAnimator(new DefaultItemAnimator());

        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarts from the first page and turns load-more back on; loadData then clears
                // list when the reply arrives.
                page = 0;
                smartRefresh.setEnableLoadMore(true);
                loadData();
                refreshLayout.finishRefresh();
            }
        });

        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for another page only when at least one full page of 10 rows has been
                // loaded. With fewer rows the load-more indicator is just closed.
                if (list.size() >= 10) {
                    page++;
                    loadData();
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Gives the RecyclerView a new layout manager each call but creates the adapter only once,
     * bound to the shared list.
     */
    private void setRecycleOtcBuy() {
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mContext);
        recycleView.setLayoutManager(linearLayoutManager);
        if (adapter == null) {
            adapter = new MyRecyclerAdapter(list);
            recycleView.setAdapter(adapter);
        }
    }

    /**
     * Renders each FansBean row: the nickname with VIP styling, a circular avatar, and a follow
     * button whose label and tap action depend on the entry's status.
     */
    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MainViewHolder> {
        private Context mContext;
        private List<FansBean> mList = new ArrayList<>();
        /**
         * Shadows the activity's userId. It is overwritten for every bound row and again on every
         * avatar tap, then used to build the avatar URL and the profile intent.
         */
        private String userId;

        /**
         * Copies the given entries into the adapter's own list, so later changes to the caller's
         * list are not seen.
         */
        public MyRecyclerAdapter(Context mContext, List<FansBean> mList) {
            this.mContext = mContext;
            this.mList.clear();
            this.mList.addAll(mList);
        }

        /**
         * Keeps the caller's list by reference; the activity uses this form, which is why changes
         * to list show up after notifyDataSetChanged.
         */
        public MyRecyclerAdapter(List<FansBean> mList) {
            this.mList = mList;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_my_focus_layout, parent, false);
            MainViewHolder holder = new MainViewHolder(inflate);
            return holder;
        }


        @Override
        public void onBindViewHolder(final MainViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // fansBean is final so the click listeners below can change this exact object and have
            // the change show through the shared list.
            final FansBean fansBean = mList.get(position);
            final String nickname = fansBean.getToNickname();
            final int status = fansBean.getStatus();// 1:单项关注 2:双向关注
            int isVip = fansBean.getIsVip(); // 1.是vip用户
            // Both the color and the badge visibility are set in each branch, so a recycled row
            // never keeps the previous row's VIP styling.
            if (isVip==1){
                holder.tvNickName.setTextColor(Color.parseColor("#FFFF1A3A"));
                holder.iv_isVip.setVisibility(View.VISIBLE);
            }else {
                holder.tvNickName.setTextColor(Color.parseColor("#121936"));
                holder.iv_isVip.setVisibility(View.GONE);
            }
            // Picks the id of the user this row represents, following the same rule as the tag
            // field; it feeds the avatar URL.
            if ("FOCUS".equals(tag) || "FRIEND_FOCUS".equals(tag)) {
                userId = fansBean.getToUserId();
                Log.d("---------------TE", fansBean.getToUserId() + "");
            } else {
                userId = fansBean.getUserId();
                Log.d("---------------XX", fansBean.getToUserId() + "");
            }

            // Status 2 and 1 get the selected style with "互相关注" or "已关注". Status 4 shows "回关" and
            // 0 shows "关注", both in the release style, and -1 or -2 hide the button.
            if (status == 2) {
                holder.tvFocus.setBackgroundResource(R.drawable.focus_select_shape);
                holder.tvFocus.setText("互相关注");
            } else if (status == 1) {
                holder.tvFocus.setBackgroundResource(R.drawable.focus_select_shape);
                holder.tvFocus.setText("已关注");
            } else if (status == 4) {
                holder.tvFocus.setText("回关");
                holder.tvFocus.setBackgroundResource(R.drawable.tv_release_shape);
            } else if (status == 0) {
                holder.tvFocus.setText("关注");
                holder.tvFocus.setBackgroundResource(R.drawable.tv_release_shape);
            } else if(status == -1|| status == -2){
                holder.tvFocus.setVisibility(View.GONE);
            }



            holder.tvNickName.setText(nickname);
            // Glide loads the avatar as a center-cropped bitmap, shows the app logo if loading
            // fails, and wraps the result in a circular drawable before setting it.
            String avatarUrl = AvatarHelper.getAvatarUrl(userId, false);
            Glide.with(context)
                    .load(avatarUrl)
                    .asBitmap()
                    .error(R.mipmap.pic_app_logo)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(holder.ivAvatar) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.ivAvatar.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is worked out again here from fansBean, because the adapter's userId
                    // field holds whichever row was bound last.
                    if ("FOCUS".equals(tag) || "FRIEND_FOCUS".equals(tag)) {
                        userId = fansBean.getToUserId() + "";
                    } else {
                        userId = fansBean.getUserId() + "";
                    }
                    // Opens the viewer's own profile screen when the row is the current user, and
                    // otherwise opens that user's profile with the id and nickname as extras.
                    if(userId.equals(coreManager.getSelf().getUserId())){
                        /**
                         * 根据UserId判断是否是自己，是就进入我的资料界面，否则进入用户信息界面
                         */
                        Intent mine = new Intent(FriendFocusAndFansActivity.this, MineMessageActivity.class);
                        startActivity(mine);
                    }else{
                        Intent intent = new Intent(FriendFocusAndFansActivity.this, PersonalInfoActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("isAttention", 1);
                        intent.putExtra("nickName", nickname);
                        intent.putExtra("comeFrom", "FindPoolFragment");
                        startActivity(intent);
                    }

                }
            });
            holder.tvFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saved so the server reply can write the updated entry back to this row.
                    nowposition = position;
                    String toUserId;
                    // The id is read from the shared list at the bound position and follows the
                    // tag rule used above.
                    if ("FOCUS".equals(tag) || "FRIEND_FOCUS".equals(tag)) {
                        toUserId = list.get(position).getToUserId();
                    } else {
                        toUserId = list.get(position).getUserId();
                    }

                    // Unfollowing from status 2 or 1 first asks for confirmation, and cancelFocus
                    // runs only on confirm. Status 0 follows at once, and any other status goes to
                    // the follow-back path.
                    if (fansBean.getStatus() == 2) {
                        selectionFrame = new SelectionFrame(FriendFocusAndFansActivity.this);
                        selectionFrame.setSomething(null, "正在与对方互相关注，是否不再关注该用户?", new SelectionFrame.OnSelectionFrameClickListener() {
                            @Override
                            public void confirmClick() {
                                cancelFocus(toUserId, fansBean, 2);
                            }

                            @Override
                            public void cancelClick() {

                            }
                        });
                        selectionFrame.show();
                    } else if (fansBean.getStatus() == 1) {
                        selectionFrame = new SelectionFrame(FriendFocusAndFansActivity.this);
                        selectionFrame.setSomething(null, "确定要取消关注?", new SelectionFrame.OnSelectionFrameClickListener() {
                            @Override
                            public void confirmClick() {
                                cancelFocus(toUserId, fansBean, 1);
                            }

                            @Override
                            public void cancelClick() {

                            }
                        });
                        selectionFrame.show();
                    } else if (fansBean.getStatus() == 0) {
                        // Type 0 selects the plain follow endpoint, so a success moves the entry
                        // to status 1.
                        focus(toUserId, fansBean, 0);
                    } else {
                        // 回关，需要添加好友
                        focus(toUserId, fansBean, 4);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {
            private RoundedImageView ivAvatar;
            private TextView tvNickName;
            private TextView tvContent;
            private TextView tvFocus;
            private ImageView iv_isVip;
            /**
             * Looks up the row's views once; onBindViewHolder replaces the placeholder click
             * listener set here on tvFocus.
             */
            public MainViewHolder(View itemView) {
                super(itemView);
                ivAvatar = itemView.findViewById(R.id.ivAvatar);
                tvNickName = itemView.findViewById(R.id.tvNickName);
                tvContent = itemView.findViewById(R.id.tvContent);
                tvFocus = itemView.findViewById(R.id.tvFocus);
                iv_isVip = itemView.findViewById(R.id.is_vip);
                tvFocus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }

    /**
     * Calls the unfollow endpoint for toUserId. On result code 1, type 2 (mutual) becomes status 4
     * so the row offers "回关", and type 1 becomes status 0. Any other code shows the server's
     * message and leaves the row unchanged.
     */
    private void cancelFocus(String toUserId, final FansBean fansBean, final int type) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", toUserId);
        HttpUtils.get().url(coreManager.getConfig().AD_FOCUS_CANCEL)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        if (result.getResultCode() == 1) {

                            // 处理关注粉丝时，彻底取消关注的逻辑
                            if (type == 2) {
                                fansBean.setStatus(4);
                            } else {
                                fansBean.setStatus(0);
                            }
                            // fansBean is already the object at this position, so the set call
                            // keeps the list consistent and the notify call redraws the new button
                            // state.
                            list.set(nowposition, fansBean);
                            adapter.notifyDataSetChanged();
                            ToastUtil.showToast(mContext, result.getResultMsg());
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
     * Follows toUserId. Type 4 calls the add-friend endpoint and on success marks the entry mutual
     * (status 2) and records the friendship through getFriendsInfo. Any other type calls the plain
     * follow endpoint and marks the entry 1.
     */
    private void focus(final String toUserId, final FansBean fansBean, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", toUserId);
        String focusUrl;
        // Only the endpoint differs between the two paths; both send the same token and toUserId
        // parameters.
        if (type == 4) {
            // 回关，添加好友
            focusUrl = coreManager.getConfig().Add_friends;
        } else {
            focusUrl = coreManager.getConfig().AD_FOCUS;
        }
        HttpUtils.get().url(focusUrl)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        // The status update and refresh run only on result code 1; any other code
                        // just shows the server's message.
                        if (result.getResultCode() == 1) {
                            // 1:单项关注 2:双向关注
                            if (type == 4) {
                                fansBean.setStatus(2);
                                getFriendsInfo(toUserId);
                            } else {
                                fansBean.setStatus(1);
                            }
                            list.set(nowposition, fansBean);
                            adapter.notifyDataSetChanged();
                            ToastUtil.showToast(mContext, result.getResultMsg());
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
     * Loads the new friend's profile, then sends them a new-friend message built from it and
     * records the friendship in the local new-friend store and friend helper. Finally it
     * broadcasts so screens showing the contact list reload.
     */
    private void getFriendsInfo(String createUser) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", createUser);
        HttpUtils.get().url(coreManager.getConfig().USER_GET_URL)
                .params(params)
                .build()
                .execute(new BaseCallback<User>(User.class) {

                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        // Proceeds only with a successful code and a non-null user, because the
                        // message and the local records are built from that user's data.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            User friend = result.getData();
                            NewFriendMessage message = NewFriendMessage.createWillSendMessage(coreManager.getSelf(),
                                    501, null, friend);
                            coreManager.sendNewFriendMessage(friend.getUserId(), message);
                            // 更新新的好友申请列表
                            NewFriendDao.getInstance().ascensionNewFriend(message, 2);
                            FriendHelper.addFriendExtraOperation(coreManager.getSelf().getUserId(), friend.getUserId());
                            NewFriendDao.getInstance().changeNewFriendState(friend.getUserId(), 12);
                            // 通讯录有变化，发广播给页面数据有更新
                            CardcastUiUpdateUtil.broadcastUpdateUi(FriendFocusAndFansActivity.this);
                        } else {
                            ToastUtil.showErrorData(mContext);
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

}
