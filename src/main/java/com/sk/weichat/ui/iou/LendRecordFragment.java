package com.sk.weichat.ui.iou;

import java.util.Map;

/**
 * The "收方借条" page of MyLoanFragment: the user's IOUs as the one who lent or is asked to lend.
 */
public class LendRecordFragment extends BorrowRecordFragment {
    /**
     * The parent's query with type set to "1", the lender's side. This needs super.params() to
     * return a map that can be changed.
     */
    @Override
    protected Map<String, String> params() {
        Map<String, String> params = super.params();
        params.put("type", "1");
        return params;
    }
}
