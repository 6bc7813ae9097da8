package com.sk.weichat.ui.iou;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.ui.mine.chatBottom.LendMoneyToYouActivity;
import com.sk.weichat.util.NumUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The "付方借条" page of MyLoanFragment: the user's IOUs (BORROW_RECORD) as the one who pays back;
 * a row opens the IOU as a chat opens it.
 */
public class BorrowRecordFragment extends BorrowFragment {
    @Override
    protected String url() {
        return coreManager.getConfig().BORROW_RECORD;
    }

    @Override
    protected Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        // Always type 0; the "which" argument is not used here.
        params.put("type", "0");
        return params;
    }

    @Override
    protected void bind(View row, JSONObject note) {
        // Nickname and rate come from the base bind; the amount is then taken from money and
        // coinName.
        super.bind(row, note);
        ((TextView) row.findViewById(R.id.tvAmount)).setText(NumUtils.big(note.optString("money")) + note.optString("coinName"));
    }

    /**
     * The borrower sees the IOU (clickType 2), the lender may lend on it, as in ChatActivity.
     */
    @Override
    protected void open(JSONObject note) {
        // The user is the borrower when borrowMemberId is the user's own id.
        boolean borrower = note.optString("borrowMemberId").equals(coreManager.getSelf().getUserId());
        // Borrowers open with clickType 2 and their own nickname; otherwise clickType is 1 with
        // the row's nickname.
        ChatActivity.openWithAnswer(getContext(), coreManager.getConfig().BORROW_BILL_DETAIL + note.optString("id"),
                new Intent(getContext(), LendMoneyToYouActivity.class)
                        .putExtra("clickType", borrower ? 2 : 1)
                        .putExtra("nickName", borrower ? coreManager.getSelf().getNickName() : note.optString("nickname")));
    }
}
