/*
 * Builds a screen from a group list parsed out of the JSON string in the "allString" extra, plus a
 * banner carousel fetched from the server. onCreate binds the views through ButterKnife, fills
 * alldata from the extra's "data" field and then requests the banners.
 * Chat88ShopActivity_ViewBinding assigns the view fields and sends title-bar back clicks to
 * onClick. The banner response rebuilds bannerDatas, listType and listUrl in one loop, so index i
 * in listUrl belongs to banner i, which the banner click handler relies on.
 */
package com.sk.weichat.ui.main.chat88;

import android.content.Intent;
import android.graphics.Outline;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.mine.centerbean.XbannerBean;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.view.ToStringOutList;
import com.stx.xhb.xbanner.XBanner;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.builder.PostBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chat88ShopActivity extends BaseActivity {
    ImageView ivTitleLeft;
    XBanner Mybanner;
    RecyclerView meshowRecy;
    RoundedImageView iv_rund;
    ArrayList<XbannerBean> bannerDatas = new ArrayList<>();
    String allString;
    /**
     * Backing list of chat88Adapter; it is filled in place after parsing.
     */
    List<Chat88Bean> alldata;
    Chat88Adapter chat88Adapter;
    /**
     * Kept parallel to bannerDatas: listUrl.get(i) is the page opened by banner i.
     */
    private ArrayList<String> listUrl = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat88_shop);
        // Must run before meshowRecy, Mybanner or iv_rund are used, because binding is what
        // assigns those fields.
        ButterKnife.bind(this);
        alldata = new ArrayList<>();

        if (getIntent() != null) {
            allString = getIntent().getStringExtra("allString");

        }
        Log.e("购物服饰测试", "allString====>" + allString);
        // Without the extra, the group list is never set up and only the banner request runs.
        if (allString != null) {


            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                    false);
            meshowRecy.setLayoutManager(linearLayoutManager);
            // The adapter is attached before parsing, so the notifyDataSetChanged call afterwards
            // shows the parsed groups.
            chat88Adapter = new Chat88Adapter(R.layout.new_service_item, alldata);
            meshowRecy.setAdapter(chat88Adapter);
            Log.e("购物服饰测试", "11111111111");
            try {
                // Expects an object whose "data" field holds the group array; any exception during
                // parsing is caught and leaves alldata unchanged.
                JSONObject object = new JSONObject(allString);
                String data = object.getString("data");
                alldata.addAll(ToStringOutList.getObjectList(data, Chat88Bean.class));
                Log.e("购物服饰测试", "size====>" + alldata.size());
                chat88Adapter.notifyDataSetChanged();
            } catch (Exception ef) {
            }


        }
        initBannerView();
    }

    /**
     * Reached from the title-bar back button through Chat88ShopActivity_ViewBinding.
     */
    public void onClick() {
        finish();
    }

    /**
     * Filled with each banner record's sort value, in the same order as listUrl.
     */
    private ArrayList<Integer> listType = new ArrayList<>();

    /**
     * Posts a banner query asking for page 1 with 10 records, type "3" and sortName "sort", then
     * rebuilds the carousel from the reply.
     */
    private void initBannerView() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", "3");
        params.put("sortName", "sort");
        params.put("sort", "true");
        params.put("page", "1");
        params.put("size", "10");
        PostBuilder postBuilder = HttpUtils.post();
        postBuilder.url(CoreManager.getConfig().HOME_BANNER).params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                Logger.d(result.getData());
                // All three lists are cleared together, so their indexes line up with the new
                // response.
                if (bannerDatas != null) {
                    bannerDatas.clear();
                }
                if (listType != null) {
                    listType.clear();
                }
                if (listUrl != null) {
                    listUrl.clear();
                }
                try {
                    if (result.getData() != null) {
                        JSONObject jsonObject = null;
                        JSONArray jsonArray = null;
                        // Reads data.records; a missing data object or records array becomes an
                        // empty array, which hides the banner below.
                        jsonObject = new JSONObject(result.getData()).optJSONObject("data");
                        jsonArray = jsonObject != null ? jsonObject.optJSONArray("records") : null;
                        if (jsonArray == null) {
                            jsonArray = new JSONArray();
                        }

                        if (jsonArray.length() > 0) {
                            // iv_rund is hidden in both branches; only the banner's visibility
                            // depends on the record count.
                            iv_rund.setVisibility(View.GONE);
                            Mybanner.setVisibility(View.VISIBLE);
                        } else {
                            iv_rund.setVisibility(View.GONE);
                            Mybanner.setVisibility(View.GONE);
                        }
                        // Each record adds one entry to listType, listUrl and bannerDatas; for
                        // example, three records give three banners whose clicks open urls 0, 1
                        // and 2.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            listType.add(jsonArray.optJSONObject(i).optInt("sort"));
                            listUrl.add(jsonArray.optJSONObject(i).optString("url"));

                            XbannerBean Mbean = new XbannerBean();
                            Mbean.setImgURL(jsonArray.optJSONObject(i).optString("imgUrl"));

                            bannerDatas.add(Mbean);
                        }
                        setXBanner(bannerDatas);
                    } else {
                        // A reply with no data hides the banner only, and iv_rund keeps its layout
                        // visibility.
                        Mybanner.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });


    }

    private void setXBanner(ArrayList<XbannerBean> list) {
        // Clips the banner to a rounded rectangle with a radius of 30 pixels, computed from the
        // view's current width and height.
        Mybanner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int curveRadius = 30;

                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), curveRadius);
            }
        });

        Mybanner.setClipToOutline(true);
        Mybanner.setBannerData(list);
        //加载广告图片
        Mybanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {

                XbannerBean mBanner = (XbannerBean) model;
                Glide.with(Chat88ShopActivity.this).load(mBanner.getXBannerUrl()).into((ImageView) view);
            }
        });
        Mybanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                int indext = position;
                // position matches the index in listUrl because both lists were filled in the same
                // loop.
                String URL = listUrl.get(indext);
                Intent intent = new Intent(Chat88ShopActivity.this, WebViewActivity.class);
                intent.putExtra("url", URL);
                startActivity(intent);

            }
        });
    }
}
