/*
 * Turns a walking path into the base overlay's points. Each step with a polyline adds all its
 * points to the line and its first point as a node marker; steps without points are skipped.
 */
package com.pridadex.dorvafen.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

/**
 * The walking route from the user to a station or a car.
 */
public class WalkRouteOverlay extends BaseRouteOverlay {

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        if (path != null && path.getSteps() != null) {
            for (WalkStep step : path.getSteps()) {
                if (step.getPolyline() == null || step.getPolyline().isEmpty()) continue;
                nodePoints.add(toLatLng(step.getPolyline().get(0)));
                for (LatLonPoint p : step.getPolyline()) points.add(toLatLng(p));
            }
        }
    }
}
