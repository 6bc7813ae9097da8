/*
 * Records a voice clip with MediaRecorder as the file of a SendFileActivity post. The first choose
 * call starts an AMR recording into the cache directory. The next call stops it and hands it over
 * as file, with its length in whole seconds. kind and resource give the shared send code the post
 * type and add the length to the resource map. onDestroy releases a recorder that is still
 * running.
 */
package com.sk.weichat.ui.circle.range;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.sk.weichat.R;
import com.sk.weichat.util.ToastUtil;

import java.io.File;
import java.util.Map;

/**
 * Publishes a voice post (type 3): a tap starts recording the voice, a second tap stops it; the
 * voice is uploaded and posted with the text.
 */
public class SendAudioActivity extends SendFileActivity {
    private MediaRecorder recorder;
    private File recording;
    private long started;
    private int seconds;

    @Override
    protected void onStart() {
        super.onStart();
        // The label is reset only when no recording is running and no file is chosen, so coming
        // back mid-recording or after one keeps the current label.
        if (recorder == null && file == null) {
            tvFile.setText(R.string.record);
        }
    }

    @Override
    protected void choose() {
        if (recorder == null) {
            File voice = new File(getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
            recorder = new MediaRecorder();
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(voice.getPath());
                recorder.prepare();
                recorder.start();
            } catch (Exception e) {
                // A failed setup releases the half-built recorder and clears it, so the next tap
                // starts again from scratch.
                recorder.release();
                recorder = null;
                ToastUtil.showToast(this, R.string.tip_voice_record_error);
                return;
            }
            started = SystemClock.elapsedRealtime();
            // The voice is sent only once its recording has stopped.
            file = null;
            recording = voice;
            tvFile.setText(R.string.stop_record);
        } else {
            try {
                // stop can throw a RuntimeException, for instance when it is called too soon after
                // start. The partial file is then deleted and the screen returns to its record
                // state.
                recorder.stop();
            } catch (RuntimeException e) {
                recorder.release();
                recorder = null;
                recording.delete();
                recording = null;
                tvFile.setText(R.string.record);
                ToastUtil.showToast(this, R.string.tip_voice_record_error);
                return;
            }
            recorder.release();
            recorder = null;
            file = recording;
            // Whole seconds, truncated: 2,900 ms elapsed gives 2, and that number is what resource
            // sends as length.
            seconds = (int) ((SystemClock.elapsedRealtime() - started) / 1000);
            tvFile.setText(seconds + "″");
        }
    }

    @Override
    protected void onDestroy() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }

    @Override
    protected String[] kind() {
        // Type "3" and the resource key "audios" for the shared send code.
        return new String[]{"3", "audios"};
    }

    @Override
    protected Map<String, Object> resource(String url) {
        Map<String, Object> resource = super.resource(url);
        // Adds the length of the last stopped recording, in seconds, to the map built by the base
        // class.
        resource.put("length", seconds);
        return resource;
    }
}
