/*
 * Applies the app's common map settings and location request settings. A null map or a null option
 * only skips its own half of the setup. isAppInstalled checks a package by looking it up.
 */
package com.pridadex.dorvafen.map;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.pridadex.dorvafen.R;

/**
 * The common setup of the app's maps: controls, the user's position and the location request.
 */
public class MapInitializer {

    public void init(Context context, AMap aMap, AMapLocationClientOption locationOption) {
        if (aMap != null) {
            UiSettings settings = aMap.getUiSettings();
            settings.setZoomControlsEnabled(false);
            settings.setRotateGesturesEnabled(false);
            settings.setTiltGesturesEnabled(false);
            settings.setMyLocationButtonEnabled(false);
            MyLocationStyle style = new MyLocationStyle();
            style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_my_location));
            // The position dot follows each fix and turns with the device while the camera stays
            // where the user moved it; the transparent stroke and fill hide the accuracy circle.
            style.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
            style.strokeColor(Color.TRANSPARENT);
            style.radiusFillColor(Color.TRANSPARENT);
            aMap.setMyLocationStyle(style);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
        }
        if (locationOption != null) {
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Requests a high-accuracy fix every 5000 ms, with an address resolved for each.
            locationOption.setInterval(5000);
            locationOption.setNeedAddress(true);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // The package manager throws NameNotFoundException for a package that isn't installed,
            // which maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
