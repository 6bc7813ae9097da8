/*
 * Shows a full-width dialog pinned to the bottom of the screen that lays out a list of LiveLabel
 * entries as wrapping chips and reports the one the user picked. createDialog stores the labels
 * and clears the selection in static fields, builds the view through initDialogView, then shows
 * the dialog. Tapping a chip in TagAdapter writes that label's name and id into the shared static
 * tag and id. The confirm button passes those values to the listener given to createDialog and
 * dismisses the dialog. All state is static, so only the most recently created dialog's view,
 * labels and selection are held.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.sk.weichat.R;
import com.sk.weichat.bean.LiveLabel;

import java.util.ArrayList;
import java.util.List;

public class LiveTagDialog {
    private static OnItemListener onItemListener;

    private static RecyclerView recyclerView;
    private static List<String> list = new ArrayList<>();
    private static View inflate;
    private static TextView tvConfirm;
    private static Dialog releaseDialog;
    private static Intent intent;
    /**
     * tag and id are written when a chip is tapped and are reset each time a dialog is created.
     * Confirming without a tap passes "" and null.
     */
    private static String tag = "";
    private static String id;
    private static List<LiveLabel> gexing;


    /**
     * Returns the dialog after it is already shown. labels must not be null, because the adapter
     * reads its size to count rows.
     */
    public static Dialog createDialog(Context context, List<LiveLabel> labels,OnItemListener onItemListener) {
        inflate = LayoutInflater.from(context).inflate(R.layout.dialog_live_tag_layout, null, false);
        gexing = labels;
        tag = "";
        id = null;
        initDialogView(inflate, onItemListener, context);
        releaseDialog = new Dialog(context, R.style.ReleaseDialog);
        releaseDialog.setCancelable(true);
        releaseDialog.setContentView(inflate);
        // Window attributes are applied after setContentView. A MATCH_PARENT width with BOTTOM
        // gravity gives a full-width panel at the foot of the screen whose height follows its
        // content.
        Window dialogWindow = releaseDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        releaseDialog.show();
        return releaseDialog;
    }


    private static void initDialogView(View inflate, OnItemListener onItemListener,Context context) {
        recyclerView = inflate.findViewById(R.id.recyclerview);
        tvConfirm = inflate.findViewById(R.id.tvConfirm);
        // FlexboxLayoutManager starts a new row when the current one is full, so chips of
        // different widths flow like words in a line of text.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        recyclerView.setLayoutManager(flexboxLayoutManager);
        TagAdapter tagAdapter = new TagAdapter(context, gexing);
        recyclerView.setAdapter(tagAdapter);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the onItemListener parameter captured by this anonymous class, not the
                // static field. It passes whatever the last chip tap left in tag and id.
                onItemListener.onClick(tag,id);
                releaseDialog.dismiss();
            }
        });
    }

    public interface OnItemListener {
        public void onClick(String tag,String id);
    }


    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * Single-select adapter: defItem is the highlighted position, and -1 means no chip is
     * highlighted, so every chip starts unselected.
     */
    public static class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<LiveLabel> listData = new ArrayList<>();
        private LayoutInflater mLayoutInflater;
        private int ppp = 0;
        private int defItem = -1;
        private final Context context;

        public TagAdapter(Context context, List<LiveLabel> data) {
            this.mLayoutInflater = LayoutInflater.from(context);
            this.listData = data;
            this.context = context;
        }

        /**
         * notifyDataSetChanged rebinds every row, so the previously selected chip returns to the
         * unselected style. For example, tapping position 2 after position 0 sets defItem to 2,
         * and row 0 rebinds as unselected.
         */
        public void setDefSelect(int position) {
            this.defItem = position;
            notifyDataSetChanged();
        }

        private int getBodySize() {
            return listData.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyView(mLayoutInflater.inflate(R.layout.item_live_tag, parent, false));

        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Both branches set the background and the text colour because holders are recycled,
            // and a holder keeps the style of the row it showed last.
            if (defItem == position) {
                ((MyView) holder).tvText.setBackgroundResource(R.drawable.item_lice_tag_select);
                ((MyView) holder).tvText.setTextColor(context.getColor(R.color.white));
            } else {
                ((MyView) holder).tvText.setBackgroundResource(R.drawable.item_tab_unselect);
                ((MyView) holder).tvText.setTextColor(context.getColor(R.color.f747));
            }
            ((MyView) holder).tvText.setText(listData.get(position).getTypeName());
            // The listener is replaced on every bind and captures this bind's position. The tap
            // writes to the outer dialog's static tag and id, not to adapter fields.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDefSelect(position);
                    tag = listData.get(position).getTypeName();
                    // Concatenating with "" turns the label's id into its string form, for example
                    // 7 becomes "7".
                    id = listData.get(position).getId() + "";
                }
            });
        }

        @Override
        public int getItemCount() {
            return getBodySize();
        }


        /**
         * Keeps the chip's TextView so that binding avoids a findViewById call on every row.
         */
        private class MyView extends RecyclerView.ViewHolder {
            private final TextView tvText;

            public MyView(View itemView) {
                super(itemView);
                tvText = itemView.findViewById(R.id.tvText);
            }
        }
    }
}
