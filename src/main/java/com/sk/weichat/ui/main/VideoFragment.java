/*
 * Hosts two VideoListFragment pages, created with the arguments "1" and "2", in a ViewPager, and
 * keeps a two-button RadioGroup in step with it. Checking a button moves the pager, and swiping
 * the pager checks the matching button. onClick switches on the clicked view's id to start
 * FriendFocusAndFansActivity with TAG set to FOCUS, show a ReleaseDialog, or start
 * MineMessageActivity.
 */
package com.sk.weichat.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.androidkun.xtablayout.XTabLayout;
import com.sk.weichat.R;
import com.sk.weichat.adapter.MyFragmentAdapter;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.ui.mine.MineMessageActivity;
import com.sk.weichat.ui.mine.FriendFocusAndFansActivity;
import com.sk.weichat.view.ReleaseDialog;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends EasyFragment{

    private ViewPager vp_friend;
    private XTabLayout tab_layout_friend;
    private MyFragmentAdapter adapter;
    private List<Fragment> fragments;
    /**
     * Reused by onClick, which assigns a new Intent in each branch that starts an activity.
     */
    private Intent intent;
    private RadioGroup rgFind;
    private ArrayList<String> list;
    @Override
    protected int inflateLayoutId() {
       return R.layout.fragment_video;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        // Builds the views every time this callback runs. The createView flag is not consulted.
        initView();
    }
    private void initView(){
        tab_layout_friend = (XTabLayout) findViewById(R.id.tab_layout_friend);
        vp_friend = (ViewPager) findViewById(R.id.vp_friend);
        rgFind=(RadioGroup) findViewById(R.id.rgFind);
        fragments = new ArrayList<>();
        // newInstance is called on a throwaway instance, and only the fragment it returns is
        // added. Index 0 gets "1" and index 1 gets "2", and rbFocus and rbTuijian map to these
        // same indexes.
        fragments.add(new VideoListFragment().newInstance("1"));
        fragments.add(new VideoListFragment().newInstance("2"));
        adapter = new MyFragmentAdapter(getChildFragmentManager(), fragments);
        vp_friend.setAdapter(adapter);
        // A limit of one keeps one page alive on each side, so with two pages both stay created.
        vp_friend.setOffscreenPageLimit(1);
        vp_friend.setCurrentItem(0);
        // The initial check matches item 0. It runs before the listener is attached, so it does
        // not call setCurrentItem.
        rgFind.check(R.id.rbFocus);
        rgFind.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rbFocus:
                        vp_friend.setCurrentItem(0);
                        break;
                    case R.id.rbTuijian:
                        vp_friend.setCurrentItem(1);
                        break;
                }
            }
        });
        vp_friend.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
               // Each side updates the other. This stops after one round because checking a button
               // that is already checked fires no change event, and selecting the page already
               // showing fires no selection event.
               if(position==0){
                   rgFind.check(R.id.rbFocus);
               }else if(position==1){
                   rgFind.check(R.id.rbTuijian);
               }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_fans:
                intent = new Intent(getContext(),FriendFocusAndFansActivity.class);
                intent.putExtra("TAG", "FOCUS");
                startActivity(intent);
                break;
            case R.id.msg_love:
                ReleaseDialog.createDialog(getActivity());
                break;
            case R.id.msg_reward:
                intent = new Intent(getContext(), MineMessageActivity.class);
                startActivity(intent);
                break;
        }
    }
}
