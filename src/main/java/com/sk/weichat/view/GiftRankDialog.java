/*
 * Builds and shows a full-width dialog anchored to the bottom of the screen that lists gift
 * rankings in a RecyclerView. createLoadingDialog stores the given list, context, dialog and views
 * in static fields, and the adapter reads those fields when it binds rows, so every call replaces
 * what any earlier dialog's adapter sees. Each row shows a 1-based rank, the username, the amount
 * and the avatar.
 */
package com.sk.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sk.weichat.R;
import com.sk.weichat.bean.GiftRank;
import com.sk.weichat.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

public class GiftRankDialog {

    private static Dialog typeDialog;
    private static Context context;
    private static RecyclerView recyclerViewDialog;
    private static MyRecycleAdapter myRecycleAdapter;
    private static List<GiftRank> list = new ArrayList<>();
    private static View inflate;

    public static Dialog createLoadingDialog(Context context, List<GiftRank> list) {

        inflate = LayoutInflater.from(context).inflate(R.layout.rank_gift_dialog_layout, null, false);
        // The list is kept by reference, so changes the caller makes to it show up after the
        // adapter rebinds.
        GiftRankDialog.list = list;
        typeDialog = new Dialog(context, R.style.BuyDialog);//创建自定义样式dialog
        // This must run after typeDialog is assigned, since it dereferences it; passing true lets
        // the back key close the dialog.
        showProgress(true);
        typeDialog.setContentView(inflate);
        // The context must be stored before initDialogView, because setAdapter and
        // onCreateViewHolder read this static field.
        GiftRankDialog.context = context;
        Window dialogWindow = typeDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Matching the parent width together with bottom gravity makes the dialog span the screen
        // edge to edge at the bottom.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        initDialogView(inflate);
        typeDialog.show();
        return typeDialog;
    }

    static void showProgress(boolean isCanCelable) {
        typeDialog.setCancelable(isCanCelable);// 用户可以点击后退键关闭Dialog
    }

    private static void initDialogView(View inflate) {
        recyclerViewDialog = inflate.findViewById(R.id.recycler);
        setAdapter();

    }

    private static void setAdapter() {

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerViewDialog.setLayoutManager(layoutManager);
        myRecycleAdapter = new MyRecycleAdapter();
        recyclerViewDialog.setAdapter(myRecycleAdapter);
    }

    private static class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.MyHolder> {

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent without attaching lets the RecyclerView add the row
            // itself while keeping the row's layout params.
            View rootView = LayoutInflater.from(context).inflate(R.layout.item_coin_layout, parent, false);
            return new MyHolder(rootView);
        }


        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            GiftRank giftRank = list.get(position);
            // Ranks start at one, so position 0 shows "1" and position 4 shows "5".
            holder.tvNumber.setText(position+1+"");
            holder.tvContent.setText(giftRank.getUsername());
            holder.tvAmount.setText(giftRank.getAmount());

            // The avatar is looked up by member id, not by username.
            AvatarHelper.getInstance().displayAvatar(giftRank.getMemberId(), holder.imageSelect);

        }



        @Override
        public int getItemCount() {
            // A null list gives zero rows instead of failing.
            return list == null ? 0 : list.size();
        }


        class MyHolder extends RecyclerView.ViewHolder {
            protected View rootView;
            private final TextView tvContent;
            private final RoundedImageView imageSelect;
            private final TextView tvAmount;
            private final TextView tvNumber;

            public MyHolder(View rootView) {
                super(rootView);
                tvContent = (TextView) rootView.findViewById(R.id.tvCoinName);
                imageSelect = (RoundedImageView) rootView.findViewById(R.id.ivLogo);
                tvAmount = (TextView) rootView.findViewById(R.id.tvAmount);
                tvNumber = (TextView) rootView.findViewById(R.id.tvNumber);

            }

        }
    }
}
