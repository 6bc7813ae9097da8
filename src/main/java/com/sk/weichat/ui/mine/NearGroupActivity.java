/*
 * Shows nearby groups in two tabs, a list and a map, once location is available. onCreate binds
 * views through ButterKnife and opens the address dialog; confirming calls requestFeatureLocation,
 * while dismissing closes the activity. The overridden onFeatureLocationReady then runs extracted,
 * which builds the tab titles and fragments and attaches them to the view pager. TabVpAdapter
 * looks up the titles in list and the pages in fragments by the same position.
 */
package com.sk.weichat.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.androidkun.xtablayout.XTabLayout;
import com.sk.weichat.R;
import com.sk.weichat.bean.NearGroup;
import com.sk.weichat.ui.base.LocationRequiredActivity;
import com.sk.weichat.ui.dialog.AddressClearDialog;
import com.sk.weichat.ui.nearby.NearGroupFragment;
import com.sk.weichat.ui.nearby.NearGroupAdapter;
import com.sk.weichat.ui.nearby.NearbyMapFragment;
import com.sk.weichat.view.TabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近群组
 */
public class NearGroupActivity extends LocationRequiredActivity {

    ImageView ivTitleLeft;
    TextView tvTitleCenter;
    private TabView tabView;
    private ViewPager mVp;
    private XTabLayout mTab;
    private ArrayList<String> list;
    private String url;
    private ArrayList<Fragment> fragments;
    private NearbyMapFragment mMapFragment;
    private String sex = "";
    private NearGroupAdapter nearGroupAdapter;
    private boolean isPullDwonToRefersh;
    private List<NearGroup> groupList = new ArrayList<>();
    double latitude;
    double longitude;
    private int page = 0;
    private String isGroup;
    private List<NearGroup> data;
    private TextView tvTitleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardcast);
        // Fills ivTitleLeft and tvTitleCenter and routes back-button taps to onClick through the
        // generated binding.
        ButterKnife.bind(this);
        AddressClearDialog.createDialog(NearGroupActivity.this, new AddressClearDialog.PaychooseListener() {
            @Override
            public void clickSure() {
                requestFeatureLocation();
            }

            @Override
            public void clickFinish() {
                finish();
            }
        });
    }

    @Override
    protected void onFeatureLocationReady() {
        extracted();
    }

    /**
     * Runs only from onFeatureLocationReady, so the tabs and pager stay empty until then.
     */
    private void extracted() {
        tvTitleCenter.setText(getResources().getString(R.string.near_group));
        mTab = (XTabLayout) findViewById(R.id.tab_layout_friend);
        mVp = (ViewPager) findViewById(R.id.vp_friend);
        list = new ArrayList<>();
        list.add(getResources().getString(R.string.near_group));
        list.add(getResources().getString(R.string.map));
        fragments = new ArrayList<>();
        setViewPger();
    }

    /**
     * Back-button handler reached through the generated binding; other ids fall through with no
     * action.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }


    /**
     * Clears fragments first so a repeated call does not add a second pair; the list tab comes
     * first and the map second, matching the title order.
     */
    private void setViewPger() {
        fragments.clear();
        fragments.add(new NearGroupFragment().newInstance(isGroup));
        fragments.add(new NearGroupMapFragment());
        mVp.setAdapter(new TabVpAdapter(getSupportFragmentManager(), list));
        mTab.setupWithViewPager(mVp);
    }

    /**
     * Sizes the pager by its titles but takes pages from the activity's fragments list, so both
     * lists must have the same length and order.
     */
    class TabVpAdapter extends FragmentStatePagerAdapter {

        List<String> titles;

        public TabVpAdapter(FragmentManager fm, List<String> mTitleList) {
            super(fm);
            this.titles = mTitleList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the title from the activity's list, the same object passed in as titles.
            return list.get(position);
        }
    }
}
