/*
 * Binds each service group to a row with its name and a nested four-column grid of its entries,
 * rendered by ServiceTbAdapter. Tapping an entry opens WebViewActivity with that entry's url, so
 * each group's data list drives both the grid and the navigation.
 */
package com.sk.weichat.ui.servicetb;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.R;
import com.sk.weichat.ui.servicetb.bean.NewServiceBean;
import com.sk.weichat.ui.tool.WebViewActivity;

import java.util.List;

/***
 * 服务
 */
public class NewServieAdapter extends BaseQuickAdapter<NewServiceBean, BaseViewHolder> {
    public NewServieAdapter(int layoutResId, List<NewServiceBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewServiceBean item) {
        TextView titleNameTv = helper.getView(R.id.titleNameTv);
        titleNameTv.setText(item.getName() + "");
        RecyclerView top2Rcy = helper.getView(R.id.top2Rcy);
        // A new layout manager and child adapter are created on every bind, so a recycled row
        // always shows the current item's entries.
        top2Rcy.setLayoutManager(new GridLayoutManager(mContext, 4));
        ServiceTbAdapter itemServiceNumTx = new ServiceTbAdapter(R.layout.service_tb_item_tx, item.getData());
        top2Rcy.setAdapter(itemServiceNumTx);
        itemServiceNumTx.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position comes from the child adapter, so it indexes the same item.getData()
                // list the grid was built from.
                mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("url", item.getData().get(position).getUrl()));
            }
        });

    }
}
