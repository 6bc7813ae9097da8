package com.sk.weichat.ui.circle.range;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sk.weichat.R;
import com.sk.weichat.bean.RefreshVideoEvent;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.util.ToastUtil;
import com.sk.weichat.video.VideoRecordActivity;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Publishes a video post: the video recorded ("videoPath", or recorded here) is uploaded, then
 * posted with the text; the video lists then reload.
 */
public class SendVideoActivity extends BaseActivity {
    private static final int REQUEST_RECORD = 1;
    private String videoPath;
    private int videoLength;
    private TextView tvVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_video);
        tvVideo = findViewById(R.id.tvVideo);
        final EditText etText = findViewById(R.id.etText);
        setVideo(getIntent());
        tvVideo.setOnClickListener(v -> startActivityForResult(new Intent(this, VideoRecordActivity.class), REQUEST_RECORD));
        findViewById(R.id.tvSend).setOnClickListener(v -> {
            if (videoPath == null) {
                ToastUtil.showToast(this, "请先录制视频");
                return;
            }
            DialogHelper.showDefaulteMessageProgressDialog(this);
            upload(new File(videoPath), url -> publish(url, etText.getText().toString().trim()));
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK) {
            setVideo(data);
        }
    }

    private void setVideo(Intent intent) {
        if (intent.getStringExtra("videoPath") != null) {
            videoPath = intent.getStringExtra("videoPath");
            videoLength = intent.getIntExtra("videoLength", 0);
            tvVideo.setText(new File(videoPath).getName());
        }
    }

    private interface Uploaded {
        void onUploaded(String url);
    }

    /**
     * Sends the file to the upload server; its address comes back on the main thread.
     */
    private void upload(File file, final Uploaded uploaded) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("video/mp4"), file))
                .build();
        Request request = new Request.Builder()
                .url(coreManager.getConfig().UPLOAD_URL + "?access_token=" + coreManager.getSelfStatus().accessToken)
                .post(body).build();
        HttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HttpUtils.runOnMain(() -> failed(null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String answer = response.body().string();
                HttpUtils.runOnMain(() -> {
                    try {
                        JSONObject json = new JSONObject(answer);
                        if (json.optInt("resultCode") == 1) {
                            uploaded.onUploaded(json.getJSONObject("data").getString("url"));
                        } else {
                            failed(json.optString("resultMsg"));
                        }
                    } catch (Exception e) {
                        failed(null);
                    }
                });
            }
        });
    }

    private void publish(String url, String text) {
        Map<String, Object> video = new HashMap<>();
        video.put("originalUrl", url);
        video.put("thumbnailUrl", url);
        video.put("length", videoLength);
        video.put("size", new File(videoPath).length());
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", "4");
        params.put("text", text);
        params.put("videos", new Gson().toJson(Collections.singletonList(video)));
        HttpUtils.get().url(coreManager.getConfig().MSG_ADD_URL).params(params).build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (result.getResultCode() != 1) {
                            failed(result.getResultMsg());
                            return;
                        }
                        DialogHelper.dismissProgressDialog();
                        EventBus.getDefault().post(new RefreshVideoEvent("refresh_video"));
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        failed(null);
                    }
                });
    }

    private void failed(String message) {
        DialogHelper.dismissProgressDialog();
        if (message == null) {
            ToastUtil.showErrorNet(this);
        } else {
            ToastUtil.showToast(this, message);
        }
    }
}
