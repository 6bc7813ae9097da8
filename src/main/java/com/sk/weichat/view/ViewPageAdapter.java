/*
 * Pages in a FragmentPagerAdapter whose fragment list and titles are replaced together through
 * setArrayList; page i shows fragments.get(i) with the title titles[i].
 */
package com.sk.weichat.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments with their titles, which a tab layout shows.
 */
public class ViewPageAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] titles;

    public ViewPageAdapter(FragmentManager manager) {
        super(manager);
    }

    /**
     * titles needs at least as many entries as fragments, since getPageTitle indexes it by page
     * position; both arrays are kept as given, not copied.
     */
    public void setArrayList(ArrayList<Fragment> fragments, String[] titles) {
        this.fragments = fragments;
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
