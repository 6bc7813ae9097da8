/*
 * Shows a paged list of commission records inside a fragment, 10 records per request, sent by POST
 * and sorted on create_time with sort set to false. The "state" argument decides whether the
 * request carries a status filter. onActivityCreated sets up the views and adapter before the
 * first load. Each response either replaces the list (page 1) or appends to it. Pull-to-refresh
 * resets the page, and pull-to-load-more moves to the next page only after a full one.
 */
package com.sk.weichat.ui.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.EasyFragment;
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

///我的佣金
public class CommissionListFragment extends EasyFragment {
    private Context mContext;
    private RecyclerView recycleView;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Copied from the "state" argument. It must be non-null, because loadData calls equals on it.
     */
    private String state;
    private int page = 1;
    private MyRecyclerAdapter myRecyclerAdapter;
    private JSONObject stateObject;
    /**
     * Records of the last parsed response; the load-more listener reads its length.
     */
    private JSONArray jsonArray;
    private View inflate;

    protected LinearLayout linearNullContext;
    protected TextView textNullContext;
    private NestedScrollView nestedScroll;
    private TextView textError;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        initView();
        Bundle arguments = getArguments();
        state = arguments.getString("state");
        loadData();
    }

    /**
     * Records shown so far across all loaded pages, read directly by the adapter.
     */
    private List<JSONObject> list = new ArrayList<>();

    private void loadData() {

        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // Only the state "2" sends a status filter. Any other value requests records with no
        // status parameter.
        if (state.equals("2")) {
            params.put("status", state);
        }
        params.put("page", page + "");
        params.put("size", "10");
        params.put("sort", "false");
        params.put("sortName", "create_time");

        HttpUtils.post().url(coreManager.getConfig().GET_RECORD_LIST)
                .params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                Logger.d(result.getData());
                // A response without data leaves the list and views as they were.
                if (result.getData() == null) return;
                try {
                    JSONObject object = new JSONObject(result.getData());
                    // The record page sits inside a "data" field that is parsed again as a JSON
                    // object. If that field is missing, optString yields an empty string, the
                    // parse throws JSONException, and the catch leaves the list untouched.
                    JSONObject data = new JSONObject(object.optString("data"));
                    jsonArray = data.optJSONArray("records");
                    if (jsonArray == null) {
                        jsonArray = new JSONArray();
                    }
                    // The list is cleared only after parsing succeeds, so a failed first-page
                    // parse keeps the old rows on screen.
                    if (page == 1) {
                        list.clear();
                        myRecyclerAdapter.notifyDataSetChanged();
                    }
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(jsonArray.optJSONObject(i));
                        }
                        myRecyclerAdapter.notifyDataSetChanged();
                    } else if (page == 1) {
                        nestedScroll.setVisibility(View.VISIBLE);
                        linearNullContext.setVisibility(View.VISIBLE);

                        textNullContext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The retry hides the empty view and requests the current page
                                // again.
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

            }
        });
    }

    private void initView() {
        textNullContext = (TextView) findViewById(R.id.text_null_context);
        linearNullContext = (LinearLayout) findViewById(R.id.linear_null_context);
        nestedScroll = (NestedScrollView) findViewById(R.id.nested_scroll);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        recycleView = (RecyclerView) findViewById(R.id.recycler);

        setAdapter();

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes the next response replace the list. The indicator closes
                // straight away instead of waiting for the response.
                page = 1;
                loadData();
                refreshLayout.finishRefresh();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Same rule as the page size of 10 in loadData. This reads the last response, so
                // nothing more is loaded if no response has arrived yet.
                if (jsonArray != null && jsonArray.length() >= 10) {
                    page++;
                    loadData();
                    refreshLayout.finishLoadMore();
                }
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Builds a separate fragment whose "state" argument is later read in onActivityCreated. The
     * instance it is called on is not changed.
     */
    public CommissionListFragment newInstance(String state) {
        Bundle bundle = new Bundle();
        bundle.putString("state", state);
        CommissionListFragment commissionListFragment = new CommissionListFragment();
        commissionListFragment.setArguments(bundle);
        return commissionListFragment;
    }

    private void setAdapter() {
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myRecyclerAdapter = new MyRecyclerAdapter();
        recycleView.setAdapter(myRecyclerAdapter);
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_commission_list;
    }

    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MainViewHolder> {

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_commissison, parent, false);
            return new MainViewHolder(view);
        }


        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {

            JSONObject jsonObject = list.get(position);

            // optDouble yields NaN when "amount" is missing. Concatenation uses Java's double
            // formatting, so an amount of 2 with a coin name of ABC shows "+2.0ABC".
            double amount = jsonObject.optDouble("amount");
            String createTime = jsonObject.optString("createTime");
            String coinName = jsonObject.optString("coinName");
            String phone = jsonObject.optString("phone");
            // The phone field is shown in the view bound to the tv_nickname id.
            holder.tvNum.setText(phone);
            holder.tvTime.setText(createTime);
            holder.tvSize.setText("+"+amount+coinName);

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvSize;
            private final TextView tvNum;
            private final TextView tvTime;

            public MainViewHolder(View itemView) {
                super(itemView);

                tvSize = (TextView) itemView.findViewById(R.id.tv_size);
                tvNum = (TextView) itemView.findViewById(R.id.tv_nickname);
                tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            }
        }

    }
}
