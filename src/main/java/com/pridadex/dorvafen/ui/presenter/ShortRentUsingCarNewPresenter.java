/*
 * Drives the map screen shown while a short-rent order is in use. It tracks the user's location,
 * polls the order and the rented car's position, and redraws station or business-area markers as
 * the camera moves. Map, marker and location listeners write into fields such as the current
 * order, the selected station, the marker lists and the tag of the latest map request, and HTTP
 * callbacks read those fields back before they touch the view. Order refresh and car location run
 * as view-handler messages 61464 and 61459, which resumeTimers, pauseTimers, restartOrderPolling
 * and locateCarPeriodically schedule. initMap must run before bindMapListeners and before any map
 * callback, because it creates the marker builder, the geocoder and the screen points that the
 * callbacks use.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.BaseApplication;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.mvp.BasePresenter;
import com.dorvafen.base.mvp.IBaseView;
import com.pridadex.dorvafen.base.util.DensityUtils;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.BusinessArea;
import com.pridadex.dorvafen.bean.CarLocation;
import com.pridadex.dorvafen.bean.CarOperation;
import com.pridadex.dorvafen.bean.CommonBean;
import com.pridadex.dorvafen.bean.Operator;
import com.pridadex.dorvafen.bean.RailId;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CarStatusDialog;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.ReturnMapDialog;
import com.pridadex.dorvafen.http.ApiKeyConstant;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.map.AreaPolygonDrawer;
import com.pridadex.dorvafen.map.CarMarkerBuilder;
import com.pridadex.dorvafen.map.InfoWindowFactory;
import com.pridadex.dorvafen.map.MapInitializer;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.booking.CheckMarkerFragment;
import com.pridadex.dorvafen.ui.booking.CheckMarkerFragment2;
import com.pridadex.dorvafen.ui.booking.RenewalFragment;
import com.pridadex.dorvafen.ui.booking.ShortRentUsingFragment;
import com.pridadex.dorvafen.ui.booking.TopUsingShortRentFragment;
import com.pridadex.dorvafen.ui.booking.UsingCarTopSearchFragment2;
import com.pridadex.dorvafen.ui.dialog.DialogUtils;
import com.pridadex.dorvafen.ui.pay.ShortRentOrderOtherPayActivity;
import com.pridadex.dorvafen.ui.usecar.BackCarShortRentActivity;
import com.pridadex.dorvafen.ui.usecar.FindeCarActivity;
import com.pridadex.dorvafen.ui.usecar.GbCarWithPicByCSNewActivity;
import com.pridadex.dorvafen.ui.usecar.PhotoEvidenceActivity;
import com.pridadex.dorvafen.ui.user_center.HelpActivity;
import com.pridadex.dorvafen.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortRentUsingCarNewPresenter extends BasePresenter<ShortRentUsingCarNewPresenter.UsingCarView> implements GeocodeSearch.OnGeocodeSearchListener {
    /**
     * View contract the presenter drives. It supplies the map, the handler that carries the timer
     * messages, and the fragments whose identity decides which return station id is used for
     * station markers.
     */
    public interface UsingCarView extends IBaseView {
        void updateView(ShortRentOrder order);
        void hideCarlayout();
        ShortRentUsingFragment getUsingCarFragment();
        void showUsingCarFragment();
        void showUsingCheckMarkerFragment();
        CheckMarkerFragment getUsingCheckMarkerFragment();
        void showTopNormalFragment();
        void setOpenCarAnim();
        void startCarAnim();
        RenewalFragment getmShortRentRenewalFragment();
        void showShortRentRenewalFragment();
        void showRenewalTipDialog(Tip tip);
        void showBluethControlOrRetryDilog(ApiKeyConstant.CarCommand mCarCommand, ApiKeyConstant.CarCommand commandRest);
        TopUsingShortRentFragment getmTopNormalFragment();
        AMap getAmap();
        void showUsingMainSearchFragment();
        UsingCarTopSearchFragment2 getUsingMainSearchFragment();
        WeakHandler getHandler();
    }

    private static String TAG = "ShortRentUsingCarNewPresenter";

    /**
     * These three stations are static, so every instance shares them and they outlive the screen.
     * loadOrderStatus seeds them from the order only while takeStation or returnStation is still
     * null.
     */
    public static Station.StationDetail takeStation; // 租车站
    public static Station.StationDetail returnStation; // 还车站
    public static Station.StationDetail selectedStation; // 选中的站点
    /**
     * Each of these two fields holds the one fragment currently shown by showOverlayFragment or
     * showCheckFragment. Null means none is shown.
     */
    private BaseFragment overlayFragment; // 当前遮罩的fragment
    private BaseFragment checkFragment; // 当前点选的Fragment
    /**
     * clearStationMarkers leaves this marker on the map even when it empties the list.
     * clearSelection puts it back into stationMarkers.
     */
    private Marker selectedMarker; // 选中的marker
    private Marker stationMarker; // 车站的marker
    private Polygon areaPolygon; // 围栏
    private Polygon secondPolygon;
    private Marker infoMarker; // 显示信息窗的marker
    private Marker poiMarker; // 搜索地址的marker
    SmoothMoveMarker carMarker; // 车辆的marker
    /**
     * Device number of the order's car. It stays null until an order with car info loads, and
     * while it is null loadCarLocation does nothing.
     */
    String deviceNum;
    Marker guideMarker;
    GeocodeSearch geocodeSearch;
    private String failReason;
    private String failImg;
    private int isExemption;
    private int userAgreeOutStop;
    /**
     * Stays true until the first order with a return station moves the camera there. It also gates
     * loadCommonData in loadOperatorInfo.
     */
    private boolean isCheckingMap = true;
    private Marker clickedMarker = null;
    /**
     * Screen pixel points set in initMap. The outer corners bound the area sent with station and
     * business-area searches; the inset corners bound the box inside which camera moves do not
     * trigger a refresh.
     */
    private Point bottomLeftPoint, topRightPoint, centerPoint;// 屏幕左下角、右上角和中心点的坐标
    private Point insetBottomLeftPoint, insetTopRightPoint; // 缩小后的坐标
    /**
     * Set by refreshBounds. The camera listener tests the new screen center against this box.
     */
    private LatLng boundsSouthWest, boundsNorthEast;// 缩小范围的西南、东北角的经纬度
    private CarMarkerBuilder markerBuilder;
    private ShortRentOrder shortOrder;
    private List<Marker> stationMarkers = new ArrayList<>();
    private List<Marker> areaMarkers = new ArrayList<>();

    private int pendingCount = 0;
    private boolean refreshEnabled = true; // 为false时地图移动不刷新站点信息
    /**
     * Tag of the newest map refresh, sent with each search. Replies that carry a different tag are
     * dropped, so a slow reply for an older camera position cannot replace newer markers.
     */
    private volatile String requestTag = ""; // 标志一次地图刷新请求

    private final float defaultZoom = 16.0f;
    private boolean orderLoaded = false; // 已加载完订单信息,才能启动timer;
    private long resumeTime = 0; // 上一次resume的时间
    private long lastRefreshTime = 0; // 上一次刷新订单信息的时间,用于订单刷新的timer延迟执行
    private long refreshIntervalMs = 60000; // 订单刷新间隔1分钟
    private long locateIntervalMs = 10000; // 车辆定位间隔10s
    /**
     * Stays zero until the first locateCarPeriodically, so resumeTimers posts the locate message
     * at once.
     */
    private long lastLocateTime = 0; // 上次车辆定位时间
    private boolean firstLocate = true;
    private long lastEventTime = 0;
    /**
     * Holds at most two points, the previous car fix and the latest one, which form the
     * smooth-move path.
     */
    List<LatLng> carTrack = new ArrayList<>(); // 车辆轨迹
    /**
     * Latest fix, including fixes at 0,0. It is read by the move-to-location methods, by
     * guide-marker creation and by getMapBounds.
     */
    private AMapLocation lastLocation; // 最后的定位信息
    /**
     * Zoom saved by refreshBounds. It is compared with the zoom at the end of each camera move.
     */
    float lastZoom = 0;

    /**
     * Returns true for every marker, so the map treats each click as consumed. Dispatch depends on
     * the object attached to the marker: a station tagged "guide_tag", any other station, a
     * business area, or anything else.
     */
    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (marker.getObject() instanceof Station.StationDetail) {
                // A guide-marker click rebuilds the guide marker from the user's last location,
                // then opens navigation dialog mode 2 toward that station's rail address.
                if ("guide_tag".equals(((Station.StationDetail)marker.getObject()).getTag())) {
                    if (guideMarker != null) {
                        guideMarker.remove();
                        guideMarker = new CarMarkerBuilder(mView.getAmap())
                                .addGuideMarker(getActivity(), ((Station.StationDetail) marker.getObject()), new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                    }
                    new ReturnMapDialog(getActivity(), 2,
                            new LatLng(((Station.StationDetail)marker.getObject()).getLatitude(),((Station.StationDetail)marker.getObject()).getLongitude()),
                            ((Station.StationDetail) marker.getObject()).getRailAddress()).show();
                } else {
                    onStationMarkerClick(marker);
                }
            } else if (marker.getObject() instanceof BusinessArea.SysbusinessAreaDetail) {
                onAreaMarkerClick(marker);
            } else { //车辆的点
                carMarker.getMarker();
            }
            return true;
        }};

    AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // Camera stops are ignored while refreshEnabled is false.
            if (!refreshEnabled) {
                return;
            }
            // The bounds are null until the first refreshBounds. Filling them here means the
            // current view becomes the reference box, and lastZoom becomes the current zoom.
            if (boundsSouthWest == null || boundsNorthEast == null) {
                refreshBounds();
            }
            // Refreshes when the screen center has left the inset box saved at the last refresh,
            // or when zoom has moved more than 0.4 from lastZoom. For example, with lastZoom 16.0,
            // a stop at 16.5 gives 0.5 and refreshes, while a stop at 16.3 refreshes only if the
            // center also left the box.
            if (!(boundsSouthWest != null && boundsNorthEast != null
                    && boundsSouthWest.longitude <= centerLatLng().longitude && boundsSouthWest.latitude <= centerLatLng().latitude
                    && boundsNorthEast.longitude >= centerLatLng().longitude && boundsNorthEast.latitude >= centerLatLng().latitude)
                    || Math.abs(cameraPosition.zoom - lastZoom) > 0.4f) { //中心点移出四边形,或者缩放级别变化大于0.4
                refreshMapData();
            }
        }
    };

    AMap.OnMapLoadedListener mapLoadedListener = new AMap.OnMapLoadedListener() {
        @Override
        public void onMapLoaded() {
            // Zooms to 14 before starting location and the first marker refresh. The first valid
            // location fix later moves the camera to zoom 16.
            mView.getAmap().animateCamera(CameraUpdateFactory.zoomTo(14));
            startLocation(); // 启动定位
            refreshMapData();
        }
    };

    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Once the activity is gone, the client is stopped and destroyed from inside its own
            // callback, so no later fixes reach the view.
            if (!getActivity().isAlive()) {
                locationClient.stopLocation();
                locationClient.onDestroy();
                return;
            }
            if (amapLocation != null) {
                lastLocation = amapLocation;
                // A fix at exactly 0,0 counts as no fix. The user is prompted only when GPS is
                // switched off.
                if (amapLocation.getLongitude() == 0 && amapLocation.getLatitude() == 0) {
                    if(!GpsUtils.isGpsEnabled(getActivity())){
                        showToast("请开启GPS开关");
                    }
                }
                // Only a non-zero fix is written to AppConfig and BaseApplication, where other
                // screens and requests read it.
                if (amapLocation != null && amapLocation.getLongitude() != 0 && amapLocation.getLatitude() != 0) {
                    AppConfig.getInstance().setLongitude(amapLocation.getLongitude() + "");
                    AppConfig.getInstance().setLatitude(amapLocation.getLatitude() + "");
                    BaseApplication.longitude = amapLocation.getLongitude();
                    BaseApplication.latitude = amapLocation.getLatitude();
                    // The first valid fix centres the map at zoom 16, stores the city and loads
                    // operator data. Clearing firstLocate makes this happen exactly once.
                    if (firstLocate) {
                        mView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()), 16));
                        AppConfig.getInstance().setCity(amapLocation.getCity());
                        loadOperatorInfo();
                        firstLocate = false;
                    }
                }
            }
        }
    };

    AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // Tapping empty map clears overlays and the selection, and turns camera refreshes back
            // on.
            clearSelection();
        }
    };

    /**
     * Sends the longitude and latitude strings of the outer bottom-left and top-right corners,
     * together with the current requestTag.
     */
    private void loadBusinessAreas() {
        HttpApi httpApi = new HttpApi();
        httpApi.searchBusinessAreas(getActivity(), bottomLeftLatLng().longitude + "", bottomLeftLatLng().latitude + "",
                topRightLatLng().longitude + "",topRightLatLng().latitude + "", requestTag, new JsonCallback<BusinessArea>(BusinessArea.class) {
            @Override
            public void onSuccess(BusinessArea businessArea) {
                // The reply is used only while the activity exists and the reply carries the
                // current non-empty requestTag. Old station and area markers are removed before
                // the new area markers are added.
                if (businessArea != null && getActivity() != null && businessArea.getSysBusinessAreaList() != null && !TextUtils.isEmpty(requestTag) && requestTag.equals(businessArea.getTag())) {
                    clearStationMarkers();
                    List<Marker> list = markerBuilder.addBusinessAreaMarkers(getActivity(), businessArea.getSysBusinessAreaList());
                    if (list != null && list.size() > 0) {
                        areaMarkers.addAll(list);
                        // Clearing the builder's list does not remove the markers; they stay on
                        // the map and are tracked through areaMarkers.
                        list.clear();
                    }
                }
            }
        });
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Only result code 1000 is treated as success. The address itself is not read: a non-null
        // result simply starts the station search with the city code of the order's pick-up
        // station.
        if (i == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                if (shortOrder != null) {
                    loadStationDetail(shortOrder.getTakeCarStation().getCityCode());
                }
            }
        } else {
            showToast("请求失败,请稍后再试");
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Reverse geocodes the screen center with radius 200 and the "autonavi" coordinate type; the
     * answer arrives in onRegeocodeSearched. Nothing happens while there is no order.
     */
    private void reverseGeocode() {
        if (shortOrder == null) {
            return;
        }
        LatLng latLng;
        latLng = centerLatLng();
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Removes every station and area marker and empties both lists. updateStationMarkers calls it
     * before drawing a fresh station result.
     */
    private void clearMarkers() {
        for (Marker marker: stationMarkers) {
            if (marker != null) marker.remove();
        }
        stationMarkers.clear();
        for (Marker marker: areaMarkers) {
            if (marker != null) marker.remove();
        }
        areaMarkers.clear();
    }

    /**
     * Works like clearMarkers, except that the selected marker and the station marker stay on the
     * map at z-index 1 when their station id matches a listed marker. The list is emptied either
     * way. If a cast fails, the exception is caught and that marker is removed.
     */
    private void clearStationMarkers() {
        for (Marker marker: stationMarkers) {
            try {
                    if (selectedMarker != null && ((Station.StationDetail)selectedMarker.getObject()).getStationId() == ((Station.StationDetail)marker.getObject()).getStationId()) {
                        selectedMarker.setZIndex(1);
                        continue;
                    }
                    if (stationMarker != null && ((Station.StationDetail)stationMarker.getObject()).getStationId() == ((Station.StationDetail)marker.getObject()).getStationId()) {
                        stationMarker.setZIndex(1);
                        continue;
                    }
            } catch (Exception e) {

            }
            if (marker != null) marker.remove();
        }
        stationMarkers.clear();
        for (Marker marker: areaMarkers) {
            marker.remove();
        }
        areaMarkers.clear();
    }

    /**
     * Clears overlays and returns the selected marker to stationMarkers, so the next clear removes
     * it. Then it drops the selection.
     */
    private void clearSelection() {
        clearOverlays();
        if (selectedMarker != null) {
            stationMarkers.add(selectedMarker);
        }
        selectedMarker = null;
        refreshEnabled = true;
    }

    /**
     * Needs deviceNum, which loadOrderStatus copies from the order's car info.
     */
    private void loadCarLocation() {
        if (deviceNum == null) {
            return;
        }
        HttpApi httpApi = new HttpApi();
        httpApi.getCarLocation(getActivity(), deviceNum, new JsonCallback<CarLocation>(CarLocation.class) {
            @Override
            public void onSuccess(CarLocation carLocation) {
                if (!getActivity().isAlive()) return;
                if (carMarker != null && carTrack != null && carLocation != null) {
                    // Keeps a two-point window. The first fix fills both slots with the same
                    // point, giving [A, A]; each later fix shifts the window, giving [A, B] and
                    // then [B, C].
                    if (carTrack.size() < 2) {
                        carTrack.clear();
                        carTrack.add(0, new LatLng(carLocation.getLat(), carLocation.getLng()));
                        carTrack.add(1, new LatLng(carLocation.getLat(), carLocation.getLng()));
                    } else {
                        carTrack.set(0, carTrack.get(1));
                        carTrack.set(1, new LatLng(carLocation.getLat(), carLocation.getLng()));
                    }
                    // The index that calShortestDistancePoint returns for the window's first point
                    // becomes the start of the sub-list the marker moves along. That slot is
                    // overwritten with the first point, and the move starts with total duration 1.
                    Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(carTrack, carTrack.get(0));
                    carTrack.set(pair.first, carTrack.get(0));
                    List<LatLng> subList = carTrack.subList(pair.first, carTrack.size());
                    carMarker.setPoints(subList);
                    carMarker.setTotalDuration(1);
                    carMarker.startSmoothMove();
                }
            }
        });
    }

    /**
     * MapInitializer.init in initMap configures this option, and startLocation hands it to the
     * client.
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    private AMapLocationClient locationClient;

    public ShortRentUsingCarNewPresenter(UsingCarView uiView) {
        super(uiView);
        // The location client is built here, so getActivity must already return a live activity
        // when the presenter is constructed.
        locationClient = new AMapLocationClient(getActivity());
    }

    // 启动定位
    private void startLocation() {
        // 检查定位权限
        if (Build.VERSION.SDK_INT < 23 || (new PermissionChecker(getActivity()).hasLocationPermission())) {
            // Below API 23, location permission is granted at install. On newer versions location
            // starts only if the permission is already held; otherwise this call does nothing.
            locationClient.setLocationListener(locationListener);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    // 记录缩放级别和缩小范围的角点经纬度
    private void refreshBounds() {
        // Saves the zoom and the inset corners that the camera listener later compares against.
        lastZoom = mView.getAmap().getCameraPosition().zoom;
        boundsSouthWest = insetBottomLeftLatLng();
        boundsNorthEast = insetTopRightLatLng();
    }

    // 恢复订单刷新和车辆定位的定时消息
    public void resumeTimers() {
        // Does nothing until loadOrderStatus or setOrder has marked the order as loaded.
        if (!orderLoaded) return;
        resumeTime = System.currentTimeMillis();
        // After an earlier refresh, the next one fires after the rest of the interval. For
        // example, a refresh 20000 ms before resume leaves 60000 - 20000 = 40000 ms, while 60000
        // ms or more fires at once. With no earlier refresh it also fires at once.
        if (lastRefreshTime != 0) {
            if ((resumeTime - lastRefreshTime) >= refreshIntervalMs) {
                mView.getHandler().removeMessages(61464);
                mView.getHandler().sendEmptyMessage(61464);
            } else {
                mView.getHandler().removeMessages(61464);
                mView.getHandler().sendEmptyMessageDelayed(61464, refreshIntervalMs -  (resumeTime - lastRefreshTime));
            }
        } else {
            mView.getHandler().removeMessages(61464);
            mView.getHandler().sendEmptyMessage(61464);
        }
        // Car location follows the same rule with 10000 ms: a fix taken 4000 ms ago gives a 6000
        // ms delay. Removing the pending message first keeps a single message of each kind.
        mView.getHandler().removeMessages(61459);
        if ((resumeTime - lastLocateTime) >= locateIntervalMs) {
            mView.getHandler().sendEmptyMessage(61459);
        } else {
            mView.getHandler().sendEmptyMessageDelayed(61459, locateIntervalMs - (resumeTime - lastLocateTime));
        }
    }

    // 暂停定时消息
    public void pauseTimers() {
        // Removes both pending messages but keeps the timestamps, so resumeTimers can still
        // compute the remaining delays.
        if (!orderLoaded) return;
        mView.getHandler().removeMessages(61464);
        mView.getHandler().removeMessages(61459);
    }

    // 刷新订单并重置定时器
    public void restartOrderPolling() {
        // Fetches the order now and schedules the next refresh a full interval later, replacing
        // any pending refresh.
        if (!orderLoaded) return;
        lastRefreshTime = System.currentTimeMillis();
        loadOrderStatus();
        mView.getHandler().removeMessages(61464);
        mView.getHandler().sendEmptyMessageDelayed(61464, refreshIntervalMs);
    }

    // activity中页面初始化之前地图的相关设置
    public void initMap() {
        // Run this before bindMapListeners and before any map callback arrives. It creates the
        // screen points, the marker builder, the car marker and the geocoder those callbacks use.
        isCheckingMap = true;
        MapInitializer init = new MapInitializer();
        init.init(getActivity(), mView.getAmap(), locationOption);
        mView.getAmap().setMinZoomLevel(10); // 不能小于10级
        // 计算中心点和角点坐标
        bottomLeftPoint = new Point(DensityUtils.dp2px(getActivity(), 20), DensityUtils.getScreenHeight(getActivity()) - DensityUtils.dp2px(getActivity(), 50));
        // Outer corners sit 20 dp from the sides and 50 dp from the top and bottom; inset corners
        // sit at 50 dp and 80 dp. For example, on a 1080 x 1920 screen where 20 dp is 60 px and 50
        // dp is 150 px, bottom-left is (60, 1770) and top-right is (1020, 150).
        topRightPoint = new Point(DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 20), DensityUtils.dp2px(getActivity(), 50));
        // 缩小后的坐标
        insetBottomLeftPoint = new Point(DensityUtils.dp2px(getActivity(), 50), DensityUtils.getScreenHeight(getActivity()) - DensityUtils.dp2px(getActivity(), 80));
        insetTopRightPoint = new Point(DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 50), DensityUtils.dp2px(getActivity(), 80));
        // The center is the middle of the full screen, for example (540, 960).
        centerPoint = new Point(DensityUtils.getScreenWidth(getActivity()) / 2, DensityUtils.getScreenHeight(getActivity()) / 2);
        // 其它初始化
        markerBuilder = new CarMarkerBuilder(mView.getAmap());
        // The car marker is created once and reused; loadCarLocation only feeds it new points.
        carMarker = new SmoothMoveMarker(mView.getAmap());
        carMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.car_in_use));
        geocodeSearch = new GeocodeSearch(getActivity());
        // Reverse-geocode results come back to onRegeocodeSearched on this presenter.
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * Installs the four listeners defined above. Call this after initMap.
     */
    public void bindMapListeners() {
        mView.getAmap().setOnMapLoadedListener(mapLoadedListener);
        mView.getAmap().setOnMapClickListener(mapClickListener);
        mView.getAmap().setOnMarkerClickListener(markerClickListener);
        mView.getAmap().setOnCameraChangeListener(cameraChangeListener);
    }

    public void openHelp() {
        Intent intent = new Intent(getActivity(), HelpActivity.class);
        getActivity().startActivity(intent);
    }

    public void openFindCar() {
        FindeCarActivity.start(getActivity(), deviceNum);
    }

    public void moveToMyLocation() {
        // Zooms to 16, or to 15.5 when the camera is already at exactly 16, so the call always
        // changes the camera. Nothing happens before the first fix.
        if (lastLocation != null)
            mView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()),
                    mView.getAmap().getCameraPosition().zoom == defaultZoom ? (defaultZoom - 0.5f) : defaultZoom));
    }

    public void fetchOrderStatus() {
        // Does nothing without an order, and the status reply is not used.
        if (shortOrder == null) return;
        HttpApi httpApi = new HttpApi();
        httpApi.getShortOrderStatus(getActivity(), shortOrder.getId(), new JsonCallback<CommonBean>(CommonBean.class) {
            @Override
            public void onSuccess(CommonBean commonBean) {
            }
        });
    }

    public void submitBackCar() {
        // shortOrder must be non-null here; submitReturnDirect checks for this. The request
        // carries the current fail image, fail reason, exemption flag and out-of-stop consent.
        JSONObject object = new JSONObject();
        try {
            object.put("failImg", failImg);
            object.put("failReason", failReason);
            object.put("isExemption", isExemption);
            object.put("shortOrderId", shortOrder.getId());
            object.put("userAgreeOutStop", userAgreeOutStop);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpApi().getRailId(getActivity(), object.toString(), new JsonCallback<RailId>(RailId.class) {
            // The loading indicator shows for the request's whole lifetime and is hidden in
            // onFinish.
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(RailId railId) {
                // On success, opens the return screen with the photo flag from the reply and the
                // current consent value.
                BackCarShortRentActivity.start(getActivity(), shortOrder, railId.getIsPhoto(),userAgreeOutStop);
            }

            @Override
            public void onError(HttpError error) {
                // A null error or code -1 ends handling without any dialog.
                if (error == null || error.getCode() == -1) return;
                switch (error.getCode()) {
                    case 1431:
                            DialogUtils.INSTANCE.showBackCarDialog(getActivity(),error.getMsg());
                        break;
                    // Code 1465 goes straight to the photo return screen. Its result comes back in
                    // onActivityResult as request code 304.
                    case 1465:
                            // 客服还车（需要上传车辆照片）
                            getActivity().startActivityForResult(GbCarWithPicByCSNewActivity.createIntent(getActivity(), shortOrder.getId(),2), 304);
                            break;
                    // Code 1467 offers the same photo return screen, but behind a dialog button.
                    case 1467:
                        new CommonDialog(getActivity()).builder()
                                .setTitle(getActivity().getString(R.string.advice_back_car)).setMsg(error.getMsg())
                                .setCloseListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setPositiveButton("客服还车", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                getActivity().startActivityForResult(GbCarWithPicByCSNewActivity.createIntent(getActivity(), shortOrder.getId(),2), 304);
                            }
                        }, true).setNegativeButton(getActivity().getString(R.string.cancl_str), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                                .setCancelable(true).setCanceledOnTouchOutside(true).show();

                        break;
                    case 1469://需二次确认
                        new CommonDialog(getActivity()).builder()
                                .setTitle(getActivity().getString(R.string.advice_back_car)).setMsg(error.getMsg())
                                .setPositiveButton("确定",new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming records consent and resubmits the same
                                        // request; the other fields keep their values.
                                        userAgreeOutStop = 1;
                                        submitBackCar();
                                    }
                                },true).setNegativeButton(getActivity().getString(R.string.cancl_str), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                        break;
                    case 1433:
                        new CommonDialog(getActivity()).builder()
                                .setTitle(getActivity().getString(R.string.advice_back_car)).setMsg(error.getMsg())
                                .setPositiveButton(getActivity().getString(R.string.car_is_normal), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                },true).setNegativeButton(getActivity().getString(R.string.car_isnot_normal),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                        break;
                    // Any other code shows the server message in a notice dialog.
                    default:
                        new CommonDialog(getActivity()).builder().setTitle("通知").setMsg(error.getMsg()).setNegativeButton("好的", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                        break;
                }
            }
        });
    }

    public void openCar() {
        // Calls getCommonByOrder with 1 for this order first. Only on success does the open-door
        // animation start and the door command go out.
        new HttpApi().getCommonByOrder(getActivity(), shortOrder.getId(), 1, new JsonCallback<CommonBean>(CommonBean.class) {
            @Override
            public void onSuccess(CommonBean commonBean) {
                mView.setOpenCarAnim();
                sendCarCommand(ApiKeyConstant.CarCommand.OPEN_DOOR);
            }

            @Override
            public void onError(HttpError error) {
                if(error == null) return;
                // Code 1460 asks for photo evidence. Taking photos opens the evidence screen with
                // request code 61731; skipping submits an empty JSON object with 0.
                if (error.getCode() == 1460) {
                    new CommonDialog(getActivity()).builder().setTitle("用车提醒").setMsg("系统检测您尚未进行拍照取证,为了避免纠纷请在用车前对车辆检查,并拍照取证")
                            .setPositiveButton("立即拍照", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getActivity().startActivityForResult(PhotoEvidenceActivity.createIntent(getActivity(), true, shortOrder.getId(), 1), 61731);
                                }
                            }).setNegativeButton("跳过拍照", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new HttpApi().submitImage(getActivity(), shortOrder.getId(), new JSONObject(), 0, new JsonCallback<CommonBean>(CommonBean.class) {
                                        @Override
                                        public void onSuccess(CommonBean commonBean) {

                                        }
                                    });
                                }
                            }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                } else {
                    // Any other error goes to the default callback handling.
                    super.onError(error);
                }
            }
        });
    }

    public void submitReturnDirect() {
        if (shortOrder == null) {
            showToast("未获取到订单对象!");
            return;
        }
        // Resets all four return fields, so a direct return never carries a fail reason, image,
        // exemption or consent left from an earlier attempt.
        failReason = "";
        failImg = "";
        isExemption = 0;
        userAgreeOutStop = 0;
        submitBackCar();
    }

    public void showRenewalFragment() {
        // The station chosen on the map becomes the return station before the renewal fragment
        // shows its name. Markers are then reloaded, and updateStationMarkers uses returnStation's
        // id while the renewal or check-marker fragment is the check fragment.
        returnStation = selectedStation;
        mView.showShortRentRenewalFragment();
        if (returnStation != null)
            mView.getmShortRentRenewalFragment().setBackStationName(returnStation.getName());
        clearSelection();
        refreshMapData();
        mView.showTopNormalFragment();
    }

    public void showCheckMarkerFragment() {
        // Sets the static mode on CheckMarkerFragment2 before the fragment is shown.
        CheckMarkerFragment2.mode = 2;
        mView.showUsingCheckMarkerFragment();
    }

    // 隐藏当前点选的fragment
    public void hideCheckFragment() {
        // Fragment exceptions are swallowed, and checkFragment is cleared only after commit
        // returns.
        if (checkFragment == null) return;
        try {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            transaction.hide(checkFragment).commit();
            checkFragment = null;
        } catch(Exception e) {}
    }

    public void hideOverlayFragment() {
        if (overlayFragment == null) return;
        try {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            transaction.hide(overlayFragment).commit();
            overlayFragment = null;
        } catch(Exception e) {}
    }

    // 显示地图点上的fragment
    public void showCheckFragment(BaseFragment fragment) {
        // Ignores null, the fragment already shown, and a finished activity. The previous check
        // fragment is hidden in the same transaction, so only one stays visible.
        if (fragment == null) return;
        if (fragment == checkFragment) return;
        if (!getActivity().isAlive()) return;
        try {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            if (checkFragment != null) {
                transaction.hide(checkFragment);
            }
            transaction.show(fragment).commit();
            checkFragment = fragment;
        } catch (Exception e) {
        }
    }

    // 显示地图点上的fragment
    public void showOverlayFragment(BaseFragment fragment) {
        // Follows the same rules as showCheckFragment, but for the overlay slot.
        if (fragment == null) return;
        if (fragment == overlayFragment) return;
        if (!getActivity().isAlive()) return;
        try {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            if (overlayFragment != null) {
                transaction.hide(overlayFragment);
            }
            transaction.show(fragment).commit();
            overlayFragment = fragment;
        } catch (Exception e) {
        }
    }

    public void loadOperatorInfo() {
        // Common data loads only for a logged-in user while isCheckingMap is still true. The
        // operator id is stored only when it is non-zero, and errors are ignored.
        if (UserManager.getInstance().isLogin() && isCheckingMap) {
            new HttpApi().loadCommonData(getActivity());
        }
        HttpApi httpApi = new HttpApi();
        httpApi.getOperator(getActivity(),new JsonCallback<Operator>(Operator.class) {
            @Override
            public void onSuccess(Operator operator) {
                if (operator != null && operator.getOperatorId() != 0) {
                    AppConfig.getInstance().setOperatorId(operator.getOperatorId() + "");
                }
            }

            @Override
            public void onError(HttpError error) {

            }
        });
    }

    public void showPoi(PoiItem poi) {
        // Only one search marker exists at a time.
        if (poiMarker != null) {
            poiMarker.remove();
        }
        CarMarkerBuilder builder = new CarMarkerBuilder(mView.getAmap());
        try {
            poiMarker = builder.addPoiMarker(getActivity(), poi);
            // Reads latitude and then longitude from the point's comma-separated text. If parsing
            // fails, the error is printed and the camera does not move.
            String[] split = poi.getLatLonPoint().toString().split(",");
            mView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(split[0]), Double.parseDouble(split[1])), 16));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onStationMarkerClick(Marker marker) {
        // Records the clicked station as selected. If the check-marker fragment is the current
        // check fragment, its buttons are refreshed.
        Station.StationDetail station = (Station.StationDetail)marker.getObject();
        selectedStation = station; // 当前选中的站点
        if (checkFragment == mView.getUsingCheckMarkerFragment()) {
            selectedStation = station;
            // 更新选中的站点
            mView.getUsingCheckMarkerFragment().refreshButtons();
        }
        // For a station other than the order's return station, the return-fee info window opens on
        // the clicked marker, but only when the return station has prompt info. Clicking the
        // return station hides any window shown earlier.
        if (getShortOrder() != null && selectedStation.getStationId() != getShortOrder().getReturnStationId()) {
            if (getShortOrder().getReturnCarStation() != null && getShortOrder().getReturnCarStation().getPromptInfo() != null) {
                InfoWindowFactory factory = new InfoWindowFactory(getActivity());
                mView.getAmap().setInfoWindowAdapter(factory.newReturnFeeWindow(getShortOrder().getReturnCarStation()));
                marker.showInfoWindow();
                infoMarker = marker;
            }
        } else if (infoMarker != null) {
            infoMarker.hideInfoWindow();
        }
        // A guide marker is created only once a last location exists. It is rebuilt only when the
        // station id changes, so clicking the same station again keeps the current one.
        if (guideMarker == null) {
            if (lastLocation != null) {
                guideMarker = new CarMarkerBuilder(mView.getAmap()).addGuideMarker(getActivity(), station, new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()),true);
            }

        } else {
            Station.StationDetail oldStation = (Station.StationDetail)guideMarker.getObject();
            if (oldStation == null
                    || oldStation.getStationId() != station.getStationId()) {
                guideMarker.remove();
                guideMarker = new CarMarkerBuilder(mView.getAmap()).addGuideMarker(getActivity(), station, new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()),true);
            }
        }
        selectMarker(marker);
    }

    private void onAreaMarkerClick(Marker marker) {
        BusinessArea.SysbusinessAreaDetail businessArea = (BusinessArea.SysbusinessAreaDetail)marker.getObject();
        // Area clicks only zoom to the area center at 16. The camera listener then refreshes, and
        // because 16 is above 12 it loads stations.
        mView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(businessArea.getLatitude(), businessArea.getLongitude()), 16));
    }

    /**
     * Searches stations in the given city inside the outer screen rectangle, tagged with
     * requestTag. Errors are ignored.
     */
    private void loadStationDetail(int cityCode) {
        HttpApi httpApi = new HttpApi();
        httpApi.searchStationsByCityCode(getActivity(), cityCode,bottomLeftLatLng().longitude+"",bottomLeftLatLng().latitude+"",topRightLatLng().longitude+"",topRightLatLng().latitude+"",
                requestTag, new JsonCallback<Station>(Station.class) {
                    @Override
                    public void onSuccess(Station station) {
                        updateStationMarkers(station);
                    }

                    @Override
                    public void onError(HttpError error) {

                    }
                });
    }

    /**
     * Polling body: fetches all orders and copies the short-rent order's state into fields and the
     * view.
     */
    private void loadOrderStatus() {
        HttpApi httpApi = new HttpApi();
        httpApi.getAllOrders(getActivity(), new JsonCallback<AllOrder>(AllOrder.class) {
            @Override
            public void onSuccess(AllOrder allOrder) {
                if (!getActivity().isAlive()) return;
                if (allOrder == null) return;
                // Type 1 with no short-rent order sends the user back to the main activity and
                // finishes this screen.
                if (allOrder.getType() == 1 && allOrder.getOpeShortOrderVo() == null) { // 没有短租订单时回到首页
                    getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                    getActivity().finish();
                    return;
                }
                shortOrder = allOrder.getOpeShortOrderVo();
                if (shortOrder != null) {
                    // Status 5 opens payment and finishes the activity; the rest of this block
                    // still runs.
                    if (shortOrder.getOrderStatus() == 5) { //待支付的订单直接去支付
                        ShortRentOrderOtherPayActivity.start(getActivity());
                        getActivity().finish();
                    }
                    // The camera moves to the return station once, on the first load that has one;
                    // after that isCheckingMap stays false.
                    if (isCheckingMap && shortOrder.getReturnCarStation() != null){ // 首次定位到还车站
                        isCheckingMap = false;
                        mView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(shortOrder.getReturnCarStation().getLatitude(), shortOrder.getReturnCarStation().getLongitude()), 16));
                    }
                    if (takeStation == null || returnStation == null) { // 第一次打开页面时
                        takeStation = shortOrder.getTakeCarStation();
                        returnStation = shortOrder.getReturnCarStation();
                        selectedStation = shortOrder.getReturnCarStation();
                    }
                    // Marks the order as loaded, which the timer methods require.
                    orderLoaded = true;
                    if (mView.getUsingCarFragment() != null) {
                        mView.getUsingCarFragment().bindOrder(shortOrder);
                        mView.getUsingCarFragment().updateStatus(shortOrder.getUseStatus(), shortOrder.getLockDesc());

                    }
                    if (shortOrder.getOpeCarInfoVo() != null) {
                        // Setting deviceNum enables loadCarLocation.
                        deviceNum = shortOrder.getOpeCarInfoVo().getDeviceNum();
                    }
                    Tip title = allOrder.getTipContentVo();
                    if (title != null) {
                        // A tip opens the renewal dialog. onRenewalTipHandled schedules the next
                        // refresh once the tip is handled.
                        mView.showRenewalTipDialog(title);
                    }
                    // 顶部提示信息
                    mView.getmTopNormalFragment().showInfo(shortOrder.getTopRemingDesc());
                }
            }

            @Override
            public void onError(HttpError error) {
                super.onError(error);
            }
        });
    }

    public void loadCarTrack() {
    }

    public void showStationMarker() {
        // Selects the station marker without an info window.
        selectMarker(stationMarker, false);
    }

    public void showStationInfoWindow() {
        if (stationMarker != null) {
            selectMarker(stationMarker);
        }
    }

    // 打开车站的导航对话框
    public void openReturnMap() {
        // Does nothing without a station marker.
        if (stationMarker == null) return;
        new ReturnMapDialog(getActivity(), 2,
            new LatLng(((Station.StationDetail)stationMarker.getObject()).getLatitude(),((Station.StationDetail)stationMarker.getObject()).getLongitude()),
                ((Station.StationDetail) stationMarker.getObject()).getRailAddress()).show();
    }

    // 移动地图到指定位置,搜索车站
    public void moveToPoint(LatLonPoint latLonPoint) {
        // The refresh runs right after the animation starts; the camera listener may trigger
        // another one when the move ends.
        mView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()), 14));
        refreshMapData();
    }
    public void moveToMyLocationZoom() {
        // Never zooms out, because it uses 16 or the current zoom, whichever is larger.
        if (lastLocation != null)
                mView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), Math.max(defaultZoom, mView.getAmap().getCameraPosition().zoom)));
    }

    public void selectMarker(Marker marker) {
        // Shorthand that selects the marker with its info window shown.
        selectMarker(marker, true);
    }

    public void selectMarker(Marker marker, boolean showInfoWindow) {
    }

    // 有车站时包含车站位置和还车区域,否则包含当前位置和车辆位置
    public LatLngBounds getMapBounds() {
        // Builds bounds for a whole-route view from whichever points are available.
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        Marker marker = stationMarker;
        try {
            if (marker != null) {
                // railGps is read as "longitude,latitude", so "116.4,39.9" gives LatLng(39.9,
                // 116.4). The return-area polygon points are added as well. Any parse or cast
                // failure is swallowed, and the points collected so far are built.
                String[] gps = ((Station.StationDetail) marker.getObject()).getRailGps().split(",");
                boundsBuilder.include(new LatLng(Double.parseDouble(gps[1]), Double.parseDouble(gps[0])));
                ArrayList<LatLng> points = AreaPolygonDrawer.parsePoints(((Station.StationDetail) stationMarker.getObject()).getReturnCarArea());
                if (points != null) {
                    for (LatLng point : points) {
                        if (point != null) {
                            boundsBuilder.include(point);
                        }
                    }
                }
            } else {
                // Without a station marker, the bounds cover the last user fix and the newest car
                // point.
                if (lastLocation != null) {
                    boundsBuilder.include(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                }
                if (carTrack != null && carTrack.size() >= 2) {
                    boundsBuilder.include(carTrack.get(1));
                }
            }
        } catch (Exception e) {
        }
        return boundsBuilder.build();
    }

    public void locateCarPeriodically() {
        // Records the locate time for resumeTimers, fetches the car position, and posts the next
        // locate message 10000 ms later.
        lastLocateTime = System.currentTimeMillis();
        loadCarLocation();
        mView.getHandler().sendEmptyMessageDelayed(61459, locateIntervalMs);
    }

    public void refreshMapData() {
        // Saves the bounds first, so the camera listener measures later moves from this view.
        refreshBounds();
        // The tag is the clock modulo 10000, so a time ending in 12345 ms gives "2345". Only
        // replies carrying this tag are drawn.
        requestTag = System.currentTimeMillis() % 10000 + "";
        // Above zoom 12, stations load through reverse geocoding; at 12 or below, business areas
        // load instead.
        if (lastZoom > 12) {
            reverseGeocode();
        } else {
            loadBusinessAreas();
        }
    }

    public void removePoiMarker() {
        if (poiMarker != null) {
            poiMarker.remove();
            poiMarker = null;
        }
    }

    public void clearOverlays() {
        // Only clears the clickedMarker reference. The polygon and guide marker are removed from
        // the map, and the info window is hidden.
        if (clickedMarker != null) {
            clickedMarker = null;
        }
        if (areaPolygon != null) {
            areaPolygon.remove();
            areaPolygon = null;
        }
        if (guideMarker != null) {
            guideMarker.remove();
            guideMarker = null;
        }
        if (infoMarker != null) {
            infoMarker.hideInfoWindow();
            infoMarker = null;
        }
    }

    public void setOrder(ShortRentOrder order) {
        // Marks the order as loaded, so the timer methods work even before the first poll.
        this.shortOrder = order;
        orderLoaded = true;
    }

    public void closeCar() {
        sendCarCommand(ApiKeyConstant.CarCommand.CLOSE_DOOR);
    }

    public void findCar() {
        sendCarCommand(ApiKeyConstant.CarCommand.FIND_CAR);
    }

    public AMapLocation getLastLocation() {
        return lastLocation;
    }

    public ShortRentOrder getShortOrder() {
        return shortOrder;
    }

    public LatLng centerLatLng() {
        // Converts the screen point to map coordinates through the current projection, so the
        // result changes with every camera move.
        return mView.getAmap().getProjection().fromScreenLocation(centerPoint);
    }

    public LatLng bottomLeftLatLng() {
        return mView.getAmap().getProjection().fromScreenLocation(bottomLeftPoint);
    }

    public LatLng insetBottomLeftLatLng() {
        return mView.getAmap().getProjection().fromScreenLocation(insetBottomLeftPoint);
    }

    public LatLng topRightLatLng() {
        return mView.getAmap().getProjection().fromScreenLocation(topRightPoint);
    }

    public LatLng insetTopRightLatLng() {
        return mView.getAmap().getProjection().fromScreenLocation(insetTopRightPoint);
    }

    // 更新当前获得的车站信息
    private void updateStationMarkers(Station station) {
        // Ignores a null reply.
        if (station == null) return;
        // 删除掉之前的点
        if (!TextUtils.isEmpty(requestTag) && requestTag.equals(station.getTag())) {
            // Only a reply matching the current tag clears and redraws the markers; a stale reply
            // leaves the map as it is.
            clearMarkers();
            // A null station list is replaced with an empty one, so the builder always gets a
            // list.
            if (station.getSysRailDrawList() == null) station.setSysRailDrawList(new ArrayList<Station.StationDetail>());
            List<Marker> markers;
            // 创建新点
            if (shortOrder != null) {
                // Status 2 passes -1 as the pick-up id; other statuses pass the order's take
                // station id. The return id is returnStation's while the renewal or check-marker
                // fragment is the check fragment, otherwise the order's return station id.
                if (shortOrder.getOrderStatus() == 2) {
                    if (checkFragment == mView.getmShortRentRenewalFragment()
                            || checkFragment == mView.getUsingCheckMarkerFragment()) {
                        markers = markerBuilder.addStationMarkers(getActivity(), station.getSysRailDrawList(), -1, returnStation.getStationId());
                    } else {
                        markers = markerBuilder.addStationMarkers(getActivity(), station.getSysRailDrawList(), -1, shortOrder.getReturnStationId());
                    }
                } else {
                    if (checkFragment == mView.getmShortRentRenewalFragment()
                            || checkFragment == mView.getUsingCheckMarkerFragment()) {
                        markers = markerBuilder.addStationMarkers(getActivity(), station.getSysRailDrawList(), shortOrder.getTakeStationId(), returnStation.getStationId());
                    } else {
                        markers = markerBuilder.addStationMarkers(getActivity(), station.getSysRailDrawList(), shortOrder.getTakeStationId(), shortOrder.getReturnStationId());
                    }
                }
            } else {
                // Without an order, both ids come from the static stations, so takeStation and
                // returnStation must already be set.
                markers = markerBuilder.addStationMarkers(getActivity(), station.getSysRailDrawList(), takeStation.getStationId(), returnStation.getStationId());
            }
            if (markers != null && markers.size() > 0) {
                stationMarkers.addAll(markers);
                markers.clear();
            }
        }
    }

    /**
     * Sends the command for the order's car; without an order it only shows a toast.
     */
    private void sendCarCommand(final ApiKeyConstant.CarCommand command) {
        if (shortOrder == null) {
            showToast("订单异常!");
            return;
        }
        new HttpApi().controlCar(getActivity(),shortOrder.getCarId(), command, new JsonCallback<CarOperation>(CarOperation.class) {
            @Override
            public void onStart() {
                super.onStart();
                // Both onStart and onFinish update the using-car fragment's controls, and only
                // while the activity is alive.
                if (!getActivity().isAlive()) return;
                if (mView.getUsingCarFragment() != null) mView.getUsingCarFragment().enableControls();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (!getActivity().isAlive()) return;
                if (mView.getUsingCarFragment() != null) mView.getUsingCarFragment().disableControls();
            }

            @Override
            public void onSuccess(CarOperation carOperation) {
                // Each handled command maps to a toast string, and the door commands also start
                // the car animation. A command without a case leaves match at 0 and shows no
                // toast.
                int match = 0;
                switch (command) {
                    case OPEN_DOOR:
                        match = R.string.open_car;
                        mView.startCarAnim();
                        break;
                    case CLOSE_DOOR:
                        match = R.string.close_car;
                        mView.startCarAnim();
                        break;
                    case FIND_CAR:
                        match = R.string.find_car;
                        break;
                }
                if (match != 0)
                    showToastRes(match);
            }

            @Override
            public void onError(HttpError error) {
                // After the default error handling the car layout is hidden. Door commands then
                // open the Bluetooth-or-retry dialog, with null as the second command.
                super.onError(error);
                mView.hideCarlayout();
                if (command == ApiKeyConstant.CarCommand.OPEN_DOOR || command == ApiKeyConstant.CarCommand.CLOSE_DOOR) {
                    mView.showBluethControlOrRetryDilog(command, null);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled.
        if (resultCode != Activity.RESULT_OK) return;
        // Request 300 returns a fail reason and image from the return flow, and data must be
        // non-null here. If both are empty the return counts as cancelled; otherwise it is
        // resubmitted with them and with the earlier exemption and consent values.
        if (requestCode == 300) {
            loadOrderStatus();
            failReason = data.getStringExtra("FailReason");
            failImg = data.getStringExtra("FailImg");
            if (TextUtils.isEmpty(failImg) && TextUtils.isEmpty(failReason)) {
                showToast("取消还车");
            } else {
                submitBackCar();
            }
        } else if (requestCode == 303) {//搜索地址
            // Request 303 is passed on to the search fragment.
            mView.getUsingMainSearchFragment().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 304) {//上传图片还车
            // Request 304 comes from the photo return screen. With flag true the orders are read
            // again: status 5 or 6 goes to payment, and anything else shows the car status dialog.
            if(data == null) return;
            boolean carStatus = data.getBooleanExtra("flag", false);
            if(carStatus) {
                new HttpApi().getAllOrders(getActivity(), new JsonCallback<AllOrder>(AllOrder.class) {
                    @Override
                    public void onSuccess(AllOrder allOrder) {
                        if(allOrder!=null&&allOrder.getOpeShortOrderVo()!=null&&(allOrder.getOpeShortOrderVo().getOrderStatus() == 5||allOrder.getOpeShortOrderVo().getOrderStatus() == 6)){
                            ShortRentOrderOtherPayActivity.start(getActivity());
                            getActivity().finish();
                        }else{
                            CarStatusDialog carDialog = new CarStatusDialog(getActivity());
                            carDialog.show();
                        }
                    }
                });

            }
        }
    }

    // 续租提醒已处理(去续租或关闭): 下一次刷新订单(可能再次带来提醒)从现在起满一个刷新间隔
    public void onRenewalTipHandled() {
        // Only reschedules; no order is fetched now.
        lastRefreshTime = System.currentTimeMillis();
        mView.getHandler().removeMessages(61464);
        mView.getHandler().sendEmptyMessageDelayed(61464, refreshIntervalMs);
    }
}
