/*
 * Searches the server for groups whose name matches the text passed in the "content" extra and
 * lists them in a RecyclerView. onCreate builds the view and adapter first, then sends one request
 * for page 0 of up to ten groups. The response appends each group JSON object to list, which the
 * inner adapter reads directly, and then triggers a redraw. Each row shows the group name and a
 * composite avatar built from at most nine member avatars. Tapping a row looks the room up in the
 * local database and then opens the group chat, drops the local record, or opens a detail screen.
 */
package com.sk.weichat.ui.contacts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.layout.WechatLayoutManager;
import com.othershe.combinebitmap.listener.OnSubItemClickListener;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.RoomMember;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.message.GroupChatActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.circularImageView.CircularImageVIew;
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

public class SearchGroupListActivity extends BaseActivity {

    private TextView tvTitle;
    private RecyclerView recyclerView;
    private MyRecyclerAdapter myRecyclerAdapter;

    /**
     * Shared by the request callback, which appends to it, and the adapter, which reads rows by
     * position; each element is one group object from the server.
     */
    private List<JSONObject> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_group_list);

        Intent data = getIntent();
        String content = data.getStringExtra("content");
        // initView runs before the request, so the adapter already exists when the response calls
        // notifyDataSetChanged; the null check there covers the opposite order.
        initView();

        getGroupList(content);
    }

    private void getGroupList(String groupName) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomName", groupName);
        // A fixed first page of at most ten groups; no later page is requested anywhere in this
        // class.
        params.put("pageIndex", "0");
        params.put("pageSize", "10");
        HttpUtils.get().url(coreManager.getConfig().GROUP_SEARCH)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // A result code of 1 means success; any other code shows the server's
                        // message as a toast and leaves the list as it was.
                        if (result.getResultCode() == 1) {
                            if (result.getData() != null) {
                                try {
                                    // The data field is a string holding a JSON array, parsed here
                                    // and appended one entry at a time; a parse failure is only
                                    // printed, so the list keeps whatever it already held.
                                    JSONArray data = new JSONArray(result.getData());
                                    for (int i = 0; i < data.length(); i++) {
                                        list.add(data.optJSONObject(i));
                                    }

                                    if (myRecyclerAdapter != null) {
                                        myRecyclerAdapter.notifyDataSetChanged();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            ToastUtil.showToast(mContext, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }


    private void initView() {
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText("群组");
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        if (myRecyclerAdapter == null) {
            myRecyclerAdapter = new MyRecyclerAdapter();
            recyclerView.setAdapter(myRecyclerAdapter);
        }
    }

    /**
     * Reads the activity's list field rather than a copy, so every change to list must be followed
     * by a notify call before the rows update.
     */
    public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.MainViewHolder> {
        private List<String> urlS;

        private List<RoomMember> memberS;

        @Override
        public MyRecyclerAdapter.MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing parent with attachToRoot false applies the parent's layout params while
            // leaving the RecyclerView to add the row itself.
            View view =
                    LayoutInflater.from(mContext).inflate(R.layout.row_sort_group_layout, parent, false);
            MyRecyclerAdapter.MainViewHolder holder = new MyRecyclerAdapter.MainViewHolder(view);

            return holder;
        }


        @Override
        public void onBindViewHolder(MyRecyclerAdapter.MainViewHolder holder, final int position) {
            final JSONObject jsonObject = list.get(position);
            String mucName = jsonObject.optString("name");

            holder.tvNickName.setText(mucName);
            try {
                // getJSONArray throws when the members key is missing, which sends control to the
                // catch below without setting the icon.
                JSONArray members = jsonObject.getJSONArray("members");
                List<String> urlS = new ArrayList<>();
                if (members == null || members.length() <= 0) {
                    // An empty members array shows the app logo instead of a composite image.
                    holder.ivGroupIcon.setImageResource(R.mipmap.pic_app_logo);
                } else {
                    urlS.clear();
                    // the combined group avatar shows at most nine member avatars
                    if (members.length() > 9) {
                        // With more than nine members only the first nine userIds are used, at
                        // tile size 40; for example, 12 members give nine URLs, which exactly fill
                        // the String[9].
                        for (int i = 0; i < 9; i++) {
                            JSONObject user = members.getJSONObject(i);
                            String userId = user.getString("userId");
                            String avatarUrl = AvatarHelper.getAvatarUrl(userId, true);
                            urlS.add(avatarUrl);
                        }

                        CombineBitmap.init(mContext)
                                .setLayoutManager(new WechatLayoutManager())
                                .setSize(40)
                                .setGap(3)
                                .setGapColor(Color.parseColor("#E8E8E8"))
                                .setPlaceholder(R.mipmap.pic_app_logo)
                                .setUrls(urlS.toArray(new String[9]))
                                .setImageView(holder.ivGroupIcon)
                                .setOnSubItemClickListener(new OnSubItemClickListener() {
                                    @Override
                                    public void onSubItemClick(int index) {
                                        // A tap on one tile of the composite is only logged; the
                                        // row's own click listener below handles navigation.
                                        Log.e("SubItemIndex", "--->" + index);
                                    }
                                })
                                .build();
                    } else {
                        // Nine or fewer members use every userId at tile size 60; for example, 4
                        // members give four URLs and a String[4].
                        for (int i = 0; i < members.length(); i++) {
                            JSONObject user = members.getJSONObject(i);
                            String userId = user.getString("userId");
                            String avatarUrl = AvatarHelper.getAvatarUrl(userId, true);
                            urlS.add(avatarUrl);
                        }
                        CombineBitmap.init(mContext)
                                .setLayoutManager(new WechatLayoutManager())
                                .setSize(60)
                                .setGap(3)
                                .setGapColor(Color.parseColor("#E8E8E8"))
                                .setPlaceholder(R.mipmap.pic_app_logo)
                                .setUrls(urlS.toArray(new String[members.length()]))
                                .setImageView(holder.ivGroupIcon)
                                .setOnSubItemClickListener(new OnSubItemClickListener() {
                                    @Override
                                    public void onSubItemClick(int index) {
                                        Log.e("SubItemIndex", "--->" + index);
                                    }
                                })
                                .build();

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The join label from the shared row layout is hidden on every row of this list.
            holder.tvJoin.setVisibility(View.GONE);
            // 获取本地数据库userid
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lookup uses the current user's id and the room's "id" field, while the
                    // chat intent below uses the room's "jid".
                    Friend mucFriend =
                            FriendDao.getInstance().getMucFriendByRoomId(coreManager.getSelf().getUserId(), jsonObject.optString("id"));
                    if (mucFriend != null) {
                        // Only group status 0 opens the chat; any other status deletes the local
                        // group record and its message table, and the tap shows nothing further.
                        if (mucFriend.getGroupStatus() == 0) {
                            Intent intentHis = new Intent(mContext, GroupChatActivity.class);
                            intentHis.putExtra("userId", list.get(position).optString("jid"));
                            intentHis.putExtra("nickName", list.get(position).optString("name"));
                            intentHis.putExtra("isGroupChat", true);
                            intentHis.putExtra("isitemshow", true);
                            startActivity(intentHis);
                        } else {
                            FriendDao.getInstance()
                                    .deleteFriend(coreManager.getSelf().getUserId(), mucFriend.getUserId());
                            ChatMessageDao.getInstance()
                                    .deleteMessageTable(coreManager.getSelf().getUserId(), mucFriend.getUserId());
                        }
                    } else {
                        // With no local record, the detail screen receives the name, the isPwd
                        // value and the whole row serialized into data; finishing here means Back
                        // from the detail does not return to this list.
                        Intent intentHis = new Intent(mContext, SearchGroupDetailActivity.class);
                        intentHis.putExtra("userId", list.get(position).optString("jid"));
                        intentHis.putExtra("nickName", list.get(position).optString("name"));
                        intentHis.putExtra("isPwd", list.get(position).optString("isPwd"));
                        intentHis.putExtra("isGroupChat", true);
                        intentHis.putExtra("data", list.get(position).toString());
                        startActivity(intentHis);
                        finish();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {

            private final ImageView ivImage;
            private final CircularImageVIew avatar_imgS;
            private final TextView tvNickName;
            private final TextView tvJoin;
            RoundedImageView ivGroupIcon;

            public MainViewHolder(View itemView) {
                super(itemView);
                ivImage = (ImageView) itemView.findViewById(R.id.avatar_img);
                avatar_imgS = (CircularImageVIew) itemView.findViewById(R.id.avatar_imgS);
                tvNickName = (TextView) itemView.findViewById(R.id.nick_name_tv);
                tvJoin = (TextView) itemView.findViewById(R.id.tvJoin);
                ivGroupIcon = (RoundedImageView) itemView.findViewById(R.id.ivGroupIcon);
                // The row layout carries a category title, which this list hides on every row.
                itemView.findViewById(R.id.catagory_title).setVisibility(View.GONE);
            }
        }
    }


}
