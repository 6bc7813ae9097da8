/*
 * Hosts two tabs of GroupSendRedPacketFragment, one for each packet kind, in a ViewPager linked to
 * an XTabLayout. Each tab's position becomes that fragment's "which" argument. Before the tabs can
 * be used, a per-user pay-password flag is checked; if it is false, the user is sent to set a
 * password and this activity closes.
 */
package com.sk.weichat.ui.mine.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.PreferenceUtils;
import com.sk.weichat.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupSendRedpacketActivity extends BaseActivity {

    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private ArrayList<String> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_send_redpacket);
        initView();
        // The key includes the user id and defaults to true, so a missing entry counts as set.
        // initView has already run, so the layout is built even when the activity finishes right
        // after.
        if (!PreferenceUtils.getBoolean(this, "isPayPasswordSet" + coreManager.getSelf().getUserId(), true)) {
            ToastUtil.showToast(this, R.string.tip_no_pay_password);
            startActivity(new Intent(this, ChangePayPasswordActivity.class));
            finish();
        }

    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText("红包");
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout = (XTabLayout) findViewById(R.id.tab_layout_friend);
        viewPager = (ViewPager) findViewById(R.id.vp_friend);
        // The order of the titles fixes the mapping: index 0 becomes which 0 and index 1 becomes
        // which 1.
        list = new ArrayList<>();
        list.add("普通红包");
        list.add("拼手气红包");
        fragments = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            GroupSendRedPacketFragment fragment = new GroupSendRedPacketFragment().newInstance(i);
            fragments.add(fragment);
        }
        // The page count follows the size of the title list, so adding a title adds a tab and a
        // fragment position.
        viewPager.setAdapter(new TabVpAdapter(getSupportFragmentManager(), list));
        tabLayout.setupWithViewPager(viewPager);
    }


    class TabVpAdapter extends FragmentStatePagerAdapter {
        List<String> titles;

        public TabVpAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new fragment on each request; because the position travels in the argument
            // bundle, a page that FragmentStatePagerAdapter destroys and recreates still gets its
            // packet type back.
            GroupSendRedPacketFragment fragment = new GroupSendRedPacketFragment().newInstance(position);
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the outer list rather than titles; both point to the same list instance, which
            // initView passes to the constructor.
            return list.get(position);
        }
    }
}
