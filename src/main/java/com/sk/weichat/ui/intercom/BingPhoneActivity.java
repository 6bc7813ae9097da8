/*
 * Collects a phone number for binding and, once a slide check finishes, passes it on to the
 * code-entry screen. onCreate registers with EventBus, binds views and stores the device_token and
 * thirdType extras. The confirm button rejects input of nine characters or fewer and otherwise
 * opens SlideDialogLayout's dialog. The dialog's result comes back as a SlideEventConstanas event
 * on the main thread. That event starts InterComGetCodeActivity with the typed phone, both stored
 * extras, a bindphone value of 99 and the slide content. The EventBus registration lasts until
 * onDestroy.
 */
package com.sk.weichat.ui.intercom;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.view.SlideDialogLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class BingPhoneActivity extends BaseActivity {


    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.EtName)
    EditText EtName;
    @BindView(R.id.pwdGoTv)
    TextView pwdGoTv;
    String  thirdType,device_token;

    public BingPhoneActivity() {
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bing_phone);
        // Registering before the dialog can open ensures the slide result event is delivered;
        // onDestroy pairs this with unregister.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        getIntents();

    }

    private void getIntents() {
        Intent intent = getIntent();
        device_token = intent.getStringExtra("device_token");
        // Either field is null if the extra was not supplied; thirdType is later forwarded under
        // the key "thirdToken".
        thirdType = intent.getStringExtra("thirdType");
    }


    @OnClick({R.id.iv_title_left, R.id.pwdGoTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.pwdGoTv:

                // Only the character count is checked: "123456789" (9) shows the toast, while any
                // 10 or more characters, digits or not, open the dialog.
                if (EtName.getText().length()>9){
                    SlideDialogLayout.createDialog(mContext);
                }else {
                    ToastUtil.showToast(this, "请输入正确的手机号！");
                }

                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(SlideEventConstanas message) {
        // Events that are not addressed to this activity (isFor returns false) are ignored.
        if (!message.isFor(this)) {
            return;
        }
         String content =  message.getContent();
        Log.i("xxx","------sssssssssss------"+content);
        // The phone is read from the field when the event arrives, so any edit made after the
        // dialog opened is what gets sent.
        startActivity(new Intent(this, InterComGetCodeActivity.class).putExtra("phone",EtName.getText().toString())
                .putExtra("thirdToken",thirdType)
                .putExtra("device_token",device_token)
                .putExtra("bindphone", 99)
                .putExtra("slideResult",content));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
