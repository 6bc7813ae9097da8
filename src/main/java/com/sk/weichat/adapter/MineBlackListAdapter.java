/*
 * List adapter that draws each MineBlackBean as a row in the new-friend layout: the avatar comes
 * from the bean's target user id, the nickname goes in the name field, and a visible button
 * carries the remove-from-blacklist label while the action area stays hidden. The list is kept by
 * reference, not copied, so its size and contents are read live on every getCount and getView
 * call.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.MineBlackBean;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.util.ViewHolder;

import java.util.List;

public class MineBlackListAdapter extends android.widget.BaseAdapter {

    /**
     * Shared with the caller; getCount and getView index straight into it.
     */
    private List<MineBlackBean> mUsers;
    private Context mContext;

    public MineBlackListAdapter(List<MineBlackBean> list, Context context) {
        mUsers = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean, so callers must index the list themselves to
        // reach the MineBlackBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is passed in; otherwise ViewHolder.get looks the
        // child views up inside the reused row.
        if (convertView == null) {
            // Passing parent with false applies the parent's layout params without attaching the
            // row to it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_new_friend, parent, false);
        }

        mUsers.get(position).getStatus();
        String name = mUsers.get(position).getToNickname();

        ImageView avatarImg = ViewHolder.get(convertView, R.id.avatar_img);
        TextView nickNameTv = ViewHolder.get(convertView, R.id.nick_name_tv);
        TextView desStateTv = ViewHolder.get(convertView, R.id.des_tv);
        TextView cancelOrFocusTv = ViewHolder.get(convertView, R.id.tvFocusOrCancel);
        LinearLayout operationLl = ViewHolder.get(convertView, R.id.action_ll);

        final MineBlackBean mineBlackBean = mUsers.get(position);
        AvatarHelper.getInstance().displayAvatar(mineBlackBean.getToUserId(), avatarImg, true);

        //展示tv
        cancelOrFocusTv.setVisibility(View.VISIBLE);
        // 隐藏掉
        operationLl.setVisibility(View.GONE);

        // Every row gets the same fixed label, whatever the bean holds.
        cancelOrFocusTv.setText("移除黑名单");


        //添加删除样式
        cancelOrFocusTv.setBackgroundResource(R.drawable.focus_select_shape);

        nickNameTv.setText(name);


        return convertView;

    }
}
