package com.sk.weichat.util.hosrectview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.R;

import java.util.List;

/**
 * Feeds a horizontal marquee-style list: unless mData is empty it reports Integer.MAX_VALUE
 * items so scrolling never reaches an end, and wraps each position back into mData.
 */
public class AutoPollAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private final Context mContext;

    private final List<String> mData;

    public AutoPollAdapter(Context mContext, List<String> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout
                .item_auto_poll, parent, false);

        return new BaseViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // 为Item填充数据         滚动数据 实际 mData.get(position)

        //  mData.get(position)  不加%会出现指针越位的问题
        holder.setText(R.id.itemImg, mData.get(position % mData.size()));
    }

    /**
     * 需要做到无限滚动，代理返回最大值
     */
    @Override
    public int getItemCount() {
        // An empty list has no rows; otherwise the largest int lets the list scroll as if
        // endless; real data length is applied only in onBindViewHolder.
        return mData.isEmpty() ? 0 : Integer.MAX_VALUE;
    }
}
