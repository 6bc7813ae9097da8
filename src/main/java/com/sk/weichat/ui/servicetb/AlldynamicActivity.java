/*
 * Hosts the dynamics feed as a one-tab pager holding a CircleOfFriendsFragment, plus a release
 * button that opens an action sheet for choosing a post type. Views are injected by
 * ButterKnife.bind, which routes taps on the back and release views to onClick. Picking a sheet
 * entry starts the matching send screen, and the video, audio and file screens are started for a
 * result. Voice playback is stopped whenever the activity stops.
 */
package com.sk.weichat.ui.servicetb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.androidkun.xtablayout.XTabLayout;
import com.sk.weichat.R;
import com.sk.weichat.audio_x.VoicePlayer;
import com.sk.weichat.db.InternationalizationHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.circle.range.SendAudioActivity;
import com.sk.weichat.ui.circle.range.SendFileActivity;
import com.sk.weichat.ui.circle.range.SendShuoshuoActivity;
import com.sk.weichat.ui.circle.range.SendVideoActivity;
import com.sk.weichat.ui.find.CircleOfFriendsFragment;
import com.sk.weichat.util.CustomDialog.ActionSheetDialog;
import com.sk.weichat.util.CustomDialog.OnOperItemClickL;

import java.util.ArrayList;
import java.util.List;

public class AlldynamicActivity extends BaseActivity {

    // 由 AlldynamicActivity_ViewBinding 绑定
    ImageView onBack;
    XTabLayout tabLayoutFriend;
    LinearLayout llRelease;
    ViewPager vpFriend;

    private ArrayList<String> list;
    private String[] title;
    private ActionSheetDialog aSdialog;
    /**
     * Request code shared by the three send screens started for a result.
     */
    private static final int REQUEST_CODE_SEND_MSG = 1;
    /**
     * Pages are taken from this list by position, so it must hold at least as many fragments as
     * there are tab titles.
     */
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alldynamic);
        // Must run after setContentView and before the view fields below are used, because it
        // fills them in from the inflated layout.
        ButterKnife.bind(this);

        list = new ArrayList<>();
        list.add(getResources().getString(R.string.dynamic));

        fragments = new ArrayList<>();
        fragments.add(new CircleOfFriendsFragment());
        // One title and one fragment are added, so the pager shows exactly one tab.
        vpFriend.setAdapter(new TabVpAdapter(getSupportFragmentManager(), list));
        tabLayoutFriend.setupWithViewPager(vpFriend);


        // Setting a listener here replaces the one the binding attached, so back taps on this view
        // now finish directly instead of passing through onClick.
        onBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llRelease:
                title = new String[]{getResources().getString(R.string.send_pictures_and_texts),
                        getResources().getString(R.string.send_video), InternationalizationHelper.getString("JX_SendVoice"),
                        getResources().getString(R.string.public_a_file)};
                // Index 0 becomes the sheet's preselected item, and the title string is set even
                // though the title row is hidden.
                setDialog(title, 0, getString(R.string.select));
                break;
            case R.id.onBack:
                finish();
                break;
        }
    }

    class TabVpAdapter extends FragmentStatePagerAdapter {
        List<String> titles;

        public TabVpAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // The titles list passed in is the same object as list, so getCount and getPageTitle
            // use one source, and position stays below fragments.size() as long as the two lists
            // match in length.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position);
        }
    }

    private void setDialog(String[] actions, int index, String title) {
        // The sheet is shown first and configured afterwards. A failure during show is only
        // printed, and the setup calls still run.
        aSdialog = new ActionSheetDialog(this, actions, null);

        try {
            if (!aSdialog.isShowing()) {
                aSdialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        aSdialog.isTitleShow(false);
        aSdialog.title(title);

        aSdialog.titleTextSize_SP(16.0f);
        aSdialog.NormalSelect(index);
        aSdialog.isCancelShow(true);
        aSdialog.itemPressColor(getResources().getColor(R.color.chat_bg));

        aSdialog.setOnOperItemClickL(new OnOperItemClickL() {

            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the title array in onClick: 0 text/image, 1 video,
                // 2 voice, 3 file. Only position 0 tags its intent with comeFrom "dynamic" and
                // starts without expecting a result.
                if (position == 0) {//发文字，图片
                    Intent sendShuoShuo = new Intent();
                    sendShuoShuo.setClass(AlldynamicActivity.this, SendShuoshuoActivity.class);
                    sendShuoShuo.putExtra("comeFrom", "dynamic");
                    startActivity(sendShuoShuo);
                } else if (position == 1) {//小视频
                    Intent sendVideo = new Intent();
                    sendVideo.setClass(AlldynamicActivity.this, SendVideoActivity.class);
                    startActivityForResult(sendVideo, REQUEST_CODE_SEND_MSG);
                } else if (position == 2) {//发送语音
                    Intent sendAudio = new Intent();
                    sendAudio.setClass(AlldynamicActivity.this, SendAudioActivity.class);
                    startActivityForResult(sendAudio, REQUEST_CODE_SEND_MSG);
                } else if (position == 3) {//发送文件
                    Intent sendFile = new Intent();
                    sendFile.setClass(AlldynamicActivity.this, SendFileActivity.class);
                    startActivityForResult(sendFile, REQUEST_CODE_SEND_MSG);
                }
                // Runs for every position, so the sheet closes after any choice, including one
                // outside 0–3.
                aSdialog.dismiss();

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Checked for null first so that leaving the screen does not fail when no player instance
        // exists.
        if (VoicePlayer.instance() != null) {
            VoicePlayer.instance().stop();
        }
    }

}
