package com.pridadex.dorvafen.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

/**
 * Draws a driven track on the map as a line and moves the camera so the whole track shows.
 */
public class TrackDrawer {

    private static final int TRACK_COLOR = Color.parseColor("#1E8CF0");

    /** padding: the free border around the track, in dp */
    public void drawTrack(Context context, AMap aMap, List<LatLng> points, int padding) {
        if (aMap == null || points == null || points.isEmpty()) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        aMap.addPolyline(new PolylineOptions().addAll(points).width(8 * density).color(TRACK_COLOR));
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (LatLng point : points) {
            bounds.include(point);
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), (int) (padding * density)));
    }
}
