/*
 * Builds a tabbed live-streaming screen. It fixes a first "focus" tab, then posts the access token
 * to the live-label endpoint and appends each returned label's name and id. Once the labels
 * arrive, it creates one LiveFragment per id and binds them to a ViewPager linked to the
 * TabLayout. Titles, ids and fragments are parallel lists indexed by tab position. Each tab shows
 * a custom view whose text color and background change with selection.
 */
package com.sk.weichat.ui.mine;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.adapter.MyFragmentAdapter;
import com.sk.weichat.bean.LiveLabel;
import com.sk.weichat.ui.base.CoreManager;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.ui.live.livelist.LiveFragment;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;

//直播
public class LiveStreamingFragment extends EasyFragment {
    private TabLayout tabLayout;
    private ViewPager vp_friend;
    private MyFragmentAdapter adapter;
    private RadioGroup rgFind;
    private Intent intent;
    private List<Fragment> fragments;
    /**
     * Parallel to titleIdList: index 0 is the focus tab, and index i+1 holds the name of label i
     * from the server.
     */
    private List<String> titleList;
    /**
     * Index 0 is the placeholder "noId" for the focus tab; later entries are label ids in the same
     * order as titleList.
     */
    private List<String> titleIdList;
    private List<LiveLabel> liveLabels = new ArrayList<>();
    private ArrayList<String> list;


    @Override
    protected void onActivityCreated(Bundle saveInstanceState, boolean isCreate) {
        initView();
    }

    private void initView() {
        vp_friend = (ViewPager) findViewById(R.id.vp_friend);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        rgFind = (RadioGroup) findViewById(R.id.rgFind);

        ///设置点击后的水波纹颜色
        tabLayout.setTabRippleColor(ColorStateList.valueOf(getContext().getResources().getColor(R.color.white)));
        fragments = new ArrayList<>();
        titleList = new ArrayList<>();
        titleIdList = new ArrayList<>();
        // The focus entry is added before the request, so it always stays the first tab.
        titleList.add(getResources().getString(R.string.focus));
        titleIdList.add("noId");


        // The pager and tabs stay empty until the request succeeds; an error or any result code
        // other than 1 leaves the screen without pages.
        getLabel();
    }

    private void getViews() {
        // Runs after setupWithViewPager, so the tab count equals the number of titles and
        // titleList.get(i) stays in range.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            //给每个tab设置自定义的布局
            View two_view = LayoutInflater.from(getActivity()).inflate(R.layout.item, null);
            TextView tv = two_view.findViewById(R.id.tv);
            tv.setText(titleList.get(i).toString());
            tabLayout.getTabAt(i).setCustomView(two_view);
        }
        //给第一个tab加默认选中的布局样式
        TextView tv = Objects.requireNonNull(tabLayout.getTabAt(0)).getCustomView().findViewById(R.id.tv);
        tv.setTextColor(getResources().getColor(R.color.green_end_color));
        tv.setBackgroundResource(R.drawable.tab_text_check_shape);
    }

    /**
     * Restyles every tab rather than only the changed ones: the tab at the given position gets the
     * checked color and shape, and all others get the unchecked look.
     */
    private void setStatus(TabLayout.Tab tab) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tv);
            if (i == tab.getPosition()) {
                tv.setTextColor(getResources().getColor(R.color.green_end_color));
                tv.setBackgroundResource(R.drawable.tab_text_check_shape);
            } else {
                tv.setTextColor(getResources().getColor(R.color.f747));
                tv.setBackgroundResource(R.drawable.tab_text_uncheck_shape);
            }
        }
    }

    private void getLabel() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.post().url(coreManager.getConfig().LIVE_LABEL)
                .params(params)
                .build()
                .execute(new ListCallback<LiveLabel>(LiveLabel.class) {
                    @Override
                    public void onResponse(ArrayResult<LiveLabel> result) {
                        if (result.getResultCode() == 1) {
                            // Example: two returned labels make titleList three entries long and
                            // titleIdList ["noId", id0, id1].
                            liveLabels.addAll(result.getData());
                            for (int i = 0; i < liveLabels.size(); i++) {
                                titleList.add(liveLabels.get(i).getTypeName());
                                titleIdList.add(liveLabels.get(i).getId());
                            }
                            initFragemnt();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    private void initFragemnt() {
        for (int i = 0; i < titleIdList.size(); i++) {
            // Passes the position as a string plus that tab's id; the third tab gets "2" and the
            // second label's id.
            fragments.add(new LiveFragment().newInstance(i + "", titleIdList.get(i)));
        }
        // The adapter's count comes from titleList, so fragments must hold exactly one entry per
        // title or getItem would go out of range.
        vp_friend.setAdapter(new TabVpAdapter(getChildFragmentManager(), titleList));
        tabLayout.setupWithViewPager(vp_friend);
        //自定义每一个vp布局
        getViews();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                setStatus(tab);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                setStatus(tab);
            }
        });

        // Setting the limit to the tab count keeps every page alive; with three tabs the limit is
        // 3.
        vp_friend.setOffscreenPageLimit(titleIdList.size());


    }

    /**
     * Reads fragments from the enclosing fragment, while titles is the same list object as
     * titleList, not a copy.
     */
    class TabVpAdapter extends FragmentStatePagerAdapter {

        List<String> titles;

        public TabVpAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }


    }

    @Override
    protected int inflateLayoutId() {
        // This layout must provide vp_friend, tabLayout and rgFind, which initView looks up by id.
        return R.layout.fragment_live_streaming;
    }
}
