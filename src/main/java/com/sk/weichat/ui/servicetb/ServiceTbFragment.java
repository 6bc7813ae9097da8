/*
 * Builds a service tab screen with three parts: a vertical list filled from the application center
 * endpoint, five shortcut layouts that open other screens, and an image carousel filled from the
 * home banner endpoint. onCreateView binds the banner and its placeholder image through
 * ButterKnife. onActivityCreated then looks up the remaining views, wires the click handlers and
 * starts both requests, and onDestroyView unbinds again. Each request callback writes into lists
 * held in fields: alldata for the list adapter, and bannerDatas with listUrl for the carousel. The
 * carousel's click handler reads listUrl by position, so that list and the slides must be filled
 * in the same order.
 */
package com.sk.weichat.ui.servicetb;

import android.content.Intent;
import android.graphics.Outline;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.audio_x.VoicePlayer;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.ui.groupchat.SelectContactsActivity;
import com.sk.weichat.ui.mine.NearGroupActivity;
import com.sk.weichat.ui.mine.NearPersonActivity;
import com.sk.weichat.ui.mine.SearchMeetingActivity;
import com.sk.weichat.ui.mine.centerbean.XbannerBean;
import com.sk.weichat.ui.servicetb.bean.NewServiceBean;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.util.RepeatClick;
import com.sk.weichat.view.GroupTypeDialog;
import com.sk.weichat.view.MeetingDialog;
import com.sk.weichat.view.ToStringOutList;
import com.stx.xhb.xbanner.XBanner;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.builder.PostBuilder;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class ServiceTbFragment extends EasyFragment {


    private RecyclerView meshowRecy;

    private RecyclerView top2Rcy, top3Rcy;

    private SwipeRefreshLayout refreshLayout;
    @BindView(R.id.banner)
    XBanner Mybanner;
    private ArrayList<String> bannerList = new ArrayList<>();
    /**
     * Holds each banner record's "sort" value in the same order as bannerDatas; it is cleared and
     * refilled on every banner response.
     */
    private ArrayList<Integer> listType = new ArrayList<>();
    /**
     * Click target for each carousel slide: entry i is the "url" of record i, so it must stay
     * index-aligned with bannerDatas, which setXBanner hands to the banner.
     */
    private ArrayList<String> listUrl = new ArrayList<>();
    ArrayList<XbannerBean> bannerDatas = new ArrayList<>(); // 轮播
    Unbinder unbinder;
    NewServieAdapter allAdapter;
    ServiceTbAdapter tbAdapter00;
    ServiceTbAdapter tbAdapter01;
    ServiceTbAdapter tbAdapter02;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {


        // Must exist before the adapter below is built around this same list instance;
        // getService1Data later appends to it and only notifies the adapter, so replacing the list
        // would detach it from the adapter.
        alldata = new ArrayList<>();

        // initView must run first because it assigns meshowRecy, which is dereferenced on the next
        // lines.
        initView();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        meshowRecy.setLayoutManager(layoutManager);
        allAdapter = new NewServieAdapter(R.layout.new_service_item, alldata);
        meshowRecy.setAdapter(allAdapter);

        // Both requests run asynchronously and independently; neither waits for the other, and
        // their callbacks fill separate lists.
        getService1Data();

        initBannerView();
    }

    List<NewServiceBean> alldata;

    /**
     * Posts the access token to the application center URL and, when the result code is 1, parses
     * the data string into NewServiceBean items and appends them to alldata. Nothing clears
     * alldata first, so a second call would list each item twice; it is called once, from
     * onActivityCreated. A null result, another result code or a failure leaves the list
     * unchanged.
     */
    private void getService1Data() {
        HashMap<String, String> params = new HashMap<>();
        // 公共参数
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.post()
                .url(coreManager.getConfig().APPLICATION_CENTER)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> objectResult) {
                        // Runs before the null check so that a progress dialog shown elsewhere is
                        // closed on every outcome.
                        DialogHelper.dismissProgressDialog();
                        if (objectResult == null) {
                            return;
                        }
                        if (objectResult.getResultCode() == 1) {
                            List<NewServiceBean> dataBeans = ToStringOutList.getObjectList(objectResult.getData(), NewServiceBean.class);
                            alldata.addAll(dataBeans);
                            allAdapter.notifyDataSetChanged();
                            Log.e("获取全部的url", "alldata.size()======>" + alldata.size());
                            for (int i = 0; i < alldata.size(); i++) {
                                Log.e("获取全部的url", "getName======>" + alldata.get(i).getName());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        Log.e("getService2Data", "onError:" + e.getMessage());
                    }
                });

    }

    LinearLayout dongtaiLay, yinpinlay, shipinlay, fujinlay, qunlunlay;

    /**
     * Looks up the views that ButterKnife does not bind; each id must exist in
     * service_tb_fragment, or the setOnClickListener calls in setData fail with a null pointer.
     */
    private void initView() {

        meshowRecy = (RecyclerView) findViewById(R.id.meshowRecy);
        top2Rcy = (RecyclerView) findViewById(R.id.top2Rcy);
        top3Rcy = (RecyclerView) findViewById(R.id.top3Rcy);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);

        dongtaiLay = (LinearLayout) findViewById(R.id.dongtaiLay);
        yinpinlay = (LinearLayout) findViewById(R.id.yinpinlay);
        shipinlay = (LinearLayout) findViewById(R.id.shipinlay);
        fujinlay = (LinearLayout) findViewById(R.id.fujinlay);
        qunlunlay = (LinearLayout) findViewById(R.id.qunlunlay);

        // Pulling to refresh reloads neither request; it only hides the spinner after 2000 ms. The
        // Handler is created on the main thread, so the Runnable runs there too.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        setData();
    }

    /**
     * Attaches a click handler to each of the five shortcut layouts; four of them ignore rapid
     * repeated taps through RepeatClick, but dongtaiLay does not.
     */
    private void setData() {
        dongtaiLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent newIntent = new Intent(getContext(), AlldynamicActivity.class);
                startActivity(newIntent);
            }
        });
        yinpinlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!RepeatClick.isFastDoubleClick()) {
                    // The dialog offers two choices: the public one starts a quick meeting with
                    // the flag true, and the private one opens SearchMeetingActivity with type
                    // "1". The shipinlay handler below does the same with false and "2".
                    MeetingDialog.createDialog(getActivity(), new GroupTypeDialog.AdCommentListener() {
                        @Override
                        public void clickPublic() {
                            SelectContactsActivity.startQuicklyInitiateMeeting(getActivity(), true);
                        }

                        @Override
                        public void clickPrivate() {
                            Intent intent = new Intent(getActivity(), SearchMeetingActivity.class);
                            intent.putExtra("type", "1");
                            startActivity(intent);
                        }
                    });
                }
            }
        });
        shipinlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!RepeatClick.isFastDoubleClick()) {
                    MeetingDialog.createDialog(getActivity(), new GroupTypeDialog.AdCommentListener() {
                        @Override
                        public void clickPublic() {
                            SelectContactsActivity.startQuicklyInitiateMeeting(getActivity(), false);
                        }

                        @Override
                        public void clickPrivate() {
                            Intent intent = new Intent(getActivity(), SearchMeetingActivity.class);
                            intent.putExtra("type", "2");
                            startActivity(intent);
                        }
                    });
                }

            }
        });
        fujinlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!RepeatClick.isFastDoubleClick()) {
                    // Opens the screen only when every permission in mLocalPermissions is granted;
                    // otherwise it requests them with request code 1, the same code the qunlunlay
                    // handler uses.
                    if (EasyPermissions.hasPermissions(getActivity(), mLocalPermissions)) {
                        startActivity(new Intent(getActivity(), NearPersonActivity.class).putExtra("isGroup", "false"));
                    } else {
                        EasyPermissions.requestPermissions(getActivity(), "需要获取您的使用权限", 1, mLocalPermissions);
                    }
                }
            }
        });
        qunlunlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!RepeatClick.isFastDoubleClick()) {
                    if (EasyPermissions.hasPermissions(getActivity(), mLocalPermissions)) {
                        startActivity(new Intent(getActivity(), NearGroupActivity.class).putExtra("isGroup", "true"));
                    } else {
                        EasyPermissions.requestPermissions(getActivity(), "需要获取您的使用权限", 1, mLocalPermissions);
                    }
                }
            }
        });
    }


    //有Fragment进行切换的时候的回调
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("service", "-----onHiddenChanged--------");
        // Stops any voice playback when this fragment is shown again after being hidden by a
        // fragment switch.
        if (!hidden) {
            VoicePlayer.instance().stop();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);
        Log.i("service", "-----setUserVisibleHint--------");
    }


    @Override
    protected int inflateLayoutId() {
        return R.layout.service_tb_fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base class inflates the layout from inflateLayoutId; binding right after it makes
        // Mybanner and ivImage usable by the time onActivityCreated runs.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets Mybanner and ivImage back to null; the banner callback's ivImage check
        // relies on this when a response arrives after the view is gone.
        unbinder.unbind();
    }

    @BindView(R.id.iv_image)
    RoundedImageView ivImage;

    /**
     * 获取banner广告
     */

    private void initBannerView() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", "2");
        params.put("sortName", "sort");
        params.put("sort", "true");
        params.put("page", "1");
        params.put("size", "10");
        HttpUtils.post().url(coreManager.getConfig().HOME_BANNER)
                .params(params)
                .build().execute(new BaseCallback<String>(String.class) {
            JSONArray jsonArray;

            @Override
            public void onResponse(ObjectResult<String> objectRes) {
                Logger.d(objectRes.getData());
                // The lists are cleared before parsing, so a repeated response replaces the slides
                // instead of adding to them.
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
                    if (objectRes.getData() != null) {
                        // A missing "data" object or "records" array is treated as an empty array,
                        // which hides the banner.
                        JSONObject data = new JSONObject(objectRes.getData()).optJSONObject("data");
                        jsonArray = data != null ? data.optJSONArray("records") : null;
                        if (jsonArray == null) {
                            jsonArray = new JSONArray();
                        }
                        // Returns once the view is unbound; by then the lists are cleared but not
                        // refilled. Mybanner is nulled together with ivImage, so it needs no
                        // separate check.
                        if (ivImage == null) {
                            return;
                        }
                        // The placeholder image is hidden in both cases, and the banner shows only
                        // when there is at least one record. For example, 3 records give 3 slides,
                        // listUrl entries 0 to 2, and a visible banner.
                        if (jsonArray.length() > 0) {
                            ivImage.setVisibility(View.GONE);
                            Mybanner.setVisibility(View.VISIBLE);
                        } else {
                            ivImage.setVisibility(View.GONE);
                            Mybanner.setVisibility(View.GONE);
                        }

                        // Each record adds one entry to listType, listUrl and bannerDatas, keeping
                        // the three lists index-aligned. A missing key yields 0 or an empty string
                        // rather than an exception.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            listType.add(jsonArray.optJSONObject(i).optInt("sort"));
                            listUrl.add(jsonArray.optJSONObject(i).optString("url"));
                            XbannerBean xbannerBean = new XbannerBean();
                            xbannerBean.setImgURL(jsonArray.optJSONObject(i).optString("imgUrl"));
                            bannerDatas.add(xbannerBean);
                        }
                        // Called even with zero records, which passes an empty list to the now
                        // hidden banner.
                        setXBanner(bannerDatas);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the banner stays as it was.
            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }


    // 轮播
    private void setXBanner(ArrayList<XbannerBean> bannerList1) {
        // 设置数据
        Mybanner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Gives the banner outline 30-pixel rounded corners; setClipToOutline below makes
                // that outline actually clip the drawn content.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 30);
            }
        });
        Mybanner.setClipToOutline(true);
        Mybanner.setBannerData(bannerList1);

        // 加载图片
        Mybanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // model is the XbannerBean at this position in the list passed to setBannerData.
                XbannerBean data = (XbannerBean) model;
                Glide.with(getActivity()).load(data.getXBannerUrl()).into((ImageView) view);
            }
        });
        Mybanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // position indexes listUrl, which relies on it matching the slide order built in
                // initBannerView; the URL is passed to WebViewActivity in the "url" extra.
                String url = listUrl.get(position);
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            }
        });

    }
}
