/*
 * Serves a fixed list of fragments to a ViewPager by position, with the list's size as the page
 * count.
 */
package com.sk.weichat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one fragment each.
 */
public class MyFragmentAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> list;

    public MyFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Hands back the list's own instance, so a page rebuilt after being destroyed shows the
        // same fragment object.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
