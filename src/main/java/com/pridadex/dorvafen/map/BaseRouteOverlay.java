/*
 * Draws a route as one green line from the start point through the middle points to the end point.
 * It can also add markers for the two ends and for each step node, and frame the route in the
 * camera. Subclasses fill points and nodePoints in their constructors. The visibility setters take
 * effect only at the next addToMap, which first clears what the overlay drew before; removeFromMap
 * takes everything down again.
 */
package com.pridadex.dorvafen.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.pridadex.dorvafen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A route drawn on the map: its line, its start and end markers and the markers of its steps.
 */
public class BaseRouteOverlay {
    protected final Context context;
    protected final AMap aMap;
    protected final LatLng startPoint;
    protected final LatLng endPoint;
    /**
     * Line points between the two ends, in drawing order; filled by subclasses.
     */
    protected final List<LatLng> points = new ArrayList<>();
    /**
     * Points that each get a node marker, one per step.
     */
    protected final List<LatLng> nodePoints = new ArrayList<>();
    /**
     * Every marker this overlay placed, so removeFromMap can take them all off.
     */
    private final List<Marker> markers = new ArrayList<>();
    private Polyline polyline;
    private boolean routeLineVisible = true;
    private boolean nodeIconVisible = true;
    private boolean startMarkerVisible = true;
    private boolean endMarkerVisible = true;

    public BaseRouteOverlay(Context context, AMap aMap, LatLonPoint start, LatLonPoint end) {
        this.context = context;
        this.aMap = aMap;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
    }

    protected static LatLng toLatLng(LatLonPoint point) {
        // A null point yields null, and a null start or end is then left out of the line and the
        // markers.
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }

    public void setRouteLineVisible(boolean visible) {
        routeLineVisible = visible;
    }

    public void setNodeIconVisible(boolean visible) {
        nodeIconVisible = visible;
    }

    public void setStartMarkerVisible(boolean visible) {
        startMarkerVisible = visible;
    }

    public void setEndMarkerVisible(boolean visible) {
        endMarkerVisible = visible;
    }

    public void addToMap() {
        // Removing first keeps a repeated call from leaving a second copy of the line and markers
        // on the map.
        removeFromMap();
        List<LatLng> line = new ArrayList<>();
        if (startPoint != null) line.add(startPoint);
        line.addAll(points);
        if (endPoint != null) line.add(endPoint);
        if (routeLineVisible) polyline = aMap.addPolyline(new PolylineOptions().addAll(line).width(18).color(Color.parseColor("#1AAD7E")));
        if (startMarkerVisible && startPoint != null) addMarker(startPoint, R.drawable.marker_start);
        if (endMarkerVisible && endPoint != null) addMarker(endPoint, R.drawable.marker_guide);
        if (nodeIconVisible) {
            for (LatLng node : nodePoints) addMarker(node, R.drawable.marker_walk_node);
        }
    }

    private void addMarker(LatLng position, int icon) {
        Marker marker = aMap.addMarker(new MarkerOptions().position(position).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(icon)));
        if (marker != null) markers.add(marker);
    }

    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        for (Marker marker : markers) marker.remove();
        markers.clear();
    }

    /** moves the camera so the whole route shows inside the given paddings */
    public void zoomToSpan(int left, int right, int top, int bottom) {
        // Without both ends there is nothing to frame, so the camera stays where it is. The four
        // paddings are the free pixels kept at each edge of the map.
        if (startPoint == null || endPoint == null) return;
        LatLngBounds.Builder builder = LatLngBounds.builder().include(startPoint).include(endPoint);
        for (LatLng p : points) builder.include(p);
        aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), left, right, top, bottom));
    }
}
