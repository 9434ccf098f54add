/*
 * Computes straight-line distances in whole meters through AMapUtils and animates new map markers.
 * Distances to the user start from the LastLocation held by the LocationAndMapManager singleton,
 * or from a fresh LastLocation when that singleton is absent. Text formatting is delegated to
 * DistanceUtils.
 */
package com.android.applibrary.utils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.android.applibrary.bean.LastLocation;
import com.android.applibrary.manager.LocationAndMapManager;

/**
 * 地图计算：距离（米）与显示，标记出现动画
 */
public class MapUtils {
    private static final long MARKER_GROW_MS = 300;

    public static int calcDistance(LatLng from, LatLng to) {
        // A missing point gives 0, the same as two identical points.
        if (from == null || to == null) {
            return 0;
        }
        // The float result is truncated, not rounded: 12.9 m becomes 12.
        return (int) AMapUtils.calculateLineDistance(from, to);
    }

    /**
     * 最近一次定位（未定位时为默认城市）到 to 的距离
     */
    public static int calcDistanceToMyLocation(LatLng to) {
        LastLocation location = LocationAndMapManager.getInstance() == null ? new LastLocation()
                : LocationAndMapManager.getInstance().getLastLocation();
        return calcDistance(location.getLastLatLng(), to);
    }

    /**
     * 步行距离的估计（未做路线规划时按直线距离）
     */
    public static int calcWalkDistance(LatLng to) {
        // No route is computed, so this always equals calcDistanceToMyLocation.
        return calcDistanceToMyLocation(to);
    }

    public static String formatDistance(int meters) {
        return DistanceUtils.getDistanceValue(meters);
    }

    public static String formatDistanceUnit(int meters) {
        return DistanceUtils.getDistanceUnit(meters);
    }

    /**
     * 新加到地图上的标记由小变大出现
     */
    public static void setupMarker(Marker marker) {
        if (marker == null) {
            return;
        }
        // Scales from 0 to 1 on both axes, so the marker grows from a point to full size over 300
        // ms.
        ScaleAnimation animation = new ScaleAnimation(0F, 1F, 0F, 1F);
        animation.setDuration(MARKER_GROW_MS);
        marker.setAnimation(animation);
        marker.startAnimation();
    }
}
