/*
 * Hosts the two OTC tabs: a market view (TranscationFragment) and the user's own records
 * (OTCMineTransFragment). A RadioGroup switches between them by hiding and showing fragments in
 * one container. Fragments are tagged "otc_tab_<index>". Tab 0 is added at start-up and tab 1 only
 * when it is first chosen. The back icon closes the screen and the release area opens
 * ReleaseOtcDialog.
 */
package com.sk.weichat.ui.otc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.view.ReleaseOtcDialog;

/**
 * c2c
 */
public class OtcActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup rgOtc;
    private RadioButton rbOtc, rbMineTrans;

    /**
     * Index 0 is the market tab and 1 is the user's records. mIndex is the visible index and
     * starts at 0, matching the tab added in initFragment.
     */
    private Fragment[] mFragments;
    private int mIndex;
    private TranscationFragment transcationFragment;
    private OTCMineTransFragment otcMineTransFragment;

    private ImageView ivBack;
    private LinearLayout llRelease;

    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_transcation);

        initView();
    }


    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);

        rgOtc = (RadioGroup) findViewById(R.id.rgOtc);

        rbOtc = (RadioButton) findViewById(R.id.rbOtc);
        rbMineTrans = (RadioButton) findViewById(R.id.rbMineTrans);

        llRelease = (LinearLayout) findViewById(R.id.llRelease);
        llRelease.setOnClickListener(this);


        rgOtc.setOnCheckedChangeListener(this);
        ivBack.setOnClickListener(this);

        initFragment();
    }


    /**
     * After the activity is recreated, the FragmentManager may still hold tagged tabs from before.
     * They are removed in the same transaction that adds the new tab 0, so old and new copies
     * never overlap in the container.
     */
    private void initFragment() {
        transcationFragment = new TranscationFragment();
        otcMineTransFragment = new OTCMineTransFragment();
        mFragments = new Fragment[]{transcationFragment, otcMineTransFragment};

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            Fragment restored = fm.findFragmentByTag("otc_tab_" + i);
            if (restored != null) {
                transaction.remove(restored);
            }
        }
        transaction.add(R.id.llContainer, transcationFragment, "otc_tab_0").commit();
        // mIndex is already 0, so this returns at once; tab 0 is already visible from the add
        // above.
        setIndexSelected(0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbOtc:
                setIndexSelected(0);
                break;
            case R.id.rbMineTrans:
                setIndexSelected(1);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.llRelease:
                ReleaseOtcDialog.createDialog(this);
                break;


        }
    }


    /**
     * Hides the current tab and adds or shows the target in one transaction; choosing the visible
     * tab does nothing. Example: the first switch from 0 to 1 hides tab 0 and adds tab 1 with tag
     * "otc_tab_1"; later switches only hide and show.
     */
    private void setIndexSelected(int index) {
        if (mIndex == index) {
            return;
        }

        FragmentManager ft = getSupportFragmentManager();
        FragmentTransaction transaction = ft.beginTransaction();
        //隐藏
        transaction.hide(mFragments[mIndex]);
        //判断Fragment是否添加
        if (!mFragments[index].isAdded()) {
            transaction.add(R.id.llContainer, mFragments[index], "otc_tab_" + index).show(mFragments[index]);
        } else {
            transaction.show(mFragments[index]);
        }

        transaction.commit();
        // Updated after the commit so the next switch hides the fragment that is now shown.
        mIndex = index;
    }
}
