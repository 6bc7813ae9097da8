/*
 * Shows a paged list of the current user's PublicMessage entries fetched from the MY_AD_LIST
 * endpoint, each with a thumbnail, its text and a progress bar of exposures against total views.
 * onCreate wires the views and listeners and makes the first loadData call. The callback in
 * loadData fills mList and notifies the adapter. mList and page are shared state: the adapter
 * reads mList when binding, while the load-more listener and the error callback move page forward
 * and back. When the first page comes back with no items, a placeholder text view is shown.
 */
package com.sk.weichat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sk.weichat.R;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.util.GlideRoundTransform;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.video.VideoRecordActivity;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class TaskprogressActivity extends BaseActivity {
    private MyRecyclerAdapter myRecyclerAdapter;
    /**
     * Zero-based page index sent as pageIndex; while it is 0, the next response replaces mList
     * instead of appending to it.
     */
    private int page = 0;
    /**
     * Backing list of the adapter; the network callback clears or appends to it and then notifies
     * the adapter.
     */
    private List<PublicMessage> mList = new ArrayList<>();
    /**
     * Placeholder shown only when page 0 returns no items; its click action depends on whether the
     * data was null or just empty.
     */
    private TextView linearNullContext;
    private SmartRefreshLayout smartRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taskprogress);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        linearNullContext = (TextView) findViewById(R.id.text_null_context);
        RecyclerView recy_task = (RecyclerView) findViewById(R.id.recy_task);
        smartRefresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        myRecyclerAdapter = new MyRecyclerAdapter();
        recy_task.setLayoutManager(new LinearLayoutManager(this));
        recy_task.setAdapter(myRecyclerAdapter);

        // Pull-to-refresh is switched off, so the refresh listener below runs only if refresh is
        // enabled again; load-more stays active.
        smartRefresh.setEnableRefresh(false);
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 0 makes the response clear mList before adding, so the list is
                // rebuilt rather than duplicated; finishRefresh runs at once, before the response
                // arrives.
                page = 0;
                loadData();
                refreshLayout.finishRefresh();
            }
        });
        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                //网络加载数据
                if (mList.size() >= 10) {
                    // The next page is requested only once at least 10 items are held; with fewer,
                    // the gesture just ends. finishLoadMore runs immediately, so the indicator
                    // closes while the request is still in flight.
                    page += 1;
                    loadData();
                    refreshLayout.finishLoadMore();
                }
                refreshLayout.finishLoadMore();
            }
        });

        // Initial fetch, with page still 0.
        loadData();
    }

    /**
     * Builds the query from the session's access token and user id, a page size of 50 and the
     * current page, then sends a GET. The callback reads page when the response arrives, not the
     * value it had when the request was sent.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        params.put("userId", CoreManager.getSelf().getUserId());
        params.put("pageSize", "50");
        params.put("pageIndex", page + "");

        HttpUtils.get().url(CoreManager.getConfig().MY_AD_LIST)
                .params(params)
                .build()
                .execute(new ListCallback<PublicMessage>(PublicMessage.class) {
                    @Override
                    public void onResponse(ArrayResult<PublicMessage> result) {
                        Logger.d(result.getData());
                        // On page 0 old items are dropped first, so a reload replaces the list;
                        // later pages append.
                        if (page == 0)
                            mList.clear();
                        if (result.getData() != null) {
                            if (result.getData().size() > 0) {
                                mList.addAll(result.getData());
                                myRecyclerAdapter.notifyDataSetChanged();
                            } else {
                                // An empty list on a later page leaves everything unchanged. Only
                                // an empty first page shows the placeholder, here with a click
                                // that does nothing.
                                if (page == 0) {
                                    linearNullContext.setVisibility(View.VISIBLE);
                                    linearNullContext.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                                }
                            }
                        } else {
                            // Null data on the first page also shows the placeholder, but tapping
                            // it opens VideoRecordActivity and closes this screen.
                            if (page == 0) {
                                linearNullContext.setVisibility(View.VISIBLE);
                                linearNullContext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent votepublish = new Intent(TaskprogressActivity.this, VideoRecordActivity.class);
                                        startActivity(votepublish);
                                        finish();
                                    }
                                });
                            }
                        }

                    }

                    // Errors leave the list and empty view unchanged and say so; a failed
                    // load-more steps the page back.
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(mContext);
                        if (page > 0) {
                            page--;
                        }
                    }
                });
    }

    /**
     * Binds mList entries to item_taskprogress rows. It reads the activity's list directly, so
     * every change to mList must be followed by a notify call.
     */
    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MainViewHolder> {
        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_taskprogress, parent, false);
            MainViewHolder mainViewHolder = new MainViewHolder(view);
            return mainViewHolder;
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            PublicMessage publicMessage = mList.get(position);
            int totalViews = publicMessage.getTotalViews();
            // The bar's max is the entry's total views and its progress is the exposure total; for
            // example, 200 total views and 50 exposures fill a quarter of the bar.
            holder.progressbar_pingjun.setMax(totalViews);
            int exposures = publicMessage.getCount().getTotal();
            holder.progressbar_pingjun.setProgress(exposures);
            // The thumbnail comes from the first video in the body, so each entry needs at least
            // one video. It is center-cropped, rounded and cached on disk.
            Glide.with(TaskprogressActivity.this)
                    .load(publicMessage.getBody().getVideos().get(0).getThumbnailUrl())
                    .transform(new CenterCrop(TaskprogressActivity.this), new GlideRoundTransform(TaskprogressActivity.this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .crossFade()
                    .into(holder.ivAvatar);

            // The exposure count is wrapped in font and big tags, so Html.fromHtml renders it in
            // red and enlarged between the two fixed text pieces.
            String exposureHtml = "已曝光<font color=\"#F7342E\"><big>" + exposures + "</big></font>次";
            holder.task_size.setText(Html.fromHtml(exposureHtml));
            holder.tvContent.setText("总曝光次数"+publicMessage.getTotalViews());
            holder.task_name_tv.setText(publicMessage.getBody().getText());

        }

        @Override
        public int getItemCount() {
            // mList is set when declared and never reassigned here, so the null check only guards
            // against a later change.
            return mList == null ? 0 : mList.size();
        }

        /**
         * Holds the row's child views, looked up once per inflated row so that binding doesn't
         * search the layout again.
         */
        public class MainViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivAvatar;
            private TextView task_name_tv;
            private TextView tvContent;
            private TextView task_size;
            private ProgressBar progressbar_pingjun;

            public MainViewHolder(View view) {
                super(view);
                this.ivAvatar = (ImageView) view.findViewById(R.id.avatar_img);
                this.task_name_tv = (TextView) view.findViewById(R.id.task_name_tv);
                this.tvContent = (TextView) view.findViewById(R.id.des_tv);
                this.task_size = (TextView) view.findViewById(R.id.task_size);
                this.progressbar_pingjun = (ProgressBar) view.findViewById(R.id.progressbar_pingjun);
            }
        }
    }
}
