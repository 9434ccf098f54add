/*
 * Shows the device position on an AMap map as one marker plus an accuracy circle; both are created
 * on the first updateLocation and moved on later calls. The hasOrder flag, set through
 * setOrderState or cleared by reset, decides whether the circle exists: while it is true every
 * update removes the circle, and once it is cleared the next update draws it again. destroy
 * removes both overlays and nulls the fields, so a later update starts over by adding new ones.
 */
package com.android.applibrary.manager;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

/**
 * 地图上的“我的位置”标记及精度圈
 */
public class LocationMarkerController {
    private static final int CIRCLE_FILL = 0x180A8CFF;
    private static final int CIRCLE_STROKE = 0x400A8CFF;
    private final AMap aMap;
    private Marker marker;
    private Circle accuracyCircle;
    /** 有进行中的订单时不显示精度圈 */
    private boolean hasOrder;

    public LocationMarkerController(Context context, AMap aMap) {
        this.aMap = aMap;
    }

    /**
     * A null map or location is ignored, which leaves any existing overlays where they were.
     */
    public void updateLocation(AMapLocation location) {
        if (aMap == null || location == null) {
            return;
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (marker == null) {
            marker = aMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5F, 0.5F)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        } else {
            marker.setPosition(latLng);
        }
        // Subtracting the bearing from 360 turns the compass heading into the marker's rotation
        // angle; a bearing of 90 sets an angle of 270.
        marker.setRotateAngle(360F - location.getBearing());
        if (hasOrder) {
            removeCircle();
        } else if (accuracyCircle == null) {
            // The radius is the fix's accuracy in metres, so a less precise fix draws a wider
            // circle.
            accuracyCircle = aMap.addCircle(new CircleOptions().center(latLng).radius(location.getAccuracy())
                    .fillColor(CIRCLE_FILL).strokeColor(CIRCLE_STROKE).strokeWidth(1F));
        } else {
            accuracyCircle.setCenter(latLng);
            accuracyCircle.setRadius(location.getAccuracy());
        }
    }

    public void setOrderState(boolean hasOrder) {
        this.hasOrder = hasOrder;
        // Only true removes the circle here; passing false leaves the map unchanged until the next
        // updateLocation adds the circle back.
        if (hasOrder) {
            removeCircle();
        }
    }

    /**
     * 回到无订单状态
     */
    public void reset() {
        setOrderState(false);
    }

    /**
     * 移除标记
     */
    public void destroy() {
        removeCircle();
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }

    private void removeCircle() {
        if (accuracyCircle != null) {
            accuracyCircle.remove();
            accuracyCircle = null;
        }
    }
}
