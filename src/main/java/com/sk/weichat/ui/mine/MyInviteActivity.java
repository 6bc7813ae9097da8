/*
 * Shows the user's invite code and a QR code for an invite link, and lets the user copy, save or
 * share a picture of that card. onCreate binds the views, starts the invite request and builds the
 * share dialog once. A successful response fills inviteUrl and the QR image, and the copy-link
 * action reads inviteUrl later. The save, chat and system-share actions all draw llContent through
 * getBitmap, so each captures whatever the card shows at click time.
 */
package com.sk.weichat.ui.mine;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.qrcode.utils.CommonUtils;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.FileDownload;
import com.sk.weichat.util.SystemShareUtil;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.util.UiUtils;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInviteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it keeps the last URI written by onSaveBitmap across every instance of this
     * screen.
     */
    private static Uri shareUri;
    private ImageView iv_title_right;
    private LinearLayout llShare;
    private LinearLayout llOther;
    private ScrollView scroll;
    private RelativeLayout llContent;
    private ImageView ivQrCode;
    private TextView tvCode;
    private TextView tvSave;
    private TextView tvCopy;
    private TextView tvInvite;
    /**
     * Stays null until the invite request succeeds; the copy-link action copies whatever it holds
     * at click time.
     */
    private String inviteUrl;
    /**
     * Built once by initDialog and reused by the title share icon and the invite button.
     */
    private Dialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invite);
        // initView wires listeners that call shareDialog.show() before the dialog exists; this
        // works because the listeners read the field only when clicked, after initDialog has run.
        initView();
        initDialog();
    }

    private void initView() {
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText(getResources().getString(R.string.invite_friend));
        iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
        iv_title_right.setImageResource(R.drawable.pic_share);
        iv_title_right.setOnClickListener(this);

        llShare = (LinearLayout) findViewById(R.id.llShare);
        scroll = (ScrollView) findViewById(R.id.scroll);
        llContent = (RelativeLayout) findViewById(R.id.llContent);
        ivQrCode = (ImageView) findViewById(R.id.ivQrCode);
        tvCode = (TextView) findViewById(R.id.tvCode);
        tvSave = (TextView) findViewById(R.id.tvSave);
        tvCopy = (TextView) findViewById(R.id.tvCopy);
        tvInvite = (TextView) findViewById(R.id.tvInvite);
        // The request runs asynchronously, so the QR image appears some time after the screen is
        // shown.
        getInviteUrl();
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the code as tvCode displays it, which is the current user's invite code
                // set below.
                UiUtils.copy(mContext, tvCode.getText().toString());
            }
        });
        tvCode.setText(coreManager.getSelf().getInviteCode());

        tvInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.show();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the card as it looks at this moment, so the saved image lacks the QR
                // code if the invite request has not finished.
                FileDownload.onSaveBitmap(getBitmap(llContent), mContext);
                ToastUtil.showToast(mContext, getResources().getString(R.string.tip_save_image_success));
            }
        });
    }

    /**
     * Sends a GET to the configured invite endpoint with the session access token, and on success
     * draws a QR code for inviteUrl into ivQrCode.
     */
    private void getInviteUrl() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.get().url(coreManager.getConfig().INVITE_URL)
                .params(params)
                .build()
                .execute(new JsonCallback() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Any other resultCode leaves inviteUrl null and the QR image empty.
                            if (jsonObject.optInt("resultCode") == 1) {
                                // the returned data is not used, a fixed download address is encoded
                                inviteUrl = "https://invite.example/";

                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                // The QR side is the screen width minus 200 px; for example, a
                                // 1080 px wide screen gives an 880 x 880 bitmap.
                                int width = displayMetrics.widthPixels;
                                Bitmap bitmap = CommonUtils.createQRCode(inviteUrl, width - 200, width - 200);
                                ivQrCode.setImageBitmap(bitmap);

                            }
                        } catch (JSONException e) {
                            // An unparseable body is only logged, with the same result as a failed
                            // resultCode.
                            e.printStackTrace();
                        }
                    }

                    // Network failures leave the screen unchanged, with no QR image and inviteUrl
                    // null.
                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    /**
     * Renders a view into a new bitmap the size of its current layout bounds, following the same
     * steps View uses to build its drawing cache.
     */
    public Bitmap getBitmap(View v) {

        int width = v.getRight() - v.getLeft();
        int height = v.getBottom() - v.getTop();
        // Before layout the bounds are zero, and Bitmap.createBitmap rejects zero sizes, so both
        // sides are raised to at least 1 px.
        if (width <= 0) {
            width = 1;
        }
        if (height <= 0) {
            height = 1;
        }

        // A view counts as opaque if it has a non-zero cache background colour or reports itself
        // opaque; opaque views get RGB_565 without alpha, and others get ARGB_8888.
        boolean opaque = v.getDrawingCacheBackgroundColor() != 0 || v.isOpaque();
        Bitmap.Config quality;
        if (!opaque) {
            // Every drawing-cache quality falls through to ARGB_8888.
            switch (v.getDrawingCacheQuality()) {
                case View.DRAWING_CACHE_QUALITY_AUTO:
                case View.DRAWING_CACHE_QUALITY_LOW:
                case View.DRAWING_CACHE_QUALITY_HIGH:
                default:
                    quality = Bitmap.Config.ARGB_8888;
                    break;
            }
        } else {
            quality = Bitmap.Config.RGB_565;
        }

        // The bitmap takes the display density so the view is drawn at its on-screen scale, with
        // no resampling.
        Bitmap bitmap = Bitmap.createBitmap(mContext.getResources().getDisplayMetrics(), width, height, quality);
        bitmap.setDensity(mContext.getResources().getDisplayMetrics().densityDpi);
        if (opaque) {
            bitmap.setHasAlpha(false);
        }

        // Fills the bitmap with the cache background colour first, so transparent parts of the
        // view come out in that colour instead of black.
        boolean clear = v.getDrawingCacheBackgroundColor() != 0;
        Canvas canvas = new Canvas(bitmap);
        if (clear) {
            bitmap.eraseColor(v.getDrawingCacheBackgroundColor());
        }
        // computeScroll updates the scroll offset, and the negative translate puts the scrolled
        // content at the bitmap's origin.
        v.computeScroll();
        final int restoreCount = canvas.save();
        canvas.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(canvas);
        // Restoring returns the canvas matrix to its state before the translate.
        canvas.restoreToCount(restoreCount);
        // Detaches the bitmap so the canvas no longer holds a reference to it.
        canvas.setBitmap(null);
        return bitmap;
    }

    private void initDialog() {
        shareDialog = createShareDialog();
    }

    /**
     * Only the title share icon is handled here; the other buttons have their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_right:
                shareDialog.show();
                break;
        }
    }

    /**
     * Assigns shareDialog as well as returning it. The result is a bottom-anchored, full-width
     * dialog that is only as tall as its content.
     */
    private Dialog createShareDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_qrcode_share, null, false);
        initDialogView(view);
        shareDialog = new Dialog(this, R.style.BuyDialog);
        shareDialog.setCancelable(true);
        shareDialog.setContentView(view);
        Window window = shareDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        return shareDialog;
    }

    /**
     * Wires the four dialog actions. Each one dismisses the dialog; chat, save and other also draw
     * the card through getBitmap.
     */
    private void initDialogView(View view) {
        LinearLayout llChat = (LinearLayout) view.findViewById(R.id.llChat);
        LinearLayout llSave = (LinearLayout) view.findViewById(R.id.llSave);
        LinearLayout llCopy = (LinearLayout) view.findViewById(R.id.llCopy);
        LinearLayout llOther = (LinearLayout) view.findViewById(R.id.llOther);
        llChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                ContentResolver cr = getContentResolver();
                // Puts a picture of the card into the system image gallery so that other apps get
                // a content URI they can read.
                Bitmap bitmap = getBitmap(llContent);
                // insertImage returns null when the insert fails, and the click then shares nothing.
                String path = MediaStore.Images.Media.insertImage(cr, bitmap, null, null);
                if (path == null) {
                    return;
                }
                Uri uri = Uri.parse(path);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
                // Wraps the send intent in a chooser so the user picks the target app every time.
                shareIntent = Intent.createChooser(shareIntent, "Here is the title of Select box");
                startActivity(shareIntent);
            }
        });
        llSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                FileDownload.onSaveBitmap(getBitmap(llContent), mContext);
                ToastUtil.showToast(mContext, getResources().getString(R.string.tip_save_image_success));
            }
        });
        llCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                // Copies the invite link, which is null until the invite request has succeeded.
                UiUtils.copy(mContext, inviteUrl);
            }
        });
        llOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "SHARE" tag makes onSaveBitmap open the system share sheet instead of the
                // friend picker.
                onSaveBitmap(getBitmap(llContent), mContext, "SHARE");
                shareDialog.dismiss();
            }
        });
    }

    // 把图片画到本地
    public static void onSaveBitmap(Bitmap bitmap, Context mContext, String comefrom) {
        // Saves the bitmap as a quality-100 JPEG named after the current millisecond time in a
        // LChat folder on external storage, then shares it or opens the friend picker. comefrom
        // must be non-null, because equals is called on it.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "LChat");
        if (!dir.exists()) {
            // mkdir creates only this last folder level, so the storage root must already exist.
            dir.mkdir();
        }
        String name = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, name);
        // Write failures are only logged; the code below still builds the URI and shares or hands
        // on the path.
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        shareUri = Uri.parse("file://" + file);
        // Only the exact "SHARE" value shares the file; any other value sends the path to
        // SingleSelectFriendActivity with comeFrom set to QRCODE.
        if (comefrom.equals("SHARE")) {
            SystemShareUtil.shareImage(mContext, shareUri, "分享");
        } else {
            Intent intent = new Intent(mContext, SingleSelectFriendActivity.class);
            intent.putExtra("comeFrom", "QRCODE");
            intent.putExtra("filePath", file.getAbsolutePath());
            mContext.startActivity(intent);
        }
    }

    /**
     * Makes a blocking OkHttp call, so it must run off the main thread, where Android forbids
     * network access. It returns null on an IOException or when the body cannot be decoded as an
     * image.
     */
    public static Bitmap getPic(String url) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        try {
            return BitmapFactory.decodeStream(client.newCall(request).execute().body().byteStream());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
