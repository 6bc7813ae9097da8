/*
 * Shows a list of strings, one per row, by putting each string into the tv_text view of the
 * item_vip_levle layout through BaseAdapter.
 */
package com.sk.weichat.adapter;

import com.sk.weichat.R;

import java.util.List;

public class VipLeavleAdapter extends BaseAdapter<String> {
    public VipLeavleAdapter(List<String> listData) {
        super(listData);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_vip_levle;
    }

    @Override
    public void createHolder(ViewHolder holder, String s, int position) {
        holder.setText(R.id.tv_text, s);
    }
}
