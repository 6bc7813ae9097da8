/*
 * Shows help-issue records as rows of item_sys_help with their title, creation time and
 * description, and tapping a row opens SysinfoActivity for that record. createHolder fills one row
 * per record, and getLayoutId names the row layout.
 */
package com.sk.weichat.adapter;

import android.content.Intent;
import android.view.View;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.SysHelpBean;
import com.sk.weichat.ui.main.SysinfoActivity;

import java.util.List;

public class SystemHelpAdapter extends BaseAdapter<SysHelpBean.DataBean.RecordsBean> {

    public SystemHelpAdapter(List<SysHelpBean.DataBean.RecordsBean> data) {
        super(data);
    }


    @Override
    public void createHolder(ViewHolder holder, SysHelpBean.DataBean.RecordsBean recordsBean, int position) {
        holder.setText(R.id.sys_title, recordsBean.getIssueTitle());
        holder.setText(R.id.sys_time, recordsBean.getCreateTime());
        holder.setText(R.id.sys_secondtitle, recordsBean.getIssueDescribe());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is started from the application context, not an activity, so it
                // needs a task of its own; the row's own view context is not used.
                Intent intent = new Intent(MyApplication.getContext(), SysinfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The whole record goes under the key "bean", so the reading side must use the
                // same key, and putExtra accepts the record only as a Serializable or Parcelable
                // type.
                intent.putExtra("bean", recordsBean);
                MyApplication.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_sys_help;
    }
}
