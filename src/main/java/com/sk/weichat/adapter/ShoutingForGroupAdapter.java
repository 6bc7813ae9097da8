/*
 * Binds group entries to the sort-friend row: it hides the category title, shows the group name,
 * and builds a combined avatar grid from member avatars through CombineBitmap. Groups with more
 * than nine members use only the first nine avatars at size 40, while smaller groups use all of
 * them at size 60. A null or empty member list falls back to the app logo. Tapping a row opens
 * GroupChatActivity for that group's jid.
 */
package com.sk.weichat.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.makeramen.roundedimageview.RoundedImageView;
import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.layout.WechatLayoutManager;
import com.othershe.combinebitmap.listener.OnSubItemClickListener;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.ShoutingListBean;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.message.GroupChatActivity;

import java.util.ArrayList;
import java.util.List;

public class ShoutingForGroupAdapter extends BaseAdapter<ShoutingListBean.DataForGroupBean> {

    public ShoutingForGroupAdapter(List<ShoutingListBean.DataForGroupBean> list) {
        super(list);
    }

    @Override
    public void createHolder(ViewHolder holder, ShoutingListBean.DataForGroupBean shoutingfinishBean, int position) {
        holder.get(R.id.catagory_title).setVisibility(View.GONE);

        RoundedImageView avatarImg = holder.get(R.id.ivGroupIcon);
        holder.setText(R.id.nick_name_tv, shoutingfinishBean.getObject().getName());
        // Members supply the user ids that are turned into avatar URLs for the grid.
        List<ShoutingListBean.DataForGroupBean.ObjectBean.MembersBean> members = shoutingfinishBean.getObject().getMembers();
        List<String> list = new ArrayList<>();
        if (null != members && members.size() > 0) {
            list.clear();
            // With 12 members, indices 0 to 8 are taken, giving 9 URLs; with 5 members, the else
            // branch takes all 5.
            if (members.size() > 9) {
                for (int i = 0; i < 9; i++) {
                    // Appending an empty string turns the user id into the string key that
                    // getAvatarUrl takes.
                    list.add(AvatarHelper.getAvatarUrl(members.get(i).getUserId() + "", true));
                }

                //使用默认布局
                CombineBitmap.init(MyApplication.getContext())
                        .setLayoutManager(new WechatLayoutManager()) // 必选， 设置图片的组合形式，后续添加了其他的布局方式，可以传入自己的实现
                        .setSize(40) // 必选，组合后Bitmap的尺寸
                        .setGap(3) // 单个图片之间的距离
                        .setGapColor(Color.parseColor("#E8E8E8")) // 图片间隔区域的颜色
                        .setPlaceholder(R.mipmap.pic_app_logo) // 单个图片加载失败的默认显示图
                        .setUrls(list.toArray(new String[9]))  // 要加载的图片url数组
                        .setImageView(avatarImg) // 组合完成后，显示的ImageView
                        .setOnSubItemClickListener(new OnSubItemClickListener() {
                            // Taps on single sub-images only log their index and do nothing else.
                            @Override
                            public void onSubItemClick(int index) {
                                Log.e("SubItemIndex", "--->" + index);

                            }
                        }).build();
            } else {
                // Here members.size() is between 1 and 9, so every member's avatar is included and
                // the array passed to setUrls matches the list size exactly.
                for (int i = 0; i < members.size(); i++) {
                    list.add(AvatarHelper.getAvatarUrl(members.get(i).getUserId() + "", true));
                }
                //使用默认布局
                CombineBitmap.init(MyApplication.getContext())
                        .setLayoutManager(new WechatLayoutManager()) // 必选， 设置图片的组合形式，后续添加了其他的布局方式，可以传入自己的实现
                        .setSize(60) // 必选，组合后Bitmap的尺寸
                        .setGap(3) // 单个图片之间的距离
                        .setGapColor(Color.parseColor("#E8E8E8")) // 图片间隔区域的颜色
                        .setPlaceholder(R.mipmap.pic_app_logo) // 单个图片加载失败的默认显示图
                        .setUrls(list.toArray(new String[members.size()]))  // 要加载的图片url数组
                        .setImageView(avatarImg) // 组合完成后，显示的ImageView
                        .setOnSubItemClickListener(new OnSubItemClickListener() {
                    @Override
                    public void onSubItemClick(int index) {
                        Log.e("SubItemIndex", "--->" + index);
                    }
                }).build();
            }
        } else {
            // No members to combine, so the logo is set directly and CombineBitmap is never
            // called.
            avatarImg.setImageResource(R.mipmap.pic_app_logo);
        }
        // Set again on every bind, so the listener always captures the bean the row currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyApplication.getContext(), GroupChatActivity.class);
                // The group's jid travels under the userId key, and isGroupChat true marks it as a
                // group conversation.
                intent.putExtra("userId", shoutingfinishBean.getObject().getJid());
                intent.putExtra("nickName", shoutingfinishBean.getObject().getName());
                intent.putExtra("isGroupChat", true);
                intent.putExtra("isitemshow", true);
                // Started from the application context, not an Activity, so in a task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getContext().startActivity(intent);
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.row_sort_friend;
    }

}
