// Stand-in for the zbar QR scanner (com.zbar.lib, not served): no camera scan here; the screen closes at once with
// RESULT_CANCELED, so nothing is scanned.
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
