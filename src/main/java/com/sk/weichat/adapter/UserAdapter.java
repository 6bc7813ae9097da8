/*
 * Fills row_user rows with each user's avatar and nickname, plus the straight-line distance in
 * kilometres between the user's stored location and the device's current location. When either
 * location is missing, the row shows a fallback message instead.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.util.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 附近的人
 *
 */
public class UserAdapter extends android.widget.BaseAdapter {
    private List<User> mUsers;
    private Context mContext;

    public UserAdapter(List<User> users, Context context) {
        this.mUsers = users;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the User, so callers must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row view is reused and only rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_user, parent, false);
        }
        ImageView avatarIv = ViewHolder.get(convertView, R.id.avatar_img);
        TextView nickNameTv = ViewHolder.get(convertView, R.id.nick_name_tv);
        TextView desTv = ViewHolder.get(convertView, R.id.des_tv);
        User user = mUsers.get(position);
        AvatarHelper.getInstance().displayAvatar(user.getUserId(), avatarIv, true);

        // Zero means no location: a zero latitude or longitude on either side selects the fallback
        // text.
        double lat1 = 0;
        double lng1 = 0;
        if (user != null && user.getLoc() != null) {
            lat1 = user.getLoc().getLat();
            lng1 = user.getLoc().getLng();
        }

        double lat2 = 0;
        double lng2 = 0;
        if (MyApplication.getInstance().getBdLocationHelper().getLatitude() != 0 && MyApplication.getInstance().getBdLocationHelper().getLongitude() != 0) {
            lat2 = MyApplication.getInstance().getBdLocationHelper().getLatitude();
            lng2 = MyApplication.getInstance().getBdLocationHelper().getLongitude();
        }
        if (lat1 != 0 && lng1 != 0 && lat2 != 0 && lng2 != 0) {
            // 计算出距离
            LatLng startLatLng = new LatLng(lat1, lng1);//就是一个地理点的定义，里面存放着经度、纬度
            LatLng endLatLng = new LatLng(lat2, lng2);//(new LatLng(lat2,lng2))同样是个地理点
            // 该方法求得两个地理坐标点之间的直线距离，单位为米。
            double distance = DistanceUtil.getDistance(startLatLng, endLatLng);
            // The format keeps up to two decimals and no leading zero. For example, 1234 m gives
            // 1.234 and shows as "1.23", 500 m shows as ".5", and 3 m rounds to ".0".
            DecimalFormat df = new DecimalFormat(".##");
            String disStr = df.format(distance / 1000);// 计算出两地之间的直线距离（km）

            // 结果为".0"时去掉小数点
            if (disStr.equals(".0")) {
                // Stripping the dot turns ".0" into "0".
                disStr = disStr.replaceAll("\\.", "");
            }
            desTv.setText(mContext.getString(R.string.instance_person) + " " + disStr + " 千米");
        } else {
            desTv.setText(R.string.this_friend_not_open_position);
        }
        nickNameTv.setText(user.getNickName());
        return convertView;
    }
}
