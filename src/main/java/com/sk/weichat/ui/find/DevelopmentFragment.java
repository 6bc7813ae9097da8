/*
 * Hosts two child fragments in a swipeable pager and keeps a two-button radio group in step with
 * it. The views are built from onActivityCreated, with DiscoverFragment as page 0 and
 * WorldFragment as page 1, and the two controls are linked in both directions: checking a button
 * moves the pager, and selecting a page checks the matching button. The layout id comes from
 * inflateLayoutId.
 */
package com.sk.weichat.ui.find;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.EasyFragment;

import java.util.ArrayList;
import java.util.List;

public class DevelopmentFragment extends EasyFragment implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private MyFragmentAdapter adapter;
    private List<Fragment> list;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        initView();
    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.rgFind);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        list = new ArrayList<>();
        DiscoverFragment focusFragment = new DiscoverFragment();
        WorldFragment worldFragment = new WorldFragment();
        list.add(focusFragment);
        list.add(worldFragment);
        // The child fragment manager is used so the pages belong to this fragment rather than to
        // the activity.
        adapter = new MyFragmentAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both pages alive whichever one is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        // The initial check is made before the listener is attached, so it does not call
        // onCheckedChanged.
        radioGroup.check(R.id.rbFocus);
        radioGroup.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Moving the pager fires onPageSelected, which checks the same button again;
        // RadioGroup.check returns early for an id that is already checked, so the two listeners
        // do not loop.
        switch (checkedId) {
            case R.id.rbFocus:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rbTuiJian:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only two pages exist, so positions other than 0 and 1 leave the group unchanged.
        if (position == 0) {
            radioGroup.check(R.id.rbFocus);
        } else if (position == 1) {
            radioGroup.check(R.id.rbTuiJian);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class MyFragmentAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> list;

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyFragmentAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            // This returns the prebuilt fragment at that position instead of creating a new one.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_development;
    }
}
