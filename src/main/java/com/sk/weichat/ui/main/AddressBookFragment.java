/*
 * Shows the contacts tab as a fragment: a title bar with no back button whose add icon opens an
 * action popup, a search row, and a ViewPager of three tabs for friends, group chats and public
 * accounts. onActivityCreated sets up the title, then the pager, then fetches the user's group
 * list from the server, saves it locally and joins the chat of each stored group. Popup item
 * clicks come back to this fragment's onClick, which opens the matching screen. onHiddenChanged
 * uses mVp, so it depends on initView having run first.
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
import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.OnCompleteListener;
import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.ui.contacts.NewSearchFriendActivity;
import com.sk.weichat.ui.groupchat.RoomFragment;
import com.sk.weichat.ui.groupchat.SelectContactsActivity;
import com.sk.weichat.ui.iou.IOUActivity;
import com.sk.weichat.ui.mine.NearPersonActivity;
import com.sk.weichat.ui.other.QRcodeActivity;
import com.sk.weichat.ui.wallet.CollectMoneyActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.MessagePopupWindow;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AddressBookFragment extends EasyFragment {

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

    private void initActionBar() {
        View back_btn = findViewById(R.id.iv_title_left);
        back_btn.setVisibility(View.GONE);

        mTvTitle = (TextView) findViewById(R.id.tv_title_center);
        mTvTitle.setText(getString(R.string.contacts));
        mTvTitle.setTextColor(Color.parseColor("#333333"));
        mIvTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        mIvTitleRight.setImageResource(R.mipmap.add);
        // The iv_title_right case in onClick handles taps on this icon and opens the popup.
        appendClick(mIvTitleRight);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d("updateRoom1" + "-" + "onHiddenChanged" + hidden);
        mVp.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_title_right:
                boolean isHideSearchFriend = coreManager.getConfig().isHideSearchFriend;
                // A new popup is built on each tap, with this fragment as its listener, so its
                // item clicks arrive in this method as well.
                mMessagePopupWindow = new MessagePopupWindow(getActivity(), AddressBookFragment.this, isHideSearchFriend);
                mMessagePopupWindow.getContentView().measure(0, 0);
                // The x offset puts the popup's right edge 40 px right of the icon's centre: a 300
                // px popup and a 100 px icon give -(300 - 50 - 40) = -210.
                mMessagePopupWindow.showAsDropDown(v
                        , -(mMessagePopupWindow.getContentView().getMeasuredWidth() - v.getWidth() / 2 - 40)
                        , 0);
                break;
            case R.id.add_friends:
                // Each popup item dismisses the popup first; these cases assume the icon tap
                // already created mMessagePopupWindow.
                mMessagePopupWindow.dismiss();
                Intent searchIntent = new Intent(getActivity(), NewSearchFriendActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.create_group:
                mMessagePopupWindow.dismiss();
                startActivity(new Intent(getActivity(), SelectContactsActivity.class).putExtra("mQuicklyCreate", true));
                break;
            case R.id.scanning:
                mMessagePopupWindow.dismiss();
                MainActivity.requestQrCodeScan(getActivity());
                break;
            case R.id.near_person:
                mMessagePopupWindow.dismiss();
                startActivity(new Intent(getActivity(), NearPersonActivity.class));
                break;
            case R.id.llWriteBill:
                mMessagePopupWindow.dismiss();
                intent = new Intent(getActivity(), IOUActivity.class);
                startActivity(intent);
                break;
            case R.id.llPaymentCode:
                mMessagePopupWindow.dismiss();
                intent = new Intent(getActivity(), CollectMoneyActivity.class);
                // The payment-code screen gets its coin through the coinName extra, fixed to "LK"
                // here.
                intent.putExtra("coinName", "LK");
                startActivity(intent);
                break;
            case R.id.llQrcode:
                mMessagePopupWindow.dismiss();
                Intent intent = new Intent(getActivity(), QRcodeActivity.class).putExtra("isgroup", false);
                startActivity(intent.putExtra("userid", coreManager.getSelf().getUserId()));
                break;
        }
    }


    private void initView() {
        mLoginUserId = coreManager.getSelf().getUserId();
        mLoginUserName = coreManager.getSelf().getNickName();
        llSearch = (LinearLayout) findViewById(R.id.llSearch);

        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(getActivity(), NewSearchFriendActivity.class);
                startActivity(searchIntent);
            }
        });

        mTab = (XTabLayout) findViewById(R.id.tab_layout_friend);
        mVp = (ViewPager) findViewById(R.id.vp_friend);

        // Tab titles in page order; getItem must return pages in the same order, friends, group
        // chats, then public accounts.
        list = new ArrayList<>();
        list.add("好友");
        list.add("群聊");
        list.add("公众号");


        fragments = new ArrayList<>();
        fragments.add(new GoodFriendsFragment());
        fragments.add(new RoomFragment());
        fragments.add(new PublicNumberFragment());

        // getChildFragmentManager is used because the pages are nested inside this fragment.
        mVp.setAdapter(new TabVpAdapter(getChildFragmentManager(), list));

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
            // Builds a new page whenever the pager asks for one: 1 gives group chats, 2 public
            // accounts, and 0 or any other position the friends list. A page the state adapter has
            // destroyed is later rebuilt by a fresh call here.
            if (position == 1) {
                return new RoomFragment();
            }
            if (position == 2) {
                return new PublicNumberFragment();
            }
            return new GoodFriendsFragment();
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the outer list, which is the same object as titles.
            return list.get(position);
        }
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        // All run on every activity creation. initActionBar finds the title views and wires the
        // add icon; initView builds the pager; updateRoom brings in the user's groups.
        initActionBar();
        initView();
        updateRoom();

    }

    /**
     * Fetches the user's group rooms (first page, up to 200, type 0) and saves them into the local
     * database.
     */
    private void updateRoom() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", "0");
        params.put("pageIndex", 0 + "");
        params.put("pageSize", 200 + "");

        HttpUtils.get().url(coreManager.getConfig().ROOM_LIST_HIS)
                .params(params)
                .build()
                .execute(new ListCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ArrayResult<MucRoom> result) {
                        // Result code 1 marks success; any other code leaves the local rooms
                        // untouched and shows nothing.
                        if (result.getResultCode() == 1) {
                            // addRooms is given mHandler and a completion listener. Joining waits
                            // for completion so that getAllRooms already includes the rooms just
                            // saved.
                            FriendDao.getInstance().addRooms(mHandler, mLoginUserId, result.getData(), new OnCompleteListener() {
                                @Override
                                public void onCompleted() {
                                    // Login is checked again because the user may have logged out
                                    // while the request and the save were running. Every room
                                    // stored locally is joined, not only those in this response,
                                    // each with its stored timeSend.
                                    if (coreManager.isLogin()) {
                                        List<Friend> mFriends = FriendDao.getInstance().getAllRooms(mLoginUserId);
                                        for (int j = 0; j < mFriends.size(); j++) {
                                            coreManager.joinMucChat(mFriends.get(j).getUserId(), mFriends.get(j).getTimeSend());
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed request only shows a network-error toast; no retry follows.
                        ToastUtil.showNetError(getActivity());
                    }
                });
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_goodfriends;
    }
}
