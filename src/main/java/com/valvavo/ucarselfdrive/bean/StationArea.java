/*
 * Turns a flat list of coordinate strings into map points, reading even indexes as longitude and
 * odd ones as latitude, and adding one LatLng for each pair.
 */
package com.valvavo.ucarselfdrive.bean;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;

public class StationArea {
    public ArrayList<String> returncararea;

    public ArrayList<String> getReturncararea() {
        return returncararea;
    }

    public void setReturncararea(ArrayList<String> returncararea) {
        this.returncararea = returncararea;
    }

    // 列表按 经度,纬度 成对排列
    public ArrayList<LatLng> getLatLngs() {
        ArrayList<LatLng> pts = new ArrayList<>();
        double longitude = 0;
        double latitude = 0;
        if (returncararea == null || returncararea.isEmpty()) {
            return pts;
        }
        for (int i = 0; i < returncararea.size(); i++) {
            if (i % 2 == 0) {
                // An empty entry stops parsing and returns the points built so far; for example
                // ["116.3","39.9","","40.0"] gives one point.
                if (TextUtils.isEmpty(returncararea.get(i))) {
                    return pts;
                }
                longitude = Double.parseDouble(returncararea.get(i));
            } else {
                if (TextUtils.isEmpty(returncararea.get(i))) {
                    return pts;
                }
                latitude = Double.parseDouble(returncararea.get(i));
                // LatLng takes latitude first, which is the reverse of the list order, and a
                // trailing longitude with no latitude after it never yields a point.
                pts.add(new LatLng(latitude, longitude));
            }
        }
        return pts;
    }

}
