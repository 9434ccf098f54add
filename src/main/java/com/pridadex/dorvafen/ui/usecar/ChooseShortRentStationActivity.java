/*
 * An AMap screen where the user picks a rental station for pickup or return and hands it back to
 * the calling screen. initView builds the map and location client, then initMap sets up screen
 * reference points and listeners, and location starts only once the map has loaded. Each time the
 * camera settles, stations are fetched for an area larger than the screen and redrawn as markers.
 * Tapping a station marker shows its details, pickup or return area, a guide marker and, within 5
 * km, a walking route; btn_next returns the choice through setResult. The isRouting flag stops
 * route camera moves from starting a station fetch, and requestTag drops stale fetch results.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.preference.SharedPreferencesManager;
import com.pridadex.dorvafen.base.util.DensityUtils;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.Station.StationDetail;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.databinding.StationActivityBinding;
import com.pridadex.dorvafen.dialog.ReturnMapDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.map.AreaPolygonDrawer;
import com.pridadex.dorvafen.map.CarMarkerBuilder;
import com.pridadex.dorvafen.map.MapInitializer;
import com.pridadex.dorvafen.map.RouteSearchHelper;
import com.pridadex.dorvafen.map.RouteSearchListener;
import com.pridadex.dorvafen.map.WalkRouteOverlay;
import com.pridadex.dorvafen.ui.user_center.HelpActivity;
import com.pridadex.dorvafen.utils.GpsUtils;
import com.pridadex.dorvafen.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseShortRentStationActivity extends BaseActivity {

    StationActivityBinding binding;

    MapView                mapView;
    AMap                   aMap;
    /**
     * Built in initMap and passed to MapInitializer, then reused by startLocation for the location
     * client.
     */
    private AMapLocationClientOption locationOption;
    /**
     * Screen pixel positions set in initMap and turned into coordinates through the map projection
     * whenever they are needed, so they follow the current camera.
     */
    private Point                    topLeftPoint,
            topRightPoint,
            centerPoint,
            bottomLeftPoint,
            bottomRightPoint;
    private CarMarkerBuilder         stationMarkerHelper;
    private AMapLocationClient       locationClient;
    private Polygon                  areaPolygon;
    Marker currentMarker;
    /**
     * The bottomLeftPoint and bottomRightPoint coordinates saved by saveCameraState; they are only
     * refreshed in initMap and after a walking route is drawn.
     */
    private LatLng          bottomLeftLatLng;
    private LatLng          bottomRightLatLng;
    private StationDetail   selectedStation;
    /**
     * Markers from the last station fetch; clearStationMarkers removes them before the next set is
     * added.
     */
    private List<Marker>    stationMarkers = new ArrayList<>();
    float lastZoom = 0f;
    private final float defaultZoom = 16f;
    /**
     * Tag of the newest station request; a response is used only if it echoes this tag, so older
     * responses are ignored.
     */
    private volatile String requestTag = "";
    private ArrayList<StationDetail> railDrawList = new ArrayList<>();
    private Boolean isTakeCar = true;
    /**
     * True from the start of a walk route search until 500 ms after its result, so the route's
     * camera zoom does not start a station fetch.
     */
    private boolean       isRouting  = false;
    private AMapLocation  lastLocation = null;
    /**
     * Only the first usable fix moves the camera, so later fixes don't pull the map away from
     * where the user has panned.
     */
    private boolean firstLocate = true;
    private WalkRouteOverlay walkRouteOverlay = null;

    private AMapLocationListener locationListener  = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                lastLocation = aMapLocation;
                // A fix at 0,0 counts as no position; the GPS hint is shown only in that case.
                if (aMapLocation.getLongitude() == 0 && aMapLocation.getLatitude() == 0) {
                    // 定位结果为空且GPS未开启时提示
                    if (!GpsUtils.isGpsEnabled(activity)) {
                        showToast("请开启GPS开关");
                    }
                }
                // lastLocation is still updated on every fix, so the guide marker, walk route and
                // locate buttons use the newest position.
                if(aMapLocation != null &&
                        aMapLocation.getLongitude() != 0 &&
                        aMapLocation.getLatitude() != 0 && firstLocate){
                    //当前位置
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(
                                    lastLocation.getLatitude(),
                                    lastLocation.getLongitude()
                            ), Math.max(defaultZoom, aMap.getCameraPosition().zoom)
                    ));
                    SharedPreferencesManager.getInstance().setCity(aMapLocation.getCity());
                    firstLocate = false;
                }
            }
        }
    };
    private AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            if(isRouting) {
                return;
            }
			Logger.debug("HTTPSS",bottomLeftLatLng.longitude+"--"+getCenterLatLng().longitude);
			// Fetches again when the new center has left the rectangle between the saved corner
			// coordinates, or the zoom has changed by more than 0.4 since the last save; for
			// example, going from zoom 16 to 16.5 triggers a fetch while 16.3 does not.
			if (bottomLeftLatLng.longitude > getCenterLatLng().longitude ||
					bottomLeftLatLng.latitude > getCenterLatLng().latitude ||
					bottomRightLatLng.longitude < getCenterLatLng().longitude ||
					bottomRightLatLng.latitude < getCenterLatLng().latitude ||
					Math.abs(cameraPosition.zoom - lastZoom) > 0.4f) {
				requestStations();
			}
        }
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
        }
    };
    private AMap.OnMapClickListener   mapClickListener   = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // A tap on empty map removes the selected area, guide marker and route, but the
            // selected station and its panel stay.
            clearOverlays();
        }
    };
    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Each marker carries its StationDetail as its object; a marker without one is
            // consumed without any action.
            StationDetail stationDetail = (StationDetail) marker.getObject();
            if(stationDetail == null) return true;

            // The guide marker placed for a selected station carries the "guide_tag" tag; tapping
            // it rebuilds that marker and opens the return-map dialog with the station's
            // coordinates and address.
            if ("guide_tag".equals(stationDetail.getTag())) {
                removeCurrentMarker();
                if (lastLocation != null) {
                    currentMarker = new CarMarkerBuilder(aMap)
                            .addGuideMarker(activity, (StationDetail) marker.getObject(), new LatLng(lastLocation.getLatitude(),
                                    lastLocation.getLongitude()));
                }
                ReturnMapDialog guideDialog = new ReturnMapDialog(activity,
                        1,
                        new LatLng(((StationDetail) marker.getObject()).getLatitude(), ((StationDetail) marker.getObject()).getLongitude()),
                        ((StationDetail) marker.getObject()).getRailAddress());
                guideDialog.show();
            } else {
                selectedStation = stationDetail;
                binding.setStation(selectedStation);
                // The flags count as supported only when they equal 1; any other value shows the
                // not-supported text.
                if (isTakeCar && stationDetail.getIsPickupCar() == 1) {//取车时 && 支持取车网点
                    binding.btnNext.setText("设置为取车网点");
                } else if (!isTakeCar && stationDetail.getIsReturnCar() == 1) {//还车时 && 支持还车网点
                    binding.btnNext.setText("设置为还车网点");
                } else {
                    binding.btnNext.setText("当前网点暂不支持预约");
                }

                // Only the first of the comma-separated image addresses is shown, with
                // station_hint as the placeholder.
                ImageLoader.getInstance().displayImage(selectedStation.getImg().split(",")[0], R.drawable.station_hint,
                        8, binding.ivStation);
                //清除其他多边形与标签覆盖物
                clearOverlays();
                //绘制网点取车或还车多边形
                areaPolygon = new AreaPolygonDrawer().drawArea(activity, aMap, stationDetail.getReturnCarArea());
                //绘制被选标签覆盖物
                if (lastLocation != null) {
                    currentMarker = stationMarkerHelper.addGuideMarker(activity,
                            (StationDetail) marker.getObject(),
                            new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                }
                //绘制路线
                searchWalkRoute(selectedStation);
            }
            // Returning true marks the click as consumed, so the map skips its own default marker
            // handling.
            return true;
        }
    };

    /**
     * Click handler for the layout's views, bound through binding.setActivity(this).
     */
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.to_location1:
            case R.id.to_location: {
                // Before the first location fix the locate buttons do nothing.
                if(lastLocation == null){
                    break;
                }
                //回到当前位置
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(
                                lastLocation.getLatitude(),
                                lastLocation.getLongitude()
                        ), Math.max(defaultZoom, aMap.getCameraPosition().zoom)
                ));
            }break;
            case R.id.btn_next:
                Intent intent = new Intent();
                intent.putExtra("isTakeCar",isTakeCar);
                // selectedStation stays null until a station marker has been tapped, so the result
                // can carry a null station.
                intent.putExtra("StationInfo", selectedStation);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.img_layout:
                ParkDetailActivity.start(activity, selectedStation.CopyNewObj2());
                break;
            case R.id.custom_service1:
            case R.id.custom_service:
                //客服中心
                if (isAlive()) {
                    openActivity(HelpActivity.class);
                }
                break;
            case R.id.search:
            case R.id.tv:
                //搜索
                Intent intent1 = new Intent(activity, SearchStationActivity.class);
                startActivityForResult(intent1, 303);
            default:break;
        }
    }

    /**
     * 搜索返回页面回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if(data == null){
            return;
        }
        // A search result without the "station_id" PoiItem leaves the map unchanged.
        PoiItem poiItem = data.getParcelableExtra("station_id");
        if(poiItem == null){
            return;
        }
        // The point's text is split on a comma and read as latitude then longitude; any parse or
        // index failure is swallowed, leaving both camera and search text as they were.
        String[] latLonStr = poiItem.getLatLonPoint().toString().split(",");
        try {
            // Moving the camera fires cameraChangeListener, which may then fetch stations for the
            // new area.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(Double.parseDouble(latLonStr[0]),Double.parseDouble(latLonStr[1])), defaultZoom
            ));

            binding.tvSearch.setText(poiItem.getTitle());
        } catch (Exception e){

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Location is stopped before the client is destroyed, so no fix reaches the listener after
        // the map is gone.
        if(locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        if(mapView != null) mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mapView != null) mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mapView != null) mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mapView != null) mapView.onSaveInstanceState(outState);
    }

    private void removeCurrentMarker(){
        if(currentMarker != null) {
            currentMarker.remove();
            currentMarker = null;
        }
    }
    /**
     * Removes everything drawn for one selected station; the station markers are left alone.
     */
    private void clearOverlays(){
        removeCurrentMarker();
        removeWalkRoute();
        removeAreaPolygon();
    }
    private void removeAreaPolygon(){
        if(areaPolygon != null) {
            areaPolygon.remove();
            areaPolygon = null;
        }
    }

    private void removeWalkRoute(){
        if(walkRouteOverlay != null) {
            walkRouteOverlay.removeFromMap();
            walkRouteOverlay = null;
        }
    }

    private void requestStations() {
        // The tag is the current millisecond count modulo 10000 as text; for example 1700000012345
        // ms gives "2345".
        requestTag = "" + System.currentTimeMillis() % 10000;
        // The query uses the two projected outer corners, each half a screen beyond the visible
        // edges.
        new HttpApi().searchStations(activity,
                "" + getTopLeftLatLng().longitude,
                "" + getTopLeftLatLng().latitude,
                "" + getTopRightLatLng().longitude,
                "" + getTopRightLatLng().latitude,
                requestTag, new JsonCallback<Station>(Station.class) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(Station message) {
                        // Results are dropped if the activity is gone, the message or its list is
                        // null, or the tag is not the current one.
                        if (!isAlive()
                                || message == null ||
                                message.getSysRailDrawList() == null ||
                                !requestTag.equals(message.getTag())
                                || TextUtils.isEmpty(requestTag) || !requestTag.equals(message.getTag())) {
                            return;
                        }
                        // Both the list and the markers are replaced, so stations outside the new
                        // area disappear from the map.
                        railDrawList.clear();

                        if (message.getSysRailDrawList().size() > 0) {
                            railDrawList.addAll(message.getSysRailDrawList());
                        }
                        //设置标记
                        clearStationMarkers();
                        stationMarkers.addAll(stationMarkerHelper.addStationMarkers(activity, railDrawList, null, null));
                    }
                }, 0);
    }

    /**
     * Removes every marker on the map, skipping null entries, and then empties the list.
     */
    private synchronized void clearStationMarkers(){
        for (Marker marker : stationMarkers){
            if(marker != null){
                marker.remove();
            }
        }
        stationMarkers.clear();
    }

    /**
     * 像素坐标点转经纬坐标点
     *
     */
    public LatLng getCenterLatLng() {
        // Each conversion uses the current camera, so the same screen point gives a different
        // coordinate after the map moves.
        return aMap.getProjection().fromScreenLocation(centerPoint);
    }

    public LatLng getTopLeftLatLng() {
        return aMap.getProjection().fromScreenLocation(topLeftPoint);
    }

    public LatLng getBottomLeftLatLng() {
        return aMap.getProjection().fromScreenLocation(bottomLeftPoint);
    }

    public LatLng getTopRightLatLng() {
        return aMap.getProjection().fromScreenLocation(topRightPoint);
    }

    public LatLng getBottomRightLatLng() {
        return aMap.getProjection().fromScreenLocation(bottomRightPoint);
    }

    // 初始化定位样式、屏幕参考点与地图监听
    public void initMap() {
        locationOption = new AMapLocationClientOption();

        new MapInitializer().init(
                this,
                aMap,
                locationOption);
        // On a 1080 x 1920 screen this gives (-540, 2880), half a screen left of and below the
        // view, and the next line gives (1620, -960), half a screen right of and above it, so the
        // fetch covers twice the visible width and height.
        topLeftPoint = new Point(-(DensityUtils.getScreenWidth(this) / 2), (int) (DensityUtils.getScreenHeight(this) * 1.5f));
        topRightPoint = new Point((int) (DensityUtils.getScreenWidth(this) * 1.5f), (int) (DensityUtils.getScreenHeight(this) * -0.5f));

        // These two points sit 50 dp in from the sides and 80 dp from the bottom and top edges,
        // and mark the lower-left and upper-right corners of the rectangle the camera check tests
        // against.
        bottomLeftPoint = new Point(DensityUtils.dp2px(this, 50), DensityUtils.getScreenHeight(this) - DensityUtils.dp2px(this, 80));
        bottomRightPoint = new Point(DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 50), DensityUtils.dp2px(this, 80));
        centerPoint = new Point(DensityUtils.getScreenWidth(this) / 2, DensityUtils.getScreenHeight(this) / 2);

        stationMarkerHelper = new CarMarkerBuilder(aMap);
        // Needs aMap and the points above, so it must run after they are set and before the camera
        // listener is attached.
        saveCameraState();
        aMap.setMinZoomLevel(12);
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Location starts only after the map has loaded, so the first fix can move the
                // camera right away.
                startLocation();
            }
        });
        aMap.setOnCameraChangeListener(cameraChangeListener);
        aMap.setOnMapClickListener(mapClickListener);
        aMap.setOnMarkerClickListener(markerClickListener);
    }

    private void startLocation(){
        if (Build.VERSION.SDK_INT >= 23) {
        // On Android 6.0 and above, without location permission this returns silently; no fix ever
        // arrives and every feature that needs lastLocation stays off.
        if(!new PermissionChecker(activity).hasLocationPermission()){
        return;
        }
        }
        //启动定位
        locationClient.setLocationListener(locationListener);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    private void saveCameraState(){
        // Records the zoom and corner coordinates that cameraChangeListener compares against.
        lastZoom = aMap.getCameraPosition().zoom;
        bottomLeftLatLng = getBottomLeftLatLng();
        bottomRightLatLng = getBottomRightLatLng();
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        binding = DataBindingUtil.setContentView(activity, R.layout.activity_st_station);
        StatusBarUtils.setStatusBar(activity, false, false);
        // Defaults to pickup mode when the caller sends no flag.
        isTakeCar = getIntent().getBooleanExtra("isTakeCar", true);
        binding.setIsTakeCar(isTakeCar);
        binding.setActivity(this);
        mapView = binding.mapView;
        // The MapView must get onCreate before getMap and before its other lifecycle calls.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Created here before initMap because the map-loaded callback calls startLocation, which
        // uses this client.
        locationClient = new AMapLocationClient(activity);
        initMap();
    }

    private void searchWalkRoute(StationDetail stationDetail) {
        if(lastLocation == null){
            return;
        }
        // Straight-line distance in metres; stations 5000 m or farther get no walking route.
        float distance = AMapUtils.calculateLineDistance(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()),
                new LatLng(stationDetail.getLatitude(), stationDetail.getLongitude()));
        if (distance >= 5000) {
            return;
        }
        // Set before the search so camera moves caused by the drawn route are ignored by the
        // camera listener.
        isRouting = true;
        new RouteSearchHelper(activity).searchWalkRoute(new LatLonPoint(lastLocation.getLatitude(), lastLocation.getLongitude()),
                new LatLonPoint(stationDetail.getLatitude(), stationDetail.getLongitude()),
                walkRouteListener);
    }

    private RouteSearchListener walkRouteListener = new RouteSearchListener() {
        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
            if (i == AMapException.CODE_AMAP_SUCCESS) {
                if (walkRouteResult != null && walkRouteResult.getPaths() != null) {
                    if (walkRouteResult.getPaths().size() > 0) {
                        // Only the first returned path is drawn.
                        final WalkPath walkPath = walkRouteResult.getPaths()
                                .get(0);
                        if(walkPath == null){
                            return;
                        }
                        WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(activity, aMap, walkPath,
                                walkRouteResult.getStartPos(), walkRouteResult.getTargetPos());
                        walkRouteOverlay.setStartMarkerVisible(true);
                        walkRouteOverlay.setEndMarkerVisible(true);
                        walkRouteOverlay.setNodeIconVisible(false);
                        walkRouteOverlay.addToMap();
                        // Fits the camera to the route, with 80 dp and 250 dp paddings so the
                        // route stays clear of the overlaid views.
                        walkRouteOverlay.zoomToSpan(DensityUtils.dp2px(activity, 80),
                                DensityUtils.dp2px(activity, 80),
                                DensityUtils.dp2px(activity, 250),
                                DensityUtils.dp2px(activity, 250));
                        // Kept in the field so clearOverlays can remove this route on the next
                        // tap.
                        ChooseShortRentStationActivity.this.walkRouteOverlay = walkRouteOverlay;
                        saveCameraState();
                    } else if (walkRouteResult != null) {
                        walkRouteResult.getPaths();
                    }
                }
            }
            // The flag is cleared 500 ms after any outcome, including failure, so station fetches
            // resume after the route's camera animation.
            new Handler().postDelayed(() -> isRouting = false, 500);
        }
    };

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    public void onRefresh() {

    }

    public void onMessage(String params) {

    }
}
