/*
 * Fetches the application groups from APPLICATION_CENTER once, on creation, and builds one tab and
 * one RecommendOrMarketFragment page for each group. The response data is a JSON array string;
 * each element gives the tab title from "name" and the page's content from its "data" array,
 * passed as text. The pager has no adapter until the answer arrives. A failed result, bad JSON or
 * a network error only shows a toast.
 */
package com.sk.weichat.ui.iou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.ViewPageAdapter;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用中心: one tab a group of the server's applications (APPLICATION_CENTER), each listing its
 * entries in a RecommendOrMarketFragment.
 */
public class ApplicationCenterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_center);
        ((TextView) findViewById(R.id.tv_title_center)).setText("应用中心");
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Map<String, String> params = new HashMap<>();
        // The request carries only the session token.
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.post().url(coreManager.getConfig().APPLICATION_CENTER)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // Any result code other than 1 counts as a failure and is shown with the
                        // server's message.
                        if (result.getResultCode() != 1) {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                            return;
                        }
                        try {
                            JSONArray groups = new JSONArray(result.getData());
                            ArrayList<Fragment> pages = new ArrayList<>();
                            // titles[i] and the page added in the same iteration come from the
                            // same group, so tab i is labelled with the name of the page it shows;
                            // an empty array gives a pager with no pages.
                            String[] titles = new String[groups.length()];
                            for (int i = 0; i < groups.length(); i++) {
                                JSONObject group = groups.getJSONObject(i);
                                titles[i] = group.optString("name");
                                pages.add(new RecommendOrMarketFragment().newInstance(group.optJSONArray("data").toString(), ""));
                            }
                            // The adapter is built only after every group has parsed, so a JSON
                            // error part way through leaves the screen with no pages rather than
                            // some of them.
                            ViewPageAdapter adapter = new ViewPageAdapter(getSupportFragmentManager());
                            adapter.setArrayList(pages, titles);
                            ViewPager viewPager = findViewById(R.id.viewPager);
                            // The tab layout takes its tabs and their titles from the pager's
                            // adapter, which is why the titles array was passed to it.
                            viewPager.setAdapter(adapter);
                            ((XTabLayout) findViewById(R.id.tabApps)).setupWithViewPager(viewPager);
                        } catch (JSONException e) {
                            ToastUtil.showErrorData(mContext);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Nothing is retried, and the screen stays without tabs.
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }
}
