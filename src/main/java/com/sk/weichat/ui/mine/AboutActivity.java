/*
 * Builds the "about us" screen: a title bar with back and share buttons, the app version label,
 * the launcher icon drawn with rounded corners, a link to the user agreement, and a rich-text
 * description fetched from the server. onCreate inflates the layout and runs ButterKnife.bind
 * before anything else, because getAbouts later writes the server text into the bound textHtml
 * field. The description is filled only when the server answers with result code 1. Any other
 * answer or a transport error leaves the view as the layout defines it.
 */
package com.sk.weichat.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.sk.weichat.R;
import com.sk.weichat.db.InternationalizationHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.login.UserAgreementActivity;
import com.sk.weichat.util.DeviceInfoUtil;
import com.sk.weichat.util.RichText;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.SharePopupWindow;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity {

    /**
     * Set by ButterKnife.bind in onCreate from R.id.text_html, and written only by the getAbouts
     * response callback.
     */
    @BindView(R.id.text_html)
    RichText textHtml;

    //Logo
    private ImageView ivLogo;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, because the binding looks the view
        // up under the window's decor view and throws if it is absent.
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText(InternationalizationHelper.getString("JXAboutVC_AboutUS"));

        ImageView tvRight = (ImageView) findViewById(R.id.iv_title_right);
        tvRight.setImageResource(R.drawable.share);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePopupWindow sharePopupWindow = new SharePopupWindow(AboutActivity.this);
                // The popup is anchored to the root view R.id.about and slides in at the bottom
                // with zero x and y offsets.
                sharePopupWindow.showAtLocation(findViewById(R.id.about), Gravity.BOTTOM, 0, 0);
            }
        });

        TextView mVersionName = (TextView) findViewById(R.id.version_tv);
        // The label reads the now_version string followed directly by the version name, with no
        // separator added between them.
        mVersionName.setText(getString(R.string.now_version) + DeviceInfoUtil.getVersionName(mContext));

        mVersionName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The toast shows only the now_version string, without the version name that was
                // appended to the label.
                ToastUtil.showToast(mContext, getString(R.string.now_version));

            }
        });
        TextView company_tv = (TextView) findViewById(R.id.company_tv);
        TextView copy_right_tv = (TextView) findViewById(R.id.copy_right_tv);

        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        webView = findViewById(R.id.webView);

        // Glide decodes the launcher icon as a center-cropped bitmap. The overridden setResource
        // wraps it in a RoundedBitmapDrawable before it is shown, instead of setting the bitmap
        // directly.
        Glide.with(mContext).load(R.mipmap.ic_launcher).asBitmap().centerCrop().into(new BitmapImageViewTarget(ivLogo) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                //圆角角度
                circularBitmapDrawable.setCornerRadius(10);
                ivLogo.setImageDrawable(circularBitmapDrawable);
            }
        });
        findViewById(R.id.tvxieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,UserAgreementActivity.class);
                // The extra is the string "1", not an int, under the key "type".
                intent.putExtra("type","1");
                startActivity(intent);
            }
        });
        initWebView();
        getAbouts();
    }

    /**
     * POSTs the access token to the ABOUT_US URL. The data string of the result is parsed as a
     * JSON object, and its "describe" value goes to textHtml. JSON parse errors are only printed.
     * Network errors reach the empty onError and change nothing.
     */
    private void getAbouts() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.post().url(coreManager.getConfig().ABOUT_US)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // Result codes other than 1 are ignored, so the text stays as the layout
                        // set it.
                        if(result.getResultCode() == 1){
                            try {
                                JSONObject jsonObject = new JSONObject(result.getData());
                                // optString yields an empty string when "describe" is missing, so
                                // textHtml is set to empty text rather than null.
                                String describe = jsonObject.optString("describe");
                                textHtml.setRichText(describe);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    private void initWebView() {

    }
}
