/*
 * Requests the first page of system notices when the screen opens and lists each one as title,
 * content and creation time on three lines. The adapter wraps the notices field, so the callback
 * appends to it and then notifies. markAllRead posts a second request only after the page has been
 * parsed and shown. A failed first request or bad JSON skips that step, leaving the notices unread
 * on the server.
 */
package com.sk.weichat.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The system notices, newest first; once they are shown they count as read.
 */
public class SystemMessage2Activity extends BaseActivity {
    /**
     * Shared with the adapter and filled once by the response.
     */
    private final List<String> notices = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_list);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.system_notice);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, notices);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // Only page 1 with size 20 is fetched, so notices beyond the first twenty are not loaded
        // by this screen.
        params.put("page", "1");
        params.put("size", "20");
        HttpUtils.post().url(coreManager.getConfig().SYSTEM_MSG).params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                if (result.getResultCode() != 1) {
                    ToastUtil.showToast(mContext, result.getResultMsg());
                    return;
                }
                try {
                    // The data is a JSON object string whose "records" array holds the notices. A
                    // missing "records" throws JSONException, and then nothing is added.
                    JSONArray records = new JSONObject(result.getData()).getJSONArray("records");
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject notice = records.getJSONObject(i);
                        // optString gives empty text for a missing field, so a notice without a
                        // title still takes three lines.
                        notices.add(notice.optString("title") + "\n" + notice.optString("content") + "\n" + notice.optString("createTime"));
                    }
                    adapter.notifyDataSetChanged();
                    // Placed after the notify, so notices are marked read only once they are on
                    // screen.
                    markAllRead();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showNetError(mContext);
            }
        });
    }

    /**
     * Fire-and-forget: both callbacks are empty, so neither success nor failure is reported and
     * the list is not refreshed.
     */
    private void markAllRead() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.post().url(coreManager.getConfig().SYS_MSG_ALL_READ).params(params).build().execute(new BaseCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }
}
