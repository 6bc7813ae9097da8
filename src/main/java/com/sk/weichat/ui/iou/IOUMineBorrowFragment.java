package com.sk.weichat.ui.iou;

import java.util.HashMap;
import java.util.Map;

/**
 * The "我的借入" page of MyLoanFragment: the user's own borrowing offers.
 */
public class IOUMineBorrowFragment extends BorrowFragment {
    /**
     * Type "0" asks for borrowing offers, and "mine" "1" limits them to the user's own.
     */
    @Override
    protected Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "0");
        params.put("mine", "1");
        return params;
    }
}
