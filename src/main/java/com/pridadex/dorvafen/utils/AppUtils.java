package com.pridadex.dorvafen.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The side menu's "other apps" entry: opens the company's other car-sharing app, or its page in the app market.
 */
public final class AppUtils {
    /** the older generation's app of the same company */
    private static final String OTHER_APP_PACKAGE = "com.valvavo.ucarselfdrive";

    private AppUtils() {
    }

    public static void openOtherApp(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(OTHER_APP_PACKAGE);
        if (launch == null) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + OTHER_APP_PACKAGE));
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(launch);
        } catch (ActivityNotFoundException e) {
            // no market on this device
        }
    }
}
