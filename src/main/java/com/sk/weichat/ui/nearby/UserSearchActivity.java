/*
 * Sends the typed text as the nickname parameter of a GET to the configured user-search address,
 * together with the session token. The results refill two parallel lists: the found users and
 * their nicknames. The adapter shows the nickname list, and a tap uses the same position to pick
 * the user from the other list, so the two lists must always change together. Each search replaces
 * the previous results; nothing is paged or cached.
 */
package com.sk.weichat.ui.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.mine.PersonalInfoActivity;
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
 * Finds people by nickname; a found person opens their profile.
 */
public class UserSearchActivity extends BaseActivity {
    /**
     * Users from the last search, index-aligned with names so that a list position maps straight
     * to a user.
     */
    private final List<User> found = new ArrayList<>();
    /**
     * Backing list of the adapter; changes to it appear only after notifyDataSetChanged.
     */
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText etKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_search);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.search_user);
        etKeyword = findViewById(R.id.etKeyword);
        // The adapter holds this very list object, which is why search clears and refills it in
        // place instead of assigning a new list.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the user's id and nickname to the profile screen; the position is valid
                // because found and names always have the same size.
                startActivity(new Intent(mContext, PersonalInfoActivity.class).putExtra("userId", found.get(position).getUserId())
                        .putExtra("nickName", found.get(position).getNickName()));
            }
        });
        findViewById(R.id.tvSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // trim drops surrounding spaces. An empty keyword is still sent, and the server's answer
        // to it decides the result.
        params.put("nickname", etKeyword.getText().toString().trim());
        HttpUtils.get().url(coreManager.getConfig().SEARCH_USER).params(params).build().execute(new ListCallback<User>(User.class) {
            @Override
            public void onResponse(ArrayResult<User> result) {
                // Both lists are cleared before filling so that old and new results never mix; a
                // null data list leaves both empty and leads to the no-user toast.
                found.clear();
                names.clear();
                if (result.getData() != null) {
                    for (User user : result.getData()) {
                        found.add(user);
                        names.add(user.getNickName());
                    }
                }
                // Must come after the refill so the list redraws with the new names.
                adapter.notifyDataSetChanged();
                if (found.isEmpty()) {
                    ToastUtil.showToast(mContext, getString(R.string.no_user_found));
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // On failure the previous results stay on screen, since nothing is cleared on this
                // path.
                ToastUtil.showNetError(mContext);
            }
        });
    }
}
