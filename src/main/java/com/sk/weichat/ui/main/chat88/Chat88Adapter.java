/*
 * Renders each Chat88Bean as a titled section containing a four-column grid of its entries, whose
 * cells are bound by Chat88ItemAdapter. Tapping an entry opens WebViewActivity with that entry's
 * url.
 */
package com.sk.weichat.ui.main.chat88;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.R;
import com.sk.weichat.ui.tool.WebViewActivity;

import java.util.List;

public class Chat88Adapter extends BaseQuickAdapter<Chat88Bean, BaseViewHolder> {
    public Chat88Adapter(int layoutResId, List<Chat88Bean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Chat88Bean newServiceBean) {

        TextView titleNameTv = holder.getView(R.id.titleNameTv);
        // Adding "" shows the text "null" instead of failing when the name is null.
        titleNameTv.setText(newServiceBean.getName() + "");
        RecyclerView top2Rcy = holder.getView(R.id.top2Rcy);
        // A new layout manager and inner adapter are created on every bind, so a recycled holder's
        // grid always shows the current group's entries.
        GridLayoutManager top2Manager = new GridLayoutManager(mContext, 4);

        top2Rcy.setLayoutManager(top2Manager);
        Chat88ItemAdapter top2Adapter = new Chat88ItemAdapter(R.layout.service_tb_item_tx, newServiceBean.getData());
        top2Rcy.setAdapter(top2Adapter);
        //条目点击事件
        top2Adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // position indexes the same list that was given to the inner adapter, so it
                // selects the tapped entry.
                intent.putExtra("url", newServiceBean.getData().get(position).getUrl());
                mContext.startActivity(intent);

            }
        });


    }
}
