/*
 * Looks up public numbers matching the "key_word" extra and shows the results as Friend rows in a
 * pull-to-refresh list. onCreate binds the views, attaches an adapter over list and starts the
 * first request under a progress dialog. The response fills list and ends the refresh indicator.
 * Tapping a row opens ChatActivity for that account.
 */
package com.sk.weichat.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.util.CommonAdapter;
import com.sk.weichat.util.CommonViewHolder;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SearchPublicNumberResultActivity extends BaseActivity {

    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.pull_refresh_list)
    PullToRefreshListView pullRefreshList;
    /**
     * Reset to 0 on a refresh and incremented after each successful response.
     */
    private int mPageIndex = 0;

    private NoticeAdapter adapter;
    /**
     * Replaced in onCreate by the key_word extra, which is null when the intent lacks that extra.
     */
    private String mKeyWord = "";
    List<Friend> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_public_number_result);
        // Binding must follow setContentView because it looks the annotated views up in the
        // inflated layout; before this call those fields are null.
        ButterKnife.bind(this);

        tvTitleCenter.setText(getResources().getString(R.string.public_number));
        mKeyWord = getIntent().getStringExtra("key_word");
        // The adapter holds this same list, so the clear and addAll in the response plus
        // notifyDataSetChanged are enough to update the rows.
        adapter = new NoticeAdapter(mContext, list);
        pullRefreshList.getRefreshableView().setAdapter(adapter);
        // The initial load is a refresh, so the response replaces the list contents rather than
        // appending to them.
        requestData(true);

        pullRefreshList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private Intent intent;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String id1 = list.get((int) id).getUserId();
                Friend friend = SearchPublicNumberResultActivity.this.list.get((int) id);

                intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("userId", id1);
                intent.putExtra("friend", friend);
                startActivity(intent);
            }
        });
    }

    /**
     * When true, the list is cleared only once the reply arrives, so old rows stay visible during
     * the request; when false, new results are appended.
     */
    private void requestData(final boolean isPullDwonToRefersh) {
        if (isPullDwonToRefersh) {
            mPageIndex = 0;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("keyWorld", mKeyWord);
        // Page 0 with a limit of 10 is sent on every call.
        params.put("page", "0");
        params.put("limit", "10");

        // The dialog is dismissed in both onResponse and onError.
        DialogHelper.showDefaulteMessageProgressDialog(this);
        HttpUtils.get().url(coreManager.getConfig().PUBLIC_NUMBER_SEARCH).params(params).build().execute(new ListCallback<Friend>(Friend.class) {

            @Override
            public void onResponse(ArrayResult<Friend> result) {
                DialogHelper.dismissProgressDialog();


                mPageIndex++;
                if (isPullDwonToRefersh) {
                    list.clear();
                }

                List<Friend> data = result.getData();
                // Null or empty data adds nothing; after a refresh this leaves the list empty.
                if (data != null && data.size() > 0) {
                    list.addAll(data);
                }
                Log.i("公众号", "--------------" + list.size());
                Log.i("公众号", "--------------" + list.toString());
                adapter.notifyDataSetChanged();
                // Stops the pull-to-refresh indicator once the rows are updated.
                pullRefreshList.onRefreshComplete();
            }

            @Override
            public void onError(Call call, Exception e) {
                DialogHelper.dismissProgressDialog();
                Toast.makeText(SearchPublicNumberResultActivity.this, R.string.check_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.iv_title_left)
    public void onClick() {
        finish();
    }

    /**
     * Static, so it holds no reference to the activity; it reaches the context and rows only
     * through what CommonAdapter receives in the constructor.
     */
    static class NoticeAdapter extends CommonAdapter<Friend> {
        NoticeAdapter(Context ctx, List<Friend> datas) {
            super(ctx, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // CommonViewHolder.get reuses convertView when one is given, so the views below belong
            // to the recycled row.
            CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, R.layout.item_notice_account, position);

            ImageView ivNotice = holder.getView(R.id.notice_iv);
            TextView tvNotice = holder.getView(R.id.notice_tv);

            Friend item = data.get(position);
            if (item != null) {
                AvatarHelper.getInstance().displayAvatar(item.getUserId(), ivNotice);
                // The remark name wins when set; TextUtils.isEmpty treats both null and "" as
                // unset and falls back to the nickname.
                tvNotice.setText(TextUtils.isEmpty(item.getRemarkName()) ? item.getNickName() : item.getRemarkName());
            }

            return holder.getConvertView();
        }
    }
}
