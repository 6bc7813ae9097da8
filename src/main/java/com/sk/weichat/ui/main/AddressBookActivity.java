/*
 * Shows a standalone contacts screen: a title bar with a back button, a search row that opens
 * friend search, the current city name, and a ViewPager with one contacts tab holding
 * GoodFriendsFragment, linked to an XTabLayout. The activity is the click listener both for the
 * title-bar add icon and for the items of the popup that icon opens, so one onClick switch handles
 * both. The popup item cases rely on an earlier icon tap having created mMessagePopupWindow.
 */
package com.sk.weichat.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.contacts.NewSearchFriendActivity;
import com.sk.weichat.ui.groupchat.SelectContactsActivity;
import com.sk.weichat.ui.iou.IOUActivity;
import com.sk.weichat.ui.mine.NearPersonActivity;
import com.sk.weichat.ui.other.QRcodeActivity;
import com.sk.weichat.view.MessagePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class AddressBookActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvTitleRight;
    private TextView mNotifyCountTv;
    private TextView mTvTitle;

    private LinearLayout llSearch;
    private String mLoginUserId;
    private String mLoginUserName;
    private MessagePopupWindow mMessagePopupWindow;
    private Intent intent;

    private List<Fragment> fragments;
    private ArrayList<String> list;
    private XTabLayout mTab;
    private ViewPager mVp;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_goodfriends);
        initView();
    }

    private void initView() {
        initActionBar();
        mLoginUserId = coreManager.getSelf().getUserId();
        mLoginUserName = coreManager.getSelf().getNickName();

        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        TextView tvCity = (TextView) findViewById(R.id.cityTv);
        // The city name comes from the application's location helper once, at creation, and is not
        // updated afterwards in this class.
        tvCity.setText(MyApplication.getInstance().getBdLocationHelper().getCityName());

        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(AddressBookActivity.this, NewSearchFriendActivity.class);
                startActivity(searchIntent);
            }
        });

        mTab = (XTabLayout) findViewById(R.id.tab_layout_friend);
        mVp = (ViewPager) findViewById(R.id.vp_friend);

        // Titles and fragments are parallel lists: the adapter counts pages from titles but
        // returns them from fragments, so both must grow together or getItem indexes past the end
        // of fragments.
        list = new ArrayList<>();
        list.add(getResources().getString(R.string.contacts));

        fragments = new ArrayList<>();
        fragments.add(new GoodFriendsFragment());

        // getSupportFragmentManager is used because the pager sits directly in the activity.
        mVp.setAdapter(new TabVpAdapter(getSupportFragmentManager(), list));

        // Creates one tab per page, labelled through getPageTitle.
        mTab.setupWithViewPager(mVp);

    }

    class TabVpAdapter extends FragmentStatePagerAdapter {
        List<String> titles;

        public TabVpAdapter(FragmentManager fm, List<String> title) {
            super(fm);
            titles = title;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same prebuilt instance each time rather than a new fragment.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the outer list field, which is the same object that was passed in as titles.
            return list.get(position);
        }
    }

    private void initActionBar() {
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvTitle = findViewById(R.id.tv_title_center);
        mTvTitle.setText(getResources().getString(R.string.mail_list));
        mTvTitle.setTextColor(Color.parseColor("#333333"));
        mIvTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        mIvTitleRight.setImageResource(R.drawable.pic_add_chat);
        // The icon is hidden on this screen but stays wired to onClick, so making it visible is
        // enough to enable the popup.
        mIvTitleRight.setVisibility(View.GONE);
        mIvTitleRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_right:
                boolean isHideSearchFriend = coreManager.getConfig().isHideSearchFriend;
                // Passing this as the listener routes the popup's item clicks back into this same
                // onClick.
                mMessagePopupWindow = new MessagePopupWindow(this, this, isHideSearchFriend);
                // measure(0, 0) measures with unspecified size so the width is known before the
                // popup is shown. The x offset moves the popup left until its right edge sits 40
                // px right of the icon's centre: a 300 px popup and a 100 px icon give -(300 - 50
                // - 40) = -210.
                mMessagePopupWindow.getContentView().measure(0, 0);
                mMessagePopupWindow.showAsDropDown(v
                        , -(mMessagePopupWindow.getContentView().getMeasuredWidth() - v.getWidth() / 2 - 40)
                        , 0);
                break;
            case R.id.add_friends:
                // Each popup item dismisses the popup before navigating.
                mMessagePopupWindow.dismiss();
                Intent searchIntent = new Intent(this, NewSearchFriendActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.create_group:
                mMessagePopupWindow.dismiss();
                startActivity(new Intent(this, SelectContactsActivity.class).putExtra("mQuicklyCreate", true));
                break;
            case R.id.scanning:
                mMessagePopupWindow.dismiss();
                // QR scanning is started through MainActivity's static helper, with this activity
                // as the context.
                MainActivity.requestQrCodeScan(this);
                break;
            case R.id.near_person:
                mMessagePopupWindow.dismiss();
                startActivity(new Intent(this, NearPersonActivity.class));
                break;
            case R.id.llWriteBill:
                mMessagePopupWindow.dismiss();
                intent = new Intent(this, IOUActivity.class);
                startActivity(intent);
                break;
            case R.id.llQrcode:
                mMessagePopupWindow.dismiss();
                // This local intent hides the intent field that the bill case assigns.
                Intent intent = new Intent(this, QRcodeActivity.class).putExtra("isgroup", false);
                startActivity(intent.putExtra("userid", coreManager.getSelf().getUserId()));
                break;
        }
    }

}
