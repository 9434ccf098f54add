// Stand-in for the Pgyer SDK crash reporter (com.pgyersdk), not served by any registry: the member the app calls.
// Crash upload needs Pgyer's servers; nothing is sent.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {
    public static void register(Context context) {
    }
}
