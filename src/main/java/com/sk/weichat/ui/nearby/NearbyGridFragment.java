/*
 * Pages nearby users from the server around the coordinates the location helper holds, and shows
 * them in a grid. Each cell shows avatar, name and the straight-line distance from the user,
 * computed on the device. The base grid calls initDatas with a page index: page 0 replaces the
 * list, later pages append, and update hands the whole list back to the base class. A tap on a
 * cell opens that user's profile.
 */
package com.sk.weichat.ui.nearby;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.BdLocationHelper;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.base.BaseGridFragment;
import com.sk.weichat.ui.mine.PersonalInfoActivity;
import com.sk.weichat.util.NumUtils;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * A grid of the people near the user's position, nearest first, of one sex ("1" men, "0" women)
 * or of both (""); a cell opens the person's profile.
 */
public class NearbyGridFragment extends BaseGridFragment<NearbyGridFragment.Holder> {
    private final List<User> users = new ArrayList<>();

    /**
     * Returns a new fragment with isGroup and sex in its arguments; initDatas reads sex.
     */
    public NearbyGridFragment newInstance(String isGroup, String sex) {
        NearbyGridFragment fragment = new NearbyGridFragment();
        Bundle args = new Bundle();
        args.putString("isGroup", isGroup);
        args.putString("sex", sex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initDatas(final int pager) {
        BdLocationHelper location = MyApplication.getInstance().getBdLocationHelper();
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("pageIndex", String.valueOf(pager));
        params.put("pageSize", "20");
        // The coordinates are whatever the helper last held; before any fix they are 0.0 and 0.0.
        params.put("latitude", String.valueOf(location.getLatitude()));
        params.put("longitude", String.valueOf(location.getLongitude()));
        String sex = getArguments().getString("sex");
        // An empty or missing sex leaves out the filter, so both sexes come back.
        if (!TextUtils.isEmpty(sex)) {
            params.put("sex", sex);
        }
        HttpUtils.get().url(coreManager.getConfig().NEARBY_USER).params(params).build().execute(new ListCallback<User>(User.class) {
            @Override
            public void onResponse(ArrayResult<User> result) {
                // pager is captured when the request is made, so a page-0 answer clears everything
                // loaded before it. A null data list still refreshes the grid with the users
                // already kept.
                if (pager == 0) {
                    users.clear();
                }
                if (result.getData() != null) {
                    users.addAll(result.getData());
                }
                update(users);
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    @Override
    public Holder initHolder(ViewGroup parent) {
        return new Holder(mInflater.inflate(R.layout.item_nearby_grid, parent, false));
    }

    @Override
    public void fillData(Holder holder, int position) {
        User user = users.get(position);
        AvatarHelper.getInstance().displayAvatar(user.getUserId(), holder.ivHead, true);
        AvatarHelper.getInstance().displayAvatar(user.getUserId(), holder.ivBgImg, false);
        holder.tvName.setText(user.getNickName());
        // The distance from Location.distanceBetween is in meters and is divided by 1000 for km;
        // for example, 1534 m gives 1.534 before NumUtils.formateData formats it. A user without
        // loc gets an empty text, which also clears text left in a reused holder.
        if (user.getLoc() != null) {
            BdLocationHelper location = MyApplication.getInstance().getBdLocationHelper();
            float[] meters = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), user.getLoc().getLat(), user.getLoc().getLng(), meters);
            holder.tvDistance.setText(NumUtils.formateData(meters[0] / 1000, "3") + "km");
        } else {
            holder.tvDistance.setText("");
        }
    }

    /**
     * An inner class, so its click listener can read the fragment's users list by the position
     * currently laid out.
     */
    class Holder extends RecyclerView.ViewHolder {
        final ImageView ivHead, ivBgImg;
        final TextView tvName, tvDistance;

        Holder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_nearby_head);
            ivBgImg = itemView.findViewById(R.id.iv_nearby_img);
            tvName = itemView.findViewById(R.id.tv_nearby_name);
            tvDistance = itemView.findViewById(R.id.tv_nearby_distance);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user = users.get(getLayoutPosition());
                    startActivity(new Intent(getActivity(), PersonalInfoActivity.class)
                            .putExtra("userId", user.getUserId()).putExtra("nickName", user.getNickName()));
                }
            });
        }
    }
}
