/*
 * Shows a two-tab record screen in which a tab strip drives a ViewPager of AssetsRecordFragment
 * pages. initView builds one fragment for each index, 0 and 1. It hands them, with the titles 提现记录
 * (withdrawals) and 充值记录 (recharges), to ViewPageAdapter, then links the tab strip to the pager.
 */
package com.sk.weichat.ui.wallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.view.ViewPageAdapter;

import java.util.ArrayList;

public class WalletRecordActivity extends BaseActivity {
    private XTabLayout mTab;
    private ViewPager mVp;
    private String coinName;
    private TextView tvAssetAmount;
    private TextView tvAssetDesc;
    private TextView tvCnyAmount;
    private TextView tvNewPrice;
    private TextView tvNewPriceCny;
    private ArrayList<String> list;
    ArrayList<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_record);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView content = findViewById(R.id.tv_title_center);
        content.setText("记录");

        mTab = (XTabLayout) findViewById(R.id.tab_layout_friend);
        mVp = (ViewPager) findViewById(R.id.viewPager);
        // Titles pair with fragments by position, so index 0 is withdrawal records and index 1 is
        // recharge records. The two lists must keep the same order.
        String[] title = {"提现记录", "充值记录"};
        fragments = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            AssetsRecordFragment assetsRecordFragment = new AssetsRecordFragment().newInstance(i);
            fragments.add(assetsRecordFragment);
        }


        FragmentManager manager = getSupportFragmentManager();
        ViewPageAdapter adapter = new ViewPageAdapter(manager);
        adapter.setArrayList(fragments, title);
        mVp.setAdapter(adapter);
        mTab.setupWithViewPager(mVp);
        mVp.setCurrentItem(0);
        // A limit of 2 keeps both pages built, so switching tabs does not recreate either
        // fragment.
        mVp.setOffscreenPageLimit(2);

    }


}
