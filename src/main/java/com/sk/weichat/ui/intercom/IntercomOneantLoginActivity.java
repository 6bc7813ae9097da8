package com.sk.weichat.ui.intercom;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-click login ("手机一键登录") with the phone's own number, through the carrier's phone-number
 * auth service: the service gives a token for the SIM's number, or says why it can't.
 */
public class IntercomOneantLoginActivity extends BaseActivity implements TokenResultListener {

    /**
     * Set in the constructor, so it holds from before onCreate; this screen is reached without a
     * logged-in user.
     */
    public IntercomOneantLoginActivity() {
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intercom_oneant_login);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.one_click_login);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.oneLoginTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is the listener, so the answer arrives in onTokenSuccess or
                // onTokenFailed. The token request times out after 5000 ms.
                PhoneNumberAuthHelper.getInstance(mContext, IntercomOneantLoginActivity.this).getLoginToken(mContext, 5000);
            }
        });
    }

    @Override
    public void onTokenSuccess(String ret) {
        // The app's server names no endpoint that takes the carrier's token.
        Log.i("OneantLogin", "carrier token received");
    }

    @Override
    public void onTokenFailed(String ret) {
        // The failure text is shown as it came if it is not JSON or carries no "msg".
        String msg = ret;
        try {
            msg = new JSONObject(ret).optString("msg", ret);
        } catch (JSONException ignored) {
        }
        ToastUtil.showToast(this, msg);
    }
}
