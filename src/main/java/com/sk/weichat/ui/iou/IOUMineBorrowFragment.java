package com.sk.weichat.ui.iou;

import android.support.v4.app.Fragment;

/**
 * The "我的借入" page of MyLoanFragment.
 */
public class IOUMineBorrowFragment extends Fragment {
}
