/*
 * Shows a paged list of praise entries for the signed-in user, requested ten rows at a time with
 * the access token, and lets each row follow or unfollow its user or open that user's profile.
 * onCreate binds the loading and error panels and starts loadData. The first successful response
 * inflates recycler_layout into the success container, and addView then binds the list views,
 * creates the adapter over the shared list and wires pull-to-refresh and load-more. The fields
 * page, list and jsonArray are shared by loadData, the refresh listeners and the follow calls:
 * page 1 replaces the list, later pages append to it, and a successful follow or unfollow reloads
 * from page 1.
 */
package com.sk.weichat.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.find.PersonMessageActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.WrapContentLinearLayoutManager;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPraiseActivity extends BaseActivity {
    private Context context;
    private NestedScrollView nestedScroll;
    private String tag;
    private TextView textError;
    protected SmartRefreshLayout smartRefresh;
    protected RecyclerView recycleView;
    private ProgressBar progressLoading;
    private LinearLayout linearIsLoading;
    private LinearLayout linearLoadingError;
    private LinearLayout linearNullContext;
    private LinearLayout linearSucceed;
    private TextView textTitleLoading;
    protected View rootView;
    private String url;
    /**
     * Last page returned by the server; load-more reads its length to decide whether another page
     * may exist.
     */
    private JSONArray jsonArray;
    private Intent intent;
    private TextView textNullContext;
    /**
     * The inflated recycler_layout, null until the first successful response; onResponse and
     * onError use that null to tell whether the list views exist yet.
     */
    private View inflate;
    /**
     * Rows from all loaded pages in server order; the adapter is built over this same list object,
     * so adding to it and then calling notifyDataSetChanged is how rows reach the screen.
     */
    private List<JSONObject> list = new ArrayList<>();
    /**
     * One-based page index sent as pageIndex; refresh and the follow callbacks reset it to 1,
     * load-more raises it, and a failed request on a later page lowers it again.
     */
    private int page = 1;
    private MyRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_my_focus_or_fans);
        initView();
    }

    /**
     * Binds the title bar and the state panels from activity_my_focus_or_fans, then starts the
     * first request, so the loading panel stays up until loadData answers.
     */
    private void initView() {
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView = (TextView) findViewById(R.id.tv_title_center);
        textView.setText("获赞");
        textTitleLoading = (TextView) findViewById(R.id.text_title_loading);
        progressLoading = (ProgressBar) findViewById(R.id.progress_loading);
        textError = (TextView) findViewById(R.id.text_error);
        linearIsLoading = (LinearLayout) findViewById(R.id.linear_is_loading);
        linearLoadingError = (LinearLayout) findViewById(R.id.linear_loading_error);
        linearSucceed = (LinearLayout) findViewById(R.id.linear_succeed);
        loadData();
    }

    /**
     * Requests the page named by page; the response data is parsed as a JSON array and appended to
     * list, or, when page 1 comes back empty, the empty-state panel is shown with a tap-to-retry
     * handler.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageSize", "10");
        params.put("pageIndex", "" + page);
        HttpUtils.get().url(coreManager.getConfig().PRAISE_LSIT)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        linearIsLoading.setVisibility(View.GONE);
                        linearLoadingError.setVisibility(View.GONE);
                        // Inflated only once: on the first success the list layout is added to
                        // linearSucceed and addView binds its views, which also creates adapter
                        // before it is used below.
                        if (inflate == null) {
                            inflate = LayoutInflater.from(context).inflate(R.layout.recycler_layout, null);
                            linearSucceed.addView(inflate, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            addView(inflate);
                        }
                        if (nestedScroll != null) {
                            nestedScroll.setVisibility(View.GONE);
                        }
                        // A first-page response replaces all rows, as after pull-to-refresh or a
                        // follow change, so the old rows are dropped before the new page is
                        // appended.
                        if (page == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        try {
                            jsonArray = new JSONArray(result.getData());
                            // A non-empty page is appended. An empty page 1 leaves list empty and
                            // shows the empty-state panel; an empty later page leaves the rows
                            // already shown as they are.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    list.add(jsonArray.optJSONObject(i));
                                }
                                adapter.notifyDataSetChanged();
                            } else if (list.isEmpty()) {
                                nestedScroll.setVisibility(View.VISIBLE);
                                linearNullContext.setVisibility(View.VISIBLE);
                                // Tapping the empty-state text shows the loading panel and repeats
                                // the request for the current page.
                                textNullContext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        linearIsLoading.setVisibility(View.VISIBLE);
                                        nestedScroll.setVisibility(View.GONE);
                                        loadData();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Undoes the increment made by load-more, so the next load-more asks for
                        // the failed page again; for example a failure on page 3 leaves page at 2.
                        if (page > 1) {
                            page--;
                        }
                        // The full-screen error panel with its retry handler is shown only before
                        // the list has ever loaded; after that, failures leave the current rows on
                        // screen.
                        if (inflate == null) {
                            linearIsLoading.setVisibility(View.GONE);
                            linearLoadingError.setVisibility(View.VISIBLE);
                            textError.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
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
     * Binds the views inside the inflated list layout, sets up the RecyclerView and adds the
     * refresh and load-more listeners; it runs from the first successful response only.
     */
    private void addView(View inflate) {
        textNullContext = (TextView) inflate.findViewById(R.id.text_null_context);
        linearNullContext = (LinearLayout) inflate.findViewById(R.id.linear_null_context);
        nestedScroll = (NestedScrollView) inflate.findViewById(R.id.nested_scroll);
        recycleView = (RecyclerView) inflate.findViewById(R.id.recycler);
        smartRefresh = (SmartRefreshLayout) inflate.findViewById(R.id.smart_refresh);
        recycleView.setHasFixedSize(true);
        setRecycleOtcBuy();
        recycleView.setItemAnimator(new DefaultItemAnimator());
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes the response replace the list rather than append to
                // it.
                page = 1;
                loadData();
                refreshLayout.finishRefresh();
            }
        });
        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // A full page of ten rows means more may follow, so the next page is requested; a
                // shorter page ends paging. For example, a last page of 7 rows closes load-more
                // without a request.
                if (jsonArray.length() >= 10) {
                    page += 1;
                    loadData();
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Sets the layout manager and attaches the adapter, creating it only once over the shared
     * list.
     */
    private void setRecycleOtcBuy() {
        WrapContentLinearLayoutManager linearLayout = new WrapContentLinearLayoutManager(mContext);
        recycleView.setLayoutManager(linearLayout);

        if (adapter == null) {
            adapter = new MyRecyclerAdapter(list);
            recycleView.setAdapter(adapter);
        }
    }

    /**
     * Sends an unfollow request for userId; on result code 1 it reloads from page 1 so every row's
     * status comes fresh from the server, and in both cases it shows the server's message.
     */
    private void cancelFocus(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", userId);
        HttpUtils.get().url(coreManager.getConfig().AD_FOCUS_CANCEL)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {

                        if (result.getResultCode() == 1) {
                            page = 1;
                            loadData();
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
     * Same flow as cancelFocus but against the follow endpoint: result code 1 reloads from page 1,
     * and the server message is shown either way.
     */
    private void focus(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", userId);
        HttpUtils.get().url(coreManager.getConfig().AD_FOCUS)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {

                        if (result.getResultCode() == 1) {
                            page = 1;
                            loadData();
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
     * Binds each praise JSON object to an item_my_focus_layout row.
     */
    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MainViewHolder> {
        private List<JSONObject> mList = new ArrayList<>();
        private Context mContext;
        private String userId;

        /**
         * Copies the given rows into its own list, so later changes to the caller's list are not
         * seen.
         */
        public MyRecyclerAdapter(Context context, List<JSONObject> list) {
            mContext = context;
            mList.clear();
            mList.addAll(list);
        }

        /**
         * Keeps the caller's list itself rather than a copy, so rows the activity adds appear
         * after notifyDataSetChanged.
         */
        public MyRecyclerAdapter(List<JSONObject> list) {
            mList = list;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_my_focus_layout, parent, false);
            return new MainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            JSONObject jsonObject = mList.get(position);
            String nickname = jsonObject.optString("toNickname");
            final String userId = jsonObject.optString("toUserId");
            // Status 2 is shown as mutual follow with the selected background; any other value,
            // including a missing key read as 0, shows the plain follow button.
            if (jsonObject.optInt("status") == 2) {
                holder.tvFocus.setBackgroundResource(R.drawable.focus_select_shape);
                holder.tvFocus.setText("互相关注");
            } else {
                holder.tvFocus.setText("关注");
                holder.tvFocus.setBackgroundResource(R.drawable.tv_release_shape);
            }

            holder.tvNickName.setText(nickname);
            // The avatar URL and the click actions use the row's user.
            String imageUrl = AvatarHelper.getAvatarUrl(userId, false);
            // Loads the avatar as a bitmap and wraps it in a circular drawable before setting it
            // on the image view.
            Glide.with(context).load(imageUrl).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.ivAvatar) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    holder.ivAvatar.setImageDrawable(circularBitmapDrawable);
                }
            });
            // The button acts on the same status: status 2 sends an unfollow, anything else a
            // follow.
            holder.tvFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (jsonObject.optInt("status") == 2) {
                        cancelFocus(userId);
                    } else {
                        focus(userId);
                    }
                }
            });
            // Opens the row user's profile, passing isAttention as 1 for status 2 and 0 otherwise.
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int isAttention = 0;
                    if (jsonObject.optInt("status") == 2) {
                        isAttention = 1;
                    } else {
                        isAttention = 0;
                    }
                    intent = new Intent(context, PersonMessageActivity.class);
                    intent.putExtra("nickName", nickname);
                    intent.putExtra("userId", userId);
                    intent.putExtra("isAttention", isAttention);
                    startActivity(intent);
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
            private TextView tvFocus;
            private TextView tvContent;

            public MainViewHolder(View view) {
                super(view);
                ivAvatar = (RoundedImageView) view.findViewById(R.id.ivAvatar);
                tvNickName = (TextView) view.findViewById(R.id.tvNickName);
                tvContent = (TextView) view.findViewById(R.id.tvContent);
                tvFocus = (TextView) view.findViewById(R.id.tvFocus);
                // An empty click listener makes the row clickable while doing nothing on tap.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }

}
