/*
 * Hosts a two-page ViewPager kept in step with a RadioGroup, plus a release button that opens an
 * action sheet for composing a post. The radio buttons drive the pager through onCheckedChanged
 * and page swipes drive the buttons back through onPageSelected, so either control can change the
 * tab. When the parent makes this fragment invisible, voice playback is stopped.
 */
package com.sk.weichat.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sk.weichat.R;
import com.sk.weichat.audio_x.VoicePlayer;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.ui.circle.range.SendShuoshuoActivity;
import com.sk.weichat.ui.circle.range.SendVideoActivity;
import com.sk.weichat.util.CustomDialog.ActionSheetDialog;
import com.sk.weichat.util.CustomDialog.OnOperItemClickL;

import java.util.ArrayList;
import java.util.List;

public class CircleOfFriendsFragment extends EasyFragment implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private List<Fragment> list;
    private RadioGroup radioGroup;
    private MyFragmentAdapter adapter;
    private RadioButton rbTuijian;
    private RadioButton rbFocus;
    private ActionSheetDialog aSdialog;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {

        // All views and the pager are set up once the host activity exists, since findViewById
        // needs the inflated layout from inflateLayoutId.
        initView();
    }


    private void initView() {

        radioGroup = (RadioGroup) findViewById(R.id.rgFind);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        rbFocus = (RadioButton) findViewById(R.id.rbFocus);
        rbTuijian = (RadioButton) findViewById(R.id.rbTuijian);

        findViewById(R.id.ivRelease).setOnClickListener(new View.OnClickListener() {
            private String[] title;

            @Override
            public void onClick(View v) {
                // The order of these entries matters: index 0 opens the picture-and-text composer
                // and index 1 opens video, as matched by position in setDialog's item listener.
                title = new String[]{getResources().getString(R.string.send_pictures_and_texts), getResources().getString(R.string.send_video)};
                setDialog(title, 0, getString(R.string.select));
            }
        });

        list = new ArrayList<>();
        DiscoverFragment world = new DiscoverFragment();
        WorldFragment world2 = new WorldFragment();
        list.add(world);
        list.add(world2);

        adapter = new MyFragmentAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 1 keeps both child fragments alive while either is
        // visible.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
        // The button is checked before the listener is attached, so this initial check does not
        // call onCheckedChanged; the pager is already at page 0.
        radioGroup.check(R.id.rbFocus);
        radioGroup.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    private void setDialog(String[] title, int select, String string) {
        // A new sheet is built on every click, so isShowing is false for it and show runs each
        // time; the sheet is shown first and styled afterwards.
        aSdialog = new ActionSheetDialog(getContext(), title, null);
        try {
            if (!aSdialog.isShowing()) {
                aSdialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        aSdialog.isTitleShow(false);
        aSdialog.title(string).titleTextSize_SP(16);
        aSdialog.NormalSelect(select);
        aSdialog.isCancelShow(true);
        aSdialog.itemPressColor(getResources().getColor(R.color.chat_bg));
        aSdialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 starts the picture-and-text composer with comeFrom set to "dynamic";
                // every other position starts the video composer for a result tagged with
                // REQUEST_CODE_SEND_MSG.
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), SendShuoshuoActivity.class);
                    intent.putExtra("comeFrom", "dynamic");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SendVideoActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SEND_MSG);
                }
                aSdialog.dismiss();
            }
        });


    }

    private static final int REQUEST_CODE_SEND_MSG = 1;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // rbFocus maps to page 0 and rbTuijian to page 1. The resulting onPageSelected call checks
        // the same button again, which RadioGroup ignores for an already-checked id, so the two
        // listeners do not loop.
        switch (checkedId) {
            case R.id.rbFocus:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rbTuijian:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The reverse mapping of onCheckedChanged; positions other than 0 and 1 leave the radio
        // buttons unchanged.
        if (position == 0) {
            radioGroup.check(R.id.rbFocus);
        } else if (position == 1) {
            radioGroup.check(R.id.rbTuijian);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Serves the child fragments straight from the given list, so page order is the order they
     * were added in initView: DiscoverFragment first, WorldFragment second.
     */
    public class MyFragmentAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> list;

        public MyFragmentAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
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


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("circle", "--------onHiddenChanged-------");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("circle", "--------setUserVisibleHint-------");
        // Called by an outer pager when this tab leaves view; stopping the shared VoicePlayer
        // keeps audio from the feed playing after the user switches away.
        if (!isVisibleToUser) {
            VoicePlayer.instance().stop();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        Log.i("circle", "--------onResume-------");
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_circle_of_friends;
    }

}
