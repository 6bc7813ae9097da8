/*
 * Lists nearby groups on top of BaseGridFragment. initDatas takes a page number and builds the
 * same request as NearGroupActivity, but with 20 items per page. requestData's callback clears or
 * extends groupList and then passes it to update. initHolder and fillData draw each group from
 * groupList. A tap on a holder's root calls onItemClick, which checks the local friend table and
 * then opens the group chat, removes a stale local record, or opens the group's detail screen.
 */
package com.sk.weichat.ui.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.NearGroup;
import com.sk.weichat.db.dao.ChatMessageDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.base.BaseGridFragment;
import com.sk.weichat.ui.contacts.SearchGroupDetailActivity;
import com.sk.weichat.ui.message.GroupChatActivity;
import com.sk.weichat.util.NumUtils;
import com.sk.weichat.view.CircleImageView;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class NearGroupFragment extends BaseGridFragment<NearGroupFragment.NearbyGridHolder> {

    double latitude;
    double longitude;
    private String url;
    private String isGroup;
    private boolean isPullDwonToRefersh;
    /**
     * Indexed by position in fillData and onItemClick, so it has to stay in step with the list
     * last passed to update.
     */
    private List<NearGroup> groupList = new ArrayList<>();

    @Override
    public void initDatas(int pager) {
        // isGroup comes from the arguments that newInstance stores; without arguments the field
        // keeps its previous value.
        Bundle arguments = getArguments();
        if (arguments != null) {
            isGroup = arguments.getString("isGroup");
        }
        // Page 0 marks the next response as a replacement for groupList; any other page appends to
        // it.
        if (pager == 0) {
            isPullDwonToRefersh = true;
        } else {
            isPullDwonToRefersh = false;
        }
        latitude = MyApplication.getInstance().getBdLocationHelper().getLatitude();
        longitude = MyApplication.getInstance().getBdLocationHelper().getLongitude();
        HashMap<String, String> map = new HashMap<>();
        map.put("access_token", coreManager.getSelfStatus().accessToken);
        map.put("pageIndex", String.valueOf(pager));
        map.put("pageSize", "20");
        map.put("latitude", String.valueOf(latitude));
        map.put("longitude", String.valueOf(longitude));
        requestData(map);
    }

    /**
     * 附近的群组
     *
     * @param map
     */
    private void requestData(HashMap<String, String> map) {
        url = coreManager.getConfig().NEAR_GROUP;
        HttpUtils.post().url(url)
                .params(map)
                .build()
                .execute(new ListCallback<NearGroup>(NearGroup.class) {
                    @Override
                    public void onResponse(ArrayResult<NearGroup> result) {
                        // Example: with 40 items loaded, a page-0 response of 20 items leaves
                        // groupList at 20, while a page-2 response of 5 items grows it to 45.
                        if (isPullDwonToRefersh) {
                            groupList.clear();
                        }
                        List<NearGroup> data = result.getData();
                        // A null or empty page adds nothing, but update is still called with the
                        // current list.
                        if (data != null && data.size() > 0) {
                            groupList.addAll(data);
                        }
                        update(groupList);
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    @Override
    public NearbyGridHolder initHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_nearby_grid, parent, false);
        return new NearbyGridHolder(view);
    }

    @Override
    public void fillData(NearbyGridHolder holder, int position) {
        // Skips binding when the list is empty; otherwise position indexes groupList directly.
        if (groupList != null && groupList.size() > 0) {
            NearGroup nearGroup = groupList.get(position);
            // The head and the background image both use the group's user id and differ only in
            // the third argument.
            AvatarHelper.getInstance().displayAvatar(nearGroup.getUserId(), holder.ivHead, true);
            AvatarHelper.getInstance().displayAvatar(nearGroup.getUserId(), holder.ivBgImg, false);
            holder.tvDistance.setText(NumUtils.formateData(nearGroup.getDistance(), "3") + "km");
            holder.tvName.setText(nearGroup.getName());
        }
    }

    /**
     * 单击条目
     *
     * @param position
     */
    public void onItemClick(int position) {
        // Looks up this user's locally stored entry for the group by room id; whether one exists
        // decides which screen, if any, is opened.
        Friend friend = FriendDao.getInstance().getMucFriendByRoomId(coreManager.getSelf().getUserId(), groupList.get(position).getId());
        if (friend != null) {
            // Status 0 opens the chat by the group's jid. Any other status deletes the local
            // friend record and its message table without opening a screen.
            if (friend.getGroupStatus() == 0) {
                Intent intent = new Intent(getActivity(), GroupChatActivity.class);
                intent.putExtra("userId", groupList.get(position).getJid());
                intent.putExtra("nickName", groupList.get(position).getName());
                intent.putExtra("isGroupChat", true);
                intent.putExtra("isitemshow", true);
                startActivity(intent);
            } else {
                FriendDao.getInstance().deleteFriend(coreManager.getSelf().getUserId(), friend.getUserId());
                ChatMessageDao.getInstance().deleteMessageTable(coreManager.getSelf().getUserId(), friend.getUserId());
            }
        } else {
            // When no local entry exists, the detail screen receives the jid, the name, the
            // password flag and the whole group serialized to JSON with fastjson.
            Intent intent = new Intent(getActivity(), SearchGroupDetailActivity.class);
            intent.putExtra("userId", groupList.get(position).getJid());
            intent.putExtra("nickName", groupList.get(position).getName());
            intent.putExtra("isPwd", groupList.get(position).getIsPwd());
            intent.putExtra("isGroupChat", true);
            intent.putExtra("data", JSONObject.toJSONString(groupList.get(position)));
            startActivity(intent);
        }


    }

    /**
     * Although it is an instance method, it ignores this and returns a new fragment whose
     * arguments carry isGroup for initDatas to read.
     */
    public NearGroupFragment newInstance(String isGroup) {
        NearGroupFragment fragment = new NearGroupFragment();
        Bundle args = new Bundle();
        args.putString("isGroup", isGroup);
        fragment.setArguments(args);
        return fragment;
    }

    class NearbyGridHolder extends RecyclerView.ViewHolder {

        LinearLayout rootView;
        ImageView ivBgImg;
        TextView tvDistance;
        TextView tvName;
        TextView tvTime;
        CircleImageView ivHead;

        NearbyGridHolder(View itemView) {
            super(itemView);
            rootView = (LinearLayout) itemView.findViewById(R.id.ll_nearby_grid_root);
            ivBgImg = (ImageView) itemView.findViewById(R.id.iv_nearby_img);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_nearby_distance);
            tvName = (TextView) itemView.findViewById(R.id.tv_nearby_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_nearby_time);
            ivHead = (CircleImageView) itemView.findViewById(R.id.iv_nearby_head);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition supplies the row index used to pick the group out of
                    // groupList.
                    onItemClick(getLayoutPosition());
                }
            });
        }
    }

}
