/*
 * Shows a receive-payment screen for one coin, taking the coin name and logo URL from the
 * launching intent. It renders a QR code whose payload joins "fromCollection", the user id, the
 * nickname and the coin with "&". Picking another coin opens CurrencyListDialog, and the choice
 * comes back as a WalletConstans event that redraws the label, logo and QR code. A bottom share
 * dialog, built once during setup, turns llContent into a bitmap with getBitmap. It can then save
 * that image, send it to a friend, pass it to the system share sheet, or copy the user's invite
 * code.
 */
package com.sk.weichat.ui.wallet;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.qrcode.utils.CommonUtils;
import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.EventBusActivity;
import com.sk.weichat.ui.mine.SingleSelectFriendActivity;
import com.sk.weichat.util.FileDownload;
import com.sk.weichat.util.SystemShareUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.UiUtils;
import com.sk.weichat.view.CurrencyListDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收款码
 */
public class CollectMoneyActivity extends EventBusActivity implements View.OnClickListener {
    private TextView tvSelectCurrency, tvCurrencyName;
    private TextView tvErc, tvOnmi;
    private ImageView ivLogo, ivQrCode;
    private LinearLayout llContent, llLineType, llUsdtline;
    /**
     * Coin shown on screen; intiView turns a launch value of "CG" into "LKS" before it reaches the
     * label and the QR payload.
     */
    private String coinName;
    private String logoUrl;
    private Dialog shareDialog;
    private static Uri shareUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_money);

        intiView();
    }

    /**
     * Intent extras are read first because the visibility branches, the label, the logo choice and
     * the QR payload all depend on coinName and logoUrl.
     */
    private void intiView() {

        if (getIntent() != null) {
            coinName = getIntent().getStringExtra("coinName");
            logoUrl = getIntent().getStringExtra("logoUrl");
        }

        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.tv_title_center)).setText("收款");
        ImageView ivRight = findViewById(R.id.iv_title_right);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.pic_wallet_share);
        ivRight.setOnClickListener(this);

        llContent = findViewById(R.id.llContent);
        ivLogo = findViewById(R.id.ivLogo);
        tvSelectCurrency = findViewById(R.id.tvSelectCurrency);
        tvCurrencyName = findViewById(R.id.tvCurrencyName);
        tvErc = findViewById(R.id.tvErc);
        tvOnmi = findViewById(R.id.tvOnmi);

        tvErc.setOnClickListener(this);
        tvOnmi.setOnClickListener(this);
        tvSelectCurrency.setOnClickListener(this);

        llUsdtline = findViewById(R.id.llUsdtline);
        ivQrCode = findViewById(R.id.ivCode);

        // The llUsdtline row is shown only for USDT; for a coin matching none of these branches,
        // the row keeps whatever visibility the layout gives it.
        if ("USDT".equals(coinName)) {
            llUsdtline.setVisibility(View.VISIBLE);
        } else if ("CG".equals(coinName)) {
            coinName = "LKS";
            llUsdtline.setVisibility(View.GONE);
        } else if ("LK".equals(coinName)) {
            llUsdtline.setVisibility(View.GONE);
        }
        tvCurrencyName.setText(coinName);

        // With no logo URL passed in, the logo is fetched from the coin list through getList
        // instead.
        if (TextUtils.isEmpty(logoUrl)) {
            getList();
        } else {
            Glide.with(mContext).load(logoUrl).into(ivLogo);
        }
        setQrcode(coinName);
        // The dialog is built now because the title-bar share button calls shareDialog.show()
        // directly and needs it to exist.
        initShareDialog();

    }

    private void initShareDialog() {
        shareDialog = createShareDialog();
    }

    private Dialog createShareDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_qrcode_share, null, false);
        initDialogView(view);

        // The click listeners read the shareDialog field only when clicked, so assigning it after
        // initDialogView has wired them still works.
        shareDialog = new Dialog(this, R.style.BuyDialog);
        shareDialog.setCancelable(true);

        shareDialog.setContentView(view);

        Window window = shareDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width, content height and bottom gravity make the dialog open as a sheet along the
        // bottom edge of the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        return shareDialog;
    }

    private void initDialogView(View view) {
        LinearLayout llChat = view.findViewById(R.id.llChat);
        LinearLayout llSave = view.findViewById(R.id.llSave);
        LinearLayout llCopy = view.findViewById(R.id.llCopy);
        LinearLayout llOther = view.findViewById(R.id.llOther);
        llChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                // The "CHAT" flag takes onSaveBitmap's non-SHARE branch, which opens the friend
                // picker with the saved file path.
                onSaveBitmap(getBitmap(llContent), mContext, "CHAT");
            }
        });

        llSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                // This saves through FileDownload instead of onSaveBitmap, so no share sheet or
                // friend picker follows.
                FileDownload.onSaveBitmap(getBitmap(llContent), mContext);
                ToastUtil.showToast(mContext, "图片保存成功");
            }
        });
        llCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                // Copies the user's invite code, not the QR payload.
                UiUtils.copy(mContext, coreManager.getSelf().getInviteCode());
            }
        });
        llOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveBitmap(getBitmap(llContent), mContext, "SHARE");
                shareDialog.dismiss();
            }
        });
    }

    /**
     * 将控件绘制成图片
     */
    public Bitmap getBitmap(View view) {
        // Size comes from the laid-out bounds; a view not yet laid out gives 0, which is raised to
        // 1 because Bitmap.createBitmap rejects zero or negative sizes.
        int width = view.getRight() - view.getLeft();
        int height = view.getBottom() - view.getTop();
        if (width <= 0) {
            width = 1;
        }
        if (height <= 0) {
            height = 1;
        }

        // An opaque view needs no alpha, so RGB_565 is used, at 2 bytes per pixel against 4 for
        // ARGB_8888: a 1000x1500 view costs about 3 MB instead of 6 MB.
        boolean opaque = view.getDrawingCacheBackgroundColor() != 0 || view.isOpaque();
        Bitmap.Config config;
        if (opaque) {
            config = Bitmap.Config.RGB_565;
        } else {
            view.getDrawingCacheQuality();
            config = Bitmap.Config.ARGB_8888;
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        Bitmap bitmap = Bitmap.createBitmap(dm, width, height, config);
        // Gives the bitmap the screen's density so it scales like the on-screen view when shown or
        // saved.
        bitmap.setDensity(dm.densityDpi);
        if (opaque) {
            bitmap.setHasAlpha(false);
        }

        int color = view.getDrawingCacheBackgroundColor();
        boolean drawingCacheEnabled = color != 0;
        Canvas canvas = new Canvas(bitmap);
        // 绘制背景
        if (drawingCacheEnabled) {
            // The bitmap is pre-filled only when the view has a non-zero cache background color;
            // otherwise the view's own drawing supplies the background.
            bitmap.eraseColor(view.getDrawingCacheBackgroundColor());
        }
        // Lets a scrolling view settle its scroll position before getScrollX and getScrollY are
        // read.
        view.computeScroll();
        // 按滚动偏移绘制
        int saveCount = canvas.save();
        // Shifting by the negative scroll offset puts the currently visible part of the view at
        // the bitmap's top-left corner.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        canvas.restoreToCount(saveCount);
        // Detaches the bitmap from the canvas so the returned bitmap is no longer tied to it.
        canvas.setBitmap(null);

        return bitmap;
    }

    /**
     * 保存bitmap，然后分享或发送给好友
     */
    public static void onSaveBitmap(Bitmap bitmap, Context context, String flag) {
        // Writes into an "LChat" folder at the root of external storage; mkdir creates only this
        // one level.
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "LChat");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // A millisecond timestamp names the file, so successive saves land in separate files.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 100 drops any transparency, since JPEG has no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        shareUri = Uri.parse("file://" + file);
        // Only the exact flag "SHARE" opens the system share sheet; "CHAT" or any other value
        // opens SingleSelectFriendActivity with comeFrom set to "QRCODE".
        if ("SHARE".equals(flag)) {
            SystemShareUtil.shareImage(context, shareUri, "分享");
        } else {
            Intent intent = new Intent(context, SingleSelectFriendActivity.class);
            intent.putExtra("comeFrom", "QRCODE");
            intent.putExtra("filePath", file.getAbsolutePath());
            context.startActivity(intent);
        }
    }

    /**
     * Example: user id 10001, nickname Tom, coin LKS gives the payload
     * "fromCollection&10001&Tom&LKS". The code is a square of screen width minus 200 px, so
     * 880x880 on a 1080 px screen. A null result leaves the previous image in place.
     */
    private void setQrcode(String coinName) {
        String data = "fromCollection" + "&" + coreManager.getSelf().getUserId()
                + "&" + coreManager.getSelf().getNickName() + "&" + coinName;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPix = dm.widthPixels - 200;
        Bitmap qrCodeBitmap = CommonUtils.createQRCode(data, widthPix, widthPix);
        if (qrCodeBitmap != null) {
            ivQrCode.setImageBitmap(qrCodeBitmap);
        }
    }

    /**
     * Fetches wallet info by appending the currency to WALLET_INFO, then encodes the response's
     * "address" field as the QR code in place of the collection payload; optString yields "" when
     * the field is absent.
     */
    private void loadData(String currency) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.get().url(coreManager.getConfig().WALLET_INFO + currency).params(params).build().execute(new BaseCallback<String>(String.class) {

            @Override
            public void onResponse(ObjectResult<String> result) {
                Logger.d(result.getData());
                // A null body returns without change, and onError is empty, so a failed request
                // leaves the current QR code as it was.
                if (result.getData() == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result.getData());
                    String address = object.optString("address");
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int widthPix = dm.widthPixels - 200;
                    Bitmap qrCodeBitmap = CommonUtils.createQRCode(address, widthPix, widthPix);
                    if (qrCodeBitmap != null) {
                        ivQrCode.setImageBitmap(qrCodeBitmap);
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

    @Override
    public void onEventMainThread(WalletConstans event) {
        super.onEventMainThread(event);
        if (event.getTag().equals("wallet_item_click")) {
            String coinName = event.getCoinName();
            String logoUrl = event.getLogoUrl();
            tvCurrencyName.setText(coinName);
            Glide.with(mContext).load(logoUrl).into(ivLogo);

            if ("USDT".equals(coinName)) {
                llUsdtline.setVisibility(View.VISIBLE);
            } else if ("CG".equals(coinName)) {
                llUsdtline.setVisibility(View.GONE);
                coinName = "LKS";
            } else {
                llUsdtline.setVisibility(View.GONE);
            }
            setQrcode(coinName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSelectCurrency:

                // The coin picked in this dialog comes back through onEventMainThread, not through
                // a return value.
                CurrencyListDialog.createLoadingDialog(CollectMoneyActivity.this);
                break;
            case R.id.tvOnmi:
                ToastUtil.showToast(mContext, "暂未开放");
                break;
            case R.id.iv_title_right:
                shareDialog.show();
                break;
        }
    }

    /**
     * Scans coinList for entries named "LK" and loads each one's logo into ivLogo; a missing
     * "coinList" key throws a JSONException, which is caught and printed.
     */
    private void getList() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.get().url(coreManager.getConfig().COIN_LIST).params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                Logger.d(result.getData());
                if (result.getData() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result.getData());
                    JSONArray array = jsonObject.getJSONArray("coinList");
                    for (int i = 0; i < array.length(); i++) {
                        if (array.optJSONObject(i).optString("name").equals("LK")) {
                            Glide.with(mContext).load(array.optJSONObject(i).optString("logo")).into(ivLogo);
                        }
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

}
