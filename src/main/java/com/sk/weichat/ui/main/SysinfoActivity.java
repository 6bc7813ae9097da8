/*
 * Shows one help record handed over by the launching screen. onCreate sets the layout, binds the
 * views, reads the record from the intent and fills the title, the time and the rich-text answer.
 * The back arrow closes the screen.
 */
package com.sk.weichat.ui.main;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sk.weichat.R;
import com.sk.weichat.bean.SysHelpBean;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.RichText;

public class SysinfoActivity extends BaseActivity {
    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.sys_title)
    TextView sysTitle;
    @BindView(R.id.sys_time)
    TextView sysTime;
    @BindView(R.id.sys_secondtitle)
    RichText sysSecondtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sysinfo);
        ButterKnife.bind(this);
        // The launcher must put a serializable SysHelpBean.DataBean.RecordsBean under the key
        // "bean". The getters on that bean feed the three views below.
        SysHelpBean.DataBean.RecordsBean bean = (SysHelpBean.DataBean.RecordsBean) getIntent().getSerializableExtra("bean");
        tvTitleCenter.setText("详情");
        sysTitle.setText(bean.getIssueTitle());
        sysTime.setText(bean.getCreateTime());
        sysSecondtitle.setRichText(bean.getIssueAnswer());

    }

    @OnClick(R.id.iv_title_left)
    public void onClick() {
        finish();
    }
}
