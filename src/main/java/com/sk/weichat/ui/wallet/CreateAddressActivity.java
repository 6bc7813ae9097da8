/*
 * Adds a wallet address, either typed in or filled from a QR scan through ScannerActivity, and
 * POSTs it with an optional remark to CREATE_ADDRESS. On result code 1 it returns RESULT_OK to the
 * caller and closes.
 */
package com.sk.weichat.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qrcode.ScannerActivity;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;

import okhttp3.Call;

public class CreateAddressActivity extends BaseActivity {
    private EditText etAddress, etRemark;
    private TextView tvConfirm;
    /**
     * Request code 1 tags the scanner launch, so onActivityResult can recognise its result.
     */
    private int SCANCODE = 0X01;
    private ImageView ivScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_address);
        initView();
    }

    private void initView() {
        etAddress = findViewById(R.id.etAddress);
        ivScan = findViewById(R.id.ivScan);
        etRemark = findViewById(R.id.etRemark);
        tvConfirm = findViewById(R.id.tvConfirm);

        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ScannerActivity.class);
                startActivityForResult(intent, SCANCODE);
            }
        });

        ((TextView) findViewById(R.id.tv_title_center)).setText("添加地址");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the address is checked; an empty remark is still sent, as "".
                String address = etAddress.getText().toString();
                String remark = etRemark.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showToast(mContext, "地址不能为空");
                } else {
                    createAddress(address, remark);
                }
            }
        });
    }

    private void createAddress(String address, String remark) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("address", address);
        params.put("remark", remark);

        HttpUtils.post().url(coreManager.getConfig().CREATE_ADDRESS).params(params).build().execute(new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                // Result code 1 means success; any other code shows the server's message and keeps
                // the screen open for editing. onError is empty, so a network failure shows
                // nothing.
                if (result.getResultCode() == 1) {
                    ToastUtil.showToast(mContext, "地址添加成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showToast(mContext, result.getResultMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCANCODE) {
            // 处理扫描结果（在界面上显示）
            if (resultCode == RESULT_OK) {
                if (null != data && null != data.getExtras()) {
                    String result = data.getExtras().getString("result_content");
                    Log.e("zq", "二维码扫描结果：" + result);
                    if (result == null) {
                        return;
                    }
                    etAddress.setText(result);
                }
            }
        }
    }
}
