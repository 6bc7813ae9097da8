/*
 * Loads pages of posts liked by the given user and shows them in a three-column grid with
 * pull-to-refresh and load-more. The layout starts as a loading and error frame; the first
 * successful response inflates the recycler layout into linearSucceed once, and addView binds the
 * grid, the adapter and the refresh listeners. The shared state is list, which backs the adapter,
 * and page: page 0 replaces the list, higher pages append to it, and a failed request steps page
 * back. onResume resets to page 0 and reloads, so the data is fetched again each time the fragment
 * resumes. A separate helper extracts video thumbnails on a worker thread and posts them to an
 * adapter.
 */
package com.sk.weichat.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sk.weichat.R;
import com.sk.weichat.adapter.VideoItemAdapter;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.ui.base.EasyFragment;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;

public class MyLikeFragment extends EasyFragment {


    protected View rootView;
    /**
     * Null until the first successful response; its null check decides whether the content layout
     * still has to be built.
     */
    private View inflate;
    private String nickName;
    private String userId;
    private Intent intent;
    private TextView textTitleLoading;
    private ProgressBar progressLoading;
    private TextView textError;
    private LinearLayout linearIsLoading;
    private LinearLayout linearLoadingError;
    private LinearLayout linearSucceed;
    private Context context;
    /**
     * The adapter holds this same list, so every change to it is followed by notifyDataSetChanged.
     */
    private ArrayList<PublicMessage> list = new ArrayList<>();
    /**
     * Zero-based page index sent as pageIndex.
     */
    private int page = 0;
    private NestedScrollView nestedScroll;

    private TextView textNullContext;
    private LinearLayout linearNullContext;
    protected RecyclerView recycleView;
    private VideoItemAdapter adapter;

    private TextView tvRecharge; //充值
    private TextView tvWithdraw; //提币
    private TextView tvCollectMoney;//收款
    private TextView tvTransfer;//转账
    private JSONArray jsonArray;
    protected SmartRefreshLayout smartRefresh;
    /**
     * Cleared together with list on page 0; changeVideoPrcture fills slots of a list like this by
     * index.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();

    //重写父类的方法

    @Override
    protected int inflateLayoutId() {
        // Captured here because this runs before any view exists, and loadData uses it later to
        // inflate the recycler layout.
        context = getContext();
        return R.layout.loading_layout;
    }

    /**
     * Fragment setup starts here, once the host activity has been created.
     */
    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean invokedOnCreate) {
        initView();

    }

    private void initView() {
        textTitleLoading = (TextView) findViewById(R.id.text_title_loading);
        progressLoading = (ProgressBar) findViewById(R.id.progress_loading);
        textError = (TextView) findViewById(R.id.text_error);
        linearIsLoading = (LinearLayout) findViewById(R.id.linear_is_loading);
        linearLoadingError = (LinearLayout) findViewById(R.id.linear_loading_error);
        linearSucceed = (LinearLayout) findViewById(R.id.linear_succeed);

        // Needs the arguments that newInstance sets; without them getArguments returns null and
        // the next line fails.
        Bundle bundle = getArguments();
        userId = bundle.getString("userId");  //谁点赞了 本集合的广告
        nickName = bundle.getString("nickName");

        loadData();

    }


    /**
     * Requests up to 50 liked posts for userId at the current page; for example, page 2 sends
     * pageIndex "2".
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", userId);
        params.put("pageSize", "50");
        params.put("pageIndex", page + "");  //页码
        HttpUtils.get().url(coreManager.getConfig().MY_LIKE_AD)
                .params(params)
                .build()
                .execute(new ListCallback<PublicMessage>(PublicMessage.class) {
                    @Override
                    public void onResponse(ArrayResult<PublicMessage> result) {
                        Logger.d(result.getData());

                        linearIsLoading.setVisibility(View.GONE);
                        linearLoadingError.setVisibility(View.GONE);
                        // The recycler layout is inflated and added only once; later responses
                        // reuse it.
                        if (inflate == null) {
                            inflate = LayoutInflater.from(context).inflate(R.layout.recycler_layout, null);

                            linearSucceed.addView(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            // addView creates the adapter, which the page-0 block below needs, so
                            // it must run before that block.
                            addView(inflate);
                        }
                        if (nestedScroll != null) {
                            nestedScroll.setVisibility(View.GONE);
                        }

                        // On page 0 the list is cleared before new items are added, so a refresh
                        // replaces the data instead of appending to it.
                        if (page == 0) {
                            list.clear();
                            bitmaps.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (result.getData() != null) {
                            // An empty later page leaves the list as it is and shows nothing new.
                            if (result.getData().size() > 0) {
                                list.addAll(result.getData());
                                adapter.notifyDataSetChanged();
                            } else if (page == 0) {  //并且为第一页
                                nestedScroll.setVisibility(View.VISIBLE);
                                linearNullContext.setVisibility(View.VISIBLE);
                                //数据加载失败  点击则继续加载 数据
                                textNullContext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        linearIsLoading.setVisibility(View.VISIBLE);
                                        nestedScroll.setVisibility(View.GONE);
                                        loadData();
                                    }
                                });
                            }
                        } else {
                            // A response with null data is handled like an empty first page.
                            nestedScroll.setVisibility(View.VISIBLE);
                            linearNullContext.setVisibility(View.VISIBLE);
                            //数据加载失败  点击则继续加载 数据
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

                    // A failed load more steps the page back; a failed first load shows the error
                    // view, and tapping it loads again.
                    @Override
                    public void onError(Call call, Exception e) {
                        // If a load-more moved page from 1 to 2 and then fails, page returns to 1,
                        // so the next load-more asks for page 2 again.
                        if (page > 0) {
                            page--;
                        }
                        // The error view appears only if the content layout was never built; once
                        // it exists, failures leave the current grid in place.
                        if (inflate == null) {
                            linearIsLoading.setVisibility(View.GONE);
                            linearLoadingError.setVisibility(View.VISIBLE);
                            linearLoadingError.setOnClickListener(new View.OnClickListener() {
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
     * 根据视频路径获取视频缩略图
     */
    public Bitmap getVideoThumbnail(String videoPath) {
        // Returns null when the source cannot be opened or no frame can be read; both exceptions
        // are only logged.
        Bitmap bitmap = null;
        //获得视频第一帧
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath, new HashMap<String, String>());
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally, so the retriever's native resources are freed even when
                // setDataSource fails.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.v("bitmap", "bitmap=" + bitmap);
        return bitmap;
    }

    /**
     * Must be called on a thread with a Looper, such as the main thread, because the no-argument
     * Handler binds to the calling thread. bitmaps must already hold at least as many slots as
     * videoPrctures, and every post needs at least one video, or the worker thread throws.
     */
    public void changeVideoPrcture(final ArrayList<PublicMessage> videoPrctures, final VideoItemAdapter adapter, final ArrayList<Bitmap> bitmaps) {
        //发送消息
        final android.os.Handler handler = new android.os.Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ArrayList<Bitmap> data = (ArrayList<Bitmap>) msg.obj;
                adapter.update(data);
            }
        };
        //启动子线程，用来做数据处理
        Thread thread = new Thread() {
            @Override
            public void run() {
                Bitmap bitmap;
                for (int i = 0; i < videoPrctures.size(); i++) {
                    bitmap = getVideoThumbnail(videoPrctures.get(i).getBody().getVideos().get(0).getOriginalUrl());
                    bitmaps.set(i, bitmap);
                    Message message = new Message();
                    // Each message carries the same list object, so the adapter sees the list
                    // filled one more slot each time; n posts produce n updates.
                    message.obj = bitmaps;
                    handler.sendMessage(message);
                }

            }
        };
        thread.start();
    }

    /**
     * Binds the views of the inflated recycler layout and installs the refresh and load-more
     * listeners.
     */
    private void addView(View inflate) {
        textNullContext = (TextView) inflate.findViewById(R.id.text_null_context);          //空数据
        linearNullContext = (LinearLayout) inflate.findViewById(R.id.linear_null_context);  //空数据的线性布局

        nestedScroll = (NestedScrollView) inflate.findViewById(R.id.nested_scroll);

        recycleView = (RecyclerView) inflate.findViewById(R.id.recycler);
        smartRefresh = (SmartRefreshLayout) inflate.findViewById(R.id.smart_refresh);

        recycleView.setHasFixedSize(true);
        // Creates the adapter before any response can call notifyDataSetChanged on it.
        setRecycleOtcBuy();  //先设置数据
        recycleView.setItemAnimator(new DefaultItemAnimator());
        //刷新  与加载
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resets to page 0 so the response replaces the list; the refresh indicator closes
                // at once, without waiting for the response.
                page = 0;
                loadData();
                refreshlayout.finishRefresh();//必须结束刷新  不结束刷新  会检测到一直刷新

            }
        });
        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more works only once at least 10 items are shown; with 7 items, page stays
                // the same and the indicator just closes.
                if (list.size() >= 10) {  //什么时候可以加载
                    //可以加载时候
                    page++;
                    loadData();
                    refreshlayout.finishLoadMore();
                }
                refreshlayout.finishLoadMore();
            }
        });
    }

    /**
     * Sets a three-column grid and creates the adapter only once, so later calls keep the adapter
     * bound to the same list.
     */
    private void setRecycleOtcBuy() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        recycleView.setLayoutManager(gridLayoutManager);
        if (adapter == null) {
            adapter = new VideoItemAdapter(list, getActivity(),"LIKe");
            recycleView.setAdapter(adapter);
        }
    }


    /**
     * Every resume reloads from page 0, replacing whatever pages were loaded before.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 0;
        loadData();
    }

    //荐这个fragment用来包装参数
    public MyLikeFragment newInstance(String userId, String nickName) {
        // This is an instance method. It returns a new fragment whose arguments carry the userId
        // and nickName that initView reads.
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("nickName", nickName);
        MyLikeFragment fragment = new MyLikeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
