/*
 * Paging runs through three fields. load records the page and sets the loading flag, then the
 * subclass fetches the page in initDatas. It then calls update with everything loaded so far,
 * which clears the flag and resizes the adapter. The scroll listener asks for the next page only
 * when no load is pending.
 */
package com.sk.weichat.ui.base;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sk.weichat.R;

import java.util.List;

/**
 * A two-column grid that loads page 0 at start and the next page when scrolled to its end. The
 * subclass loads a page in initDatas, hands the whole list to update, and makes and fills the
 * cells.
 */
public abstract class BaseGridFragment<VH extends RecyclerView.ViewHolder> extends EasyFragment {
    protected LayoutInflater mInflater;
    private RecyclerView.Adapter<VH> mAdapter;
    /**
     * The adapter's item count; it stays 0 until the first update, and only update changes it.
     */
    private int mCount;
    private int mPager;
    /**
     * True from load until update, so scrolling at the bottom cannot request the same page again
     * while one is pending.
     */
    private boolean mLoading;

    public abstract void initDatas(int pager);

    public abstract VH initHolder(ViewGroup parent);

    public abstract void fillData(VH holder, int position);

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_base_grid;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        // False when the kept views come back; the adapter, listener and first page already exist,
        // so nothing is set up or reloaded again.
        if (!createView) {
            return;
        }
        mInflater = LayoutInflater.from(getActivity());
        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mAdapter = new RecyclerView.Adapter<VH>() {
            @Override
            public VH onCreateViewHolder(ViewGroup parent, int viewType) {
                return initHolder(parent);
            }

            @Override
            public void onBindViewHolder(VH holder, int position) {
                fillData(holder, position);
            }

            @Override
            public int getItemCount() {
                return mCount;
            }
        };
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only a downward scroll that has reached the bottom counts. For example, with
                // page 0 shown (mPager 0), reaching the end calls load(1).
                if (dy > 0 && !mLoading && !rv.canScrollVertically(1)) {
                    load(mPager + 1);
                }
            }
        });
        load(0);
    }

    /**
     * The flag is set before initDatas, so an update made synchronously inside initDatas still
     * leaves it cleared.
     */
    private void load(int pager) {
        mPager = pager;
        mLoading = true;
        initDatas(pager);
    }

    /**
     * Only the size is used; the subclass keeps the list and fillData reads it by position, so
     * pass the whole list, not just the new page. Until this is called, no further page is
     * requested, and it needs the adapter made in onActivityCreated.
     */
    public void update(List<?> data) {
        mLoading = false;
        mCount = data.size();
        mAdapter.notifyDataSetChanged();
    }
}
