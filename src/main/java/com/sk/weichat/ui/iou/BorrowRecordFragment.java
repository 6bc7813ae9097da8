package com.sk.weichat.ui.iou;

import android.support.v4.app.Fragment;

/**
 * The "付方借条" page of MyLoanFragment.
 */
public class BorrowRecordFragment extends Fragment {
}
