/*
 * Shows the signed-in user's profile page and sends taps on its rows to other screens. The page
 * holds the avatar, nickname, ID, VIP badge, a banner carousel and a system-notice badge. Cached
 * values from coreManager fill the page first. Then several HTTP requests (banners, praise totals,
 * user info, VIP settings, push count) run, and their callbacks write into fields and views.
 * getUserInfo sets isVip and the VIP dates before it calls getVipSettings, which reads isVip. The
 * page reloads on creation, on resume, on swipe-to-refresh and when the fragment is shown again.
 */
package com.sk.weichat.ui.main.newfragment;

import android.content.Intent;
import android.graphics.Outline;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.bean.PushConunt;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.ui.iou.ApplicationCenterActivity;
import com.sk.weichat.ui.main.SystemHelpActivity;
import com.sk.weichat.ui.mine.AnchorCertificationActivity;
import com.sk.weichat.ui.mine.MineMessageActivity;
import com.sk.weichat.ui.mine.MyCollection;
import com.sk.weichat.ui.mine.MyInviteActivity;
import com.sk.weichat.ui.mine.SettingsActivity;
import com.sk.weichat.ui.mine.SystemMessage2Activity;
import com.sk.weichat.ui.mine.centerbean.XbannerBean;
import com.sk.weichat.ui.mine.levnlVIP.LevenlVIPActivity;
import com.sk.weichat.ui.wallet.WalletActivity;
import com.sk.weichat.ui.other.QRcodeActivity;
import com.sk.weichat.ui.tool.WebViewActivity;
import com.sk.weichat.util.PreferenceUtils;
import com.sk.weichat.util.RepeatClick;
import com.sk.weichat.util.TimeUtils;
import com.stx.xhb.xbanner.XBanner;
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
 * Extends EasyFragment, which supplies coreManager, takes the layout id from inflateLayoutId and
 * declares the onClick callback overridden below.
 */
public class NewMineFragment extends EasyFragment {
    Unbinder unbinder;
    private User mUser;

    SwipeRefreshLayout smartRefreshLayout;
    XBanner Mybanner;
    RoundedImageView headArea;
    RoundedImageView head_area;
    TextView mainTabTwoTv;
    TextView tvId;
    TextView phoneMainMineTv;
    ImageView is_vip;
    RelativeLayout mineAuth;
    TextView tvAuthStatus;
    ImageView mSet;
    RelativeLayout mineMoneyLay;
    RelativeLayout mineActionLay;
    RelativeLayout mineVIP;
    RelativeLayout mineDisLay;
    RelativeLayout mineFriendsLay;
    RelativeLayout mineSettingLay;
    ImageView ivTitleRight;
    ImageView ivQrCode;
    @Override
    protected int inflateLayoutId() {
        return R.layout.new_fragment_mine;
    }

    private User mTempData;
    /**
     * Praise total from the last successful getFansAndPraiseCount response; it stays null until
     * then.
     */
    private String adPraiseSum;
    /**
     * VIP flag from the user-info response; getVipSettings reads it, so it must be set before that
     * request is sent.
     */
    private int isVip;
    private Intent intent;
    /**
     * listType, listUrl and bannerDatas get one entry per banner record in the same loop, so the
     * same index refers to the same banner in all three.
     */
    private ArrayList<Integer> listType = new ArrayList<>();
    private ArrayList<String> listUrl = new ArrayList<>();
    ArrayList<XbannerBean> bannerDatas = new ArrayList<>();
    /**
     * "none" is the value sent to the VIP screen when the user is not VIP or the server timeout is
     * "0"; otherwise it holds a formatted date.
     */
    private String vipTimeOut = "none";
    /**
     * Stays empty until a user-info response carries a non-zero vipTimeOut; it is not reset when
     * the user later becomes non-VIP.
     */
    private String vipOpenTime = "";

    /**
     * VIP feature switches from the VIP-settings response; each is 0 until that response arrives.
     */
    int isOpen = 0;
    int isIconChange = 0;
    int isColorChange = 0;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {

        initView();
    }

    /**
     * Fills the ID label from the cached user, fires the first praise, user-info and banner
     * requests, and wires swipe-to-refresh and the system-message row.
     */
    private void initView() {
        tvId.setText("88号:" + coreManager.getSelf().getUserId());
        getFansAndPraiseCount();
        getUserInfo();
        initBannerView();
        smartRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.green_end_color));
        smartRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 2000 ms, sends the same three requests again and stops the spinner. The
                // requests are asynchronous, so the spinner stops once they are sent, not when
                // their responses arrive.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getFansAndPraiseCount();
                        getUserInfo();
                        initBannerView();
                        smartRefreshLayout.setRefreshing(false);
                    }
                }, 2000);

            }
        });
        // The anchor-certification row stays visible only if the stored preference is non-zero; a
        // missing key reads as the default 0 and hides it.
        if (PreferenceUtils.getInt(getActivity(), "anchorCertification", 0) == 0) {
            mineAuth.setVisibility(View.GONE);
        }
        //跳转系统消息界面
        findViewById(R.id.mine_sys).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SystemMessage2Activity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests the first page of up to 10 banner records of type 1, sorted on the server by the
     * "sort" field, and rebuilds the carousel from the reply.
     */
    private void initBannerView() {

        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", "1");
        params.put("sortName", "sort");
        params.put("sort", "true");
        params.put("page", "1");
        params.put("size", "10");
        HttpUtils.post().url(coreManager.getConfig().HOME_BANNER)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    private JSONArray jsonArray;

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        // The three lists are cleared before each reload, so repeated refreshes
                        // replace the banners instead of appending duplicates.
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
                                // If "data" or "records" is missing, an empty array is used, so
                                // the carousel is hidden rather than the code throwing.
                                JSONObject data = new JSONObject(result.getData()).optJSONObject("data");
                                jsonArray = data != null ? data.optJSONArray("records") : null;
                                if (jsonArray == null) {
                                    jsonArray = new JSONArray();
                                }
                                if (jsonArray.length() > 0) {
                                    Mybanner.setVisibility(View.VISIBLE);
                                } else {
                                    Mybanner.setVisibility(View.GONE);
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each record adds one value to each list in the same step,
                                    // which keeps them aligned for the click handler in
                                    // setXBanner.
                                    listType.add(jsonArray.optJSONObject(i).optInt("sort"));
                                    listUrl.add(jsonArray.optJSONObject(i).optString("url"));
                                    XbannerBean dataBean = new XbannerBean();
                                    dataBean.setImgURL(jsonArray.optJSONObject(i).optString("imgUrl"));
                                    bannerDatas.add(dataBean);
                                }
                                setXBanner(bannerDatas);
                            } else {
                                // A reply with no data hides the carousel, but the lists stay
                                // cleared from above.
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


    /**
     * Applies rounded corners, data, image loading and click handling to the carousel. An empty
     * list hides it, but the data is still set, so the carousel keeps an empty model.
     */
    private void setXBanner(ArrayList<XbannerBean> datas) {
        if (datas.size() == 0) {
            Mybanner.setVisibility(View.GONE);
        }

        Mybanner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Rounds the outline to a 30 px corner radius over the view's current size;
                // setClipToOutline below makes the images follow it.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 30);
            }
        });
        Mybanner.setClipToOutline(true);
        Mybanner.setBannerData(datas);
        Mybanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                XbannerBean dataBean = (XbannerBean) model;

                // Each banner image is loaded by Glide from the bean's URL into the page view that
                // XBanner provides.
                Glide.with(getActivity()).load(dataBean.getXBannerUrl()).into((ImageView) view);
            }
        });

        Mybanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // The carousel position is used as an index into listUrl, which works because the
                // lists were filled in step with bannerDatas.
                String url = listUrl.get(position);
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        getUserInfo();
        getFansAndPraiseCount();
        if (Mybanner != null) {
            Mybanner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Mybanner != null) {
            Mybanner.stopAutoPlay();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Log.i("zq", "-----hidden1--------");
            getFansAndPraiseCount();
            getPushCount();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The Unbinder is kept so onDestroyView can release the bindings for this view.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void onClick(View view) {
        if (!RepeatClick.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.iv_title_right://设置
                    startActivity(new Intent(getActivity(), SettingsActivity.class));
                    break;

                // The avatar opens the profile screen with no extras, while the works row below
                // opens the same screen with the user's id and nickname.
                case R.id.head_area: //头像
                    startActivity(new Intent(getActivity(), MineMessageActivity.class));
                    break;

                case R.id.mineMoneyLay: //我的钱包
                    intent = new Intent(getActivity(), WalletActivity.class);
                    startActivity(intent);
                    break;

                case R.id.mineActionLay: //我的作品
                    intent = new Intent(getActivity(), MineMessageActivity.class);
                    intent.putExtra("userId", coreManager.getSelf().getUserId());
                    intent.putExtra("nickName", coreManager.getSelf().getNickName());
                    startActivity(intent);
                    break;

                case R.id.mineVIP: { //我的VIP
                    // Sends the VIP expiry and open time worked out in getUserInfo; before that
                    // response arrives, the values are "none" and "".
                    Intent vipIntent = new Intent(getActivity(), LevenlVIPActivity.class);
                    vipIntent.putExtra("time", vipTimeOut);
                    vipIntent.putExtra("opentime", vipOpenTime);
                    startActivity(vipIntent);
                    break;
                }

                case R.id.mineDisLay: //我的收藏
                    startActivity(new Intent(getActivity(), MyCollection.class));
                    break;

                case R.id.mineFriendsLay: //邀请好友
                    startActivity(new Intent(getActivity(), MyInviteActivity.class));
                    break;

                case R.id.mineSettingLay: //设置
                    startActivity(new Intent(getActivity(), SettingsActivity.class));
                    break;

                case R.id.ivQrCode:
                    // Opens the QR-code screen for the user themself ("isgroup" false), passing
                    // the cached sex and user id.
                    intent = new Intent(getActivity(), QRcodeActivity.class);
                    intent.putExtra("isgroup", false);
                    intent.putExtra("usersex", coreManager.getSelf().getSex());
                    intent.putExtra("userid", coreManager.getSelf().getUserId());
                    startActivity(intent);
                    break;

                case R.id.mineAuth://认证主播
                    intent = new Intent(getActivity(), AnchorCertificationActivity.class);
                    startActivity(intent);
                    break;

            }
        }

    }

    /**
     * 赞 粉丝 订阅
     */
    private void getFansAndPraiseCount() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", coreManager.getSelf().getUserId());
        HttpUtils.get().url(coreManager.getConfig().MY_PRAISE_TOTAL)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d("获赞数量" + result.getData());
                        if (result.getResultCode() == 1) {
                            try {
                                JSONObject jsonObject = new JSONObject(result.getData());
                                adPraiseSum = jsonObject.optString("adPraiseSum");
                                String fansCount = jsonObject.optString("fansCount");
                                String followCount = jsonObject.optString("followCount");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    @Override
                    public void onError(Call call, Exception e) {

                    }

                });

    }


    /**
     * 获取当前登陆用户信息
     */
    private void getUserInfo() {
        // Each avatar view is used only when bound, so a missing view is skipped.
        if (headArea != null) {
            AvatarHelper.getInstance().displayAvatar(coreManager.getSelf().getUserId(), headArea, false);
        }
        if (head_area != null) {
            AvatarHelper.getInstance().displayAvatar(coreManager.getSelf().getUserId(), head_area, false);
        }

        phoneMainMineTv.setText(coreManager.getSelf().getNickName());
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", coreManager.getSelf().getUserId());

        HttpUtils.get().url(coreManager.getConfig().USER_GET_URL)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d(result.getData());
                        if (result.getData() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result.getData());
                            String signature = jsonObject.optString("signature");
                            // "1" marks the user as face-verified. The auth row then shows the
                            // verified text and stops reacting to taps; it does not switch back
                            // here.
                            if (jsonObject.optString("isPayForCheckFace").equals("1")) {
                                tvAuthStatus.setText(getResources().getString(R.string.is_verified));
                                mineAuth.setClickable(false);
                            }
                            // The value is copied into MainActivity.MeisVip, a static field that
                            // other screens can read.
                            isVip = jsonObject.optInt("isVip");
                            MainActivity.MeisVip = isVip;
                            // Worked cases: isVip 0 gives "none"; isVip 1 with vipTimeOut "0"
                            // gives "none"; isVip 1 with a millisecond timeout has both timeout
                            // and open time parsed with Long.parseLong and formatted by TimeUtils.
                            if (isVip == 0) {
                                vipTimeOut = "none";
                            } else {
                                if (!jsonObject.optString("vipTimeOut").equals("0")) {
                                    vipTimeOut = TimeUtils.getDateTimeFromMillisecond(Long.parseLong(jsonObject.optString("vipTimeOut")));
                                    vipOpenTime = TimeUtils.getDateTimeFromMillisecond(Long.parseLong(jsonObject.optString("vipOpenTime")));
                                } else {
                                    vipTimeOut = "none";
                                }
                            }

                            // Called only after isVip is assigned, so the settings callback checks
                            // the new VIP state.
                            getVipSettings();
                            if (TextUtils.isEmpty(signature)) {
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


    /**
     * Loads the server's VIP display switches and applies them to the badge and the VIP row.
     */
    private void getVipSettings() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", coreManager.getSelf().getUserId());
        HttpUtils.post().url(coreManager.getConfig().VipSettings)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    private int isHide;

                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        Logger.d("会员设置" + result.getData());
                        if (result.getResultCode() == 1) {
                            try {

                                JSONObject jsonObject = new JSONObject(result.getData());
                                isOpen = jsonObject.optInt("isOpen");
                                isIconChange = jsonObject.optInt("isIconChange");
                                isColorChange = jsonObject.optInt("isColorChange");
                                isHide = jsonObject.optInt("isHide");
                                // The VIP badge appears only when isOpen, isIconChange and isVip
                                // are all 1; nothing here hides it again if a later reply changes.
                                if (isOpen == 1 && isIconChange == 1 && isVip == 1) {
                                    is_vip.setVisibility(View.VISIBLE);
                                }
                                if (isOpen == 1 && isColorChange == 1) {
                                    if (isVip == 1) {
                                    }
                                }
                                // When isHide is 1 the whole VIP row is removed; with any other
                                // value the row keeps its current visibility.
                                if (isHide == 1) {
                                    mineVIP.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    @Override
                    public void onError(Call call, Exception e) {

                    }

                });

    }


    /**
     * Handles the system-help and application-center ids; any other id does nothing.
     */
    public void onClickother(View view) {
        switch (view.getId()) {
            // 系统消息
            case R.id.sys_message:
                startActivity(new Intent(getContext(), SystemHelpActivity.class));
                break;
            // 应用中心
            case R.id.appl_center:
                startActivity(new Intent(getContext(), ApplicationCenterActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the unread system-notice count and shows it on the badge, or hides the badge when
     * there is no data.
     */
    private void getPushCount() {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.get().url(coreManager.getConfig().PUSH_COUNT)
                .params(params)
                .build()
                .execute(new BaseCallback<PushConunt>(PushConunt.class) {

                    @Override
                    public void onResponse(ObjectResult<PushConunt> result) {

                        if (result.getData() == null) {
                            if (mainTabTwoTv != null) {
                                mainTabTwoTv.setVisibility(View.GONE);
                            }
                            return;
                        }
                        Logger.d(result.getData().toString());
                        PushConunt pushConunt = result.getData();
                        if (mainTabTwoTv != null) {
                            if (pushConunt.getSysNotice() > 0) {
                                mainTabTwoTv.setVisibility(View.VISIBLE);
                                // Counts are capped for display: 150 shows "99+", 7 shows "7", and
                                // 0 or less hides the badge.
                                if (pushConunt.getSysNotice() >= 100) {
                                    mainTabTwoTv.setText("99+");
                                } else {
                                    mainTabTwoTv.setText(pushConunt.getSysNotice() + "");
                                }
                            } else {
                                mainTabTwoTv.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                });
    }
}
