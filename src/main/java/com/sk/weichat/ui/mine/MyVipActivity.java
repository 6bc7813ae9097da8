/*
 * Shows the signed-in user's current level name and a two-column grid of the levels the server
 * lists. onCreate sets up the grid and its adapter first, then initData posts the access token to
 * the level-list endpoint. In the response, the myTalent object fills the level name and each
 * sysTalents entry is appended to list, which the adapter reads directly. A failed request leaves
 * the screen as it was.
 */
package com.sk.weichat.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVipActivity extends BaseActivity {

    private RecyclerView recyclerLevel;
    private MyRecyclerAdapter adapter;
    /**
     * Level entries from sysTalents, shared with the adapter; initData only appends, so each
     * successful call adds its entries after any already present.
     */
    private List<JSONObject> list = new ArrayList<>();
    private List<JSONObject> listLevel=new ArrayList<>();
    private TextView tvLevelName;
    private ImageView ivLevelName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip);
        initView();
        initData();
    }

    /**
     * An absent data value is parsed as an empty object, so neither key is found and the grid
     * stays empty.
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.post().url(coreManager.getConfig().LEVEL_LIST)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        try {
                            JSONObject jsonObject=new JSONObject(result.getData() == null ? "{}" : result.getData());
                            // optJSONObject and optJSONArray return null when the key is absent,
                            // so a missing myTalent or sysTalents key is skipped.
                            JSONObject myTalent = jsonObject.optJSONObject("myTalent");
                            if (myTalent != null) {
                                String levelCode = myTalent.optString("levelCode");
                                String levelName = myTalent.optString("levelName");
                                tvLevelName.setText(levelName);
                            }
                            JSONArray sysTalents = jsonObject.optJSONArray("sysTalents");
                            if (sysTalents != null) {
                                for (int i = 0; i < sysTalents.length(); i++) {
                                    list.add(sysTalents.optJSONObject(i));
                                }
                            }
                            // The adapter reads list directly, so this redraw is what shows the
                            // appended levels.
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

    /**
     * Must run before initData, because the response handler calls adapter, which is created here.
     */
    private void initView() {
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerLevel = (RecyclerView) findViewById(R.id.recyclerLevel);
        ivLevelName = (ImageView) findViewById(R.id.ivLevelName);
        tvLevelName = (TextView) findViewById(R.id.tvLevelName);
        // Two cells per row.
        GridLayoutManager linearLayout=new GridLayoutManager(this,2);
        recyclerLevel.setLayoutManager(linearLayout);
        if (adapter == null) {
            adapter = new MyRecyclerAdapter();
            recyclerLevel.setAdapter(adapter);
        }
    }

    /**
     * Holds no rows of its own; it reads the activity's list, so its count and contents follow
     * whatever initData has appended.
     */
    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MainViewHolder> {

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_level_layout, parent, false);
            return new MainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            // Each cell shows its entry's levelName, which is empty when the key is missing.
            JSONObject jsonObject = list.get(position);
            String levelName = jsonObject.optString("levelName");
            String levelCode = jsonObject.optString("levelCode");
            holder.tvLevelName.setText(levelName);

        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {

            private final ImageView ivImage;
            private final TextView tvLevelName;

            public MainViewHolder(View view) {
                super(view);
                ivImage = (ImageView) view.findViewById(R.id.ivLevel);
                tvLevelName = (TextView) view.findViewById(R.id.tvLevel);
            }
        }
    }
}
