/*
 * AsyncTask whose background work returns at once and whose progress handler does nothing.
 */
package com.belletor.pttlib.dtmfrec.dtmfhelper;

import android.os.AsyncTask;

public class RecognizerDemoTask  extends AsyncTask<Void, Object, Void>{
    
    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
    
    @Override
    protected void onProgressUpdate( Object... values) {
    }

}
