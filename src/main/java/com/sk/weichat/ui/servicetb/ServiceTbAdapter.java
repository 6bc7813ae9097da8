/*
 * Renders one service entry in the grid, setting its description text and loading its icon from a
 * URL through AvatarHelper.
 */
package com.sk.weichat.ui.servicetb;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.R;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.servicetb.bean.NewServiceBean;

import java.util.List;

public class ServiceTbAdapter extends BaseQuickAdapter<NewServiceBean.DataDTO, BaseViewHolder> {

    public ServiceTbAdapter(int layoutResId, List<NewServiceBean.DataDTO> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, NewServiceBean.DataDTO item) {
        // Appending "" turns the value into a String, so a null description shows as the text
        // "null".
        helper.setText(R.id.testIv, item.getApplyDescribe() + "");
        ImageView imageView = helper.getView(R.id.itImv);
        AvatarHelper.getInstance().displayUrl(item.getIcon() + "", imageView);

    }
}
