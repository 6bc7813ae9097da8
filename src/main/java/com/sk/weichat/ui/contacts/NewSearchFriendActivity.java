/*
 * Runs three kinds of search from one keyword box, chosen by the button tapped. User search
 * queries the user-query URL here and fills users, which UserAdapter shows with nickname and user
 * number; tapping a result opens StrangerInfoActivity with an add request. Group and
 * public-account searches hand the keyword to SearchGroupListActivity (extra "content") and
 * SearchPublicNumberResultActivity (extra "key_word"). onClick serves the back button and all
 * three search buttons.
 */
package com.sk.weichat.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.find.StrangerInfoActivity;
import com.sk.weichat.util.CommonAdapter;
import com.sk.weichat.util.CommonViewHolder;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Search: people by number, phone or name (a found person opens the stranger page), and groups
 * and public accounts by name, each in its result screen.
 */
public class NewSearchFriendActivity extends BaseActivity implements View.OnClickListener {
    private EditText etSearch;
    /**
     * Shared by UserAdapter and the item listener, so a tapped position indexes the row that was
     * drawn.
     */
    private final List<User> users = new ArrayList<>();
    private UserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search_friend);
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.search);
        etSearch = findViewById(R.id.etSearch);
        findViewById(R.id.tvSearchUser).setOnClickListener(this);
        findViewById(R.id.tvSearchGroup).setOnClickListener(this);
        findViewById(R.id.tvSearchPublic).setOnClickListener(this);
        ListView list = findViewById(R.id.list);
        adapter = new UserAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(mContext, StrangerInfoActivity.class)
                        .putExtra("userId", users.get(position).getUserId())
                        .putExtra("nickName", users.get(position).getNickName())
                        .putExtra("APPLY", "ADD"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back is handled before the keyword check, so it works even when the box is empty.
        if (v.getId() == R.id.iv_title_left) {
            finish();
            return;
        }
        String keyword = etSearch.getText().toString().trim();
        // An empty or whitespace-only keyword stops every kind of search and shows a prompt.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast(this, R.string.please_input_keyword);
        } else if (v.getId() == R.id.tvSearchUser) {
            searchUsers(keyword);
        } else if (v.getId() == R.id.tvSearchGroup) {
            startActivity(new Intent(this, SearchGroupListActivity.class).putExtra("content", keyword));
        } else {
            startActivity(new Intent(this, SearchPublicNumberResultActivity.class).putExtra("key_word", keyword));
        }
    }

    private void searchUsers(String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("keyword", keyword);
        HttpUtils.get().url(coreManager.getConfig().USER_QUERY)
                .params(params)
                .build()
                .execute(new ListCallback<User>(User.class) {
                    @Override
                    public void onResponse(ArrayResult<User> result) {
                        // Clearing before checking the result means a failed or empty search
                        // leaves no stale rows; notifyDataSetChanged runs in every branch.
                        users.clear();
                        if (result.getResultCode() != 1) {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        } else if (result.getData() == null || result.getData().isEmpty()) {
                            ToastUtil.showToast(mContext, R.string.no_user_found);
                        } else {
                            users.addAll(result.getData());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network error keeps the previous results and only shows a toast.
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Works on the activity's own users list, so a clear() or addAll() followed by
     * notifyDataSetChanged() is enough to redraw it.
     */
    private class UserAdapter extends CommonAdapter<User> {
        UserAdapter() {
            super(NewSearchFriendActivity.this, users);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, R.layout.row_new_friend, position);
            User user = data.get(position);
            AvatarHelper.getInstance().displayAvatar(user.getUserId(), holder.<android.widget.ImageView>getView(R.id.avatar_img));
            holder.<TextView>getView(R.id.nick_name_tv).setText(user.getNickName());
            // The second line shows the user id formatted through the user_number string.
            holder.<TextView>getView(R.id.des_tv).setText(getString(R.string.user_number, user.getUserId()));
            // The follow and action controls of the shared row layout are hidden, since a tap
            // opens the stranger page instead.
            holder.getView(R.id.tvFocusOrCancel).setVisibility(View.GONE);
            holder.getView(R.id.action_ll).setVisibility(View.GONE);
            return holder.getConvertView();
        }
    }
}
