/*
 * Hosts the flash-exchange records with the same layout as the deposit records. It titles the page
 * and finishes on the back arrow. On first creation only, it adds an AssetsRecordFragment of type
 * 2, with no coin, into flRecords.
 */
package com.sk.weichat.ui.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * The flash exchanges of every coin.
 */
public class TransferRecoedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_host);
        ((TextView) findViewById(R.id.tv_title_center)).setText("闪兑记录");
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Skipped when state is restored, since the fragment manager brings back the fragment it
        // held before.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flRecords, new AssetsRecordFragment().newInstance(2)).commit();
        }
    }
}
