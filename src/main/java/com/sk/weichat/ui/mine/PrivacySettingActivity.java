/*
 * Shows one switch bound to a per-user boolean preference. The switch starts from the stored
 * value, false when unset, and each toggle writes the new value back at once, so there is no save
 * step.
 */
package com.sk.weichat.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.PreferenceUtils;

/**
 * The user's private settings kept on this device: vibration on new messages.
 */
public class PrivacySettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.privacy_setting);
        // Appending the user id keeps the setting separate for each account on the device; for
        // example, user 1001 reads "msg_come_vibration1001".
        final String key = "msg_come_vibration" + coreManager.getSelf().getUserId();
        Switch vibration = findViewById(R.id.switchVibration);
        // The initial state is set before the listener is attached, so loading the stored value
        // does not trigger a write.
        vibration.setChecked(PreferenceUtils.getBoolean(this, key, false));
        vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                PreferenceUtils.putBoolean(PrivacySettingActivity.this, key, checked);
            }
        });
    }
}
