/*
 * Loads the first page of up to 20 loan rows from the server and shows them in a RecyclerView,
 * with an empty view when none are kept. loadData builds the request from url() and params() and
 * keeps the rows that shows() accepts. The adapter renders each row through bind() and sends taps
 * to open(). These five hooks are what subclasses override to point the same page at another list.
 * Tapping the empty view loads again.
 */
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
 * and 1 lending, as ReleaseLoanActivity publishes them. The pages of the user's loans are its
 * subclasses: they ask for another list and bind and open its rows.
 */
public class BorrowFragment extends EasyFragment {
    /**
     * Rows from the last successful load, in server order; the adapter reads them by position, so
     * the list is changed only right before notifyDataSetChanged.
     */
    private final List<JSONObject> list = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * The empty-state container, visible only when the last load left list empty.
     */
    private View nestedScroll;

    /**
     * Builds a plain BorrowFragment whatever the class of the instance it is called on, storing
     * "which" as the type that params sends. Example: newInstance(1) lists offers with type "1".
     */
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

    /**
     * createView is not checked, so every call sets up a new adapter and loads again.
     */
    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        RecyclerView recycler = findViewById(R.id.recycler);
        nestedScroll = findViewById(R.id.nested_scroll);
        findViewById(R.id.text_null_context).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        recycler.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The holder is an empty anonymous subclass because RecyclerView.ViewHolder is
                // abstract.
                final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_borrow, parent, false)) {
                };
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, so it matches list after later
                        // reloads, not the position the holder had when it was made.
                        open(list.get(holder.getAdapterPosition()));
                    }
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bind(holder.itemView, list.get(position));
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        };
        recycler.setAdapter(adapter);
        loadData();
    }

    /**
     * The list of the page: BORROW_LIST with these parameters.
     */
    protected String url() {
        return coreManager.getConfig().BORROW_LIST;
    }

    protected Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        // Needs the arguments set by newInstance; the subclasses' own params read none.
        params.put("type", String.valueOf(getArguments().getInt("which")));
        return params;
    }

    /**
     * Whether the page shows this row of the answer.
     */
    protected boolean shows(JSONObject row) {
        // Every row is kept here; a subclass that returns false drops the row before it reaches
        // list, and a page whose rows are all dropped shows the empty view.
        return true;
    }

    /**
     * Example: dayRate "0.5" and period "30" give the rate text "日利率0.5%  期限30天".
     */
    protected void bind(View row, JSONObject offer) {
        ((TextView) row.findViewById(R.id.tvNickName)).setText(offer.optString("nickname"));
        ((TextView) row.findViewById(R.id.tvAmount)).setText(NumUtils.big(offer.optString("borrowAmount")) + offer.optString("borrowCoin"));
        ((TextView) row.findViewById(R.id.tvRate)).setText("日利率" + offer.optString("dayRate") + "%  期限" + offer.optString("period") + "天");
    }

    /**
     * A tapped row; an offer opens nothing.
     */
    protected void open(JSONObject row) {
    }

    private void loadData() {
        // params() returns a fresh map on each call, so the token and paging keys added below do
        // not pile up across reloads.
        Map<String, String> params = params();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // Only the first page, of at most 20 records, is ever requested.
        params.put("page", "1");
        params.put("size", "20");
        HttpUtils.get().url(url())
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // A failed result code, or a fragment that no longer has a context, leaves
                        // the list as it was.
                        if (result.getResultCode() != 1 || getContext() == null) {
                            return;
                        }
                        try {
                            // The data is an object whose "records" array holds the rows; if the
                            // array is missing, JSONException is thrown before list is cleared, so
                            // the rows already shown stay.
                            JSONArray records = new JSONObject(result.getData()).getJSONArray("records");
                            list.clear();
                            for (int i = 0; i < records.length(); i++) {
                                if (shows(records.getJSONObject(i))) {
                                    list.add(records.getJSONObject(i));
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // When no rows are kept the empty view shows; any other count hides
                            // it.
                            nestedScroll.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        } catch (JSONException e) {
                            ToastUtil.showErrorData(getContext());
                        }
                    }

                    // A network failure is silent: no toast, and the list and empty view stay
                    // unchanged.
                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }
}
