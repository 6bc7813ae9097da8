/*
 * Publishes a video post. The recorded video arrives either in the launching intent or from the
 * recorder screen. On send it is uploaded, and its address is then posted with the text as a type
 * "4" message. Only setVideo() sets videoPath and videoLength, and sending is refused while
 * videoPath is null. A progress dialog covers the upload and the post; success posts
 * RefreshVideoEvent so video lists reload and closes with RESULT_OK, while every failure goes to
 * SendFileActivity.failed.
 */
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


import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import okhttp3.Call;

/**
 * Publishes a video post: the video recorded ("videoPath", or recorded here) is uploaded, then
 * posted with the text; the video lists then reload.
 */
public class SendVideoActivity extends BaseActivity {
    /**
     * Request code that lets onActivityResult match the recorder's answer.
     */
    private static final int REQUEST_RECORD = 1;
    private String videoPath;
    /**
     * Taken from the "videoLength" extra, or 0 when that extra is absent.
     */
    private int videoLength;
    private TextView tvVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_video);
        tvVideo = findViewById(R.id.tvVideo);
        final EditText etText = findViewById(R.id.etText);
        // A path passed by the caller preselects the video, so the screen can open ready to send.
        setVideo(getIntent());
        tvVideo.setOnClickListener(v -> startActivityForResult(new Intent(this, VideoRecordActivity.class), REQUEST_RECORD));
        findViewById(R.id.tvSend).setOnClickListener(v -> {
            if (videoPath == null) {
                ToastUtil.showToast(this, "请先录制视频");
                return;
            }
            DialogHelper.showDefaulteMessageProgressDialog(this);
            // The text is read inside the callback, so it is whatever the box holds when the
            // upload finishes, not when the button was tapped.
            SendFileActivity.upload(this, new File(videoPath), "video/mp4", url -> publish(url, etText.getText().toString().trim()));
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recording keeps the video chosen before.
        if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK) {
            setVideo(data);
        }
    }

    private void setVideo(Intent intent) {
        // An intent without "videoPath" leaves the current video as it was, for example when the
        // screen is launched without that extra.
        if (intent.getStringExtra("videoPath") != null) {
            videoPath = intent.getStringExtra("videoPath");
            videoLength = intent.getIntExtra("videoLength", 0);
            tvVideo.setText(new File(videoPath).getName());
        }
    }

    private void publish(String url, String text) {
        Map<String, Object> video = new HashMap<>();
        video.put("originalUrl", url);
        // The uploaded video's own address is also sent as its thumbnail address.
        video.put("thumbnailUrl", url);
        video.put("length", videoLength);
        // The size is read from the local file at publish time.
        video.put("size", new File(videoPath).length());
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", "4");
        params.put("text", text);
        // "videos" is a JSON array holding exactly one object.
        params.put("videos", new Gson().toJson(Collections.singletonList(video)));
        HttpUtils.get().url(coreManager.getConfig().MSG_ADD_URL).params(params).build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        // A non-1 code passes the server's message to failed(); a network error
                        // below passes null instead.
                        if (result.getResultCode() != 1) {
                            SendFileActivity.failed(SendVideoActivity.this, result.getResultMsg());
                            return;
                        }
                        DialogHelper.dismissProgressDialog();
                        EventBus.getDefault().post(new RefreshVideoEvent("refresh_video"));
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        SendFileActivity.failed(SendVideoActivity.this, null);
                    }
                });
    }
}
