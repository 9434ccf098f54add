/*
 * Shows a map for picking a station at which to return a car: once the map has loaded it starts
 * location updates, centres on the first non-zero fix and loads stations for the area around the
 * view. Stations come back from searchStationsByCar as rail markers, which replace the previous
 * set in markers. Tapping a marker fills the bottom panel from the marker's StationDetail and
 * draws its return area polygon, and tapping the map removes the polygon and restores the normal
 * panel. The screen Points are fixed in initMap and turned into map coordinates through the
 * current projection whenever a LatLng getter is called.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.base.util.DensityUtils;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.map.AreaPolygonDrawer;
import com.pridadex.dorvafen.map.CarMarkerBuilder;
import com.pridadex.dorvafen.map.MapInitializer;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class ReturnCarStationActivity extends BaseViewActivity {

    TextView stationNameView;
    TextView stationAddressView;
    View stationInfoTwoView;
    View stationInfoView;
    TextView dwlTextView;
    MapView mapView;
    ImageView backImage;
    ImageView stationImage;
    View normalView;
    View chooseView;
    TextView parkingCountView;
    TextView overStopTextView;
    View stationImageLayout;
    View parkingCountBackground;
    private AMap aMap;
    private CarMarkerBuilder markerDrawer;
    private AMapLocationClientOption locationOption;

    /**
     * Screen pixel positions, set once in initMap; the getters convert them with the projection at
     * call time, so the same Point yields a new LatLng after each pan or zoom.
     */
    private Point farBottomLeftPoint, farTopRightPoint, nearBottomLeftPoint, nearTopRightPoint, centerPoint,
            screenBottomLeftPoint, screenTopRightPoint;
    private LatLng screenBottomLeft, screenTopRight;
    private LatLng farBottomLeft, farTopRight, nearBottomLeft, nearTopRight;
    private final float defaultZoom = 16f;//默认缩放大小

    public LatLng getFarBottomLeft() {
        return aMap.getProjection().fromScreenLocation(farBottomLeftPoint);
    }

    public LatLng getNearBottomLeft() {
        return aMap.getProjection().fromScreenLocation(nearBottomLeftPoint);
    }

    public LatLng getScreenBottomLeft() {
        return aMap.getProjection().fromScreenLocation(screenBottomLeftPoint);
    }

    public LatLng getFarTopRight() {
        return aMap.getProjection().fromScreenLocation(farTopRightPoint);
    }

    public LatLng getNearTopRight() {
        return aMap.getProjection().fromScreenLocation(nearTopRightPoint);
    }

    public LatLng getScreenTopRight() {
        return aMap.getProjection().fromScreenLocation(screenTopRightPoint);
    }

    /**
     * Zoom captured by updateMapBounds; onCameraChangeFinish compares the new zoom against it.
     */
    float currentZoom = 0f;


    /**
     * Records the current zoom and the map coordinates of every corner Point. In the shown code
     * this runs once, from initMap, so the near box used by onCameraChangeFinish is the one
     * captured at that moment.
     */
    private void updateMapBounds() {
        currentZoom = aMap.getCameraPosition().zoom;
        farBottomLeft = getFarBottomLeft();
        farTopRight = getFarTopRight();
        nearBottomLeft = getNearBottomLeft();
        nearTopRight = getNearTopRight();
        screenBottomLeft = getScreenBottomLeft();
        screenTopRight = getScreenTopRight();
    }

    public LatLng getScreenCenter() {
        return aMap.getProjection().fromScreenLocation(centerPoint);
    }


    /**
     * Must run after aMap is obtained and locationClient is created, because the map-loaded
     * callback calls startLocation, which uses locationClient.
     */
    public void initMap() {
        locationOption = new AMapLocationClientOption();
        MapInitializer mapInitializer = new MapInitializer();
        mapInitializer.init(this, aMap, locationOption);

        screenBottomLeftPoint = new Point(0, DensityUtils.getScreenHeight(this));
        screenTopRightPoint = new Point(DensityUtils.getScreenWidth(this), 0);
        // The far points reach half a screen beyond the visible area and bound the station query
        farBottomLeftPoint = new Point(-DensityUtils.getScreenWidth(this) / 2, (int) (DensityUtils.getScreenHeight(this) * 1.5F));
        farTopRightPoint = new Point((int) (DensityUtils.getScreenWidth(this) * 1.5F), (int) (DensityUtils.getScreenHeight(this) * -0.5F));
        // The near box is the screen inset by 50dp at the sides and 80dp at top and bottom; it
        // decides when panning is far enough to reload.
        nearBottomLeftPoint = new Point(DensityUtils.dp2px(this, 50), DensityUtils.getScreenHeight(this) - DensityUtils.dp2px(this, 80));
        nearTopRightPoint = new Point(DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 50), DensityUtils.dp2px(this, 80));
        centerPoint = new Point(DensityUtils.getScreenWidth(this) / 2, DensityUtils.getScreenHeight(this) / 2);
        markerDrawer = new CarMarkerBuilder(aMap);
        // The corner LatLngs are read here, so the Points above must already be set.
        updateMapBounds();
        aMap.setMinZoomLevel(12f);
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                startLocation();
            }
        });

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Reloads when the screen centre falls outside the recorded near box or the zoom
                // differs from currentZoom by more than 0.4; for example currentZoom 16 and a new
                // zoom of 16.5 differ by 0.5, which reloads, while 16.3 does not.
                if (nearBottomLeft.longitude > getScreenCenter().longitude
                        || nearBottomLeft.latitude > getScreenCenter().latitude
                        || nearTopRight.longitude < getScreenCenter().longitude
                        || nearTopRight.latitude < getScreenCenter().latitude
                        || Math.abs(cameraPosition.zoom - currentZoom) > 0.4f) {
                    loadStations();
                }
            }
        });
        aMap.setOnMapClickListener(mapClickListener);
        aMap.setOnMarkerClickListener(markerClickListener);


    }

    /**
     * Queries stations inside the far rectangle, passing the south-west and north-east corners as
     * longitude and latitude strings along with carId and stationTag.
     */
    private void loadStations() {
        HttpApi api = new HttpApi();
        api.searchStationsByCar(ReturnCarStationActivity.this, carId,
                "" + getFarBottomLeft().longitude,
                "" + getFarBottomLeft().latitude,
                "" + getFarTopRight().longitude,
                "" + getFarTopRight().latitude, stationTag, new JsonCallback<Station>(Station.class) {
                    @Override
                    public void onSuccess(Station station) {
                        // A response is drawn only when it has a rail list and its tag equals
                        // stationTag; any other response is dropped and the markers already on the
                        // map stay.
                        if (station != null && station.getSysRailDrawList() != null && stationTag.equals(station.getTag())) {
                            if (TextUtils.isEmpty(stationTag) || !stationTag.equals(station.getTag())) {
                                return;
                            }
                            // Old markers are removed first, so the map shows only stations from
                            // the newest accepted response.
                            clearMarkers();

                            List<Marker> ms = markerDrawer.addRailMarkers(ReturnCarStationActivity.this,
                                    station.getSysRailDrawList(), null, 0);
                            if (ms != null && ms.size() > 0) {
                                markers.addAll(ms);
                                // Only the returned list is cleared; the Marker objects stay
                                // referenced in markers for the next clearMarkers.
                                ms.clear();
                            }
                        }
                    }
                });
    }

    /**
     * Markers currently on the map; loadStations fills it and clearMarkers empties it.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Tag sent with each station request and checked against each response's tag before it is
     * drawn.
     */
    private volatile String stationTag = "001";
    private long carId;
    /**
     * Removes each marker from the map, skipping null entries, then empties the list.
     */
    private void clearMarkers() {
        for (Marker m : markers) {
            if (m != null) {
                m.remove();
            }
        }
        try {
            markers.clear();
        } catch (Exception e) {
        }
    }

    private void initViews() {
        stationNameView = findViewById(R.id.station_name);
        stationAddressView = findViewById(R.id.station_address);
        stationInfoTwoView = findViewById(R.id.station_info_2);
        stationInfoView = findViewById(R.id.station_info);
        dwlTextView = findViewById(R.id.dwl_tv);
        mapView = findViewById(R.id.map_view);
        backImage = findViewById(R.id.ic_back);
        stationImage = findViewById(R.id.img);
        normalView = findViewById(R.id.normal);
        chooseView = findViewById(R.id.choose);
        parkingCountView = findViewById(R.id.card_icon);
        overStopTextView = findViewById(R.id.tab_msg_1);
        stationImageLayout = findViewById(R.id.img_layout);
        parkingCountBackground = findViewById(R.id.aa1);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }


    private Polygon areaPolygon;
    /**
     * A tap on empty map removes the highlighted return area and switches back from the station
     * panel to the normal panel.
     */
    private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            clearPolygon();
            normalView.setVisibility(View.VISIBLE);
            chooseView.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Every path returns true, so the marker tap counts as handled by this listener.
     */
    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Detached first, so if the marker has no StationDetail the image does not open the
            // previously selected station.
            stationImageLayout.setOnClickListener(null);
            if (marker == null) {
                return true;
            }
            final Station.StationDetail detail = (Station.StationDetail) marker.getObject();
            if (detail == null) {
                return true;
            }
            stationImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with the copy returned by CopyNewObj2 rather than
                    // the marker's own detail object.
                    ParkDetailNewActivity.start(context, detail.CopyNewObj2());
                }
            });
            stationNameView.setText(detail.getName());
            stationAddressView.setText(detail.getRailAddress());
            stationNameView.setFocusable(true);
            stationAddressView.setFocusable(true);
            stationNameView.invalidate();
            stationAddressView.invalidate();
            // The image field can list several URLs separated by commas; only the first is shown,
            // with station_hint as the placeholder.
            ImageLoader.getInstance().displayImage(detail.getImg().split(",")[0], R.drawable.station_hint, 8, stationImage);
            // Any earlier station's area is removed before this station's area is drawn, so one
            // area polygon is kept.
            clearPolygon();
            AreaPolygonDrawer areaPolygonDrawer = new AreaPolygonDrawer();
            areaPolygon = areaPolygonDrawer.drawArea(context, aMap, detail.getReturnCarArea());
            normalView.setVisibility(View.INVISIBLE);
            chooseView.setVisibility(View.VISIBLE);
            // Stations with type 1 use the second info view with a single message; other types use
            // the count badge and the over-stop text.
            if (detail.getType() == 1) {
                stationInfoTwoView.setVisibility(View.VISIBLE);
                stationInfoView.setVisibility(View.GONE);
                // A parking space count of exactly 9999 shows a fixed message with no count.
                if (detail.getParkingSpaceNum() == 9999) {
                    dwlTextView.setText("当前网点为公共停车区域，不支持车位预订，确保有合法停车位即可还车");
                } else {
                    // Free spaces are total minus in use minus booked, e.g. 20 - 12 - 3 = 5; in
                    // this branch the value is not clamped, so it can be negative.
                    int count = detail.getParkingSpaceNum() - detail.getParkingSpaceInUseNum() - detail.getOrderParkingNum();
                    SpannableString spannableString = new SpannableString("当前网点为公共停车区域，还可停放" + count + "辆，可停放数为0时，需将车辆归还到其他有空余车位的网点");
                    // The span starts at 16, the length of the fixed prefix before the count, and
                    // covers the count's digits; count 5 colours 16 to 17, count 12 colours 16 to
                    // 18.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00BA34")), 16, ("" + count).length() + 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(22, true), 16, ("" + count).length() + 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dwlTextView.setText(spannableString);
                }
            } else {
                stationInfoTwoView.setVisibility(View.GONE);
                stationInfoView.setVisibility(View.VISIBLE);
                int count = detail.getParkingSpaceNum() - detail.getParkingSpaceInUseNum() - detail.getOrderParkingNum();
                // The displayed count is clamped at 0; a count of 0 or below also selects the gray
                // background.
                parkingCountView.setText("" + (count > 0 ? count : 0));
                if (count > 0) {
                    parkingCountBackground.setBackgroundResource(R.drawable.shape_green_corner_2_8);
                } else {
                    parkingCountBackground.setBackgroundResource(R.drawable.shape_gray_corner_2_8);
                }
                if (detail.getMaxOverStopNum() > 0) {
                    SpannableString spannableString = new SpannableString("免费车位用完后，可支付" + detail.getOutPrice().toString() + "元调度费还车。最多可超停" + detail.getMaxOverStopNum() + "辆");
                    // The span ends one character before the final 辆 and starts the length of the
                    // max over-stop number earlier, so a maximum of 3 highlights just the digit 3.
                    spannableString.setSpan(new AbsoluteSizeSpan(22, true), spannableString.length() - 1 - ("" + detail.getMaxOverStopNum()).length(), spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00BA34")), spannableString.length() - 1 - ("" + detail.getMaxOverStopNum()).length(), spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Offset 11 is the length of the prefix before the price, so the price text
                    // from toString is enlarged and coloured in full.
                    spannableString.setSpan(new AbsoluteSizeSpan(22, true), 11, detail.getOutPrice().toString().length() + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00BA34")), 11, detail.getOutPrice().toString().length() + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    overStopTextView.setText(spannableString);
                } else {
                    overStopTextView.setText("免费停车位用完后，需要将车辆归还到其他有空余车位的网点");
                }
            }

            return true;
        }
    };

    /**
     * Setting the field to null after removal makes a second call do nothing.
     */
    public void clearPolygon() {
        if (areaPolygon != null) {
            areaPolygon.remove();
            areaPolygon = null;
        }
    }


    /**
     * Location updates are stopped and the listener unregistered before the client is destroyed;
     * MapView needs its lifecycle calls forwarded here and in the methods below.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (mapView != null) {
            mapView.onSaveInstanceState(bundle);
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void configureOptions(ViewConfig config) {
        config.enabled = false;
    }

    /**
     * setContentView must come before initViews, and mapView.onCreate before getMap; carId is 0
     * when the launching Intent carries no carId extra.
     */
    @Override
    public void initContent(Bundle bundle) {
        setContentView(R.layout.activity_return_car_station);
        initViews();
        initTitleBar(false, false);
        mapView.onCreate(bundle);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        locationClient = new AMapLocationClient(context);
        carId = getIntent().getLongExtra("carId", 0);
        initMap();

        // Both location buttons do the same thing: before the first fix they do nothing, and after
        // it they animate to the last fix without zooming out below 16.
        findViewById(R.id.to_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastLocation != null && aMap != null) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), Math.max(defaultZoom, aMap.getCameraPosition().zoom)));
                }
            }
        });
        findViewById(R.id.to_location1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastLocation != null && aMap != null) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), Math.max(defaultZoom, aMap.getCameraPosition().zoom)));
                }
            }
        });
    }
    private AMapLocationListener locationListener;
    private boolean firstLocation = true;
    private AMapLocationClient locationClient;
    private AMapLocation lastLocation = null;
    /**
     * Below API 23 no runtime permission check is made; from API 23 updates start only if location
     * permission is already granted, and nothing is requested when it is missing.
     */
    private void startLocation() {
        boolean needPrem = true;
        if (Build.VERSION.SDK_INT < 23) {
            needPrem = false;
        }
        if (!needPrem || new PermissionChecker(context).hasLocationPermission()) {
            // The listener is stored in a field so onDestroy can unregister it.
            locationClient.setLocationListener(locationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    if (aMapLocation != null) {
                        lastLocation = aMapLocation;
                        // A fix of exactly 0,0 while GPS is off asks the user to turn GPS on; such
                        // a fix still becomes lastLocation.
                        if (aMapLocation.getLongitude() == 0 && aMapLocation.getLatitude() == 0 && !GpsUtils.isGpsEnabled(context)) {
                            showToast("请开启GPS开关");
                        }
                        // Only the first fix with non-zero longitude and latitude moves the camera
                        // and stores the city; firstLocation then turns false, so later fixes
                        // leave the camera where the user put it.
                        if (aMapLocation != null && aMapLocation.getLongitude() != 0 && aMapLocation.getLatitude() != 0 && firstLocation) {// 首次定位
                            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), Math.max(defaultZoom, aMap.getCameraPosition().zoom)));
                            AppConfig.getInstance().setCity(aMapLocation.getCity());
                            firstLocation = false;
                        }

                    }
                }
            });
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * Launches this screen with the car id under the "carId" extra that initContent reads.
     */
    public static void start(Context context, long carId) {
        Intent intent = new Intent(context, ReturnCarStationActivity.class);
        intent.putExtra("carId", carId);
        context.startActivity(intent);
    }

    @Override
    public void initData() {

    }
}
