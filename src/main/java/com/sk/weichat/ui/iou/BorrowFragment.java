package com.sk.weichat.ui.iou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.util.NumUtils;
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

/**
 * A page of the loan center: the published loan offers of one type (BORROW_LIST), 0 borrowing
 * and 1 lending, as ReleaseLoanActivity publishes them.
 */
public class BorrowFragment extends EasyFragment {
    private final List<JSONObject> list = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public Fragment newInstance(int which) {
        Bundle bundle = new Bundle();
        bundle.putInt("which", which);
        BorrowFragment fragment = new BorrowFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.recycler_layout;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_borrow, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                JSONObject offer = list.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tvNickName)).setText(offer.optString("nickname"));
                ((TextView) holder.itemView.findViewById(R.id.tvAmount)).setText(NumUtils.big(offer.optString("borrowAmount")) + offer.optString("borrowCoin"));
                ((TextView) holder.itemView.findViewById(R.id.tvRate)).setText("日利率" + offer.optString("dayRate") + "%  期限" + offer.optString("period") + "天");
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        };
        recycler.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("page", "1");
        params.put("size", "20");
        params.put("type", String.valueOf(getArguments().getInt("which")));
        HttpUtils.get().url(coreManager.getConfig().BORROW_LIST)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (result.getResultCode() != 1 || getContext() == null) {
                            return;
                        }
                        try {
                            JSONArray records = new JSONObject(result.getData()).getJSONArray("records");
                            list.clear();
                            for (int i = 0; i < records.length(); i++) {
                                list.add(records.getJSONObject(i));
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            ToastUtil.showErrorData(getContext());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }
}
