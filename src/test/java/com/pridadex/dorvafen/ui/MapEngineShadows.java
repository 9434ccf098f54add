package com.pridadex.dorvafen.ui;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for AMap's native map engine, which can't run under Robolectric: the camera is where the test puts
 * it (as if the user had moved the map there) and screen points map linearly to coordinates around it.
 * Use with {@code @Config(shadows = {MapEngineShadows.Camera.class, MapEngineShadows.Screen.class},
 * instrumentedPackages = "com.amap.api.maps")}. AMap's online reverse geocoder can't be reached either: Geocoder
 * (instrumentedPackages "com.amap.api.services") answers a query with an address, as the service would, on the main
 * looper.
 */
public final class MapEngineShadows {
    /** degrees per screen pixel */
    private static final double SCALE = 0.0005;
    /**
     * Both shadows read this on every call, so a test's reassignment takes effect at once;
     * volatile makes the write visible to other threads.
     */
    public static volatile CameraPosition camera = new CameraPosition(new LatLng(22.83, 108.36), 14f, 0f, 0f);

    private MapEngineShadows() {
    }

    @Implements(value = AMap.class, isInAndroidSdk = false)
    public static class Camera {
        @Implementation
        public CameraPosition getCameraPosition() {
            return camera;
        }
    }

    @Implements(value = Projection.class, isInAndroidSdk = false)
    public static class Screen {
        @Implementation
        public LatLng fromScreenLocation(Point point) {
            // Screen y grows downward, so latitude falls as y rises: with the default camera,
            // point (200, 100) reads as (22.83 - 0.05, 108.36 + 0.1) = (22.78, 108.46).
            return new LatLng(camera.target.latitude - point.y * SCALE, camera.target.longitude + point.x * SCALE);
        }
    }

    @Implements(value = GeocodeSearch.class, isInAndroidSdk = false)
    public static class Geocoder {
        private GeocodeSearch.OnGeocodeSearchListener listener;

        @Implementation
        public void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener listener) {
            this.listener = listener;
        }

        @Implementation
        public void getFromLocationAsyn(RegeocodeQuery query) {
            // Posted, not called, so the answer arrives on a later main looper pass like the
            // service's; the address is empty and 1000 is the code passed with it.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(
                    () -> listener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress()), 1000));
        }
    }
}
