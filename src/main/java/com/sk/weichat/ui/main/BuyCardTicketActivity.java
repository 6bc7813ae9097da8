/*
 * Lets the user pick a card-ticket package and pay for it with a chosen coin. On create it starts
 * two requests: packages from QUERYRECOMMENDAPI go into list, and coins from GETMEALCOIN go into
 * coinList. The first package is preselected, and its id, price and title are kept in fields.
 * Tapping a package moves the highlight and updates those fields. The buy button opens a bottom
 * sheet of coins; picking one stores coinName and opens the pay-password dialog. Finishing the
 * input calls buy, which shows the result in a toast.
 */
package com.sk.weichat.ui.main;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.mine.redpacket.PayPasswordVerifyDialog;
import com.sk.weichat.util.CustomDialog.ActionSheetDialog;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.WrapContentLinearLayoutManager;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyCardTicketActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Layout position of the highlighted package; it starts at 0 to match the first package being
     * preselected on load.
     */
    private int mPosition = 0;
    private List<JSONObject> list = new ArrayList<>();
    private View inflate;
    private MyRecycleAdapter myRecycleAdapter;
    private TextView tvBuy;
    /**
     * title1, price and id describe the selected package. They are filled from the first item on
     * load, replaced on each tap, and read by the button text, setPasswordDialog and buy.
     */
    private String title1;
    private String[] title;
    private String price;
    private String id;
    private ActionSheetDialog aSdialog;
    private Dialog dialog;
    /**
     * Coins offered in the payment sheet, shared by the fetch callback and each new coin adapter.
     */
    private List<JSONObject> coinList = new ArrayList<>();
    private MyCoinRecycleAdapter myCoinRecycleAdapter;
    /**
     * Coin picked in the sheet; buy sends it as the name parameter, and the password dialog
     * appends it to the price.
     */
    private String coinName;
    private int whichUpsDowns = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_card_ticket);

        initView();
    }

    private void initView() {
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvBuy = (TextView) findViewById(R.id.tvBuy);
        tvBuy.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        getCardTicket();
        getCoinList();
    }

    /**
     * Replaces coinList with the coins from the server. Null data leaves the previous list
     * untouched, and failures are ignored.
     */
    private void getCoinList() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        HttpUtils.get().url(CoreManager.getConfig().GETMEALCOIN)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (result.getData() == null) {
                            return;
                        }
                        Logger.d(result.getData());
                        if (coinList != null) {
                            coinList.clear();
                        }
                        try {
                            JSONArray jsonArray = new JSONArray(result.getData());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                coinList.add(jsonArray.optJSONObject(i));
                            }

                            // The coin adapter exists only once the sheet has been built, so this
                            // covers a response that arrives before or after the sheet opens.
                            if (myCoinRecycleAdapter != null) {
                                myCoinRecycleAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    /**
     * Adds the packages to list without clearing it and preselects item 0. setAdapter runs after
     * parsing, so the grid first binds with data already present.
     */
    private void getCardTicket() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        HttpUtils.get().url(CoreManager.getConfig().QUERYRECOMMENDAPI)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (result.getData() == null) {
                            return;
                        }
                        Logger.d(result.getData());

                        try {
                            JSONArray jsonArray = new JSONArray(result.getData());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(jsonArray.optJSONObject(i));
                            }

                            // Item 0's fields are copied so the buy flow works without a tap; e.g.
                            // a first item titled X makes the button read "购买X".
                            if (list.size() > 0) {
                                id = list.get(0).optString("id");
                                price = list.get(0).optString("price");
                                title1 = list.get(0).optString("title");
                                tvBuy.setText("购买" + title1);
                            }
                            setAdapter();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    /**
     * Two-column grid; the adapter is created only once, so a repeated call only replaces the
     * layout manager.
     */
    private void setAdapter() {
        GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(linearLayoutManager);//定义布局管理器
        if (myRecycleAdapter == null) {
            myRecycleAdapter = new MyRecycleAdapter();

            recyclerView.setAdapter(myRecycleAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvBuy) {
            initSelectDialog();
        }
    }

    /**
     * Keeps the shown sheet in the dialog field so the coin row click can dismiss it.
     */
    private void initSelectDialog() {
        dialog = createDialog();
    }

    /**
     * Each call builds a fresh dialog with its own coin adapter, sets it to full width at the
     * bottom of the screen, and shows it before returning it.
     */
    private Dialog createDialog() {
        inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_type_layout, null, false);
        dialog = new Dialog(mContext, R.style.BuyDialog);
        dialog.setCancelable(true);
        dialog.setContentView(inflate);

        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        // The width is set through the window's layout params so the sheet spans the screen.
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);

        initDialogView(inflate);

        dialog.show();

        return dialog;
    }

    private void initDialogView(View inflate) {
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);

        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);

        // A new adapter per sheet; it reads the shared coinList, so coins fetched earlier appear
        // at once.
        myCoinRecycleAdapter = new MyCoinRecycleAdapter();
        recyclerView.setAdapter(myCoinRecycleAdapter);
    }

    private class MyCoinRecycleAdapter extends RecyclerView.Adapter<MyCoinRecycleAdapter.MyHolder> {

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_coin_layout, parent, false);
            MyHolder holder = new MyHolder(view);
            return holder;
        }

        /**
         * Shows the coin name and loads its logo through Glide, falling back to the app logo when
         * loading fails.
         */
        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            JSONObject jsonObject = coinList.get(position);
            String name = jsonObject.optString("name");
            String icon = jsonObject.optString("logo");
            holder.tvContent.setText(name);
            Glide.with(mContext)
                    .load(icon)
                    .error(R.mipmap.pic_app_logo)
                    .into(holder.imageSelect);
        }

        @Override
        public int getItemCount() {
            return coinList == null ? 0 : coinList.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            private final ImageView imageSelect;
            protected View rootView;
            private final TextView tvContent;

            public MyHolder(View itemView) {
                super(itemView);
                tvContent = (TextView) itemView.findViewById(R.id.tvCoinName);
                imageSelect = (ImageView) itemView.findViewById(R.id.ivLogo);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current layout position picks the tapped coin; the password dialog
                        // is opened before the coin sheet is dismissed.
                        coinName = coinList.get(getLayoutPosition()).optString("name");

                        setPasswordDialog();
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * The amount line is the price followed by the coin name, e.g. price "10" and coin "ABC" give
     * "10ABC"; the entered password goes straight to buy.
     */
    private void setPasswordDialog() {
        PayPasswordVerifyDialog dialog = new PayPasswordVerifyDialog(mContext);
        dialog.setMoney(price + coinName);
        dialog.setOnInputFinishListener(new PayPasswordVerifyDialog.OnInputFinishListener() {
            @Override
            public void onInputFinish(String payPassword) {
                buy(payPassword);
            }
        });
        dialog.show();
    }

    /**
     * Sends the selected package id and coin name with the token, and hands the pay password to
     * the request builder through addSecret. Result code 1 shows a success toast, any other code
     * shows the server's message, and request failures show nothing.
     */
    private void buy(String payPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        params.put("id", id);
        params.put("name", coinName);//币种
        Logger.d("id:" + id);
        HttpUtils.get().url(CoreManager.getConfig().BUYRECOMMEND)
                .params(params)
                .addSecret(payPassword)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getResultCode());
                        if (result.getResultCode() == 1) {
                            ToastUtil.showToast(mContext, "购买成功");
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }


    private class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.MyHolder> {

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_card_ticket_layout, parent, false);
            MyHolder holder = new MyHolder(view);
            return holder;
        }

        /**
         * The package price goes to tvTitle and its title to tvContent. The row at mPosition gets
         * the selected colours and all other rows the unselected ones.
         */
        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            JSONObject jsonObject = list.get(position);
            String price = jsonObject.optString("price");
            jsonObject.optString("recommend");
            String amount = jsonObject.optString("title");
            holder.tvTitle.setText(price);
            holder.tvContent.setText(amount);

            if (mPosition == position) {
                holder.tvTitle.setTextColor(getResources().getColor(R.color.white));
                holder.tvContent.setTextColor(getResources().getColor(R.color.text_card_select_color));
            } else {
                holder.tvTitle.setTextColor(getResources().getColor(R.color.green_end_color));
                holder.tvContent.setTextColor(getResources().getColor(R.color.tab_text_unselect_color));
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            protected View rootView;
            private final TextView tvTitle, tvContent;
            private final LinearLayout llContent;

            public MyHolder(View itemView) {
                super(itemView);
                tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
                tvContent = (TextView) itemView.findViewById(R.id.tvContent);
                llContent = (LinearLayout) itemView.findViewById(R.id.llContent);

                // Moves the highlight to the tapped row and makes that package the current
                // selection.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both branches leave mPosition at the tapped position. E.g. highlight at
                        // 3, tap on 1: if row 3 has no laid-out holder it is marked changed, then
                        // mPosition becomes 1.
                        if (mPosition != 0) {
                            MyHolder viewHolder = (MyHolder) recyclerView.findViewHolderForLayoutPosition(mPosition);
                            if (viewHolder == null) {
                                notifyItemChanged(mPosition);
                            }
                            mPosition = getLayoutPosition();
                            MyHolder myHolder = (MyHolder) recyclerView.findViewHolderForLayoutPosition(mPosition);
                        } else if (mPosition == 0) {
                            MyHolder myHolder = (MyHolder) recyclerView.findViewHolderForLayoutPosition(getLayoutPosition());
                            mPosition = getLayoutPosition();
                        } else if (mPosition == getLayoutPosition()) {
                            mPosition = 0;
                        }

                        // The tapped package's id, price and title replace the selection used by
                        // the buy flow, and the button text follows.
                        id = list.get(getLayoutPosition()).optString("id");
                        price = list.get(getLayoutPosition()).optString("price");
                        title1 = list.get(getLayoutPosition()).optString("title");
                        tvBuy.setText("购买" + title1);

                        // A full rebind recolours every visible row, removing the old highlight
                        // and drawing the new one.
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
