package com.sk.weichat.audio;

/**
 * What RecordManager reports of a local voice recording.
 */
public interface RecordStateListener {

    /**
     * Called before the recorder is set up. onRecordError may follow instead of onRecordStarting.
     */
    void onRecordStart();

    /**
     * The recorder is running.
     */
    void onRecordStarting();

    void onRecordFinish(String filePath);

    void onRecordCancel();

    /**
     * The peak level since the last report, 0..32767, a few times a second.
     */
    void onRecordVolumeChange(int v);

    /**
     * Whole seconds recorded, once a second.
     */
    void onRecordTimeChange(int seconds);

    /**
     * The recorder could not be set up or started, and no file is reported.
     */
    void onRecordError();

    /**
     * Stopped before a whole second was recorded; the file is dropped.
     */
    void onRecordTooShoot();
}
