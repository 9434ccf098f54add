/*
 * Checks that parsePoints reads each comma-separated pair as longitude then latitude, and drops
 * any pair it cannot read.
 */
package com.pridadex.dorvafen.map;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.model.LatLng;

import java.util.List;

import org.junit.Test;

/** A return area comes as "lng,lat,lng,lat,..."; a broken pair is skipped. */
public class AreaPolygonDrawerTest {

    @Test
    public void readsLongitudeBeforeLatitudeAndSkipsBrokenPairs() {
        // The pairs are (108.32,22.81), (108.33,x), (108.34,22.83) and a lone 108.35, so only the
        // first and third become points and the count is 2.
        List<LatLng> points = AreaPolygonDrawer.parsePoints("108.32,22.81,108.33,x,108.34,22.83,108.35");
        assertEquals(2, points.size());
        assertEquals(22.81, points.get(0).latitude, 1e-9);
        assertEquals(108.32, points.get(0).longitude, 1e-9);
        assertEquals(22.83, points.get(1).latitude, 1e-9);
        // A null string gives an empty list rather than an exception.
        assertEquals(0, AreaPolygonDrawer.parsePoints(null).size());
    }
}
