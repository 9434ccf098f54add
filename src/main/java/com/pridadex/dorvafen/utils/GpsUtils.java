package com.pridadex.dorvafen.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * Whether the device's GPS is switched on (the map screens ask the user to switch it on when a fix has no position).
 */
public final class GpsUtils {

    private GpsUtils() {
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
