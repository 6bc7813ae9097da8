/*
 * Shows one withdrawal from its intent extras alone, without any request of its own. The amount
 * and fee are normalised by NumUtils.big and followed by the coin name. The address, time and
 * remark are set as given.
 */
package com.sk.weichat.ui.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.NumUtils;

/**
 * One withdrawal as the record list hands it on in its extras.
 */
public class WithDrawRecordDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record_detail);
        ((TextView) findViewById(R.id.tv_title_center)).setText("提现详情");
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // NumUtils.big turns a missing or non-numeric amount into 0, so an amount of "12.500" for
        // a coin X shows as 12.5X.
        String coinName = getIntent().getStringExtra("coinName");
        // Status "1" shows as done and "2" as failed; any other value, null included, shows as
        // under review.
        String status = getIntent().getStringExtra("status");
        ((TextView) findViewById(R.id.tvAmount)).setText(NumUtils.big(getIntent().getStringExtra("totalAmount")) + coinName);
        ((TextView) findViewById(R.id.tvStatus)).setText("1".equals(status) ? "已完成" : "2".equals(status) ? "失败" : "审核中");
        ((TextView) findViewById(R.id.tvFee)).setText(NumUtils.big(getIntent().getStringExtra("fee")) + coinName);
        ((TextView) findViewById(R.id.tvAddress)).setText(getIntent().getStringExtra("address"));
        ((TextView) findViewById(R.id.tvTime)).setText(getIntent().getStringExtra("createTime"));
        ((TextView) findViewById(R.id.tvRemark)).setText(getIntent().getStringExtra("remark"));
    }
}
