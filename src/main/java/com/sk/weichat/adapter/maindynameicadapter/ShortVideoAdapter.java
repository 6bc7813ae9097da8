/*
 * Fills a grid from a list of strings, one cell per string showing it as the video title;
 * BaseQuickAdapter inflates the given layout and calls convert for each item.
 */
package com.sk.weichat.adapter.maindynameicadapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.R;

import java.util.List;

/**
 * The short-video grid: one cell per title.
 */
public class ShortVideoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ShortVideoAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tvVideoTitle, item);
    }
}
