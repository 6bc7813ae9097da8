/*
 * Callbacks reporting a recording's start, success with length, cancellation and elapsed time.
 */
package com.sk.weichat.audio;

public interface RecordListener {

    void onRecordStart();

    void onRecordSuccess(String filePath, int length);

    void onRecordCancel();

    void onChangeTime(int time);
}
