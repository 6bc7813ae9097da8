/*
 * Shows the account-security screen: a title, the user's id, the bound phone number, and entries
 * that open the login-password reset, pay-password change, phone change and LogoutActivity
 * screens. The phone entry has its own listener. The other three share this activity's onClick,
 * which picks the target screen by view id and reuses one Intent field for each tap.
 * ButterKnife.bind must run before idBab is written, and context is set before any click can build
 * an intent.
 */
package com.sk.weichat.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sk.weichat.R;
import com.sk.weichat.ui.LogoutActivity;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.login.ForgetPassWordActivity;
import com.sk.weichat.ui.mine.redpacket.ChangePayPasswordActivity;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout anquancecontLay;

    private TextView tvChangeLoginPwd;
    private TextView tvPayPassword;

    private Switch switchGoogle;

    /**
     * Holds this activity. It is assigned in onCreate before initView, so the shared onClick
     * always has a context for its intents.
     */
    private Context context;

    /**
     * Reassigned on every handled click; it carries no state from one tap to the next.
     */
    private Intent intent;

    @BindView(R.id.id_bab)
    TextView idBab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        ButterKnife.bind(this);
        context = this;
        initView();
        // idBab is available here only because ButterKnife.bind ran earlier in onCreate.
        idBab.setText(coreManager.getSelf().getUserId());
    }

    private void initView() {
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountSecurityActivity.this.finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText(getResources().getString(R.string.security));

        switchGoogle = (Switch) findViewById(R.id.switchGoogle);
        tvChangeLoginPwd = (TextView) findViewById(R.id.tvChangeLoginPwd);
        tvPayPassword = (TextView) findViewById(R.id.tvPayPassword);
        anquancecontLay = (LinearLayout) findViewById(R.id.anquancecontLay);
        //绑定手机
        TextView bindPhoneTv = (TextView) findViewById(R.id.changee_phone);
        // The number is shown only when the user exists and has a non-empty telephone.
        // substring(2) drops the first two characters, so a stored "ab12345" displays as "12345".
        // Otherwise the view keeps its layout text.
        if (coreManager.getSelf() != null && !TextUtils.isEmpty(coreManager.getSelf().getTelephone())) {
            bindPhoneTv.setText(coreManager.getSelf().getTelephone().substring(2));
        }
        bindPhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AccountSecurityActivity.this, ChangePhoneActivity.class));
            }
        });
        tvChangeLoginPwd.setOnClickListener(this);
        tvPayPassword.setOnClickListener(this);
        anquancecontLay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three ids registered in initView are handled. A click from any other view falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.tvChangeLoginPwd:
                intent = new Intent(context, ForgetPassWordActivity.class);
                // The login-password entry reuses ForgetPassWordActivity and tells it apart by the
                // TAG extra "RESET".
                intent.putExtra("TAG", "RESET");
                startActivity(intent);
                break;
            case R.id.tvPayPassword:
                intent = new Intent(context, ChangePayPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.anquancecontLay:
                intent = new Intent(context, LogoutActivity.class);
                startActivity(intent);
                break;
        }
    }
}
