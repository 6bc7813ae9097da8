/*
 * Reads the "type" extra, titles the screen privacy policy for "2" and user agreement for anything
 * else, and requests USER_AGREEMENT with that type. The response data string is parsed as a JSON
 * object and its "userAgreement" field is rendered as HTML into tvAgreement.
 */
package com.sk.weichat.ui.login;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The user agreement (extra type "1") or the privacy policy ("2"), as the server gives it.
 */
public class UserAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.tv_title_center)).setText("2".equals(type) ? R.string.privacy_policy : R.string.user_agreement);
        final TextView tvAgreement = findViewById(R.id.tvAgreement);
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        HttpUtils.get().url(coreManager.getConfig().USER_AGREEMENT).params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                // Parse errors and a null data string both end in the catch below, leaving
                // tvAgreement with the text the layout gave it.
                try {
                    tvAgreement.setText(Html.fromHtml(new JSONObject(result.getData()).optString("userAgreement")));
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored; the text view keeps its layout text.
            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }
}
