/*
 * Gives activities that contain a map a shared base that drives a TextureMapView's lifecycle. Once
 * the map has loaded, it moves the camera to the last stored location. mapView must be non-null by
 * the time onCreate forwards to it. initMap then obtains the AMap once, hands it to
 * LocationAndMapManager and registers this activity as the load listener, which is what triggers
 * onMapLoaded.
 */
package com.android.applibrary.base;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.android.applibrary.bean.LastLocation;
import com.android.applibrary.manager.LocationAndMapManager;

/**
 * 包含地图的Activity封装
 */
@SuppressWarnings("unused")
public abstract class BaseMapActivity extends BaseActivity implements AMap.OnMapLoadedListener {
    public TextureMapView mapView;
    public AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dereferenced without a null check, so mapView must already be assigned during
        // super.onCreate.
        mapView.onCreate(savedInstanceState);

        //地图初始化
        initMap();
    }

    @Override
    public void onMapLoaded() {
        LastLocation location = LocationAndMapManager.getInstance().getLastLocation();
        // With no stored location the camera stays at the map's default position; otherwise it
        // moves to that point at zoom 16.
        if (location != null) {
            LocationAndMapManager.getInstance().moveCamera(aMap, new LatLng(location.getLastLat(), location.getLastLon()), 16.0F, null);
        }
    }

    public void initMap() {
        // The guard keeps the first AMap, so repeated calls neither re-initialize the manager nor
        // register the listener again.
        if (aMap == null) {
            aMap = mapView.getMap();
            LocationAndMapManager.init(BaseMapActivity.this, aMap);
            aMap.setOnMapLoadedListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the map view can restore its state from the Bundle later given to onCreate.
        if (mapView != null)
            mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null)
            mapView.onDestroy();
    }
}
