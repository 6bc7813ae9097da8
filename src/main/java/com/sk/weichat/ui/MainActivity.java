package com.sk.weichat.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belletor.pttlib.service.BaseServiceObserver;
import com.belletor.pttlib.service.InterpttService;
import com.belletor.pttlib.service.model.User;
import com.example.qrcode.ScannerActivity;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.EventCreateGroupFriend;
import com.sk.weichat.broadcast.MucgroupUpdateUtil;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.OnCompleteListener;
import com.sk.weichat.ui.base.EventBusActivity;
import com.sk.weichat.ui.main.AddressBookFragment;
import com.sk.weichat.ui.main.newfragment.NewMineFragment;
import com.sk.weichat.ui.mine.AliveListActivity;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.ui.servicetb.ServiceTbFragment;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * The main screen, opened after login (extra "startup" from the start). It binds the running
 * InterpttService and publishes it for the other screens (mIService, mServiceIntent), and shows the
 * app's top-level tabs, one fragment each, switched by the bar at the bottom. It signs the user in
 * to the chat server, keeps the groups the user joins as contacts, and opens what a scan from its
 * tabs found. While bound it keeps MyApplication.isZhanyong from the talk state that the service
 * reports.
 */
public class MainActivity extends EventBusActivity {
    /**
     * Set only while the service is bound and null before and after, so every screen that uses it
     * must check for null.
     */
    public static InterpttService mIService;
    /**
     * Kept for the other screens, which bind to the service with this same intent.
     */
    public static Intent mServiceIntent;
    /**
     * 1 when the user is a VIP member; the mine tab sets it once it has loaded the membership.
     */
    public static int MeisVip;
    /**
     * Ids of the intercom channels that the channel list shows beside the groups and the PTT
     * server's channels.
     */
    public static List<String> dyChannLid = new ArrayList<>();

    private final List<Fragment> tabs = new ArrayList<>();
    private LinearLayout tabBar;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mIService = ((InterpttService.LocalBinder) binder).getService();
            mIService.registerObserver(talkObserver);
            updateZhanyong();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIService = null;
            updateZhanyong();
        }
    };

    private final BaseServiceObserver talkObserver = new BaseServiceObserver() {
        @Override
        public void onUserTalkingChanged(User user, boolean isBegin, String channelName, int callType, long time, boolean isBgTalking) {
            updateZhanyong();
        }

        @Override
        public void onCurrentChannelChanged() {
            updateZhanyong();
        }
    };

    /**
     * 0 while someone else holds the floor of the current channel, else 1.
     */
    private static void updateZhanyong() {
        // The static field is read once into a local, so a disconnect between the null check and
        // the calls below cannot leave a null.
        InterpttService service = mIService;
        User talker = service == null ? null : service.whoIsTalking(service.getCurrentChannel());
        // Nobody talking gives 1, the user itself talking gives 1, and another user gives 0. The
        // talker is compared by identity, not equals, with the service's current user.
        MyApplication.isZhanyong = talker != null && talker != service.getCurrentUser() ? 0 : 1;
    }

    /**
     * Opens the QR scanner; the caller gets the scan in onActivityResult, request 888, extra
     * "result_content".
     */
    public static void requestQrCodeScan(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ScannerActivity.class), 888);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity has already closed the screen when there is no config or user. The layout
        // and the binding are then skipped, and tabBar stays null, which onDestroy relies on.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_main);
        tabBar = findViewById(R.id.main_tabs);
        addTabs();
        if (!tabs.isEmpty()) {
            showTab(0);
        }
        mServiceIntent = new Intent(this, InterpttService.class);
        // Flag 0 does not create the service; this binds only once the service has been started,
        // which DataDownloadActivity does.
        bindService(mServiceIntent, connection, 0);
        // requireSelf inside throws when there is no user, but in that case the screen returned
        // above.
        coreManager.loginXmpp();
    }

    /**
     * A scan started from a tab: a user's code (QRcodeActivity) opens the user's page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan started by requestQrCodeScan is handled; other results are ignored.
        if (requestCode != 888 || resultCode != RESULT_OK || data == null) {
            return;
        }
        String result = data.getStringExtra("result_content");
        if (result != null && result.contains("action=user&shikuId=")) {
            // For "...action=user&shikuId=10005" the userId is "10005"; 8 is the length of
            // "shikuId=", and everything after it is taken.
            startActivity(new Intent(this, BasicInfoActivity.class).putExtra("userId", result.substring(result.indexOf("shikuId=") + 8)));
        } else {
            ToastUtil.showToast(this, R.string.unrecognized);
        }
    }

    /**
     * A group the user joined: kept as a contact, and entered on the chat server.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(final EventCreateGroupFriend event) {
        // Runs on the main thread, so this Handler is bound to the main looper. The UI update and
        // entering the room follow only once the rooms are stored.
        FriendDao.getInstance().addRooms(new Handler(), coreManager.getSelf().getUserId(),
                Collections.singletonList(event.getMucRoom()), new OnCompleteListener() {
                    @Override
                    public void onCompleted() {
                        MucgroupUpdateUtil.broadcastUpdateUi(MainActivity.this);
                        coreManager.joinMucChat(event.getMucRoom().getJid(), TimeUtils.sk_time_current_time());
                    }
                });
    }

    /**
     * The top-level tabs in their order, one line each: addTab(title, fragment). Each area adds
     * its tab here once its fragment is in the build.
     */
    private void addTabs() {
        addTab("服务", new ServiceTbFragment());
        addTab("通讯录", new AddressBookFragment());
        addTab("视频", new AliveListActivity());
        addTab("我的", new NewMineFragment());
    }

    private void addTab(String title, Fragment fragment) {
        // The index is fixed when the tab is added and is both its place in tabs and its child
        // position in tabBar, so tabs may only be appended.
        final int index = tabs.size();
        tabs.add(fragment);
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 24, 0, 24);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(index);
            }
        });
        // Width 0 with weight 1 makes the tabs share the bar equally.
        tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    private void showTab(final int index) {
        // Every child of tabBar is cast to TextView, so the bar must hold only the tabs added by
        // addTab.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            ((TextView) tabBar.getChildAt(i)).setTextColor(getResources().getColor(i == index ? R.color.blue : R.color.text_grey));
        }
        // The tabs stay added and are hidden or shown, so a tab hears onHiddenChanged when it
        // comes back; it hears it once added too, to be shown the first time.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment tab : tabs) {
            if (tab != tabs.get(index) && tab.isAdded()) {
                transaction.hide(tab);
            }
        }
        if (tabs.get(index).isAdded()) {
            transaction.show(tabs.get(index));
        } else {
            // The first showing adds the fragment, and the callback runs only after the commit,
            // once it is added.
            transaction.add(R.id.main_content, tabs.get(index)).runOnCommit(new Runnable() {
                @Override
                public void run() {
                    tabs.get(index).onHiddenChanged(false);
                }
            });
        }
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tabBar is null only when onCreate returned early and nothing was bound; unbindService
        // would throw IllegalArgumentException for a connection that was never bound.
        if (tabBar != null) {
            if (mIService != null) {
                mIService.unregisterObserver(talkObserver);
            }
            unbindService(connection);
            // Unbinding does not call onServiceDisconnected, so the field is cleared here and
            // isZhanyong goes back to 1.
            mIService = null;
            updateZhanyong();
        }
    }
}
