/*
 * A one-button screen for recording a video. The `file` field is also the recording state: null
 * means idle, and any other value is the file being recorded. The first click creates a
 * timestamped mp4 and starts the recorder. The next click stops it and packs the stop result and
 * the file path into an intent for `SendVideoActivity`. A caller that asked for a result gets that
 * intent back. Otherwise the intent opens the next screen. Either way this screen then finishes.
 */
package com.sk.weichat.video;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.circle.range.SendVideoActivity;
import com.sk.weichat.util.FileUtil;
import com.sk.weichat.util.ToastUtil;

import java.io.File;
import java.io.IOException;

import stub.camera.CameraRecorder;

/**
 * Records a short video with the camera: the button starts and stops. The video ("videoPath",
 * "videoLength" in seconds) goes back to the screen that asked for one, or on to publishing.
 */
public class VideoRecordActivity extends BaseActivity {
    private final CameraRecorder recorder = new CameraRecorder();
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        final TextView tvRecord = findViewById(R.id.tvRecord);
        tvRecord.setOnClickListener(v -> {
            // A null file means nothing is recording, so this click starts a recording rather than
            // ending one.
            if (file == null) {
                file = new FileUtil().createFile("VID_" + System.currentTimeMillis() + ".mp4");
                recorder.start(file);
                tvRecord.setText(R.string.stop_record);
                return;
            }
            try {
                // If `recorder.stop()` throws here, `file` stays set. A later click then tries
                // `stop` again, and so does `onDestroy`.
                Intent intent = new Intent(this, SendVideoActivity.class)
                        .putExtra("videoLength", recorder.stop())
                        .putExtra("videoPath", file.getAbsolutePath());
                file = null;
                // `getCallingActivity` is non-null only when this screen was opened with
                // `startActivityForResult`.
                if (getCallingActivity() != null) {
                    setResult(RESULT_OK, intent);
                } else {
                    startActivity(intent);
                }
                finish();
            } catch (IOException e) {
                ToastUtil.showToast(this, "录制失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A recording still running when the screen goes away is stopped here. Its error is
        // swallowed so `super.onDestroy` still runs.
        if (file != null) {
            try {
                recorder.stop();
            } catch (IOException ignored) {
            }
        }
        super.onDestroy();
    }
}
