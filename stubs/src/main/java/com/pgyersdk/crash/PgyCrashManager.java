// Stand-in for the Pgyer crash SDK (com.pgyersdk, not served): no crash reports are sent.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {
    public static void register(Context context) {
    }
}
