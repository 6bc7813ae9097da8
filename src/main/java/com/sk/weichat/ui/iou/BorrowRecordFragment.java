package com.sk.weichat.ui.iou;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.mine.chatBottom.LendMoneyToYouActivity;
import com.sk.weichat.util.NumUtils;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.JsonCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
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
        params.put("type", "0");
        return params;
    }

    @Override
    protected void bind(View row, JSONObject note) {
        super.bind(row, note);
        ((TextView) row.findViewById(R.id.tvAmount)).setText(NumUtils.big(note.optString("money")) + note.optString("coinName"));
    }

    /**
     * The borrower sees the IOU (clickType 2), the lender may lend on it, as in ChatActivity.
     */
    @Override
    protected void open(final JSONObject note) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        HttpUtils.post().url(coreManager.getConfig().BORROW_BILL_DETAIL + note.optString("id"))
                .params(params)
                .build()
                .execute(new JsonCallback() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject answer = new JSONObject(result);
                            if (answer.optInt("resultCode") != 1) {
                                ToastUtil.showToast(getContext(), answer.optString("resultMsg"));
                                return;
                            }
                        } catch (JSONException e) {
                            ToastUtil.showErrorData(getContext());
                            return;
                        }
                        boolean borrower = note.optString("borrowMemberId").equals(coreManager.getSelf().getUserId());
                        startActivity(new Intent(getContext(), LendMoneyToYouActivity.class).putExtra("result", result)
                                .putExtra("clickType", borrower ? 2 : 1)
                                .putExtra("nickName", borrower ? coreManager.getSelf().getNickName() : note.optString("nickname")));
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showNetError(getContext());
                    }
                });
    }
}
