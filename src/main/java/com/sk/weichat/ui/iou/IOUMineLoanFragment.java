package com.sk.weichat.ui.iou;

import java.util.Map;

/**
 * The "我的借出" page of MyLoanFragment: the user's own lending offers.
 */
public class IOUMineLoanFragment extends IOUMineBorrowFragment {
    /**
     * This is the parent's query with only the type changed to "1", so "mine" stays "1".
     */
    @Override
    protected Map<String, String> params() {
        Map<String, String> params = super.params();
        params.put("type", "1");
        return params;
    }
}
