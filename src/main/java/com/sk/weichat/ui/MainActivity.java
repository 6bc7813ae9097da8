package com.sk.weichat.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belletor.pttlib.service.InterpttService;
import com.example.qrcode.ScannerActivity;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.main.newfragment.NewMineFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen, opened after login (extra "startup" from the start). It binds the running
 * InterpttService and publishes it for the other screens (mIService, mServiceIntent), and shows the
 * app's top-level tabs, one fragment each, switched by the bar at the bottom.
 */
public class MainActivity extends BaseActivity {
    public static InterpttService mIService;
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
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIService = null;
        }
    };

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
        bindService(mServiceIntent, connection, 0);
    }

    /**
     * The top-level tabs in their order, one line each: addTab(title, fragment). Each area adds
     * its tab here once its fragment is in the build.
     */
    private void addTabs() {
        addTab("我的", new NewMineFragment());
    }

    private void addTab(String title, Fragment fragment) {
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
        tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    private void showTab(int index) {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            ((TextView) tabBar.getChildAt(i)).setTextColor(getResources().getColor(i == index ? R.color.blue : R.color.text_grey));
        }
        // The tabs stay added and are hidden or shown, so a tab hears onHiddenChanged when it
        // comes back.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment tab : tabs) {
            if (tab != tabs.get(index) && tab.isAdded()) {
                transaction.hide(tab);
            }
        }
        if (tabs.get(index).isAdded()) {
            transaction.show(tabs.get(index));
        } else {
            transaction.add(R.id.main_content, tabs.get(index));
        }
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tabBar != null) {
            unbindService(connection);
            mIService = null;
        }
    }
}
