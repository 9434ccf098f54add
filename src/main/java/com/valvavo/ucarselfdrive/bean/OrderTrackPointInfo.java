/*
 * Serializable track point with its coordinates as doubles and its time as a string.
 */
package com.valvavo.ucarselfdrive.bean;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

/**
 * 行程轨迹点
 */
public class OrderTrackPointInfo implements Serializable {
    public double latitude;
    public double longitude;
    public String time;

    /**
     * Builds a fresh LatLng on each call, latitude first; unset coordinates give (0, 0).
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }
}
