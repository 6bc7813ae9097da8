// Stand-in for the QR scanner screen of the app's qrcode module (camera scanning, not in the tree).
// There is no camera to scan with, so it closes at once with nothing scanned (RESULT_CANCELED);
// a scan would come back as the extra "result_content".
package com.example.qrcode;

import android.app.Activity;
import android.os.Bundle;

public class ScannerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
