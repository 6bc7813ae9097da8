/*
 * A tabbed fragment that holds a title list and a fragment list in matching order. When the stored
 * preference "liveOpen" is 1, a live-streaming tab comes first, followed by the video and circle
 * tabs. TabVpAdapter feeds these to the ViewPager, and the XTabLayout mirrors the pager.
 * onPageSelected records the selected index in currentPosition. onViewClicked maps that index to a
 * fixed tab meaning, then makes the title buttons open search, live creation (after a server check
 * of the user), video recording or a new circle post. The views must be bound in onCreateView
 * before onActivityCreated uses them.
 */
package com.sk.weichat.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.ui.circle.range.SendShuoshuoActivity;
import com.sk.weichat.ui.find.CircleOfFriendsFragment;
import com.sk.weichat.ui.find.FindSearchActivity;
import com.sk.weichat.ui.live.CreateLiveActivity;
import com.sk.weichat.ui.main.VideoFragment;
import com.sk.weichat.util.PreferenceUtils;
import com.sk.weichat.util.RepeatClick;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.video.VideoRecordActivity;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class AliveListActivity extends EasyFragment {


    @BindView(R.id.tab_layout_friend)
    XTabLayout tab_layout_friend;
    @BindView(R.id.vp_friend)
    ViewPager vp_friend;
    @BindView(R.id.iv_title_right)
    TextView tvRight;

    @BindView(R.id.iv_title_left)
    ImageView iv_title_left;
    /**
     * Tab titles. Its order and size must match fragments, because the adapter counts pages from
     * this list but takes each page from fragments by the same index.
     */
    private ArrayList<String> list;
    private List<Fragment> fragments; //存放Fragment的集合
    /**
     * Raw pager index, updated only by onPageSelected. Without the live tab, index 0 is video
     * rather than live.
     */
    private int currentPosition = 0;
    /**
     * Set in onCreateView and used by onDestroyView to release the bindings.
     */
    Unbinder unbinder;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        list = new ArrayList<>();
        fragments = new ArrayList<>(); //存放Fragment的集合

        // Any value other than 1, including the default 0 when nothing is stored, leaves the live
        // tab out, so only two tabs remain.
        int liveOpen = PreferenceUtils.getInt(getActivity(),"liveOpen",0);
        if (liveOpen == 1){
            list.add(getResources().getString(R.string.live));
            //将要分页显示的View装入数组中
            LiveStreamingFragment liveStreamingFragment = new LiveStreamingFragment();

            fragments.add(liveStreamingFragment);
        }
        list.add(getResources().getString(R.string.douyin));

        list.add(getString(R.string.take_a_look));


        VideoFragment videoFragment = new VideoFragment();


        CircleOfFriendsFragment circleOfFriendsFragment = new CircleOfFriendsFragment();


        fragments.add(videoFragment);
        fragments.add(circleOfFriendsFragment);

        vp_friend.setAdapter(new TabVpAdapter(getChildFragmentManager(), list));
        tab_layout_friend.setupWithViewPager(vp_friend);

        // The limit equals the tab count (2 or 3), which is at least the number of other pages, so
        // no page is destroyed while swiping.
        vp_friend.setOffscreenPageLimit(list.size());
        vp_friend.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Index 2 exists only when the live tab is present, where it is the circle tab.
                // With two tabs the right button is therefore never hidden.
                if (position == 2){
                    tvRight.setVisibility(View.GONE);
                }else {
                    tvRight.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The @BindView fields and @OnClick handlers are attached to the inflated view here,
        // before onActivityCreated reads them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.iv_title_left, R.id.iv_title_right})
    public void onViewClicked(View view) {

        // Missing permissions are requested, but the method does not return, so the click is still
        // handled below.
        if (EasyPermissions.hasPermissions(getActivity(), mReadPermissions)) {
        }else {
            EasyPermissions.requestPermissions(getActivity(), "需要获取您的使用权限", 1, mReadPermissions);
        }

        // RepeatClick rejects a fast second tap, on top of the debouncing listener the binding
        // installs.
        if (RepeatClick.isFastDoubleClick()) {
        } else {

            // The tab counted as with the live tab: 0 live, 1 video, 2 circle.
            int tab = list.size() < 3 ? currentPosition + 1 : currentPosition;
            switch (view.getId()) {

                case R.id.iv_title_left:
                    // The left button acts only on the video tab. On the live and circle tabs it
                    // does nothing.
                    if (tab == 0){

                    }else if (tab == 1){
                        Intent intent4 = new Intent(getActivity(), FindSearchActivity.class);
                        startActivity(intent4);
                    }
                    break;
                case R.id.iv_title_right:
                    if (tab == 0){
                        getUserInfo();
                    }else if (tab == 1){
                        Intent intent3 = new Intent(getActivity(), VideoRecordActivity.class);
                        startActivity(intent3);
                    }else {
                        Intent intent2 = new Intent(getActivity(), SendShuoshuoActivity.class);
                        startActivity(intent2);
                    }

                    break;
            }

        }
    }

    /**
     * Fetches the signed-in user's details with the access token and user id. A null data string
     * ends the handler. Otherwise CreateLiveActivity opens only when the field "isPayForCheckFace"
     * is the string "1". A missing field, which optString returns as "", or any other value shows
     * a toast instead. Parse errors are printed, and network errors are ignored.
     */
    private void getUserInfo() {
        Map<String, String> params = new HashMap<>();

        // 个人详细资料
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
                            JSONObject object = new JSONObject(result.getData());
                            String signature = object.optString("signature");
                            if (object.optString("isPayForCheckFace").equals("1")){
                                Intent intent = new Intent(getActivity(), CreateLiveActivity.class);
                                startActivity(intent);
                            }else {
                                ToastUtil.showToast(getActivity(),"请先进行主播认证");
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings taken in onCreateView: the view fields are nulled and the click
        // listeners are removed.
        unbinder.unbind();
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.activity_alive_list;
    }

    /**
     * Serves the pre-built fragments by position. getCount reads the same list object the titles
     * come from, so both lists must stay the same length.
     */
    class TabVpAdapter extends FragmentStatePagerAdapter {
        List<String> titles;

        public TabVpAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments.get(position);
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position);
        }
    }
}
