/*
 * Fills each nearby-group row with the group's name, its distance and an avatar. The avatar is
 * composed by CombineBitmap from member avatar URLs, with at most nine tiles. Groups with a null
 * or empty member list get the app logo instead.
 */
package com.sk.weichat.ui.nearby;

import android.graphics.Color;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.layout.WechatLayoutManager;
import com.othershe.combinebitmap.listener.OnSubItemClickListener;
import com.sk.weichat.R;
import com.sk.weichat.bean.NearGroup;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.util.NumUtils;

import java.util.ArrayList;
import java.util.List;

public class NearGroupAdapter extends BaseQuickAdapter<NearGroup, BaseViewHolder> {

    public NearGroupAdapter(int layoutResId, List<NearGroup> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NearGroup item) {
        helper.setText(R.id.tv_nearby_name, item.getName());
        final RoundedImageView ivNearbyHead = helper.getView(R.id.iv_nearby_head);
        // The distance comes from NumUtils with the argument "3" and is wrapped in a Chinese
        // prefix meaning "from you" and a "km" suffix.
        helper.setText(R.id.tv_nearby_distance, "距您" + NumUtils.formateData(item.getDistance(), "3") + "km");
        List<NearGroup.MembersBean> members = item.getMembers();
        List<String> urls = new ArrayList<>();
        if (members != null && members.size() > 0) {
            urls.clear();
            // Larger groups are capped at their first nine members. Example: 12 members give 9
            // URLs drawn at size 40 with gap 1, while 4 members give 4 URLs at size 60 with gap 3.
            if (members.size() > 9) {
                for (int i = 0; i < 9; i++) {
                    urls.add(AvatarHelper.getAvatarUrl(members.get(i).getUserId(), true));
                }
                CombineBitmap.init(mContext)
                        .setLayoutManager(new WechatLayoutManager())
                        .setSize(40)
                        .setGap(1)
                        .setGapColor(Color.parseColor("#E8E8E8"))
                        .setPlaceholder(R.mipmap.pic_app_logo)// 加载的默认图片
                        .setUrls(urls.toArray(new String[9]))
                        .setImageView(ivNearbyHead)
                        .setOnSubItemClickListener(new OnSubItemClickListener() {
                            @Override
                            public void onSubItemClick(int index) {
                                // Tapping a tile only logs its index.
                                Log.e("SubItemIndex", "--->" + index);
                            }
                        })
                        .build();
            } else {
                for (int i = 0; i < members.size(); i++) {
                    urls.add(AvatarHelper.getAvatarUrl(members.get(i).getUserId(), true));
                }
                CombineBitmap.init(mContext)
                        .setLayoutManager(new WechatLayoutManager())
                        .setSize(60)
                        .setGap(3)
                        .setGapColor(Color.parseColor("#E8E8E8"))
                        .setPlaceholder(R.mipmap.pic_app_logo)// 加载的默认图片
                        .setUrls(urls.toArray(new String[members.size()]))
                        .setImageView(ivNearbyHead)
                        .setOnSubItemClickListener(new OnSubItemClickListener() {
                            @Override
                            public void onSubItemClick(int index) {
                                Log.e("SubItemIndex", "--->" + index);
                            }
                        })
                        .build();
            }
        } else {
            // Rows are recycled, so setting the logo here replaces any composite left over from an
            // earlier group.
            ivNearbyHead.setImageResource(R.mipmap.pic_app_logo);
        }

    }

}
