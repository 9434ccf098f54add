package com.pridadex.dorvafen.map;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;

import java.util.ArrayList;

/**
 * Draws a station's return area. The server sends an area as "lng,lat,lng,lat,..." (the order of its GPS strings).
 */
public class AreaPolygonDrawer {

    public static ArrayList<LatLng> parsePoints(String area) {
        ArrayList<LatLng> points = new ArrayList<>();
        if (TextUtils.isEmpty(area)) {
            return points;
        }
        String[] values = area.split(",");
        for (int i = 0; i + 1 < values.length; i += 2) {
            try {
                points.add(new LatLng(Double.parseDouble(values[i + 1].trim()), Double.parseDouble(values[i].trim())));
            } catch (NumberFormatException e) {
            }
        }
        return points;
    }

    /** @return the polygon, or null when the area has fewer than three points */
    public Polygon drawArea(Context context, AMap aMap, String area) {
        ArrayList<LatLng> points = parsePoints(area);
        if (aMap == null || points.size() < 3) {
            return null;
        }
        return aMap.addPolygon(new PolygonOptions().addAll(points)
                .fillColor(Color.argb(40, 26, 173, 126))
                .strokeColor(Color.rgb(26, 173, 126))
                .strokeWidth(4));
    }
}
