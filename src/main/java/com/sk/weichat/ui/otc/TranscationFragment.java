/*
 * Hosts two OtcFragment pages, index 0 with buy wording and index 1 with sell wording, in a
 * ViewPager, and keeps the pager in step with a two-button radio group. Checking a button moves
 * the pager, and selecting a page checks the matching button; that check triggers
 * onCheckedChanged, which sets the page that is already showing.
 */
package com.sk.weichat.ui.otc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.EasyFragment;

import java.util.ArrayList;
import java.util.List;

public class TranscationFragment extends EasyFragment implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    private RadioGroup rgOtc;
    private RadioButton rbBuy;
    private RadioButton rbSell;
    private ViewPager viewPager;
    private MyFragmentAdapter adapter;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        initView();
    }

    private void initView() {
        rgOtc = (RadioGroup) findViewById(R.id.rgOtc);
        rbBuy = (RadioButton) findViewById(R.id.rbBuy);
        rbSell = (RadioButton) findViewById(R.id.rbSell);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        List<Fragment> list = new ArrayList<>();
        // The page index doubles as the which argument, so page 0 gets buy wording and page 1 gets
        // sell wording.
        for (int i = 0; i < 2; i++) {
            Fragment fragment = new OtcFragment().newInstance(i);
            list.add(fragment);
        }
        rgOtc.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        adapter = new MyFragmentAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // A limit of 2 covers both pages, so neither page is torn down while the user switches
        // between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbBuy:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rbSell:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            // check fires onCheckedChanged, which calls setCurrentItem with the page already
            // shown, so the change stops there.
            rgOtc.check(R.id.rbBuy);
        } else {
            rgOtc.check(R.id.rbSell);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.activity_otc;
    }

    public class MyFragmentAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> list;
        public MyFragmentAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        /**
         * This constructor leaves list unset; only the two-argument constructor gives getItem and
         * getCount a list to read.
         */
        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the fragment built in initView for index i rather than creating a new one.
            return list.get(i);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
