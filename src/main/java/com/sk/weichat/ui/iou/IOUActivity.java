/*
 * Shows the loan center in llContainer on first creation, and swaps in a new loan center or
 * my-loan fragment whenever the checked button of the bottom radio group changes.
 */
package com.sk.weichat.ui.iou;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * 借贷: the loan center (LoanCenterFragment) and the user's loans (MyLoanFragment), switched by
 * the radio buttons at the bottom.
 */
public class IOUActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iou);
        ((RadioGroup) findViewById(R.id.rgIou)).setOnCheckedChangeListener(this);
        // Only on a fresh start: after recreation the fragment manager restores the fragment that
        // was shown, and adding another would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.llContainer, new LoanCenterFragment()).commit();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        getSupportFragmentManager().beginTransaction().replace(R.id.llContainer,
                checkedId == R.id.rbMyLoan ? new MyLoanFragment() : new LoanCenterFragment()).commit();
    }
}
