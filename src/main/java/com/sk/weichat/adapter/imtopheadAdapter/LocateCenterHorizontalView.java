package com.sk.weichat.adapter.imtopheadAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The horizontal strip that centres its selected item; its adapter shows an item and marks the
 * selected one.
 */
public class LocateCenterHorizontalView {

    public interface IAutoLocateHorizontalView {
        View getItemView();

        /**
         * isSelected tells whether the item at pos has become the selected one.
         */
        void onViewSelected(boolean isSelected, int pos, RecyclerView.ViewHolder holder, int itemWidth);
    }
}
