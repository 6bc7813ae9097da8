/*
 * Shows two BorrowFragment pages in a ViewPager and keeps them in step with a two-button
 * RadioGroup. Checking rbBuy or rbSell moves the pager to page 0 or 1, and selecting a page by
 * swiping checks the matching button. initView runs once from onActivityCreated, builds both pages
 * up front and hands them to the inner adapter, which serves them from that fixed list. The two
 * listeners trigger each other, and the round trip ends because the pager is then asked for the
 * page it already shows.
 */
package com.sk.weichat.ui.iou;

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

public class LoanCenterFragment extends EasyFragment implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener{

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
        rgOtc = findViewById(R.id.rgOtc);
        rbBuy = findViewById(R.id.rbBuy);
        rbSell = findViewById(R.id.rbSell);
        viewPager = findViewById(R.id.viewPager);
        List<Fragment> fragmentList = new ArrayList<>();
        // Each page gets its position, 0 or 1, which matches the indices used by onCheckedChanged
        // and onPageSelected.
        for (int i = 0; i < 2; i++) {
            fragmentList.add(new BorrowFragment().newInstance(i));
        }
        rgOtc.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new MyFragmentAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // A limit of 2 covers more than the single neighbour of either page, so both pages stay
        // alive while the user switches between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves the pager where it is.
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
        // Every position other than 0 maps to rbSell, which is correct only while the adapter
        // holds exactly two pages.
        if(position == 0) {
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
        return R.layout.fragment_loan_center;
    }


    /**
     * Pages come from a list built before the adapter exists, so getItem returns the same prebuilt
     * instance for a position rather than creating a new one.
     */
    public class MyFragmentAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> list;

        /**
         * Only this constructor supplies the list that getItem and getCount read.
         */
        public MyFragmentAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        public MyFragmentAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);

        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

}
