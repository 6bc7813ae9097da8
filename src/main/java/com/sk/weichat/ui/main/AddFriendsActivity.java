/*
 * Shows the add-friends screen: a search row and a phone-contacts row each open their own screen,
 * a badge on the contacts row shows a pending new-contacts count, and a list shows recommended
 * users fetched from the server. onCreate builds the views, creates the adapter and starts the
 * fetch, then registers a receiver that refreshes the badge; onDestroy unregisters it. Fetched
 * JSON objects are appended to the shared list field, which the inner adapter reads both to bind
 * rows and to build the intent when a row is tapped.
 */
package com.sk.weichat.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.broadcast.CardcastUiUpdateUtil;
import com.sk.weichat.broadcast.MsgBroadcast;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.contacts.ContactsActivity;
import com.sk.weichat.ui.contacts.NewSearchFriendActivity;
import com.sk.weichat.ui.find.StrangerInfoActivity;
import com.sk.weichat.util.PreferenceUtils;
import com.sk.weichat.view.WrapContentLinearLayoutManager;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llSearch;
    private LinearLayout llPhoneContract;
    private TextView tvContactFriendNum;

    private RecyclerView recyclerView;
    /**
     * Rows of the recommendation list, one JSON object per user. Only getList fills it, and the
     * adapter and its click handler read it by position, so every change must be followed by a
     * notify call on the adapter, as getList does after appending.
     */
    private List<JSONObject> list = new ArrayList<>();

    private String mLoginUserId;
    private String mLoginUserName;

    /**
     * Refreshes the badge while the activity exists. For the new-friend count action it reads the
     * unread number stored on the NEW_FRIENDS entry of the logged-in user and shows it when
     * positive. A zero count or a missing entry leaves the badge as it was rather than hiding it.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.taoshihui.duijiang.action.cardcast.update_ui")) {
            } else {
                if (action.equals("com.taoshihui.duijiang.intent.action.msg_num_update_new_friend")) {
                    FriendDao mFriendDao = FriendDao.getInstance();
                    Friend friend = mFriendDao.getFriend(mLoginUserId, FriendDao.NEW_FRIENDS);
                    if (friend != null && friend.getUnReadNum() > 0) {
                        tvContactFriendNum.setText(friend.getUnReadNum() + "");
                        tvContactFriendNum.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        // initView must run before the receiver is registered, because onReceive writes to
        // tvContactFriendNum and reads mLoginUserId, and both are set there.
        initView();
        IntentFilter filter = new IntentFilter(CardcastUiUpdateUtil.ACTION_UPDATE_UI);
        filter.addAction(MsgBroadcast.ACTION_MSG_NUM_UPDATE_NEW_FRIEND);
        // Registered here and unregistered in onDestroy, so badge updates still arrive while
        // another screen is in front.
        registerReceiver(mUpdateReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mUpdateReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the counts each time the screen comes back, since they may have changed while
        // another screen was showing.
        Friend friend = FriendDao.getInstance().getFriend(mLoginUserId, FriendDao.NEW_FRIENDS);
        if (friend != null && friend.getUnReadNum() > 0) {
            tvContactFriendNum.setText(friend.getUnReadNum() + "");
            tvContactFriendNum.setVisibility(View.VISIBLE);
        }

        // The stored new-contacts count, kept per user under this key, is applied last and decides
        // the final state. A positive value replaces the text set above, and zero hides the badge
        // even if the unread count was just shown. Example: unread 3 with stored 0 leaves the
        // badge hidden; unread 3 with stored 5 shows 5.
        int num = PreferenceUtils.getInt(this, "new_contacts_number" + mLoginUserId, 0);
        if (num > 0) {
            tvContactFriendNum.setText(num + "");
            tvContactFriendNum.setVisibility(View.VISIBLE);
        } else {
            tvContactFriendNum.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // The user id must be read here, before getList runs and before any badge lookup, because
        // both use it.
        mLoginUserId = coreManager.getSelf().getUserId();
        mLoginUserName = coreManager.getSelf().getNickName();

        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText("添加好友");
        llSearch = findViewById(R.id.llSearch);
        llPhoneContract = findViewById(R.id.llPhoneContract);
        llSearch.setOnClickListener(this);
        llPhoneContract.setOnClickListener(this);
        tvContactFriendNum = findViewById(R.id.tvContactFriendNum);

        recyclerView = findViewById(R.id.recycler);
        // The adapter is created before getList starts, so the response callback finds
        // myRecycleAdapter set when it calls notifyDataSetChanged.
        setAdapter();
        getList();
    }

    private void setAdapter() {
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        // The null check keeps a single adapter even if setAdapter runs again; only the layout
        // manager would be replaced.
        if (myRecycleAdapter == null) {
            myRecycleAdapter = new MyRecycleAdapter();
            recyclerView.setAdapter(myRecycleAdapter);
        }
    }

    private MyRecycleAdapter myRecycleAdapter;

    /**
     * Requests up to 10 recommended users for the logged-in account. Results are appended and
     * never replace earlier rows, so a second call would add the same users again.
     */
    private void getList() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", coreManager.getSelf().getUserId());
        params.put("pageSize", "10");

        HttpUtils.get().url(coreManager.getConfig().NEWFRIEND_RECO)
                .params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                Logger.d(result.getData());
                try {
                    // The response data is a JSON array held as a string. A parse failure is
                    // caught below and leaves the list unchanged.
                    JSONArray jsonArray = new JSONArray(result.getData());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(jsonArray.optJSONObject(i));
                    }
                    myRecycleAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The two ids are the rows that initView registers with this listener; each opens its own
        // screen.
        switch (v.getId()) {
            case R.id.llPhoneContract:
                startActivity(new Intent(this, ContactsActivity.class));
                break;
            case R.id.llSearch:
                startActivity(new Intent(this, NewSearchFriendActivity.class));
                break;

        }
    }

    private class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.MyHolder> {

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate;
            inflate = LayoutInflater.from(AddFriendsActivity.this.mContext).inflate(R.layout.row_new_friend, parent, false);
            MyHolder myHolder = new MyHolder(inflate);
            return myHolder;
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            JSONObject jsonObject = list.get(position);
            String nickname = jsonObject.optString("nickname");
            String userId = jsonObject.optString("userId");
            String status = jsonObject.optString("status");
            holder.tvContent.setText(nickname);
            AvatarHelper.getInstance().displayAvatar(userId, holder.imageSelect, true);
            // The action area of the shared row layout is hidden for every row in this list.
            holder.action_ll.setVisibility(View.GONE);
            String description = jsonObject.optString("description");
            if (TextUtils.isEmpty(description)) {
                holder.des_tv.setVisibility(View.GONE);
            } else {
                holder.des_tv.setVisibility(View.VISIBLE);
                holder.des_tv.setText(description);
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            protected View rootView;
            private final TextView tvContent;
            private final ImageView imageSelect;
            private final LinearLayout action_ll;
            private final TextView des_tv;

            public MyHolder(View view) {
                super(view);

                tvContent = (TextView) view.findViewById(R.id.nick_name_tv);
                imageSelect = (ImageView) view.findViewById(R.id.avatar_img);
                action_ll = (LinearLayout) view.findViewById(R.id.action_ll);
                des_tv = view.findViewById(R.id.des_tv);
                // The listener is attached once per holder, so it looks up the row with
                // getLayoutPosition when tapped instead of keeping the position from binding,
                // which would go stale once the holder is reused for another row.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, StrangerInfoActivity.class);
                        // StrangerInfoActivity receives the user's id and nickname under the
                        // extras userId and nickName.
                        intent.putExtra("userId", list.get(getLayoutPosition()).optString("userId"));
                        intent.putExtra("nickName", list.get(getLayoutPosition()).optString("nickname"));
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
