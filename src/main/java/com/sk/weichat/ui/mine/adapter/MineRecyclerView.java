/*
 * Adapter for a fixed three-row menu: each position takes its title and icon from two parallel
 * arrays. A tap on a row reports that position to the listener registered through setOnItemClick,
 * if one is set.
 */
package com.sk.weichat.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.R;

public class MineRecyclerView extends RecyclerView.Adapter {
    OnItemClick onItemClick;
    /**
     * titles, pictures and the count of 3 in getItemCount must stay aligned by index; adding an
     * entry means changing all three.
     */
    private String titles[] = {"实名认证", "账户安全", "投诉建议"};
    private int pictures[] = {R.mipmap.name_main_mine, R.mipmap.self_main_mine, R.mipmap.ts_main_mine};
    private Context context;

    public MineRecyclerView(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_mine, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            MyHolder myHolder = (MyHolder) holder;
            myHolder.tv.setText(titles[position]);
            myHolder.iv.setImageResource(pictures[position]);
            // The listener is set again on each bind and captures the bound position; taps are
            // ignored while no listener is registered.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        onItemClick.onItemClick(position);
                    }

                }
            });
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnItemClick {
        void onItemClick(int position);
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        private final TextView tv;
        private final ImageView iv;

        public MyHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.item_mine_image);
            tv = itemView.findViewById(R.id.item_mine_tv);
        }
    }
}
