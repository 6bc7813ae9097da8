/*
 * Binds user entries to the sort-friend row: it shows the nickname and the avatar by user id, and
 * applies a VIP style when isVip equals 1. Tapping a row looks up the stored Friend by member id
 * and user id through FriendDao, then opens ChatActivity with it.
 */
package com.sk.weichat.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.ShoutingListBean;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.message.ChatActivity;

import java.util.List;

public class ShoutingForUserAdapter extends  BaseAdapter<ShoutingListBean.DataForUserBean> {


    public ShoutingForUserAdapter(List<ShoutingListBean.DataForUserBean> list) {
        super(list);
    }

    @Override
    public void createHolder(ViewHolder holder, ShoutingListBean.DataForUserBean dataForUserBean, int position) {
        holder.get(R.id.catagory_title).setVisibility(View.GONE);

        // Kept so the name colour can be switched below according to VIP status.
        TextView  tvUserName=holder.get(R.id.nick_name_tv);
        holder.setText(R.id.nick_name_tv,dataForUserBean.getObject().getNickname());
        AvatarHelper.getInstance().displayAvatar(dataForUserBean.getObject().getUserId()+"",(ImageView) holder.get(R.id.avatar_img));

        // Any isVip value other than 1 gets the normal colour and a hidden badge; both branches
        // set the colour and the badge, so a reused row never keeps the previous entry's style.
        if (dataForUserBean.getObject().getIsVip()==1){
            tvUserName.setTextColor(Color.parseColor("#FFFF1A3A"));
            holder.get(R.id.is_vip).setVisibility(View.VISIBLE);
        }else {
            tvUserName.setTextColor(Color.parseColor("#121936"));
            holder.get(R.id.is_vip).setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lookup runs at tap time rather than at bind time, with the member id first
                // and the user id second, both converted to strings.
                Friend friend = FriendDao.getInstance().getFriend(dataForUserBean.getMemberId() + "", dataForUserBean.getObject().getUserId() + "");
                Intent intent = new Intent(MyApplication.getContext(), ChatActivity.class);
                intent.putExtra("friend", friend);
                // isserch false is passed alongside the Friend looked up from FriendDao.
                intent.putExtra("isserch", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        // Shares its row layout with ShoutingForGroupAdapter, which is why the category title is
        // hidden here too.
        return R.layout.row_sort_friend;
    }
}
