/*
 * Consumer side of the recognition pipeline. On a background thread, while the controller reports
 * started, it takes sample blocks from the shared queue and sends each block's sound level
 * straight to the controller. It then publishes the spectrum together with the smoothed key guess,
 * and onProgressUpdate delivers that key to the controller on the main thread.
 */
package com.belletor.pttlib.dtmfrec.dtmfhelper;

import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;

public class RecognizerTask extends AsyncTask<Void, Object, Void> {

    private final Recognizer recognizer;
    private final BlockingQueue<DataBlock> blockingQueue;
    private final Controller controller;

    public RecognizerTask(Controller controller, BlockingQueue<DataBlock> blockingQueue) {
        this.controller = controller;
        this.blockingQueue = blockingQueue;
        this.recognizer = new Recognizer();
    }

    @Override
    protected Void doInBackground(Void... params) {

        while (controller.isStarted()) {
            try {
                // Blocks until the recorder supplies a block, so isStarted is checked again only
                // after a block arrives or an interrupt.
                DataBlock dataBlock = blockingQueue.take();

                double splReady = dataBlock.getdBSPL();
                controller.splReady(splReady);
                Spectrum spectrum = dataBlock.FFT();
                // The single-frame guess from StatelessRecognizer passes through this task's
                // Recognizer, whose history lasts as long as the task.
                publishProgress(spectrum, recognizer.getRecognizedKey(new StatelessRecognizer(spectrum).getRecognizedKey()));

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Index 1 holds the key; index 0, the spectrum, is not used here.
        final Character recognizedChar = (Character) values[1];

        controller.keyReady(recognizedChar);
    }
}
