package com.sk.weichat.ui.newpay;

import com.sk.weichat.ui.base.BaseActivity;

/**
 * The recharge screen, here only as the video pool's target (reward dialog); the wallet issue
 * joins it to wallet.RechargeActivity, the same screen.
 */
public class CnyRechargeActivity extends BaseActivity {
}
