/*
 * Shows a full-width bottom dialog at once and fills its coin rows later, when the COIN_LIST
 * request answers, so the caller gets the dialog before any row exists. Each entry of the
 * response's coinList becomes one item_currency row inside llCoins. Tapping a row dismisses the
 * dialog and posts the event built from that entry's fields. A failed request or an unparsable
 * body leaves the list empty and shows no message.
 */
package com.sk.weichat.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.wallet.WalletConstans;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import okhttp3.Call;

/**
 * Bottom dialog with the coins the server knows. Picking one closes it and posts
 * WalletConstans("wallet_item_click", name, logo, minimum withdrawal) on the EventBus, where the
 * wallet screen that opened it takes the coin.
 */
public class CurrencyListDialog {

    /**
     * Returns the coin picker already showing; its rows are added later by the request callback.
     */
    public static Dialog createLoadingDialog(final Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_currency_list, null, false);
        final LinearLayout coins = view.findViewById(R.id.llCoins);
        final Dialog dialog = new Dialog(activity, R.style.BuyDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // A match-parent width with bottom gravity lays the dialog across the foot of the screen.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();

        Map<String, String> params = new HashMap<>();
        // The request carries the current user's access token from CoreManager.
        params.put("access_token", CoreManager.getSelfStatus().accessToken);
        HttpUtils.get().url(CoreManager.requireConfig(activity).COIN_LIST).params(params).build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // With no data no rows are added, and the dialog stays open but empty.
                        if (result.getData() == null) {
                            return;
                        }
                        try {
                            // The data is a JSON object string whose coinList array holds one
                            // object per coin; a missing coinList throws and no rows are added.
                            JSONArray array = new JSONObject(result.getData()).getJSONArray("coinList");
                            for (int i = 0; i < array.length(); i++) {
                                // Final so that each row's click listener captures its own coin.
                                final JSONObject coin = array.getJSONObject(i);
                                View item = LayoutInflater.from(activity).inflate(R.layout.item_currency, coins, false);
                                ((TextView) item.findViewById(R.id.tvCoinName)).setText(coin.optString("name"));
                                // A missing or failed logo shows pic_usdt instead.
                                Glide.with(activity).load(coin.optString("logo")).error(R.drawable.pic_usdt)
                                        .into((ImageView) item.findViewById(R.id.ivLogo));
                                item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // optString returns its default instead of throwing, so
                                        // the event is still posted when a coin lacks name, logo
                                        // or minNum.
                                        EventBus.getDefault().post(new WalletConstans("wallet_item_click",
                                                coin.optString("name"), coin.optString("logo"), coin.optString("minNum")));
                                    }
                                });
                                coins.addView(item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Network errors are ignored, and the dialog stays open with no rows.
                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
        return dialog;
    }
}
