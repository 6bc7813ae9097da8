/*
 * Supplies a horizontal centering RecyclerView with round images, repeating the list `circle`
 * times so scrolling seems endless. Each row loads its image via Glide from the item's continent
 * name, with the app logo as placeholder and error image. A tap posts a ZhouTextClickEvent with
 * the row's position on the default EventBus. The centering view calls onViewSelected to mark the
 * centred row.
 */
package com.sk.weichat.adapter.imtopheadAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IndexZhouTextAdapter extends RecyclerView.Adapter<IndexZhouTextAdapter.AgeViewHolder> implements LocateCenterHorizontalView.IAutoLocateHorizontalView {
    private List<ContinentModel> mDatas;
    private Context mContext;
    /**
     * Holds only the most recently inflated row, which getItemView returns to the centering view.
     */
    private View mView;
    /**
     * Number of times the data list is repeated in the adapter.
     */
    private int circle;

    public IndexZhouTextAdapter(Context mContext, List<ContinentModel> paramArray, int ci) {
        this.mContext = mContext;
        this.mDatas = paramArray;
        this.circle = ci;
    }


    @Override
    public IndexZhouTextAdapter.AgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(this.mContext).inflate(R.layout.im_top_head_item, parent, false);
        return new IndexZhouTextAdapter.AgeViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(IndexZhouTextAdapter.AgeViewHolder holder, final int position) {
        int length = mDatas.size();
        // The modulo maps repeated positions back to real items; with 3 items, position 7 shows
        // item 1.
        Glide.with(mContext).load(mDatas.get(position % length).getContinentName()).asBitmap().error(R.mipmap.pic_app_logo)
                .placeholder(R.mipmap.pic_app_logo).dontAnimate().into(holder.headImgRound);
        holder.headImgRound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the raw adapter position, not reduced modulo the list size, so with 3
                // items row 7 posts 7.
                EventBus.getDefault().post(new ZhouTextClickEvent(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // With 3 items and circle 100 this reports 300 rows; a null list gives 0.
        return mDatas == null ? 0 : circle*mDatas.size();
    }

    @Override
    public View getItemView() {
        return mView;
    }

    public List<ContinentModel> getData() {
        return mDatas;
    }

    @Override
    public void onViewSelected(boolean isSelected, int pos, RecyclerView.ViewHolder holder, int Center) {
        // The selected row loses its 2-pixel inset and overlay, and every other row is dimmed by
        // the visible overlay.
        if (isSelected) {
            ((AgeViewHolder) holder).headImgRound.setPadding(0, 0, 0, 0);
            ((AgeViewHolder) holder).showmeng.setVisibility(View.GONE);
        } else {
            ((AgeViewHolder) holder).showmeng.setVisibility(View.VISIBLE);
            ((AgeViewHolder) holder).headImgRound.setPadding(2, 2, 2, 2);
        }

    }

    static class AgeViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        RoundedImageView headImgRound;
        View showmeng;

        AgeViewHolder(View itemView) {
            super(itemView);
            showmeng = itemView.findViewById(R.id.showmeng);
            headImgRound = (RoundedImageView) itemView.findViewById(R.id.headImgRound);
        }
    }
}
