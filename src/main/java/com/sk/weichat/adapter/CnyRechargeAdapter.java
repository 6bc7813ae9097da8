/*
 * Shows recharge options from a list of JSON objects as tappable tiles, each with a price, an
 * amount and a logo, and can highlight one tile. setDefSelect records the highlighted index and
 * redraws every row. A tap hands the row index and its JSON object to the registered listener.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sk.weichat.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CnyRechargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<JSONObject> listData = new ArrayList<>();
    /**
     * Holds the index of the highlighted tile; -1 matches no position, so no tile is highlighted
     * until setDefSelect is called.
     */
    private int defItem = -1;
    private int ppp = 0;
    private OnItemListener onItemListener;
    private final Context context;

    private LayoutInflater mLayoutInflater;

    public CnyRechargeAdapter(Context context, List<JSONObject> datas) {
        mLayoutInflater = LayoutInflater.from(context);
        this.listData = datas;
        this.context = context;
    }

    /**
     * An index outside the list highlights nothing, and notifyDataSetChanged rebinds every row so
     * the tile highlighted before loses its blue border.
     */
    public void setDefSelect(int def) {
        defItem = def;
        notifyDataSetChanged();
    }


    private int getBodySize() {
        return listData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyView(mLayoutInflater.inflate(R.layout.item_money, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Both branches set a background because recycled rows keep whatever background they had
        // before.
        if (defItem == position) {
            ((MyView) holder).ll_back.setBackgroundResource(R.drawable.cuy_blue_4dp_line);
        } else {
            ((MyView) holder).ll_back.setBackgroundResource(R.drawable.cuy_gary_4dp_white);
        }
        // The "money" and "number" values are cast to int, which cuts off any fraction: 9.9 shows
        // as ¥9. A missing key makes optDouble return NaN, which casts to 0.
        Log.d("-------------------",position+"");
        ((MyView) holder).money.setText("¥" + (int) listData.get(position).optDouble("money"));
        ((MyView) holder).qubi.setText((int) listData.get(position).optDouble("number") + "元");
        // optString returns an empty string when "logo" is missing.
        Glide.with(context).load(listData.get(position).optString("logo")).into(((MyView) holder).img);
        ((MyView) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the same JSON object that the row was drawn from.
                onItemListener.onClick(position, listData.get(position));
            }
        });


    }

    @Override
    public int getItemCount() {
        return getBodySize();
    }

    public void setOnItemListener(OnItemListener listener) {
        this.onItemListener = listener;
    }

    public interface OnItemListener {
        void onClick(int list, JSONObject jsonObject);
    }

    private class MyView extends RecyclerView.ViewHolder {

        private final TextView money;
        private final TextView qubi;
        private final ImageView img;
        private final LinearLayout ll_back;

        public MyView(View view) {
            super(view);
            money = (TextView) view.findViewById(R.id.recharge_money);
            qubi = (TextView) view.findViewById(R.id.recharge_dou);
            img = (ImageView) view.findViewById(R.id.recharge_img);
            ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        }
    }

}
