// Stand-in for the SenseTime liveness SDK (com.sensetime, not served): no camera check here; the screen closes at
// once with RESULT_CANCELED (no face is captured).
package com.sensetime.liveness.motion;

import android.app.Activity;
import android.os.Bundle;

public class MotionLivenessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
