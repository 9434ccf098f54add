package com.pridadex.dorvafen.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

/**
 * Draws the route a trip took on the map and fits the camera to it.
 */
public class PathManager {

    /** the route as a line; the camera shows all of it, padding pixels from the map's edges */
    public Polyline drawPath(Context context, AMap aMap, List<LatLng> points, int padding) {
        if (aMap == null || points == null || points.isEmpty()) {
            return null;
        }
        float width = 6 * context.getResources().getDisplayMetrics().density;
        Polyline line = aMap.addPolyline(new PolylineOptions().addAll(points).width(width)
                .color(Color.parseColor("#1E8CF0")));
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (LatLng p : points) {
            bounds.include(p);
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), padding));
        return line;
    }
}
