package com.belletor.pttlib.dtmfrec.dtmfhelper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import com.belletor.pttlib.dtmfrec.OnReconzerHelperListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Records blocks of sound (RecordTask) and hands them to the recognizer (RecognizerTask), which
 * reports each block's level and the DTMF keys it hears.
 */
public class Controller {
    private final Context context;
    private final OnReconzerHelperListener listener;
    private volatile boolean started;
    private RecordTask recordTask;
    private RecognizerTask recognizerTask;
    private char lastKey = ' ';

    public Controller(Context context, OnReconzerHelperListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each start makes a new queue and a new pair of tasks, because an AsyncTask runs only once.
     * Both tasks go to the thread pool so that recording and recognizing run side by side. The
     * default serial executor would start the recognizer only after recording ended.
     */
    public void start() {
        BlockingQueue<DataBlock> blocks = new LinkedBlockingQueue<>();
        started = true;
        listener.start();
        recordTask = new RecordTask(this, blocks);
        recognizerTask = new RecognizerTask(this, blocks);
        recordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        recognizerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Valid only after start(), which creates the tasks.
     */
    public void stop() {
        started = false;
        listener.stop();
        recordTask.cancel(true);
        recognizerTask.cancel(true);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * During a phone call the far end is listened to, else the mic.
     */
    public int getAudioSource() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.getMode() == AudioManager.MODE_IN_CALL ? MediaRecorder.AudioSource.VOICE_DOWNLINK
                : MediaRecorder.AudioSource.MIC;
    }

    public void splReady(double spl) {
        listener.newSpl(spl);
    }

    /**
     * A key is passed on once, when it begins.
     */
    public void keyReady(char key) {
        // A blank lastKey means the last block held no key. A key held over several blocks is
        // reported once, and the same key again only after a silent block.
        if (key != lastKey) {
            lastKey = key;
            if (key != ' ') {
                listener.addText(key);
            }
        }
    }
}
