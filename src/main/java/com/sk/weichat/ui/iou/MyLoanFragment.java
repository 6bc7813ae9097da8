/*
 * Builds a loans screen with a title bar and four fixed tab pages: borrowed, lent, and the
 * payer-side and receiver-side IOU records. initView runs from onActivityCreated; it sets the
 * title texts, hides the left title icon and makes the right title text open
 * OverdueRecordActivity. It must find viewPager and tabLoan before calling initFragment, which
 * gives the pages to a ViewPageAdapter and links that pager to the XTabLayout.
 */
package com.sk.weichat.ui.iou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.view.ViewPageAdapter;

import java.util.ArrayList;

public class MyLoanFragment extends EasyFragment {
    private Intent intent;

    private TextView tvBorrowRecord;
    private TextView tvLendRecord;
    private XTabLayout tabLoan;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragmentList;


    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean createView) {
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_title_left).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title_center)).setText("我的借贷");
        TextView tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        tvTitleRight.setText("逾期记录");
        viewPager = findViewById(R.id.viewPager);
        tabLoan = findViewById(R.id.tabLoan);
        // The listener is set directly on the right title view, and the onClick override further
        // down starts the same activity for the same view id.
        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OverdueRecordActivity.class));
            }
        });
        initFragment();
    }

    private void initFragment() {
        // The title order matches the order in which the fragments are added below, and both
        // arrays go to the adapter together.
        String[] titleList = {"我的借入", "我的借出", "付方借条", "收方借条"};
        fragmentList = new ArrayList<>();
        IOUMineBorrowFragment borrowFragment = new IOUMineBorrowFragment();
        IOUMineLoanFragment loanFragment = new IOUMineLoanFragment();
        BorrowRecordFragment borrowRecordFragment = new BorrowRecordFragment();
        LendRecordFragment lendRecordFragment = new LendRecordFragment();
        fragmentList.add(borrowFragment);
        fragmentList.add(loanFragment);
        fragmentList.add(borrowRecordFragment);
        fragmentList.add(lendRecordFragment);

        // The pages are nested in this fragment, so they are handled by its child fragment
        // manager.
        FragmentManager fm = getChildFragmentManager();
        ViewPageAdapter adapter = new ViewPageAdapter(fm);
        adapter.setArrayList(fragmentList, titleList);

        viewPager.setAdapter(adapter);
        // This is called after setAdapter so the tab layout can see the adapter and its four
        // pages.
        tabLoan.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 4 covers the three neighbours any page can have, so all four pages stay
        // loaded while tabs are switched.
        viewPager.setOffscreenPageLimit(4);
    }


    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_loan_record;
    }

    /**
     * This handles only tv_title_right; every click is first passed to the base class.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title_right://逾期记录
                intent = new Intent(getActivity(), OverdueRecordActivity.class);
                startActivity(intent);

                break;
        }
    }


}
