/*
 * Producer side of the pipeline. It records mono 16-bit PCM at 16000 Hz from the controller's
 * audio source. While the controller reports started, it wraps each read of up to 1024 samples in
 * a DataBlock and puts it on the shared queue. After the loop ends, it stops and releases the
 * recorder.
 */
package com.belletor.pttlib.dtmfrec.dtmfhelper;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;

public class RecordTask extends AsyncTask<Void, Object, Void> {
    int frequency = 16000;
    int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * 1024 samples at 16000 Hz is 64 ms of audio per block.
     */
    int blockSize = 1024;

    BlockingQueue<DataBlock> blockingQueue;
    Controller controller;

    public RecordTask(Controller controller, BlockingQueue<DataBlock> blockingQueue) {
        this.controller = controller;
        this.blockingQueue = blockingQueue;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Audio Input
        int bufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
        // The platform minimum size sets the recorder's internal buffer, separately from
        // blockSize.
        AudioRecord audioRecord = new AudioRecord(controller.getAudioSource(), frequency, channelConfiguration, audioEncoding, bufferSize);

        try {
            // One buffer is reused for every read; DataBlock copies the samples, so the next read
            // does not change a queued block.
            short[] buffer = new short[blockSize];
            int bufferRead = 0;
            audioRecord.startRecording();

            while (controller.isStarted()) {
                // Sense the voice...
                int dimension = blockSize;
                bufferRead = audioRecord.read(buffer, 0, dimension);
                // put waits while a bounded queue is full, which holds the recorder back until the
                // consumer catches up.
                blockingQueue.put( new DataBlock(buffer, blockSize, bufferRead) );
            }
        } catch (Throwable t) {
            // any failure just ends the recording loop
        }
        // stop throws IllegalStateException when the recorder is not initialised; release still
        // runs afterwards.
        try {
            audioRecord.stop();
        } catch (IllegalStateException e) {
            // the recorder was never initialised or started
        }
        audioRecord.release();
        return null;
    }
}
