/*
 * Records the microphone one take at a time: startRecord sets up a MediaRecorder writing AMR_NB to
 * a file named by the current milliseconds under the cache's voice folder. A main-thread tick then
 * runs every 100 ms, reporting the peak level and each new whole second. stop keeps the file only
 * if a full second passed, cancel always deletes it, and both go through release, which frees the
 * recorder and removes the pending tick. A listener must be set before startRecord, since every
 * step calls it without a null check.
 */
package com.sk.weichat.audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.sk.weichat.MyApplication;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone to an AMR file in the cache folder, one recording at a time, and tells
 * its listener the level and the seconds as it goes, on the main thread.
 */
public class RecordManager {
    private static final int TICK_MS = 100;
    private static RecordManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecordStateListener listener;
    private MediaRecorder recorder;
    private String path;
    private long startTime;
    private int seconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            // getMaxAmplitude gives the peak since its previous call, so each tick reports roughly
            // the last 100 ms.
            listener.onRecordVolumeChange(recorder.getMaxAmplitude());
            // E.g. 2350 ms elapsed gives 2, reported only on the tick where the value moves from 1
            // to 2.
            int s = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
            if (s != seconds) {
                seconds = s;
                listener.onRecordTimeChange(s);
            }
            // The listener may have stopped the recording.
            if (recorder != null) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    /**
     * Synchronized so two threads asking first cannot create two instances.
     */
    public static synchronized RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    public void setVoiceVolumeListener(RecordStateListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return recorder != null;
    }

    public void startRecord() {
        // A second start while recording is ignored and the running file is kept.
        if (recorder != null) {
            return;
        }
        listener.onRecordStart();
        File dir = new File(MyApplication.getContext().getCacheDir(), "voice");
        dir.mkdirs();
        path = new File(dir, System.currentTimeMillis() + ".amr").getPath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            release();
            listener.onRecordError();
            return;
        }
        // The clock starts after start() succeeds, so setup time does not count toward the
        // one-second minimum.
        startTime = SystemClock.elapsedRealtime();
        seconds = 0;
        listener.onRecordStarting();
        handler.postDelayed(tick, TICK_MS);
    }

    /**
     * Ends the recording: the file goes to the listener, or is dropped when under a second.
     */
    public void stop() {
        if (recorder == null) {
            return;
        }
        // Measured before stopping, e.g. 999 ms is dropped and 1000 ms kept.
        boolean whole = SystemClock.elapsedRealtime() - startTime >= 1000;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // nothing was recorded
            whole = false;
        }
        // Released before the listener runs, so the listener already sees isRunning false and may
        // start a new take.
        release();
        if (whole) {
            listener.onRecordFinish(path);
        } else {
            new File(path).delete();
            listener.onRecordTooShoot();
        }
    }

    public void cancel() {
        if (recorder == null) {
            return;
        }
        try {
            // stop throws when nothing was recorded; ignored because the file is deleted anyway.
            recorder.stop();
        } catch (RuntimeException ignored) {
        }
        release();
        new File(path).delete();
        listener.onRecordCancel();
    }

    private void release() {
        recorder.release();
        recorder = null;
        // Removing the tick here ends level and time reports after every kind of ending.
        handler.removeCallbacks(tick);
    }
}
