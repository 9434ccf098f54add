package com.pridadex.dorvafen.base.util;

/**
 * GCJ-02 (AMap) coordinates to BD-09 (Baidu map), for handing a route to the Baidu app.
 */
public class CoordinateConverter {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** Returns {longitude, latitude} in BD-09. */
    public static double[] toBd09(double lon, double lat) {
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }
}
