package com.sk.weichat.ui.iou;

import android.support.v4.app.Fragment;

/**
 * The "收方借条" page of MyLoanFragment.
 */
public class LendRecordFragment extends Fragment {
}
