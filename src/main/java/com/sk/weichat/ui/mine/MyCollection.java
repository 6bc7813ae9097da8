/*
 * Fetches the user's collection list once when the screen opens and shows the name of each entry.
 * The adapter is built over the names field, so the response callback fills that list and then
 * calls notifyDataSetChanged to redraw it. The list stays empty until the answer arrives. A result
 * code other than 1 shows the server's message instead, a network failure shows the network-error
 * toast, and data that fails to parse leaves the list empty.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The user's collection ("我的收藏"): the intercom channels the user keeps, by name.
 */
public class MyCollection extends BaseActivity {
    /**
     * Backing list shared with the adapter. Entries are only appended in the callback and the list
     * is never replaced, so the adapter's reference stays valid.
     */
    private final List<String> names = new ArrayList<>();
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
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.my_collection);
        // The adapter holds this same list, which is why later additions only need a notify rather
        // than a new adapter.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.post().url(coreManager.getConfig().COLLECTLIST).params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                // Result code 1 is the only success value; any other code ends here with the
                // server's message.
                if (result.getResultCode() != 1) {
                    ToastUtil.showToast(mContext, result.getResultMsg());
                    return;
                }
                try {
                    // The data arrives as a JSON array string, and the "name" field of each
                    // element becomes one row. optString yields an empty string when the field is
                    // absent.
                    JSONArray collected = new JSONArray(result.getData());
                    for (int i = 0; i < collected.length(); i++) {
                        names.add(collected.optJSONObject(i).optString("name"));
                    }
                    // Called once after the whole loop rather than once per item.
                    adapter.notifyDataSetChanged();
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
}
