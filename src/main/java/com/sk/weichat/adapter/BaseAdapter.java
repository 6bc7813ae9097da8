/*
 * Binds each item of a list to one inflated row. onCreateViewHolder inflates the subclass's
 * layout, onBindViewHolder hands the item at that position to createHolder, and ViewHolder lets
 * the subclass find and fill the row's views by id. The list is held by reference, so changes to
 * it show only once the adapter is notified.
 */
package com.sk.weichat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A list of one row layout (getLayoutId) per item, filled by createHolder.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.ViewHolder> {
    private final List<T> data;

    public BaseAdapter(List<T> data) {
        this.data = data;
    }

    public abstract int getLayoutId();

    public abstract void createHolder(ViewHolder holder, T item, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding only happens for positions below getItemCount, so a null list never reaches this
        // read.
        createHolder(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is created or bound.
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V get(int viewId) {
            // Searches the row again on each call; the cast is unchecked, so asking for the wrong
            // view type fails with ClassCastException where the result is assigned.
            return (V) itemView.findViewById(viewId);
        }

        public void setText(int viewId, CharSequence text) {
            ((TextView) itemView.findViewById(viewId)).setText(text);
        }
    }
}
