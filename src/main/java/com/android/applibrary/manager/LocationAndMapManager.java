/*
 * Runs continuous AMap positioning, records each valid fix in one shared LastLocation, and passes
 * the fix to every registered listener. init must run before getInstance returns non-null, and
 * each later call replaces the stored map. startLocation creates the client once and only restarts
 * it afterwards. In follow mode, the next fix centres the map and switches to free mode, so the
 * camera jumps once instead of tracking the user. The camera helpers use the map passed in, or the
 * stored one.
 */
package com.android.applibrary.manager;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.applibrary.bean.LastLocation;

import java.util.ArrayList;

/**
 * 定位与地图：持续定位、最近位置、镜头移动、逆地理编码
 */
public class LocationAndMapManager implements AMapLocationListener {
    /** 定位模式：0 跟随定位，1 不移动地图 */
    public static final int MODE_FOLLOW = 0;
    public static final int MODE_FREE = 1;

    private static LocationAndMapManager instance;
    private final Context context;
    /**
     * The map that follow mode moves. It is replaced by init, initMap and setupMap, and may be
     * null.
     */
    private AMap aMap;
    private AMapLocationClient locationClient;
    /**
     * The last fix without an error code; null until the first one arrives.
     */
    private AMapLocation currentLocation;
    /**
     * A single object updated in place and handed out by both getters, so holders see later fixes
     * without fetching it again.
     */
    private final LastLocation lastLocation = new LastLocation();
    private int locationMode = MODE_FOLLOW;
    private final ArrayList<LocationChangeListener> listeners = new ArrayList<LocationChangeListener>();

    private LocationAndMapManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context, AMap map) {
        if (instance == null) {
            instance = new LocationAndMapManager(context);
        }
        instance.aMap = map;
    }

    public static LocationAndMapManager getInstance() {
        return instance;
    }

    public interface LocationChangeListener {
        void onLocationChanged(AMapLocation location);
    }

    public void addLocationChangeListener(LocationChangeListener listener) {
        // Null and duplicate registrations are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLocationChangeListener(LocationChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * 设置页面的地图为当前地图
     */
    public void initMap(AMap map, Context context) {
        aMap = map;
        if (map != null) {
            // Every map set here loses its zoom buttons and its rotate gesture.
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setRotateGesturesEnabled(false);
        }
    }

    /**
     * 设置地图并移动到最近位置
     */
    public void setupMap(AMap map, Context context) {
        initMap(map, context);
        if (map != null) {
            // Zoom 16 is the fixed starting level; if getLastLatLng returns null, moveCamera skips
            // the move.
            moveCamera(map, lastLocation.getLastLatLng(), 16.0F, null);
        }
    }

    /**
     * 开始持续定位
     */
    public void startLocation(Context context) {
        // The client is built only once; later calls restart it with the same options.
        if (locationClient == null) {
            try {
                locationClient = new AMapLocationClient(context.getApplicationContext());
            } catch (Exception e) {
                // If the client cannot be created, positioning stays off; since locationClient is
                // still null, a later call tries again.
                return;
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Requests a fix every 5000 ms in high-accuracy mode.
            option.setInterval(5000);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(this);
        }
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Fixes that are null or carry a nonzero error code are dropped, so currentLocation and
        // lastLocation keep the previous good values.
        if (location == null || location.getErrorCode() != 0) {
            return;
        }
        currentLocation = location;
        lastLocation.setLastLat(location.getLatitude());
        lastLocation.setLastLon(location.getLongitude());
        lastLocation.setLastLocatinAccuracy(location.getAccuracy());
        // Empty city, address or district text keeps the earlier value, while coordinates and
        // accuracy are overwritten on every good fix.
        if (location.getCity() != null && location.getCity().length() > 0) {
            lastLocation.setLastCity(location.getCity());
        }
        if (location.getAddress() != null && location.getAddress().length() > 0) {
            lastLocation.setLastAddress(location.getAddress());
        }
        if (location.getDistrict() != null && location.getDistrict().length() > 0) {
            lastLocation.setLastDistrict(location.getDistrict());
        }
        // Centres the map once at its current zoom, then switches to free mode; MODE_FOLLOW must
        // be set again to get the next recentre.
        if (locationMode == MODE_FOLLOW && aMap != null) {
            moveCamera(aMap, lastLocation.getLastLatLng(), aMap.getCameraPosition().zoom, null);
            locationMode = MODE_FREE;
        }
        // Loops over a copy, so a listener may remove itself or add another during the callback.
        for (LocationChangeListener listener : new ArrayList<LocationChangeListener>(listeners)) {
            listener.onLocationChanged(location);
        }
    }

    public AMapLocation getCurrentLocation() {
        return currentLocation;
    }

    /**
     * 最近一次定位到的位置（未定位时为默认城市）
     */
    public LastLocation getLastLocation() {
        return lastLocation;
    }

    /**
     * Returns the same object as getLastLocation.
     */
    public LastLocation getLastLocationInfo() {
        return lastLocation;
    }

    /**
     * 当前朝向（度）
     */
    public float getRotateAngle() {
        // Reverses the bearing's direction: bearing 90 gives 270, and with no fix the result is 0.
        return currentLocation == null ? 0F : 360F - currentLocation.getBearing();
    }

    /**
     * 0：下次定位时地图移到所在位置
     */
    public void setLocationMode(int mode) {
        locationMode = mode;
    }

    public void moveCamera(AMap map, LatLng latLng, float zoom, AMap.CancelableCallback callback) {
        if (map != null && latLng != null) {
            // The move is immediate, so onFinish runs right away on the caller's thread; a null
            // map or point skips both the move and the callback.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    public void moveCamera(LatLng latLng, float zoom, AMap.CancelableCallback callback) {
        moveCamera(aMap, latLng, zoom, callback);
    }

    public void moveCameraTo(AMap map, LatLng latLng, float zoom, AMap.CancelableCallback callback) {
        moveCamera(map, latLng, zoom, callback);
    }

    public void animateCameraTo(AMap map, LatLng latLng, float zoom, AMap.CancelableCallback callback) {
        if (map != null && latLng != null) {
            // Unlike moveCamera, here the SDK itself calls the callback when the animation ends or
            // is cancelled.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom), callback);
        }
    }

    /**
     * 逆地理编码：坐标转地址
     */
    public void reverseGeocode(LatLonPoint point, GeocodeSearch.OnGeocodeSearchListener listener) {
        try {
            GeocodeSearch search = new GeocodeSearch(context);
            search.setOnGeocodeSearchListener(listener);
            // Asks for addresses within 200 m of the point in AMap coordinates; the answer arrives
            // on listener. If the search cannot be created, listener is never called.
            search.getFromLocationAsyn(new RegeocodeQuery(point, 200, GeocodeSearch.AMAP));
        } catch (Exception e) {
            // 搜索服务不可用
        }
    }

    /**
     * Same lookup as reverseGeocode, under a second name.
     */
    public void searchAddress(LatLonPoint point, GeocodeSearch.OnGeocodeSearchListener listener) {
        reverseGeocode(point, listener);
    }

    public String getAddressFromResult(RegeocodeResult result) {
        // A missing result or address yields an empty string, so this method never returns null.
        if (result == null || result.getRegeocodeAddress() == null) {
            return "";
        }
        String address = result.getRegeocodeAddress().getFormatAddress();
        return address == null ? "" : address;
    }
}
