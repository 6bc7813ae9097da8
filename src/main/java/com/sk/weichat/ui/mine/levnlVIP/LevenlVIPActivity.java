/*
 * Fills the time fields from the intent extras, then loads the privilege descriptions from the
 * server. When the "time" extra is "none", a not-open text shows and the open-time line is hidden.
 * Otherwise both times are formatted into their strings. The privileges field backs the
 * VipLeavleAdapter, so the response appends each string and notifies. Failures of that request are
 * silent: a bad code, a network error or bad JSON leaves the list empty.
 */
package com.sk.weichat.ui.mine.levnlVIP;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.adapter.VipLeavleAdapter;
import com.sk.weichat.ui.base.BaseActivity;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The user's VIP membership: its open and expiry times (extras "opentime" and "time", "none" when
 * the user is no member), and what the membership gives.
 */
public class LevenlVIPActivity extends BaseActivity {
    /**
     * Passed to the adapter by reference and only appended to by the response.
     */
    private final List<String> privileges = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levenl_vip);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.my_vip);
        String time = getIntent().getStringExtra("time");
        TextView tvTime = findViewById(R.id.tvVipTime);
        TextView tvOpenTime = findViewById(R.id.tvOpenTime);
        // Written as "none".equals(time), so a missing extra (null) does not throw and goes to the
        // else branch.
        if ("none".equals(time)) {
            tvTime.setText(R.string.vip_not_open);
            tvOpenTime.setVisibility(View.GONE);
        } else {
            // Both times are shown as received, with no date parsing here.
            tvTime.setText(getString(R.string.vip_time_out, time));
            tvOpenTime.setText(getString(R.string.vip_open_time, getIntent().getStringExtra("opentime")));
        }
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        final VipLeavleAdapter adapter = new VipLeavleAdapter(privileges);
        recycler.setAdapter(adapter);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.post().url(coreManager.getConfig().VIP_Describe).params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                // No toast is shown, so a failed request leaves the privileges list empty without
                // telling the user.
                if (result.getResultCode() != 1) {
                    return;
                }
                try {
                    // The data is a JSON array, and each element becomes one privilege row in
                    // order.
                    JSONArray describe = new JSONArray(result.getData());
                    for (int i = 0; i < describe.length(); i++) {
                        privileges.add(describe.getString(i));
                    }
                    adapter.notifyDataSetChanged();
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
