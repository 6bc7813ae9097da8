/*
 * Hosts a record list titled 逾期记录 in R.id.flRecords, using a BorrowRecordFragment subclass that
 * sends no extra request parameters and accepts only notes whose "overdue" flag is true; the back
 * arrow closes the screen.
 */
package com.sk.weichat.ui.iou;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 逾期记录, opened from MyLoanFragment's title bar: the user's IOUs, either side, past their period.
 */
public class OverdueRecordActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_host);
        ((TextView) findViewById(R.id.tv_title_center)).setText("逾期记录");
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flRecords, new OverdueFragment()).commit();
        }
    }

    public static class OverdueFragment extends BorrowRecordFragment {
        @Override
        protected Map<String, String> params() {
            return new HashMap<>();
        }

        @Override
        protected boolean shows(JSONObject note) {
            // optBoolean gives false when the key is missing, so a note without the flag is not
            // accepted.
            return note.optBoolean("overdue");
        }
    }
}
