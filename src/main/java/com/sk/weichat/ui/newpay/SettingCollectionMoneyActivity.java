/*
 * Meant to be started for a result. Confirm checks only that the trimmed amount is not empty, then
 * returns RESULT_OK with the text under "account" and closes the screen. Back closes without
 * setting a result, so the caller gets the default cancelled result.
 */
package com.sk.weichat.ui.newpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;

/**
 * Sets the amount of the receive code: it comes back as the result's extra "account".
 */
public class SettingCollectionMoneyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_collection_money);
        ((TextView) findViewById(R.id.tv_title_center)).setText("设置金额");
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final EditText etMoney = findViewById(R.id.etMoney);
        findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent back as text, exactly as typed minus surrounding spaces; the field's input
                // type decides what can be entered.
                String money = etMoney.getText().toString().trim();
                // An empty or all-space entry keeps the user on this screen and shows a prompt
                // toast.
                if (TextUtils.isEmpty(money)) {
                    ToastUtil.showToast(mContext, "请输入金额");
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("account", money));
                finish();
            }
        });
    }
}
