package com.pridadex.dorvafen.ui;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for AMap's native map engine, which can't run under Robolectric: the camera is where the test puts
 * it (as if the user had moved the map there) and screen points map linearly to coordinates around it.
 * Use with {@code @Config(shadows = {MapEngineShadows.Camera.class, MapEngineShadows.Screen.class},
 * instrumentedPackages = "com.amap.api.maps")}.
 */
public final class MapEngineShadows {
    /** degrees per screen pixel */
    private static final double SCALE = 0.0005;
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
            return new LatLng(camera.target.latitude - point.y * SCALE, camera.target.longitude + point.x * SCALE);
        }
    }
}
