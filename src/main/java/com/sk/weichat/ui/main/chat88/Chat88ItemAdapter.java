/*
 * Binds one Chat88Bean.DataDTO entry to a grid cell: its description goes in as text, and its icon
 * URL is loaded into the image through AvatarHelper.
 */
package com.sk.weichat.ui.main.chat88;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sk.weichat.R;
import com.sk.weichat.helper.AvatarHelper;

import java.util.List;

public class Chat88ItemAdapter extends BaseQuickAdapter<Chat88Bean.DataDTO, BaseViewHolder> {
    public Chat88ItemAdapter(int layoutResId, List<Chat88Bean.DataDTO> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Chat88Bean.DataDTO newServiceBean) {
        // Prefixing "" turns a null description into the text "null" rather than passing null.
        holder.setText(R.id.testIv, "" + newServiceBean.getApplyDescribe());
        ImageView api_cards_itemiv = holder.getView(R.id.itImv);
        AvatarHelper.getInstance().displayUrl(newServiceBean.getIcon() + "", api_cards_itemiv);
    }
}
