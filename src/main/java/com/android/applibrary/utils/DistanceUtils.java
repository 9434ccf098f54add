/*
 * Formats metre distances for display, switching from metres to kilometres at 1000, and measures
 * the straight-line distance from the last known location with AMap.
 */
package com.android.applibrary.utils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.applibrary.bean.LastLocation;
import com.android.applibrary.manager.LocationAndMapManager;

/**
 * 距离显示：不足1000米显示米，否则显示公里（一位小数）
 */
public class DistanceUtils {

    public static String getDistanceValue(int meters) {
        if (meters < 1000) {
            return String.valueOf(meters);
        }
        // From 1000 upward the value is kilometres with one decimal: 999 gives "999" and 1500
        // gives "1.5".
        return String.format(java.util.Locale.CHINA, "%.1f", meters / 1000.0);
    }

    public static String getDistanceUnit(int meters) {
        return meters < 1000 ? "m" : "km";
    }

    public static String formatDistance(int meters) {
        return getDistanceValue(meters) + getDistanceUnit(meters);
    }

    /**
     * 当前位置到 latLng 的直线距离（米）
     */
    public static double getDistance(LatLng latLng) {
        // Uses a new LastLocation when no LocationAndMapManager instance exists.
        LastLocation location = LocationAndMapManager.getInstance() == null ? new LastLocation()
                : LocationAndMapManager.getInstance().getLastLocation();
        return AMapUtils.calculateLineDistance(location.getLastLatLng(), latLng);
    }
}
