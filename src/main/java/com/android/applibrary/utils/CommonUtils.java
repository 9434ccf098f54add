/*
 * Forwards distance formatting to DistanceUtils, e.g. 1500 metres gives "1.5" and "km".
 */
package com.android.applibrary.utils;

public class CommonUtils {

    public static String getDistanceValue(int meters) {
        return DistanceUtils.getDistanceValue(meters);
    }

    public static String getDistanceUnit(int meters) {
        return DistanceUtils.getDistanceUnit(meters);
    }
}
