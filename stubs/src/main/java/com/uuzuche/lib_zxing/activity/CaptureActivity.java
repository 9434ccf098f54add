// Stand-in for the uuzuche QR scanner (com.uuzuche.lib_zxing, not served): no camera scan here; the screen closes
// at once with RESULT_CANCELED, so nothing is scanned.
package com.uuzuche.lib_zxing.activity;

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
