/*
 * Shows one kind of wallet record in a pull-to-refresh list, choosing the endpoint and field
 * mapping from the index argument. loadData posts the current page sorted newest first. A first
 * page replaces the list, later pages append, and the empty view shows when the list has no items.
 * page is shared by refresh, load-more and the callbacks: refresh resets it to 1, load-more raises
 * it only after a full page, and a failed request steps it back.
 */
package com.sk.weichat.ui.wallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sk.weichat.AppConfig;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.util.NumUtils;
import com.sk.weichat.view.WrapContentLinearLayoutManager;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * One record list of the wallet, newest first, 10 a page, with pull-to-refresh and load-more:
 * index 0 the withdrawals, 1 the deposits, 2 the flash exchanges (bills of type 3). A coin name
 * keeps it to that coin.
 */
public class AssetsRecordFragment extends Fragment {
    /**
     * The page size sent to the server, also used to tell whether another page can exist.
     */
    private static final int SIZE = 10;
    private final List<JSONObject> list = new ArrayList<>();
    /**
     * Server pages start at 1: the first request asks for page 1.
     */
    private int page = 1;
    private int index;
    private View nestedScroll;
    private RecyclerView.Adapter<RecordHolder> adapter;

    /**
     * Both forms set the arguments on this fragment and return it rather than creating a new one;
     * this form passes a null coin, meaning all coins.
     */
    public AssetsRecordFragment newInstance(int index) {
        return newInstance(index, null);
    }

    public AssetsRecordFragment newInstance(int index, String coinName) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putString("coinName", coinName);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // index is read before any load, since loadData and bind both branch on it.
        index = getArguments().getInt("index");
        View view = inflater.inflate(R.layout.recycler_layout, container, false);
        nestedScroll = view.findViewById(R.id.nested_scroll);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecordHolder>() {
            @Override
            public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_charge_layout, parent, false));
            }

            @Override
            public void onBindViewHolder(RecordHolder holder, int position) {
                holder.bind(list.get(position));
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        };
        recycler.setAdapter(adapter);
        SmartRefreshLayout smartRefresh = view.findViewById(R.id.smart_refresh);
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadData(refreshLayout);
            }
        });
        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // A list holding exactly page * SIZE items had only full pages. For example, 20
                // items after page 2 asks for page 3, while 17 means the last page was short, so
                // loading stops.
                if (list.size() < page * SIZE) {
                    refreshLayout.finishLoadMore();
                } else {
                    page++;
                    loadData(refreshLayout);
                }
            }
        });
        // The first load has no refresh layout to finish, so null is passed and the callbacks skip
        // that step.
        loadData(null);
        return view;
    }

    private void loadData(final RefreshLayout refreshLayout) {
        AppConfig config = CoreManager.requireConfig(getContext());
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        params.put("size", String.valueOf(SIZE));
        params.put("page", String.valueOf(page));
        params.put("sort", "false");
        params.put("sortName", "create_time");
        String coinName = getArguments().getString("coinName");
        if (coinName != null) {
            // Flash exchange bills take the coin under the key coin; the other two lists take it
            // under coinName.
            params.put(index == 2 ? "coin" : "coinName", coinName);
        }
        if (index == 2) {
            // Type 3 narrows the bill list to flash exchanges.
            params.put("type", "3");
        }
        // Any index other than 0 or 1 uses the bill endpoint.
        String url = index == 0 ? config.WALLET_WITHDRAW_RECORE : index == 1 ? config.WALLET_CHARGE_RECORD : config.WALLET_BILL;
        HttpUtils.post().url(url).params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                // The spinners stop before any other check, so a null answer or a missing view
                // still ends the refresh.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                // Without a view the fragment no longer shows anything, so the list is left
                // untouched.
                if (result.getData() == null || getView() == null) {
                    return;
                }
                // page is read when the answer arrives, not when the request was sent; page 1
                // replaces the list.
                if (page == 1) {
                    list.clear();
                }
                try {
                    // Records come from the records array inside the data string; on a parse
                    // error, the items added before it stay in the list.
                    JSONArray records = new JSONObject(result.getData()).getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        list.add(records.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                nestedScroll.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Call call, Exception e) {
                // A failed load-more steps page back, so the next attempt asks for the same page
                // again; page 1 never goes below 1.
                if (page > 1) {
                    page--;
                }
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    private class RecordHolder extends RecyclerView.ViewHolder {
        private final TextView tvType, tvTime, tvStatus, tvAmount, tvStatusDesc;

        RecordHolder(View view) {
            super(view);
            tvType = view.findViewById(R.id.tvType);
            tvTime = view.findViewById(R.id.tvTime);
            tvStatus = view.findViewById(R.id.tvStatus);
            tvAmount = view.findViewById(R.id.tvAmount);
            tvStatusDesc = view.findViewById(R.id.tvStatusDesc);
        }

        void bind(JSONObject record) {
            tvTime.setText(record.optString("createTime"));
            // Flash exchanges show typeName, amount with coin, and the fee under 手续费 (fee). The
            // other two lists show a fixed 提现 (withdrawal) or 充值 (deposit) label, totalAmount with
            // coinName, and a status.
            if (index == 2) {
                tvType.setText(record.optString("typeName"));
                tvAmount.setText(NumUtils.big(record.optString("amount")) + record.optString("coin"));
                tvStatusDesc.setText("手续费");
                tvStatus.setText(NumUtils.big(record.optString("fee")));
                return;
            }
            String status = record.optString("status");
            tvType.setText(index == 0 ? "提现" : "充值");
            tvAmount.setText(NumUtils.big(record.optString("totalAmount")) + record.optString("coinName"));
            tvStatusDesc.setText("状态");
            // Status "1" reads 已完成 (completed) and "2" reads 失败 (failed); anything else, including
            // a missing status, reads 审核中 (under review).
            tvStatus.setText("1".equals(status) ? "已完成" : "2".equals(status) ? "失败" : "审核中");
        }
    }
}
