/*
 * Shows the signed-in user's OTC records as a list, fetched from OTC_LIST for page 1, ten at a
 * time, sorted by createTime. Before the first reply only the loading, error and success
 * containers are bound. The first reply inflates recycler_layout into the success container, then
 * binds the list, refresh and empty-state views and creates the adapter. Each reply clears the
 * shared `list`, refills it from the "records" array and notifies the adapter, which holds that
 * same list. An empty result shows a tappable empty state that resets the page and requests again.
 */
package com.sk.weichat.ui.otc;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.EasyFragment;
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

/**
 * 我的交易
 */
public class OTCMineTransFragment extends EasyFragment {

    protected View rootView;

    /**
     * Null until the first server reply; this null check makes the recycler layout and its views
     * get built and bound only once.
     */
    private View inflate;
    private Context mContext;
    protected RecyclerView recycleView;
    private TextView textTitleLoading;
    protected SmartRefreshLayout smartRefresh;
    private NestedScrollView nestedScroll;

    private ProgressBar progressLoading;
    private TextView textError, textNullContext;
    private LinearLayout linearIsLoading, linearLoadingError, linearSucceed, linearNullContext;

    /**
     * Created once in setRecycleOtcBuy and given `list` itself, so filling `list` and calling
     * notifyDataSetChanged is how rows are updated.
     */
    private MyRecyclerAdapter adapter;
    private List<JSONObject> list = new ArrayList<>();

    /**
     * Only ever set to 1 (here and in the reload click), so each request asks for the first ten
     * records.
     */
    private int page = 1;

    @Override
    protected int inflateLayoutId() {
        // Kept so the response callback and the adapter have a Context for inflating layouts
        // later.
        mContext = getContext();
        return R.layout.fragment_otcmine_trans;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean isOnCreateView) {
        initView();
    }

    /**
     * Binds only the state containers in this fragment's own layout; the list and empty-state
     * views live in recycler_layout and are bound later in addView.
     */
    private void initView() {
        textTitleLoading = (TextView) findViewById(R.id.text_title_loading);
        progressLoading = (ProgressBar) findViewById(R.id.progress_loading);
        textError = (TextView) findViewById(R.id.text_error);
        linearIsLoading = (LinearLayout) findViewById(R.id.linear_is_loading);
        linearLoadingError = (LinearLayout) findViewById(R.id.linear_loading_error);
        linearSucceed = (LinearLayout) findViewById(R.id.linear_succeed);
        loadData();
    }


    private void loadData() {
        Map<String, String> params = new HashMap<>();
        // Query sent: token, page, size 10, sort "false" and sortName createTime, all as strings.
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("page", page + "");
        params.put("size", "10");
        params.put("sort", "false");
        params.put("sortName", "createTime");

        HttpUtils.get().url(coreManager.getConfig().OTC_LIST)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        // Any reply, even one with no records, hides both the loading and the
                        // error containers.
                        linearIsLoading.setVisibility(View.GONE);
                        linearLoadingError.setVisibility(View.GONE);
                        // The first reply inflates the list layout and adds it with -1, -1
                        // (MATCH_PARENT for width and height). addView must run before the empty
                        // branch below, because it binds nestedScroll, linearNullContext and
                        // textNullContext.
                        if (inflate == null) {
                            inflate = LayoutInflater.from(mContext).inflate(R.layout.recycler_layout, null);
                            linearSucceed.addView(inflate, -1, -1);
                            addView(inflate);
                        }

                        // The empty area is hidden on every reply and shown again only when the
                        // records array turns out to be empty.
                        if (nestedScroll != null)
                            nestedScroll.setVisibility(View.GONE);

                        // Clearing first makes a reload replace the rows instead of appending to
                        // them.
                        if (list.size() > 0) {
                            list.clear();
                        }

                        try {
                            // Null data is parsed as "{}", so a missing "records" key gives an
                            // empty array and leads to the empty-state branch, just as
                            // {"records":[]} does.
                            JSONObject jsonObject = new JSONObject(result.getData() == null ? "{}" : result.getData());
                            JSONArray dataArray = jsonObject.optJSONArray("records");
                            if (dataArray == null) {
                                dataArray = new JSONArray();
                            }
                            if (dataArray.length() > 0) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    list.add(dataArray.optJSONObject(i));
                                }
                                // Needed because the adapter reads this same list; without it new
                                // rows would not be drawn.
                                adapter.notifyDataSetChanged();
                            } else if (dataArray.length() == 0) {
                                nestedScroll.setVisibility(View.VISIBLE);
                                linearNullContext.setVisibility(View.VISIBLE);

                                // The listener is set again on each empty reply. A tap shows the
                                // loading view, hides the empty area, resets to page 1 and calls
                                // loadData again.
                                textNullContext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //重新加载
                                        linearIsLoading.setVisibility(View.VISIBLE);
                                        nestedScroll.setVisibility(View.GONE);
                                        page = 1;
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
                        // On failure only the error container is shown; the list or empty area
                        // from an earlier reply is left as it was.
                        linearIsLoading.setVisibility(View.GONE);
                        linearLoadingError.setVisibility(View.VISIBLE);
                    }
                });
    }


    /**
     * Looks up the views inside the inflated recycler_layout, turns off load-more and attaches the
     * layout manager and adapter.
     */
    private void addView(View inflate) {
        textNullContext = (TextView) inflate.findViewById(R.id.text_null_context);
        linearNullContext = (LinearLayout) inflate.findViewById(R.id.linear_null_context);

        nestedScroll = (NestedScrollView) inflate.findViewById(R.id.nested_scroll);

        recycleView = (RecyclerView) inflate.findViewById(R.id.recycler);
        smartRefresh = (SmartRefreshLayout) inflate.findViewById(R.id.smart_refresh);
        //不启用加载更多
        smartRefresh.setEnableLoadMore(false);
        // Tells RecyclerView that item changes do not alter its own size, so it can skip
        // re-measuring itself.
        recycleView.setHasFixedSize(true);
        setRecycleOtcBuy();
        recycleView.setItemAnimator(new DefaultItemAnimator());
    }


    private void setRecycleOtcBuy() {
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mContext);
        recycleView.setLayoutManager(linearLayoutManager);
        // The guard keeps one adapter over `list`; the layout manager above is still set each time
        // this runs.
        if (adapter == null) {
            adapter = new MyRecyclerAdapter(list);
            recycleView.setAdapter(adapter);
        }
    }


    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MainViewHolder> {

        private List<JSONObject> mList = new ArrayList<>();


        /**
         * Keeps a reference to the caller's list rather than a copy, so changes made by the
         * fragment show up after a notify.
         */
        public MyRecyclerAdapter(List<JSONObject> mList) {
            this.mList = mList;
        }

        @NonNull
        @Override
        public MyRecyclerAdapter.MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false, so the item gets the parent's
            // layout params and RecyclerView adds it itself.
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_otc_record,parent, false);
            MyRecyclerAdapter.MainViewHolder viewHolder = new MyRecyclerAdapter.MainViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyRecyclerAdapter.MainViewHolder holder, int position) {
            final JSONObject dataJson = mList.get(position);

        }

        @Override
        public int getItemCount() {
            // Returns zero for a null list instead of throwing.
            return mList == null ? 0 : mList.size();
        }


        /**
         * Looks up each text view of item_otc_record once per holder, so rebinding does not search
         * the view tree again.
         */
        public class MainViewHolder extends RecyclerView.ViewHolder {

            private TextView tvCoinName;
            private TextView tvStatus;
            private TextView tvCountDesc;
            private TextView tvCount;
            private TextView tvAmountDesc;
            private TextView tvAmount;
            private TextView tvNickname;
            private TextView tvTime;

            public MainViewHolder(View itemView) {
                super(itemView);
                tvCoinName = (TextView) itemView.findViewById(R.id.tvCoinName);
                tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
                tvCountDesc = (TextView) itemView.findViewById(R.id.tvCountDesc);
                tvCount = (TextView) itemView.findViewById(R.id.tvCount);
                tvAmountDesc = (TextView) itemView.findViewById(R.id.tvAmountDesc);
                tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
                tvNickname = (TextView) itemView.findViewById(R.id.tvNickname);
                tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            }
        }
    }

}
