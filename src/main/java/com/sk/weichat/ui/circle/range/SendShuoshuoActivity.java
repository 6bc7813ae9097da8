/*
 * Lets the user write a circle post, attach pictures picked on the device, and publish it. Each
 * picked picture is copied into a local file and kept in images. On send, send() uploads the
 * pictures one at a time, calling itself again from each upload callback with a growing list of
 * uploaded resources. Only when every picture has an address does it post the text to the
 * add-message URL. A successful post broadcasts CircleRefresh so circle lists reload, then closes
 * the screen with RESULT_OK.
 */
package com.sk.weichat.ui.circle.range;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sk.weichat.R;
import com.sk.weichat.bean.CircleRefresh;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import okhttp3.Call;

/**
 * Publishes a post to the circle: its text, and the pictures picked on the device (type 2), each
 * uploaded first.
 */
public class SendShuoshuoActivity extends BaseActivity {
    /**
     * Request code that lets onActivityResult match the picker's answer.
     */
    private static final int REQUEST_PICK = 1;
    /**
     * Local copies of the picked pictures, in pick order; send() uploads them by index, so this
     * order becomes the post's picture order.
     */
    private final List<File> images = new ArrayList<>();
    private TextView tvImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_shuoshuo);
        final EditText etText = findViewById(R.id.etText);
        tvImages = findViewById(R.id.tvImages);
        tvImages.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK));
        findViewById(R.id.tvSend).setOnClickListener(v -> {
            String text = etText.getText().toString().trim();
            // A post needs text or at least one picture; text made only of whitespace counts as
            // empty after trim().
            if (TextUtils.isEmpty(text) && images.isEmpty()) {
                ToastUtil.showToast(this, "请输入内容");
                return;
            }
            // Starts the upload chain with an empty list, which send() fills with one resource per
            // picture.
            send(text, new ArrayList<>());
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null intent is ignored.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            try {
                // The Uri is copied to a File so it can be uploaded and measured later; a failed
                // copy or a missing Uri shows the add-images toast and leaves images unchanged.
                images.add(SendFileActivity.copy(this, data.getData()));
                tvImages.setText(getString(R.string.images_picked, images.size()));
            } catch (IOException | NullPointerException e) {
                ToastUtil.showToast(this, R.string.add_images);
            }
        }
    }

    /**
     * Uploads the pictures not yet uploaded, one by one, then posts the text with their addresses.
     */
    private void send(String text, List<Map<String, Object>> uploaded) {
        // uploaded.size() is both the count already done and the index of the next picture: with 3
        // pictures, the calls with sizes 0, 1 and 2 upload images 0, 1 and 2, and the call with
        // size 3 posts.
        if (uploaded.size() < images.size()) {
            File image = images.get(uploaded.size());
            SendFileActivity.upload(this, image, "image/*", url -> {
                Map<String, Object> resource = new HashMap<>();
                resource.put("originalUrl", url);
                resource.put("size", image.length());
                uploaded.add(resource);
                // Recursing from the callback continues the chain; the return below keeps the post
                // from going out before every upload has finished.
                send(text, uploaded);
            });
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // Type "1" is a text-only post and type "2" a post with pictures.
        params.put("type", images.isEmpty() ? "1" : "2");
        params.put("text", text);
        if (!images.isEmpty()) {
            // The pictures go as a JSON array of objects, each holding originalUrl and size.
            params.put("images", new Gson().toJson(uploaded));
        }
        HttpUtils.get().url(coreManager.getConfig().MSG_ADD_URL).params(params).build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // Result code 1 means success; any other code shows the server's message
                        // and keeps the screen open, so the user can send again.
                        if (result.getResultCode() == 1) {
                            EventBus.getDefault().post(new CircleRefresh("circle_refresh"));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.showToast(SendShuoshuoActivity.this, result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(SendShuoshuoActivity.this);
                    }
                });
    }
}
