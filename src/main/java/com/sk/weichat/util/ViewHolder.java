package com.sk.weichat.util;

import android.util.SparseArray;
import android.view.View;

/**
 * The views of a list row, kept in the row's tag so that a reused row finds them again.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View row, int id) {
        // The row's tag must be unused or this SparseArray. Any other tag throws
        // ClassCastException here.
        SparseArray<View> views = (SparseArray<View>) row.getTag();
        if (views == null) {
            views = new SparseArray<>();
            row.setTag(views);
        }
        View view = views.get(id);
        if (view == null) {
            view = row.findViewById(id);
            // An id not in the row stores null and is looked up again on the next call.
            views.put(id, view);
        }
        return (T) view;
    }
}
