/*
 * Runs the main map screen. It turns location fixes and camera moves into server queries for
 * cities, business areas or stations, and draws the results as markers. It handles taps on markers
 * and on the empty map, and switches the top and bottom fragments. It polls the user's current
 * orders through the view's Handler, and the answer moves the screen into a countdown state or out
 * to a trip activity. It also runs the pre-check, unlock and order-creation requests and maps
 * their error codes to dialogs. The order of calls is: initMap, then bindMapListeners, then
 * onMapLoaded, then startLocation, then the first fix, then onLocationReceived, then
 * loadOrderState. After that, each camera stop can trigger refreshStations.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.BaseApplication;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.http.BaseResponse;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.mvp.BasePresenter;
import com.pridadex.dorvafen.base.preference.SharedPreferencesManager;
import com.pridadex.dorvafen.base.util.DensityUtils;
import com.pridadex.dorvafen.base.util.ConnectionChecker;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.dorvafen.base.mvp.IBaseView;
import com.pridadex.dorvafen.base.umeng.UmengHelper;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.BusinessArea;
import com.pridadex.dorvafen.bean.CarOperation;
import com.pridadex.dorvafen.bean.CityBean;
import com.pridadex.dorvafen.bean.CommonBean;
import com.pridadex.dorvafen.bean.LongLeaseChargeBean;
import com.pridadex.dorvafen.bean.MonthCarBean;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.bean.PreCheck;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.Station.StationDetail;
import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.UnLockCar;
import com.pridadex.dorvafen.bean.User;
import com.pridadex.dorvafen.bean.eventbus.OrderStatus;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.databinding.MainActivityBinding;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.ErrorCodeDialog;
import com.pridadex.dorvafen.dialog.ReturnMapDialog;
import com.pridadex.dorvafen.dialog.NewAlertDialog;
import com.pridadex.dorvafen.dialog.UseCarNoticeDialog;
import com.pridadex.dorvafen.map.AreaPolygonDrawer;
import com.pridadex.dorvafen.map.MapInitializer;
import com.pridadex.dorvafen.map.CarMarkerBuilder;
import com.pridadex.dorvafen.map.RouteSearchHelper;
import com.pridadex.dorvafen.map.RouteSearchListener;
import com.pridadex.dorvafen.map.WalkRouteOverlay;
import com.pridadex.dorvafen.http.ApiKeyConstant;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.push.PushManager;
import com.pridadex.dorvafen.ui.helper.ErrorDispatcher;
import com.pridadex.dorvafen.ui.newfragment.AllDayCountDownFragment;
import com.pridadex.dorvafen.ui.newfragment.AllDayStartUseCarFragment;
import com.pridadex.dorvafen.ui.newfragment.CountDownFragment;
import com.pridadex.dorvafen.ui.newfragment.FenshiBottomFragment;
import com.pridadex.dorvafen.ui.newfragment.MonthRentFragment;
import com.pridadex.dorvafen.ui.newfragment.NoServiceFragment;
import com.pridadex.dorvafen.ui.newfragment.NormalBottomFragment;
import com.pridadex.dorvafen.ui.newfragment.ShortRentBtnFragment;
import com.pridadex.dorvafen.ui.newfragment.StartUserCarFragment;
import com.pridadex.dorvafen.ui.newfragment.TopNormalFragment;
import com.pridadex.dorvafen.ui.pay.NewPayInOrderActivity;
import com.pridadex.dorvafen.ui.pay.ShortRentOrderOtherPayActivity;
import com.pridadex.dorvafen.ui.pay.ShortRentPayActivity;
import com.pridadex.dorvafen.ui.pay.WaitForAuditActivity;
import com.pridadex.dorvafen.ui.trip.TripListActivity;
import com.pridadex.dorvafen.ui.usecar.AllDayUsingCarActivity;
import com.pridadex.dorvafen.ui.usecar.CancleBookCarActivity;
import com.pridadex.dorvafen.ui.usecar.SearchStationActivity;
import com.pridadex.dorvafen.ui.usecar.ShortRentUsingCarActivity;
import com.pridadex.dorvafen.ui.usecar.UsingCarActivity;
import com.pridadex.dorvafen.ui.usecar.before_usecar.PreCheckHelper;
import com.pridadex.dorvafen.ui.usecar.before_usecar.UseCarAuthActivity;
import com.pridadex.dorvafen.ui.violationandpayout.ViolationAndPayoutActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for NewMainMapView. Every UI effect goes through mView, and the Activity is reached
 * through getActivity(), so most methods assume both still exist. Static fields such as
 * selectedStation and takeCarStation are shared by every instance and every other class that reads
 * them.
 */
public class NewMainPresenter extends BasePresenter<NewMainPresenter.NewMainMapView> {

    //区域缩放值限制
    private static final float ZOOM_AREA_LIMIT = 11F;
    //站点缩放值限制
    private static final float ZOOM_STATION_LIMIT = 12.2F;



    //当前选中的城市
    private String currentCityName;

    /**
     * Pickup area drawn while an order is pending. loadOrderState replaces it in the pending
     * cases, and clearTakeCarArea removes it and nulls the field, so repeated clears do nothing.
     */
    private Polygon takeCarAreaPolygon;

    /**
     * Return area of the station the user last tapped. drawReturnArea always removes the old
     * polygon before drawing a new one, so at most one is on the map.
     */
    private Polygon returnCarAreaPolygon;

    /**
     * Markers drawn by drawStationMarkers. Each marker carries its StationDetail as the marker
     * object, which selectNearestStation, drawReturnArea and resetHomeState read back with a cast.
     */
    private List<Marker> stationMarkers = new ArrayList<>();
    /**
     * Marker at the pickup GPS point while an order is pending. It is replaced in loadOrderState
     * and removed by clearEndMarker.
     */
    Marker endMarker;
    /**
     * At most one guide marker exists. Every path that draws a new one calls clearGuideMarker
     * first.
     */
    Marker guideMarker;
    /**
     * Query corner placed 1.5 screen heights down, below the visible bottom. With
     * topRightEdgePoint it spans the box sent to the station and business-area searches, so
     * results also cover ground just below the screen. On a screen 2160 px tall, the y value is
     * 3240.
     */
    private Point bottomEdgePoint;
    private Point topRightEdgePoint;
    /**
     * Screen centre. The camera-finish listener projects it to a LatLng and tests it against the
     * box saved by saveCameraState.
     */
    private Point centerPoint;
    /**
     * 当前缩放层级
     */
    float currentZoom = 0.0F;
    /**
     * Inner box saved by saveCameraState. These stay null until that method first runs, and
     * onMapLoaded runs it before location starts, so the camera listener can dereference them.
     */
    private LatLng southWestLatLng;
    private LatLng northEastLatLng;

    /**
     * Corners inset 50dp from the sides and 80dp from the top and bottom. They give the smaller
     * box used to decide when a camera move is big enough to query again, as opposed to the wider
     * query box.
     */
    private Point bottomLeftPoint;
    private Point topRightPoint;

    /**
     * 城市区域集合
     */
    private List<Marker> areaMarkers = new ArrayList<>();

    /**
     * City markers stay cached once drawn. While this list is non-empty, loadCities clears the
     * other marker kinds and sends no new request.
     */
    private List<Marker> cityMarkers = new ArrayList<>();
    /**
     * The single marker for a search result. showPoiMarker removes the previous one before adding
     * another.
     */
    private Marker poiMarker;


    /**
     * 地图上可用的站点集合
     */
    private ArrayList<StationDetail> railStations = new ArrayList<>();
    /**
     * 地图上可用的 车型集合
     */
    private ArrayList<LongLeaseChargeBean.CarTypeBean> carTypes = new ArrayList<>();

    /**
     * The fragments currently shown in the top and bottom slots. showTopFragment and
     * showBottomFragment compare against these by identity to skip a transaction that would change
     * nothing.
     */
    public BaseFragment topFragment;
    public BaseFragment bottomFragment;
    /**
     * 常规默认地图级别
     */
    private  final float defaultZoom = 16.0F;
    /**
     * 当前定位结果
     */
    AMapLocation currentLocation = null;
    /**
     * 第一次定位 定位到地图中心点
     *
     */
    private boolean firstLocate = true;
    // 分时 和 短租的标签
    public final static int MODE_FENSHI = 0;
    /**
     * Mode values. Of these, switchMode accepts only MODE_NORMAL and MODE_SHORT_RENT.
     * drawStationMarkers uses one marker style for MODE_FENSHI and MODE_NORMAL and another for the
     * rest.
     */
    public final static int MODE_NORMAL = 1;
    public final static int MODE_SHORT_RENT = 2;

    /**
     * Set by switchMode and copied into currentMode. switchFragment also reads it to decide
     * whether the short-rent panel may show while a short-rent order exists.
     */
    public int pendingMode = MODE_NORMAL;
    public int currentMode = MODE_NORMAL;
    /**
     * Overlay of the last walking route. The route callback stores it here so that clearWalkRoute
     * can remove it later.
     */
    private WalkRouteOverlay walkRouteOverlay = null;
    //城市集合
    List<CityBean> cityList = new ArrayList<>();
    /**
     * 回到当前位置后 是否需要刷新并选中最近的站点
     */
    private boolean pendingAreaSearch = false;

    /**
     * 记录上次 更新的 时间戳
     */
    private long lastQueryTime = 0L;
    /**
     * 上次恢复轮询时的时间戳
     */
    private long lastCheckTime = 0L;
    /**
     * Order polling interval in milliseconds, 60000 by default. startShortRentTrip lowers it to
     * 10000, and resetRefreshInterval restores the 60000 value.
     */
    private long refreshIntervalMillis = 1000 * 60;

    /**
     * One-shot flag. The next successful loadOrderState with a type 2 short-rent order shows and
     * refreshes the short-rent panel, then sets the flag back to false.
     */
    public boolean shortRentRefresh = false;
    /**
     * 移动后 区域的搜索标识字符串
     */
    private volatile String requestTag = "";

    /**
     * Copied from every station response that is not null, even when the response tag no longer
     * matches.
     */
    private int carRemindExpireTime;

    private int carRemindMaxCount;
    /**
     * Created in the constructor. startLocation attaches the listener and option, and the listener
     * stops and destroys the client once the activity is no longer active.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Static pickup station of the current short-rent order. loadOrderState nulls it on every
     * success and sets it again from a type 2 short-rent order. drawStationMarkers passes its id,
     * or -1 when it is null.
     */
    public static StationDetail takeCarStation;
    /**
     * Replaced on every successful loadOrderState. Many methods gate their work on its type and
     * status values.
     */
    private ShortRentOrder currentShortRentOrder;
    /**
     * Time-share order from the last successful loadOrderState, or null. unlockCar, findCar and
     * cancelOrder read its id and car info.
     */
    private Order currentOrder;
    //是否正在规划步行路线
    private boolean isRouteSearching = false;
    /**
     * Static station from the last marker tap. resetMapOverlays and clearAllSelections set it to
     * null, and showBottomFragmentIfSelected and switchFragment refuse to show station panels
     * while it is null.
     */
    public static StationDetail selectedStation;
    /**
     * When true, the next loadOrderState shows the loading view once and then resets the flag in
     * onStart.
     */
    boolean pendingOrderReload = false;
    /**
     * While true, the camera-finish listener stops refreshing markers. loadOrderState sets it for
     * an order that has not reached status 5. clearOrderOverlays and request result 61713 clear
     * it.
     */
    public boolean isUsingCar = false;
    /**
     * Requests one pre-check or unlock after the next order load. loadOrderState acts on it in
     * onSuccess and resets it in onFinish, so it lasts a single load.
     */
    public boolean needsPrecheck = false;
    /**
     * Builds the location client with the activity, so getActivity() must already return it here.
     * The listener is not attached until startLocation runs.
     */
    public NewMainPresenter(NewMainMapView mapView) {
        super(mapView);
        locationOption = new AMapLocationClientOption();
        locationClient = new AMapLocationClient(getActivity());
    }

    /**
     * Empty hook. initMap calls it after the map style is set up.
     */
    public void onViewReady() {

    }

    /**
     * Receives each fix. It drops fixes while offline, saves non-zero coordinates, and passes
     * fixes that carry an adCode to onLocationReceived. A fix without an adCode is
     * reverse-geocoded, but only before the first fix has been handled.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Once the activity is no longer active, location updates are stopped and the client
            // is destroyed, so fixes stop arriving.
            if (!getActivity().isActive()) {
                locationClient.stopLocation();
                locationClient.onDestroy();
                return;
            }
            // Fixes that arrive without a network connection are discarded entirely, coordinates
            // included.
            if (!ConnectionChecker.getInstance(getActivity()).isConnected()) {
                return;
            }
            if (null != aMapLocation) {
                // A fix at exactly 0,0 counts as a failure. It shows the toast and is then skipped
                // by the non-zero check below.
                if (aMapLocation.getLongitude() == 0 && aMapLocation.getLatitude() == 0) {
                    ToastUtils.show(getActivity(), "定位失败,请打开定位服务");
                }
                // The last good coordinates are kept both in preferences as strings and in static
                // fields on BaseApplication.
                if (aMapLocation != null && aMapLocation.getLongitude() != 0 && aMapLocation.getLatitude() != 0) {
                    SharedPreferencesManager.getInstance().setLongitude(aMapLocation.getLongitude() + "");
                    SharedPreferencesManager.getInstance().setLatitude(aMapLocation.getLatitude() + "");

                    BaseApplication.lastLon = aMapLocation.getLongitude();
                    BaseApplication.lastLat = aMapLocation.getLatitude();
                    // With an adCode, the fix becomes currentLocation and goes to
                    // onLocationReceived, which acts only on the first fix.
                    if (!TextUtils.isEmpty(aMapLocation.getAdCode())) {
                        currentLocation = aMapLocation;
                        onLocationReceived(aMapLocation);

                    } else {
                        // After the first fix has been handled, fixes without an adCode are
                        // ignored and no geocoding request is sent.
                        if (!firstLocate) {
                            return;
                        }
                        // Reverse geocode with a 200 m radius. LocationRegeocodeListener receives
                        // this presenter and the fix, and can feed the result back through
                        // receiveLocation.
                        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 200, GeocodeSearch.AMAP);
                        GeocodeSearch geocodeSearch = new GeocodeSearch(getActivity());
                        geocodeSearch.setOnGeocodeSearchListener(new LocationRegeocodeListener(NewMainPresenter.this, aMapLocation));
                        geocodeSearch.getFromLocationAsyn(query);
                    }
                }

            }
        }
    };


    /**
     * Must run before the map callbacks fire. It creates stationMarkerDrawer and every screen
     * point that the projection getters use. Listeners are bound last, so they never see those
     * fields unset.
     */
    public void initMap() {
        // Logged out, the drawer is locked closed. Logged in, it is unlocked, the push alias is
        // bound unless the stored flag says it already is, and user info is fetched.
        if (!UserManager.getInstance().isLogin()) {
            mView.getBinding().drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            mView.getBinding().drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            if (!SharedPreferencesManager.getInstance().isPushBound()) {
                PushManager.getInstance().bindAlias(getActivity(), SharedPreferencesManager.getInstance().getUserId());
            }
            registerUserCallback();
            mView.checkWZ();
        }

        // 绘制站点的工具类
        stationMarkerDrawer = new CarMarkerBuilder(mView.getAmap());
        // 初始化定位 蓝点样式
        MapInitializer locationStyleHelper = new MapInitializer();
        locationStyleHelper.init(getActivity(), mView.getAmap(), locationOption);
        onViewReady();
        // On a 1080x2160 screen: bottomEdgePoint is (0, 3240), topRightEdgePoint is (1080, 0) and
        // centerPoint is (540, 1080).
        bottomEdgePoint = new Point(0, (int) (DensityUtils.getScreenHeight(getActivity()) * 1.5F));
        topRightEdgePoint = new Point((int) (DensityUtils.getScreenWidth(getActivity()) * 1.0F), 0);
        centerPoint = new Point(DensityUtils.getScreenWidth(getActivity()) / 2, DensityUtils.getScreenHeight(getActivity()) / 2);

        // At a density where 50dp is 150 px and 80dp is 240 px, on a 1080x2160 screen,
        // bottomLeftPoint is (150, 1920) and topRightPoint is (930, 240).
        bottomLeftPoint = new Point(DensityUtils.dp2px(getActivity(), 50), DensityUtils.getScreenHeight(getActivity()) - DensityUtils.dp2px(getActivity(), 80));

        topRightPoint = new Point(DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 50), DensityUtils.dp2px(getActivity(), 80));

        // Binding comes after the points are set because the camera listener projects centerPoint
        // as soon as a camera move finishes.
        bindMapListeners();

    }

    /**
     * Sends the wide query box and the current requestTag. A response is drawn only if its tag
     * still equals requestTag, so a reply that arrives after a later camera move is dropped.
     */
    private void loadBusinessAreas() {
        new HttpApi().searchBusinessAreas(getActivity(),
                "" + getBottomEdgeLatLng().longitude,
                "" + getBottomEdgeLatLng().latitude,
                "" + getTopRightLatLng().longitude,
                "" + getTopRightLatLng().latitude,
                requestTag, new JsonCallback<BusinessArea>(BusinessArea.class) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // pendingAreaSearch is cleared whether the request succeeds or fails, so a
                        // failed area load does not leave the nearest-station selection armed.
                        pendingAreaSearch = false;

                    }

                    @Override
                    public void onSuccess(BusinessArea businessArea) {
                        if (businessArea == null) {
                            return;
                        }
                        if (getActivity() == null) {
                            return;
                        }
                        if (businessArea.getSysBusinessAreaList() == null) {
                            return;
                        }
                        // Stale-response guard. An empty requestTag also rejects every response.
                        if (TextUtils.isEmpty(requestTag) || !requestTag.equals(businessArea.getTag())) {
                            return;
                        }

                        // Area markers replace every kind of marker, including cached city
                        // markers. loadCities must then fetch the cities again.
                        clearAllMarkers();
                        areaMarkers.addAll(stationMarkerDrawer.addBusinessAreaMarkers(getActivity(), businessArea.getSysBusinessAreaList()));

                    }
                });

    }

    /**
     * Zoomed fully out, cities are shown. The list is fetched only when no city markers are
     * cached. With a cache, only the area and station markers are removed.
     */
    private void loadCities() {
        if (cityMarkers != null && cityMarkers.size() > 0) {
            clearAreaMarkers();
            clearStationMarkers();
            return;
        }
        new HttpApi().listCities(getActivity(), new JsonCallback<List<CityBean>>(new TypeToken<List<CityBean>>() {
        }.getType()) {
            @Override
            public void onFinish() {
                super.onFinish();
                // Like the area load, this clears pendingAreaSearch on every outcome.
                pendingAreaSearch = false;
            }

            @Override
            public void onSuccess(final List<CityBean> cityBeans) {
                // Nothing is drawn if the activity went inactive, or if the list is null or empty.
                // Existing markers stay in place.
                if (!getActivity().isActive()) {
                    return;
                }
                if (cityBeans == null) {
                    return;
                }
                if (cityBeans.size() == 0) {
                    return;
                }
                clearAreaMarkers();
                clearStationMarkers();
                cityMarkers.addAll(stationMarkerDrawer.addCityMarkers(getActivity(), cityBeans));
            }

            @Override
            public void onError(HttpError httpError) {
            }
        });
    }

    /**
     * No station query is sent while a time-share order is not at status 5, or while a type 1
     * short-rent order is not at status 5. The last argument to searchStations is 1 when a
     * nearest-station selection is pending and 0 otherwise.
     */
    private void loadStations() {
        if (currentOrder != null && currentOrder.getStatus() != 5) {
            return;
        }

        if (currentShortRentOrder != null && currentShortRentOrder.getType() == 1 && currentShortRentOrder.getOrderStatus() != 5) {
            return;
        }

        new HttpApi().searchStations(getActivity(),
                "" + getBottomEdgeLatLng().longitude,
                "" + getBottomEdgeLatLng().latitude,
                "" + getTopRightLatLng().longitude,
                "" + getTopRightLatLng().latitude,
                requestTag, new JsonCallback<Station>(Station.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(final Station station) {
                        // The reminder values are read before the activity and tag checks, so even
                        // a stale response updates them.
                        if (station!=null){
                            carRemindExpireTime=station.getCarRemindExpireTime();
                            carRemindMaxCount=station.getCarRemindMaxCount();
                        }
                        if (getActivity()==null) {
                            return;
                        }
                        if (station == null) {
                            return;
                        }
                        if (station.getSysRailDrawList() == null) {
                            return;
                        }
                        // Only the response for the latest requestTag replaces railStations and
                        // carTypes. Older replies change nothing.
                        if (requestTag.equals(station.getTag())
                                && !TextUtils.isEmpty(requestTag)
                                && requestTag.equals(station.getTag())) {
                            // Both lists are cleared before refilling, so an empty response
                            // removes all stations and car types. The same carTypes list is handed
                            // to the short-rent fragment.
                            railStations.clear();
                            if (station.getSysRailDrawList().size() > 0) {
                                railStations.addAll(station.getSysRailDrawList());
                            }
                            carTypes.clear();
                            if (station.getCarTypeVoList() != null && station.getCarTypeVoList().size() > 0) {
                                carTypes.addAll(station.getCarTypeVoList());
                            }
                            mView.getShortrentBtnFragment().setCarTypes(carTypes);
                            drawStationMarkers(currentMode);
                            // Set by moveToCurrentLocation. It is consumed here once: with no
                            // station markers it shows a toast, otherwise it picks the nearest
                            // station that has cars.
                            if (pendingAreaSearch) {
                                pendingAreaSearch = false;
                                if (currentLocation != null) {
                                    if (stationMarkers.size() == 0) {
                                        ToastUtils.show(getActivity(), "该区域暂时无车可用");
                                        return;
                                    }
                                    selectNearestStation();
                                }
                            }
                        }
                    }
                }, pendingAreaSearch ? 1 : 0);
    }

    /**
     * Always clears every marker kind first. Short-rent mode draws station markers that highlight
     * takeCarStation and lastStation, passing -1 for whichever is null. The other two modes draw
     * rail markers with null and 1.
     */
    private void drawStationMarkers(int mode) {
        clearAllMarkers();
        if (mode != MODE_FENSHI && mode != MODE_NORMAL) {
            stationMarkers.addAll(stationMarkerDrawer.addStationMarkers(getActivity(), railStations,
                    takeCarStation == null ? -1 : takeCarStation.getStationId(), lastStation == null ? -1 : lastStation.getStationId()));
        } else {
            stationMarkers.addAll(stationMarkerDrawer.addRailMarkers(getActivity(), railStations, null, 1));
        }
    }

    /**
     * Static companion to takeCarStation, passed into the short-rent marker style.
     * clearSelectedStations and clearAllSelections set it to null.
     */
    public static StationDetail lastStation;

    /**
     * Clears every marker kind, so the caller can redraw any single kind without leftovers on the
     * map.
     */
    private void clearAllMarkers() {
        clearStationMarkers();
        clearAreaMarkers();
        clearCityMarkers();
    }

    /**
     * Each clear removes the markers from the map, skipping null entries, and then empties the
     * list. These methods are synchronized on the presenter, so two clears on different threads
     * cannot interleave.
     */
    private synchronized void clearAreaMarkers() {
        for (Marker marker : areaMarkers) {
            if (null != marker) {
                marker.remove();
            }
        }
        areaMarkers.clear();
    }

    private synchronized void clearCityMarkers() {
        for (Marker marker : cityMarkers) {
            if (null != marker) {
                marker.remove();
            }
        }
        cityMarkers.clear();
    }

    private synchronized void clearStationMarkers() {
        for (Marker marker : stationMarkers) {
            if (null != marker) {
                marker.remove();
            }
        }
        stationMarkers.clear();
    }

    /**
     * Draws the walking route to the tapped station. Error code 1000 with at least one path draws
     * the first path, showing node icons but no start or end markers. The camera then fits the
     * route with 80dp padding at left and right and 250dp at top and bottom.
     */
    private RouteSearchListener walkRouteCallback = new RouteSearchListener() {
        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
            if (errorCode == 1000) {
                if (walkRouteResult != null && walkRouteResult.getPaths() != null) {
                    if (walkRouteResult.getPaths().size() > 0) {
                        WalkPath walkPath = walkRouteResult.getPaths().get(0);
                        if (walkPath == null) {
                            return;
                        }
                        WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(getActivity(),
                                mView.getAmap(), walkPath,
                                walkRouteResult.getStartPos(),
                                walkRouteResult.getTargetPos());
                        walkRouteOverlay.setNodeIconVisible(true);
                        walkRouteOverlay.setStartMarkerVisible(false);
                        walkRouteOverlay.setEndMarkerVisible(false);
                        walkRouteOverlay.addToMap();
                        walkRouteOverlay.zoomToSpan(DensityUtils.dp2px(getActivity(), 80), DensityUtils.dp2px(getActivity(), 80),
                                DensityUtils.dp2px(getActivity(), 250), DensityUtils.dp2px(getActivity(), 250));
                        // The local overlay shadows the field. Storing it here is what lets
                        // clearWalkRoute remove this route later.
                        NewMainPresenter.this.walkRouteOverlay = walkRouteOverlay;
                        // Records the camera state, so later camera-finish checks compare against
                        // it rather than against the box from before the route was drawn.
                        saveCameraState();
                    } else if (walkRouteResult != null) {
                        walkRouteResult.getPaths();
                    }
                }
            }
            // Marker taps stay blocked until 500 ms after every route reply, failed ones included,
            // because onMarkerClick returns early while isRouteSearching is true.
            mView.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isRouteSearching = false;
                }
            }, 500);
        }
    };

    /**
     * Removes the selection overlays and clears selectedStation. Markers and the order overlays
     * remain.
     */
    private void resetMapOverlays() {
        clearWalkRoute();
        clearReturnArea();
        clearGuideMarker();
        selectedStation = null;
    }

    /**
     * Uses straight-line distance from the last fix and skips markers without a StationDetail or
     * with carNum at or below 0. Example: A at 300 m with 2 cars, B at 120 m with 0 cars, C at 200
     * m with 1 car. B is skipped, A is taken first, and C replaces A because it is closer, so C is
     * selected.
     */
    private void selectNearestStation() {
        if (stationMarkers == null || stationMarkers.size() == 0) {
            return;
        }
        if (currentLocation == null) {
            return;
        }
        LatLng myLocation = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        Marker nearestMarker = null;
        for (Marker item : stationMarkers) {
            if (!(item.getObject() instanceof StationDetail)) {
                continue;
            }
            if (((StationDetail) item.getObject()).getCarNum() <= 0) {
                continue;
            }
            if (nearestMarker == null) {
                nearestMarker = item;
                continue;
            }
            StationDetail station1 = (StationDetail) item.getObject();
            StationDetail station2 = (StationDetail) nearestMarker.getObject();
            LatLng itemLatLng = new LatLng(station1.getLatitude(), station1.getLongitude());
            LatLng nearestLatLng = new LatLng(station2.getLatitude(), station2.getLongitude());

            float distanceFromItem
                    = AMapUtils.calculateLineDistance(myLocation, itemLatLng);
            float distanceFAndNear
                    = AMapUtils.calculateLineDistance(myLocation, nearestLatLng);
            if (distanceFromItem < distanceFAndNear) {
                nearestMarker = item;
            }
        }
        // The repeated carNum check matters only when no marker qualified. nearestMarker is then
        // null and the "no cars" toast shows.
        if (nearestMarker != null && ((StationDetail) nearestMarker.getObject()).getCarNum() > 0) {
            selectStation(nearestMarker);
        } else {
            ToastUtils.show(getActivity(), "该区域暂时无车可用");
        }
    }

    /**
     * These resets swallow any exception from the fragment calls, so a panel that is not ready
     * cannot break the request callbacks that call them.
     */
    private void resetAllDayUseCarState() {
        try {
            mView.getmStartUserCarAllDayFragment().resetUnlockState();
            mView.locaCancelOrder(true);
        } catch (Exception e) {
        }
    }

    private void resetShortRentState() {
        try {
            mView.getShortrentBtnFragment().resetState();
        } catch (Exception e) {

        }
    }

    private void resetUseCarState() {
        try {
            mView.getStartUserCarFragment().resetUnlockState();
            mView.locaCancelOrder(true);
        } catch (Exception e) {

        }
    }

    /**
     * Each clear helper removes its overlay and nulls the field, so calling it twice in a row is a
     * no-op.
     */
    private void clearTakeCarArea() {
        if (takeCarAreaPolygon != null) {
            takeCarAreaPolygon.remove();
            takeCarAreaPolygon = null;
        }
    }

    private void clearEndMarker() {
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
    }

    private void clearReturnArea() {
        if (returnCarAreaPolygon != null) {
            returnCarAreaPolygon.remove();
            returnCarAreaPolygon = null;
        }
    }

    private void clearWalkRoute() {
        if (walkRouteOverlay != null) {
            walkRouteOverlay.removeFromMap();
            walkRouteOverlay = null;
        }
    }

    /**
     * The listener and option are attached on every call. The option was styled by MapInitializer
     * in initMap, so initMap must have run first.
     */
    private void startLocation() {
        locationClient.setLocationListener(locationListener);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    public void refreshLoginState() {
        UserManager.getInstance().isLogin();
    }

    /**
     * Called after user info is fetched. View updates and the common-data reload are posted to the
     * UI thread, and the callback is skipped once the activity is no longer active.
     */
    UserManager.updateInfoCallBack userInfoCallback = () -> {
        if (!getActivity().isActive()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUserInfo(true);
                new HttpApi().loadCommonData(getActivity());
            }
        });
    };

    /**
     * Clears only the two static station references used for marker highlighting.
     * clearAllSelections also clears selectedStation.
     */
    public void clearSelectedStations() {
        takeCarStation = null;
        lastStation = null;
    }

    /**
     * 保存地图 缩放值
     * 左下角 和 右上角 屏幕 到 坐下角标
     */
    public void saveCameraState() {
        // Saves the zoom and the inner box corners from bottomLeftPoint and topRightPoint. The
        // camera listener later compares the new centre and zoom against these values.
        currentZoom = mView.getAmap().getCameraPosition().zoom;
        southWestLatLng = getBottomLeftLatLng();
        northEastLatLng = getTopRightInnerLatLng();
    }

    /**
     * True only for a type 2 short-rent order whose status is anything but 5.
     */
    public boolean isShortRentInUse() {
        return this.currentShortRentOrder != null && this.currentShortRentOrder.getType() == 2 && this.currentShortRentOrder.getOrderStatus() != 5;
    }

    public void clearAllSelections() {
        takeCarStation = null;
        lastStation = null;
        selectedStation = null;
    }

    /**
     * Request code 306 comes back through onActivityResult2, which places the chosen POI with
     * showPoiMarker.
     */
    public void openSearchStation() {
        getActivity().startActivityForResult(new Intent(getActivity(), SearchStationActivity.class), 306);
    }

    /**
     * Values other than MODE_NORMAL and MODE_SHORT_RENT leave pendingMode unchanged. For example,
     * switchMode(0) while pendingMode is 2 keeps short-rent mode, and markers are still redrawn
     * for it.
     */
    public void switchMode(int i) {
        if (i == MODE_NORMAL) {
            pendingMode = MODE_NORMAL;
        } else if (i == MODE_SHORT_RENT) {
            pendingMode = MODE_SHORT_RENT;
        }
        currentMode = pendingMode;
        drawStationMarkers(currentMode);
    }

    public void redrawStationMarkers(int mode) {
        // Redraws only when the last saved zoom is at station level, 12.2 or more. Below that, the
        // markers are cities or areas and must not be replaced with station markers.
        if (currentZoom < ZOOM_STATION_LIMIT) {
            return;
        }
        drawStationMarkers(mode);
    }

    public void clearGuideMarker() {
        if (guideMarker != null) {
            guideMarker.remove();
            guideMarker = null;
        }

    }

    /**
     * 地图marker 点击事件
     */
    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        // Always returns true, which tells the map the tap was handled. Taps are ignored while a
        // walking route request is in flight. City markers zoom to that city, area markers zoom to
        // that area, and station markers either are ignored, open a guide, or select the station.
        @Override
        public boolean onMarkerClick(final Marker marker) {

            if (isRouteSearching) {
                return true;
            }
            if (marker == null) {
                return true;
            }
            if (marker.getObject() instanceof CityBean) {

                moveToCity((CityBean) marker.getObject());

            } else if (marker.getObject() instanceof BusinessArea.SysbusinessAreaDetail) {
                moveToBusinessArea((BusinessArea.SysbusinessAreaDetail) marker.getObject());
            } else if (marker.getObject() instanceof StationDetail) {
                // Markers tagged "car_tag" do nothing when tapped.
                if ("car_tag".equals(((StationDetail) marker.getObject()).getTag())) {
                    return true;
                }
                // A "guide_tag" marker redraws the guide from the current location and opens
                // ReturnMapDialog with the station's coordinates and rail address, without
                // changing the selection.
                if ("guide_tag".equals(((StationDetail) marker.getObject()).getTag())) {
                    clearGuideMarker();
                    guideMarker = new CarMarkerBuilder(mView.getAmap()).
                            addGuideMarker(getActivity(), (StationDetail) marker.getObject(),
                                    new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                    new ReturnMapDialog(getActivity(), 1,
                            new LatLng(((StationDetail) marker.getObject()).getLatitude(),
                                    ((StationDetail) marker.getObject()).getLongitude()),
                            ((StationDetail) marker.getObject()).getRailAddress()).show();
                    return true;
                }
                // Any other station marker becomes the selection.
                selectStation(marker);
            }
            return true;
        }
    };

    /**
     * Sets the selection and draws its return area, which may start a walking-route search, then
     * clears the old guide. In short-rent mode (the literal 2) with a short tag, only
     * "checked_short_tag" opens the dialog. Otherwise a guide marker is drawn from the current
     * location when one is known.
     */
    private void selectStation(Marker marker) {
        selectedStation = (StationDetail) marker.getObject();
        drawReturnArea(((StationDetail) marker.getObject()));
        clearGuideMarker();
        //站点引导dialog
        if (currentMode == 2 && ("normal_short_tag".equals(selectedStation.getTag())
                || "checked_short_tag".equals(selectedStation.getTag()))) {
            if ("checked_short_tag".equals(selectedStation.getTag())) {
                new ReturnMapDialog(getActivity(), 1,
                        new LatLng(((StationDetail) marker.getObject()).getLatitude(),
                                ((StationDetail) marker.getObject()).getLongitude()),
                        ((StationDetail) marker.getObject()).getRailAddress()).show();
            }
        } else {
            if (currentLocation != null) {
                LatLng myLocation = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                guideMarker = new CarMarkerBuilder(mView.getAmap()).
                        addGuideMarker(getActivity(), ((StationDetail) marker.getObject()), myLocation);
            }
        }

        //短租包日 已经 下单
        if (currentShortRentOrder != null&&currentShortRentOrder.getType()==1&&
                (currentShortRentOrder.getOrderStatus()==1||
                        currentShortRentOrder.getOrderStatus()==2||
                        currentShortRentOrder.getOrderStatus()==11||
                        currentShortRentOrder.getOrderStatus()==12))
            return;
        //分时租赁已经下单
        if (currentOrder!=null&&(currentOrder.getStatus()==1||currentOrder.getStatus()==2)) {
            return;
        }
        // Reached only when no order is pending. A type 1 short-rent order at status 1, 2, 11 or
        // 12, or a time-share order at status 1 or 2, keeps the map overlays but skips the detail
        // load and the panel change.
        loadStationDetail(selectedStation);
        // MODE_FENSHI gets the time-share panel. Both MODE_NORMAL and MODE_SHORT_RENT get the
        // short-rent panel.
        showBottomFragmentIfSelected(currentMode == MODE_FENSHI ? mView.getFenshiBtmFragment() :
                mView.getShortrentBtnFragment());
    }

    // 供逆地理编码回调使用
    static void receiveLocation(NewMainPresenter presenter, AMapLocation location) {
        // Package-level bridge that lets LocationRegeocodeListener reach the private
        // onLocationReceived.
        presenter.onLocationReceived(location);
    }

    /**
     * Replaces the return polygon and the walking route. A route is requested only when the
     * station is under 5000 m away in a straight line: at 4800 m one is drawn, at 5200 m none is,
     * and marker taps stay enabled.
     */
    private void drawReturnArea(StationDetail marker) {
        clearReturnArea();
        clearWalkRoute();
        returnCarAreaPolygon = new AreaPolygonDrawer().drawArea(getActivity(), mView.getAmap(), marker.getReturnCarArea());
        if (currentLocation != null) {
            LatLng myLocation = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            LatLng wantLocation = new LatLng(marker.getLatitude(), marker.getLongitude());
            float distance = AMapUtils.calculateLineDistance(myLocation, wantLocation);
            if (distance < 5000) {
                isRouteSearching = true;
                new RouteSearchHelper(getActivity()).searchWalkRoute(new LatLonPoint(currentLocation.getLatitude(), currentLocation.getLongitude()),
                        new LatLonPoint(marker.getLatitude(), marker.getLongitude()),
                        walkRouteCallback);
            }
            // In short-rent mode a "normal_short_tag" selection has its marker swapped for one
            // drawn as selected, by passing its own id and -1. The loop breaks right after
            // changing the list, so the for-each iterator is never advanced over a modified list.
            if (selectedStation != null && currentMode == 2) {
                if ("normal_short_tag".equals(selectedStation.getTag())) {
                    for (Marker mk : stationMarkers) {
                        if (mk != null && selectedStation.getStationId() == ((StationDetail) mk.getObject()).getStationId()) {
                            stationMarkers.remove(mk);
                            mk.remove();
                            stationMarkers.add(stationMarkerDrawer.addStationMarker(getActivity(), selectedStation, selectedStation.getStationId(), -1));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新当前区域内的站点
     */
    public void refreshStations() {
        // Any reply carrying an older tag is now ignored. The tag is the clock in milliseconds
        // modulo 10000, so a clock of 1700000012345 gives "2345".
        requestTag = System.currentTimeMillis() % 10000L + "";
        // Saved first, so the zoom test below and the camera listener's next comparison both use
        // this camera.
        saveCameraState();
        // The zoom picks the layer. At 11.5, home state is reset and business areas load. At
        // exactly 11.0, cities load because the test is strictly greater than 11. At 12.2 or more,
        // stations load.
        if (currentZoom < ZOOM_STATION_LIMIT) {
            resetHomeState();
            if (currentZoom > ZOOM_AREA_LIMIT) {
                loadBusinessAreas();
            } else {
                loadCities();
            }
        } else {
            loadStations();
        }
    }

    /**
     * Public alias for refreshStations.
     */
    public void requestStationRefresh() {
        refreshStations();
    }

    /**
     * Skips null, the fragment already on top, and an inactive activity. The transaction only
     * hides and shows, so every fragment passed in must already be added to the manager.
     */
    public void showTopFragment(BaseFragment reference) {
        if (reference == null) {
            return;
        }
        if (reference == topFragment) {
            return;
        }
        if (!getActivity().isActive()) {
            return;
        }
        //挂起 当前 topfragment
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_top_in, R.anim.slide_top_out);
        //显示 传过来的referance
        if (topFragment != null) {
            transaction.hide(topFragment);
        }
        // topFragment is updated right after commit, so the identity check sees the new fragment
        // even before the transaction has run.
        transaction.show(reference).commit();
        topFragment = reference;

    }

    /**
     * 替换底部生命周期fragment
     */
    public void showBottomFragment(BaseFragment reference) {
        // Same pattern as showTopFragment, for the bottom slot, with slide-from-bottom animations.
        if (reference == null) {
            return;
        }
        //如果两个fragment 相同 就不刷新了
        if (reference == bottomFragment) {
            return;
        }
        if (!getActivity().isActive()) {
            return;
        }
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        if (bottomFragment != null) {
            transaction.hide(bottomFragment);
        }
        transaction.show(reference).commit();
        bottomFragment = reference;
    }


    /**
     * 解锁包日短租
     * 按情况跳转到不同界面
     */
    public void startShortRentUnlock(int isStarOrder) {
        // Acts only on a type 1 short-rent order and only while resumed. isStarOrder 0 logs an
        // analytics event. isStarOrder 1 cancels countdown message 61465, forces polling on and
        // polls at once, with no pre-check. Any other value goes straight to the pre-check without
        // the event.
        if (currentShortRentOrder != null && currentShortRentOrder.getType() == 1) {
            if (!isResumed){
                return;
            }
            if(isStarOrder == 0){
                UmengHelper.getINSTANCE().onEvent("rizu_open_trip_click");
            }
            if (isStarOrder == 1) {

                mView.getHandler().removeMessages(61465);
                polling = true;
                onOrderPollTick(null);
                return;
            }
            // Pre-check of type "1". onStart disables the order-cancel control on the UI thread,
            // and onFinish re-enables the buttons whatever the outcome.
            new HttpApi().preCheck(getActivity(),
                    this.currentShortRentOrder.getId(),
                    "1",
                    new JsonCallback<PreCheck>(PreCheck.class) {
                        @Override
                        public void onFinish() {

                            resetAllDayUseCarState();
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!getActivity().isActive()) {
                                        return;
                                    }
                                    mView.locaCancelOrder(false);
                                }
                            });
                        }

                        @Override
                        public void onSuccess(PreCheck preCheck) {
                            if (preCheck == null) {
                                return;
                            }
                            // No auth needed means the trip resumes. If auth is needed, an
                            // smsStatus of 3 stops with a toast. Otherwise the auth screen opens
                            // with the order's remaining seconds.
                            if (!PreCheckHelper.needAuth(preCheck)) {
                                resumeShortRentTrip(isStarOrder);
                            } else {
                                if (preCheck.getSmsStatus() == 3) {
                                    showToast("未通过用车人身份验证,无法开启行程");
                                    return;
                                }
                                UseCarAuthActivity.start(getActivity(), preCheck, currentShortRentOrder.getId(), "1",
                                        currentShortRentOrder.getSurplusSeconds());
                            }
                        }

                        @Override
                        public void onError(HttpError error) {
                            if (error == null) {
                                return;
                            }
                            // onOrderPollTick returns immediately unless polling is on, so this
                            // reload happens only while polling is active.
                            onOrderPollTick(null);
                            super.onError(error);
                        }
                    });
        } else {
            showToast("无法获取当前订单,请稍后再试");
            resetAllDayUseCarState();
        }
    }

    /**
     * 仅解锁分时租赁
     * 按情况跳转到不同地方
     */
    public void startFenshiUnlock(int isStarOrder) {

        // Needs a time-share order with car info. Without one it shows a toast and resets the
        // unlock button. While not resumed it returns silently and leaves the button as it is.
        if (currentOrder == null||currentOrder.getOpeCarInfo()==null) {
            showToast("无法获取当前订单,请稍后再试");
            resetUseCarState();
            return;
        }

        if (!isResumed) {
            return;
        }
        if (isStarOrder == 0) {
            UmengHelper.getINSTANCE().onEvent("fenshi_open_trip_click");
        }
        // isStarOrder 1 skips the pre-check. After 1500 ms it restores the 60 s interval and
        // reloads the order state directly, which leaves the queued poll message untouched.
        if (isStarOrder == 1) {
            mView.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetRefreshInterval();
                    loadOrderState();
                }
            }, 1500);
            return;
        }

        new HttpApi().preCheck(getActivity(),
                this.currentOrder.getId(),
                "0",
                new JsonCallback<PreCheck>(PreCheck.class) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        resetUseCarState();
                    }

                    @Override
                    public void onStart() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!getActivity().isActive()) {
                                    return;
                                }
                                mView.locaCancelOrder(false);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(PreCheck preCheck) {

                        if (preCheck == null) {
                            return;
                        }
                        // Unlocks directly when no auth is needed, and also when auth is needed
                        // but isPhoto is 1 or forcedPhotoStatus is 2.
                        if (!PreCheckHelper.needAuth(preCheck)) {
                            unlockCar(isStarOrder);
                        } else {
                            if (preCheck.getIsPhoto() == 1 || preCheck.getForcedPhotoStatus() == 2) {
                                unlockCar(isStarOrder);
                            } else {
                                if (preCheck.getSmsStatus() == 3) {
                                    showToast("未通过用车人身份验证,无法开启行程");
                                    return;
                                }
                                // The seconds left are computed as (planUnlockTime - updateTime) /
                                // 1000. Values 1000900000 and 1000000000 give 900. The result is 0
                                // when the order has no countdown.
                                long count_down_time = currentOrder.getSysCountDown() == null ? 0 :
                                        (currentOrder.getSysCountDown().getPlanUnlockTime() - currentOrder.getSysCountDown().getUpdateTime()) / 1000;
                                UseCarAuthActivity.start(getActivity(), preCheck,
                                        currentOrder.getId(), "0", count_down_time);
                            }
                        }
                    }

                    @Override
                    public void onError(HttpError error) {
                        if (error == null) {
                            return;
                        }
                        onOrderPollTick(null);
                        super.onError(error);
                    }
                });
    }

    private void moveToCity(CityBean bean) {
        // Zoom 11.5 sits above the area limit of 11 and below the station limit of 12.2, so the
        // refresh after this camera move loads business areas. The top bar gets the city code, the
        // location's adCode (or "" with no fix) and the city name.
        mView.getAmap().animateCamera(
                CameraUpdateFactory.newLatLngZoom(new LatLng(bean.getLatitude(), bean.getLongitude()),
                        ZOOM_AREA_LIMIT + 0.5F));
        mView.getTopNormalFragment().setCityInfo(bean.getCityCode()+"",currentLocation == null ? "" : currentLocation.getAdCode(), bean.getName());
    }

    /**
     * Pre-check of type "2" for the current short-rent order, shown with a loading view. No auth
     * needed starts the trip. An error always polls, then falls back to default handling.
     */
    public void checkPreCheck() {
        if (currentShortRentOrder == null) {
            showToast("订单异常，请稍后再试!");
            return;
        }
        new HttpApi().preCheck(getActivity(),
                this.currentShortRentOrder.getId(),
                "2",
                new JsonCallback<PreCheck>(PreCheck.class) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        resetShortRentState();
                        dismissLoading();

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading();
                    }

                    @Override
                    public void onSuccess(PreCheck preCheck) {
                        if (preCheck == null) {
                            return;
                        }
                        if (!PreCheckHelper.needAuth(preCheck)) {

                            startShortRentTrip();
                        } else {
                            if (preCheck.getSmsStatus() == 3) {
                                showToast("未通过用车人身份验证,无法开启行程");
                                return;
                            }
                            UseCarAuthActivity.start(getActivity(), preCheck, currentShortRentOrder.getId(), "2",
                                    currentShortRentOrder.getSurplusSeconds());
                        }
                    }

                    @Override
                    public void onError(HttpError error) {
                        onOrderPollTick(null);
                        super.onError(error);
                    }
                });
    }

    /**
     * 更新导航栏样式
     */
    public void updateTopBarForShortRent() {
        // Only ever turns the pending style on, for a type 2 order at status 1, 11 or 12. Nothing
        // in this class turns it off.
        if (currentShortRentOrder != null && currentShortRentOrder.getType() == 2) {
            if (currentShortRentOrder.getOrderStatus() == 1 ||
                    currentShortRentOrder.getOrderStatus() == 11 ||
                    currentShortRentOrder.getOrderStatus() == 12) {
                mView.getTopNormalFragment().setShortRentPending(true);
            }
        }
    }

    public void resetHomeState() {
        // Clears the route, return area, guide and selectedStation before any check, so every
        // caller loses the current selection.
        resetMapOverlays();
        if (currentShortRentOrder != null && currentShortRentOrder.getType() == 1 &&
                (currentShortRentOrder.getOrderStatus() == 1 ||
                        currentShortRentOrder.getOrderStatus() == 2 ||
                        currentShortRentOrder.getOrderStatus() == 11 ||
                        currentShortRentOrder.getOrderStatus() == 12)) {
            return;
        }
        if (currentOrder != null && (currentOrder.getStatus() == 1 ||
                currentOrder.getStatus() == 2)) {
            return;
        }
        // Reached only without a pending order of the kinds listed above. It restores the normal
        // top and bottom panels.
        showBottomFragment(mView.getNormalBtmFragment());
        showTopFragment(mView.getTopNormalFragment());
        Marker amarker=null;
        if (selectedStation == null) {
            return;
        }
        if (currentMode != MODE_SHORT_RENT) {
            return;
        }
        if (!"checked_short_tag".equals(selectedStation.getTag())) {
            return;
        }
        for (Marker mk : stationMarkers) {
            if (mk != null && selectedStation.getStationId() == ((StationDetail) mk.getObject()).getStationId()) {
                amarker=mk;
                break;
            }
        }
        if (amarker==null){
            return;
        }
        stationMarkers.remove(amarker);
        amarker.remove();
        stationMarkers.add(stationMarkerDrawer.addStationMarker(getActivity(), selectedStation));
        return;

    }

    public void findCar() {
        // Sends the find-car command for the time-share car. Only success is handled here.
        if (currentOrder == null || currentOrder.getOpeCarInfo() == null) {
            showToast("订单异常!");
            return;
        }
        new HttpApi().controlCar(getActivity(),
                this.currentOrder.getOpeCarInfo().getId(),
                ApiKeyConstant.CarCommand.FIND_CAR,
                new JsonCallback<CarOperation>(CarOperation.class) {
                    @Override
                    public void onSuccess(CarOperation operation) {
                        showToast("鸣笛成功");
                    }
                });

    }

    public void findShortRentCar() {
        if (currentShortRentOrder == null || currentShortRentOrder.getOpeCarInfoVo() == null) {
            showToast("订单异常!");
            return;
        }
        // The short-rent car id is a string and must be numeric: Long.parseLong throws on anything
        // else before the request is made.
        new HttpApi().controlCarRemote(getActivity(),
                Long.parseLong(this.currentShortRentOrder.getOpeCarInfoVo().getId()),
                ApiKeyConstant.CarCommand.FIND_CAR,
                new JsonCallback<CarOperation>(CarOperation.class) {
                    @Override
                    public void onSuccess(CarOperation operation) {
                        showToast("鸣笛成功");
                    }
                });

    }

    /**
     * Marks the screen resumed. While polling, it schedules message 61442 so the interval still
     * runs from the last query. With a 60000 ms interval, a query 45 s ago gives a delay of 15000
     * ms. A query 70 s ago, or none yet (lastQueryTime of 0), sends the message at once.
     */
    public void resumePolling() {
        isResumed = true;
        if (!polling) {
            return;
        }
        lastCheckTime = System.currentTimeMillis();
        if (lastQueryTime != 0L) {
            if (lastCheckTime - lastQueryTime >= refreshIntervalMillis) {
                mView.getHandler().sendEmptyMessage(61442);
            } else {
                mView.getHandler().sendEmptyMessageDelayed(61442,
                        refreshIntervalMillis - (lastCheckTime - lastQueryTime));
            }
        } else {
            mView.getHandler().sendEmptyMessage(61442);
        }
    }

    /**
     * Gates the unlock methods. pausePolling clears it and resumePolling sets it again.
     */
    private boolean isResumed = true;

    /**
     * City beans keyed by name, for matching the fix's city name. The map is filled once, from the
     * first non-empty city list.
     */
    Map<String, CityBean> cityMap = new HashMap<>(50);

    /**
     * Acts only on the first fix after creation or after resetMapView. The camera moves to the fix
     * at zoom 16, or keeps a closer zoom. Then the city list is fetched, the city is saved, the
     * operator id is requested and the orders are loaded. firstLocate is cleared right away,
     * before the city reply arrives.
     */
    private void onLocationReceived(final AMapLocation location) {
        if (firstLocate) {
            currentAdCode = location.getAdCode();
            mView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                    Math.max(defaultZoom, mView.getAmap().getCameraPosition().zoom)));
            new HttpApi().listCities(getActivity(), new JsonCallback<List<CityBean>>(new TypeToken<List<CityBean>>() {
            }.getType()) {
                @Override
                public void onSuccess(List<CityBean> cities) {
                    if (!getActivity().isActive()) {
                        return;
                    }
                    if (cities == null || cities.size() == 0) {
                        return;
                    }
                    cityList = cities;
                    // When the fix's city is missing from the list, monthly rent is hidden and the
                    // no-service panel is shown. This check runs only while the map is being
                    // filled for the first time.
                    if (cityMap.size() == 0) {
                        for (CityBean itemBean : cityList) {
                            if (itemBean != null) {
                                cityMap.put(itemBean.getName(), itemBean);
                            }
                        }
                        if (currentLocation != null) {
                            if (!cityMap.containsKey(currentLocation.getCity())) {
                                mView.getTopNormalFragment().setMonthRentVisible(false);
                                showBottomFragment(mView.getNoServiceFragment());
                            }
                        }
                    }
                    // Finds the first city whose non-zero code, as a string, equals currentAdCode.
                    // For adCode "310100" and codes [110100, 310100], the second name is used. If
                    // the last entry does not match, the fix's own city name is used.
                    for (int j = 0; j < cityList.size(); j++) {
                        if (cityList.get(j).getCityCode() != 0 && currentAdCode.equals(cityList.get(j).getCityCode() + "")) {
                            currentCityName = cityList.get(j).getName();
                            break;
                        } else {
                            if (j == cityList.size() - 1) {
                                currentCityName = location.getCity();
                                break;
                            }
                        }
                    }
                    mView.getTopNormalFragment().setCityInfo(location.getAdCode(),location.getAdCode(), currentCityName);
                }

                @Override
                public void onError(HttpError httpError) {
                }
            });
            // The city is stored right away, before the city list reply arrives.
            SharedPreferencesManager.getInstance().setCity(location.getCity());
            mView.getOperatorId();
            loadOrderState();
            firstLocate = false;
        }
    }

    /**
     * Loads the detail bean (a separate StationDetail type from the marker's) and hands it to both
     * bottom panels, so either mode shows the same station.
     */
    private void loadStationDetail(StationDetail station) {
        if (station == null) {
            return;
        }
        new HttpApi().getStationDetail(getActivity(), station.getStationId(), new JsonCallback<com.pridadex.dorvafen.bean.StationDetail>(com.pridadex.dorvafen.bean.StationDetail.class) {
            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(com.pridadex.dorvafen.bean.StationDetail detail) {
                if (detail == null) {
                    return;
                }
                if (!getActivity().isActive()) {
                    return;
                }
                mView.getFenshiBtmFragment().setStationDetail(detail);
                mView.getShortrentBtnFragment().setStationDetail(detail);
            }
        });
    }

    private void moveToBusinessArea(BusinessArea.SysbusinessAreaDetail area) {
        // Zoom 14 is above the station limit of 12.2, so the following refresh loads stations for
        // that area.
        mView.getAmap().animateCamera(
                CameraUpdateFactory.newLatLngZoom(new LatLng(area.getLatitude(), area.getLongitude()),
                        14.0F));
    }

    public void showBottomFragmentIfSelected(BaseFragment reference) {
        // Leaving the monthly rent panel resets home state, which also clears selectedStation, so
        // the null check below then returns.
        if (bottomFragment != null && bottomFragment == mView.getMonthRentFragment()) {
            resetHomeState();
        }
        if (selectedStation == null) {
            return;
        }
        showBottomFragment(reference);
    }

    /**
     * Clears the using-car flag and every overlay and marker kind, including the pickup area and
     * end marker that resetMapOverlays leaves.
     */
    public void clearOrderOverlays() {
        isUsingCar = false;
        clearTakeCarArea();
        clearEndMarker();
        clearReturnArea();
        clearWalkRoute();
        clearAllMarkers();
        clearGuideMarker();
    }

    public void cancelOrder() {
        if (currentOrder == null) {
            showToast("无法获取当前订单,请稍后再试");
            return;
        }
        // Type 1 orders ask for confirmation first. The positive button only closes the dialog,
        // and the negative one opens the cancel screen. Other types open the cancel screen
        // directly. Both use request 61713, which onActivityResult2 handles.
        if (currentOrder.getType() == 1) {
            new NewAlertDialog(getActivity()).build().setTitle("提醒")
                    .setMessage("取消订单成功后，订单金额将原路退回，确定取消订单?")
                    .setPositiveButton("继续用车", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, true).setNegativeButton("取消订单", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().startActivityForResult(CancleBookCarActivity.newIntent(getActivity(),
                                    currentOrder.getId(), currentOrder.getUpperLimit(), currentOrder.getInum()), 61713);
                        }
                    }).setCancelable(false).setCanceledOnTouchOutside(false).show();
        } else {
            getActivity().startActivityForResult(CancleBookCarActivity.newIntent(getActivity(),
                    currentOrder.getId(), currentOrder.getUpperLimit(), currentOrder.getInum()), 61713);
        }
    }

    /**
     * Assumes currentOrder and its car info are set, which startFenshiUnlock checks before
     * calling. isStarOrder is passed through to the request unchanged.
     */
    public void unlockCar(int isStarOrder) {
        new HttpApi().unlockCar(getActivity(), this.currentOrder.getId(), this.currentOrder.getOpeCarInfo().getId(),isStarOrder,new JsonCallback<UnLockCar>(UnLockCar.class) {
            @Override
            public void onFinish() {
                super.onFinish();


            }

            @Override
            public void onSuccess(UnLockCar car) {
                // After a successful unlock, the time-share countdown message 61447 is cancelled
                // and the orders are polled once, provided polling is on.
                mView.getHandler().removeMessages(61447);
                onOrderPollTick(null);
                resetUseCarState();
            }

            @Override
            public void onError(HttpError error) {
                resetUseCarState();
                super.onError(error);
            }
        });
    }

    /**
     * The same list instance is cleared, refilled and handed to the monthly rent panel on every
     * load.
     */
    List<MonthCarBean> monthCars = new ArrayList<>();

    public void loadMonthCars(String cityCode) {
        new HttpApi()
                .getMonthCars(getActivity(), cityCode, new JsonCallback<List<MonthCarBean>>(
                        new TypeToken<List<MonthCarBean>>() {
                        }.getType()) {
                    @Override
                    public void onSuccess(List<MonthCarBean> result) {
                        // The monthly rent entry shows only when the city returns at least one
                        // car. A null or empty result hides it and passes the now-empty list.
                        // Errors change nothing.
                        monthCars.clear();
                        if (result != null && result.size() > 0) {
                            mView.getTopNormalFragment().setMonthRentVisible(true);
                            monthCars.addAll(result);
                        } else {
                            mView.getTopNormalFragment().setMonthRentVisible(false);
                        }
                        mView.getMonthRentFragment().setMonthCars(monthCars);
                        return;

                    }

                    @Override
                    public void onError(HttpError error) {

                    }
                });
    }

    /**
     * The isGetRedMsg argument does not change what runs.
     */
    private void updateUserInfo(boolean isGetRedMsg) {
        mView.updateUser(UserManager.getInstance().getUser());
        mView.initRedMsg();
    }

    /**
     * Installs the four map listeners held in the fields below. Each replaces any listener set
     * earlier on the same map.
     */
    public void bindMapListeners() {
        mView.getAmap().setOnMapLoadedListener(mapLoadedListener);
        mView.getAmap().setOnCameraChangeListener(cameraChangeListener);
        mView.getAmap().setOnMapClickListener(mapClickListener);
        mView.getAmap().setOnMarkerClickListener(markerClickListener);
    }

    /**
     * A tap on empty map deselects, restores the home panels and re-applies the short-rent top bar
     * state.
     */
    private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            resetHomeState();
            updateTopBarForShortRent();
        }
    };
    /**
     * Zooms to 14 and records the camera, so the saved box exists before the first camera-finish
     * callback. Only then does location start.
     */
    private AMap.OnMapLoadedListener mapLoadedListener = new AMap.OnMapLoadedListener() {
        @Override
        public void onMapLoaded() {
            mView.getAmap().animateCamera(CameraUpdateFactory.zoomTo(14.0f));
            saveCameraState();
            startLocation();
        }
    };
    private AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {


        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // While a trip or a pending order is active, camera moves never re-query markers.
            if (isUsingCar) {
                return;
            }
            // A return to the current location forces a refresh, skipping the movement test.
            if (pendingAreaSearch) {
                refreshStations();
                return;
            }
            // Refreshes when the projected centre leaves the saved inner box or the zoom moved
            // more than 0.25. From a saved 16.0 with the centre still inside, 16.2 does not
            // refresh and 15.7 does.
            if (southWestLatLng.longitude > getCenterLatLng().longitude ||
                    southWestLatLng.latitude > getCenterLatLng().latitude ||
                    northEastLatLng.longitude < getCenterLatLng().longitude ||
                    northEastLatLng.latitude < getCenterLatLng().latitude ||
                    Math.abs(cameraPosition.zoom - currentZoom) > 0.25F) {
                refreshStations();
            }
        }
    };
    /**
     * Static, so every instance shares it. The first fix sets it and selectCity overwrites it.
     * onLocationReceived's city lookup compares against it.
     */
    private static volatile String currentAdCode = "";

    public void moveToCurrentLocation() {
        if (currentLocation != null) {
            // Arms the next refresh to select the nearest station once the station reply arrives.
            pendingAreaSearch = true;
            // Uses zoom 16, or 15.5 when the camera is already at exactly 16, so the target zoom
            // always differs from the current one.
            mView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                    mView.getAmap().getCameraPosition().zoom == defaultZoom
                            ? defaultZoom - 0.5F : defaultZoom));
            mView.getTopNormalFragment().setCityInfo(currentLocation.getAdCode(),currentLocation.getAdCode(), currentCityName);
        }
    }

    /**
     * Created in initMap. Every draw helper that uses it needs initMap to have run first.
     */
    private CarMarkerBuilder stationMarkerDrawer;

    /**
     * The message argument is not read. Only while polling, it stamps the query time, loads the
     * orders, and replaces any queued 61442 message with a single one after the interval.
     */
    public void onOrderPollTick(Message message) {
        if (!polling) {
            return;
        }
        lastQueryTime = System.currentTimeMillis();
        loadOrderState();
        mView.getHandler().removeMessages(61442);
        mView.getHandler().sendEmptyMessageDelayed(61442, refreshIntervalMillis);
    }

    /**
     * Only cancels the queued message. The polling flag is left as it is, so resumePolling can
     * restart the cycle.
     */
    public void pausePolling() {
        isResumed = false;
        mView.getHandler().removeMessages(61442);
    }

    /**
     * Turned on by loadOrderState when any order exists and off when none does. Forced on by the
     * short-rent trip paths.
     */
    private boolean polling = false;

    /**
     * Fetches every current order and moves the screen to match. onFinish always hides loading and
     * clears needsPrecheck, so a requested pre-check runs at most once, during this reply.
     */
    public void loadOrderState() {
        new HttpApi().getAllOrders(getActivity(), new JsonCallback<AllOrder>(AllOrder.class) {
            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
                needsPrecheck = false;
            }

            @Override
            public void onStart() {
                super.onStart();
                // The loading view shows only when a caller set pendingOrderReload. The flag is
                // reset at once.
                if (pendingOrderReload) {
                    showLoading();
                    pendingOrderReload = false;
                }
            }

            @Override
            public void onSuccess(final AllOrder result) {
                // The auth reminder is hidden and takeCarStation is nulled before the null-result
                // check, so even an empty reply resets both.
                mView.getTopNormalFragment().setAuthRemindVisible(false);
                takeCarStation = null;
                if (result == null) {
                    return;
                }
                if (!getActivity().isActive()) {
                    return;
                }
                // Both order fields are overwritten, so an order missing from the reply is
                // forgotten here.
                currentOrder = result.getOpeOrdersVo();
                currentShortRentOrder = result.getOpeShortOrderVo();
                if (currentShortRentOrder != null &&
                        currentShortRentOrder.getOrderStatus() == 2 &&
                        currentShortRentOrder.getOrderStatus() == 5) {
                    currentShortRentOrder = null;
                }
                Tip tipContentVo = result.getTipContentVo();
                if (tipContentVo != null) {
                    mView.showTipDialog(tipContentVo);
                }
                // With no orders, polling stops, the "useCarSafety" preference file is cleared and
                // queued poll messages are removed. With any order, polling starts if it was off,
                // first ticking after one interval.
                if (currentOrder == null && currentShortRentOrder == null) {
                    polling = false;
                    SPUtils.getInstance("useCarSafety").clear();
                } else {

                    if (!polling) {
                        polling = true;
                        mView.getHandler().removeMessages(61442);
                        mView.getHandler().sendEmptyMessageDelayed(61442, refreshIntervalMillis);
                    }
                }
                if (currentOrder == null && currentShortRentOrder == null) {
                    mView.getHandler().removeMessages(61442);
                } else {
                    // A time-share order not at status 5, or a type 1 short-rent order not at
                    // status 5, marks the screen as using a car, which freezes marker refreshes.
                    if (currentOrder != null && currentOrder.getStatus() != 5 ||
                            currentShortRentOrder != null && currentShortRentOrder.getType() == 1 && currentShortRentOrder.getOrderStatus() != 5) {
                        isUsingCar = true;
                    }
                    // Type 2 short-rent branch: sets the auth reminder when precheckStatus is 3,
                    // applies the one-shot panel refresh, and updates the top bar outside
                    // short-rent mode.
                    if (currentShortRentOrder != null && currentShortRentOrder.getType()==2){

                        mView.getTopNormalFragment().setAuthRemindVisible(result.getPrecheckStatus() == 3);
                        if (shortRentRefresh){
                            shortRentRefresh = false;
                            mView.getShortrentBtnFragment().setOrder(currentShortRentOrder);
                            showBottomFragment(mView.getShortrentBtnFragment());
                            mView.getShortrentBtnFragment().refreshView();
                        }
                        if (currentMode!=MODE_SHORT_RENT) {
                            updateTopBarForShortRent();
                        }
                        mView.reInitAuthStatus();

                        // Status 2 opens the short-rent trip screen and finishes this activity.
                        // Any other status just updates the panel's order.
                        if (currentShortRentOrder.getOrderStatus()==2){
                            ShortRentUsingCarActivity.start(getActivity(),currentShortRentOrder);
                            getActivity().finish();
                        }else{
                            mView.getShortrentBtnFragment().setOrder(currentShortRentOrder);
                        }
                        // The order's pickup station becomes the highlighted station for
                        // short-rent markers.
                        takeCarStation = currentShortRentOrder.getTakeCarStation();
                        if (needsPrecheck) {
                            checkPreCheck();
                        }
                    }
                    // Type 1 branch. It always returns at its end, so a time-share order in the
                    // same reply is not processed on this pass.
                    if (currentShortRentOrder != null && currentShortRentOrder.getType() == 1) {

                        mView.getAllDayCountDownFragment().setAuthRemindVisible(result.getPrecheckStatus() == 3);
                        //通过订单状态分析下一步需要怎么去做

                        switch (currentShortRentOrder.getOrderStatus()) {
                            // Status 2 leaves for the all-day trip screen and finishes this
                            // activity.
                            case 2:
                                AllDayUsingCarActivity.start(getActivity(), currentShortRentOrder);
                                getActivity().finish();
                                break;
                            // Statuses 1, 11, 12 and 6 show the countdown panels. The map is
                            // cleared, and the pickup area and a rail marker are drawn at the
                            // station GPS.
                            case 1:
                            case 11:
                            case 12:
                            case 6:
                                clearAllMarkers();
                                clearGuideMarker();
                                clearReturnArea();
                                clearWalkRoute();
                                showTopFragment(mView.getAllDayCountDownFragment());
                                showBottomFragment(mView.getmStartUserCarAllDayFragment());
                                clearTakeCarArea();
                                clearEndMarker();
                                takeCarAreaPolygon = new AreaPolygonDrawer().drawArea(getActivity(), mView.getAmap(),
                                        currentShortRentOrder.getTakeCarStation().getReturnCarArea());
                                // The temporary StationDetail only carries the GPS value back into
                                // addRailMarker.
                                StationDetail stationDetail = new StationDetail();
                                stationDetail.setRailGps(currentShortRentOrder.getTakeCarStation().getRailGps());
                                endMarker = stationMarkerDrawer.addRailMarker(getActivity(), stationDetail.getRailGps());

                                mView.getAllDayCountDownFragment().setOrder(currentShortRentOrder, currentShortRentOrder.getTakeCarStation());
                                mView.getmStartUserCarAllDayFragment().setOrder(currentShortRentOrder);
                                try {
                                    mView.getHandler().removeMessages(61465);
                                    long count_down_time = currentShortRentOrder.getSurplusSeconds();
                                    Message msg = Message.obtain();
                                    msg.what = 61465;
                                    // The countdown starts one second later with one second
                                    // already taken off: 600 seconds left gives arg1 599. The
                                    // station image rides in obj, and any exception is swallowed.
                                    msg.arg1 = (int) (count_down_time - 1);
                                    if (currentShortRentOrder.getTakeCarStation() != null) {
                                        msg.obj = currentShortRentOrder.getTakeCarStation().getImg();
                                    }
                                    mView.getHandler().sendMessageDelayed(msg, 1000);
                                } catch (Exception e) {

                                }
                                break;
                            // Status 0 opens the pay screen only while seconds remain. At 0 or
                            // less nothing happens.
                            case 0:
                                if (currentShortRentOrder.getSurplusSeconds() <= 0) {
                                    break;
                                }
                                ShortRentPayActivity.Companion.start(getActivity(), 1);
                                break;
                        }
                        // A pending pre-check request for an all-day order turns into an unlock
                        // attempt with isStarOrder 0.
                        if (needsPrecheck) {
                            startShortRentUnlock(0);
                        }
                        return;
                    }
                    // Time-share branch, for orders not at status 5.
                    if (currentOrder != null && currentOrder.getStatus() != 5) {
                        switch (currentOrder.getStatus()) {
                            // Status 2 opens the trip screen and finishes this activity when it is
                            // still active, then stops polling.
                            case 2:
                                isUsingCar = true;
                                if (getActivity().isActive()) {
                                    UsingCarActivity.startActivity(getActivity(), currentOrder);
                                    getActivity().finish();
                                }
                                mView.getHandler().removeMessages(61442);
                                break;
                            case 5:
                                mView.getHandler().removeMessages(61442);
                                break;
                            // Status 1 shows the countdown panels, clears the map, and draws the
                            // pickup area and a rail marker at the order's begin GPS.
                            case 1:
                                showTopFragment(mView.getCountDownFragment());
                                showBottomFragment(mView.getStartUserCarFragment());
                                mView.getStartUserCarFragment().setOrder(currentOrder);
                                clearTakeCarArea();
                                clearEndMarker();
                                clearReturnArea();
                                clearWalkRoute();
                                clearAllMarkers();
                                clearGuideMarker();
                                mView.getCountDownFragment().setRailDraw(currentOrder.getRailDraw(),result.getCountdownStrategy());
                                mView.getCountDownFragment().setAuthRemindVisible(result.getPrecheckStatus() == 3);
                                takeCarAreaPolygon = new AreaPolygonDrawer().drawArea(getActivity(), mView.getAmap(),
                                        currentOrder.getRailDraw().getReturnCarArea());
                                StationDetail stationDetail1 = new StationDetail();
                                stationDetail1.setRailGps(currentOrder.getBeginGps());
                                endMarker = stationMarkerDrawer.addRailMarker(getActivity(), stationDetail1.getRailGps());
                                // Status "0" for the countdown strategy opens the notice dialog.
                                showUseCarNotice(result.getCountdownStrategy());
                                if (currentOrder.getSysCountDown() != null) {
                                    try {
                                        mView.getHandler().removeMessages(61447);
                                        long count_down_time = currentOrder.getSysCountDown().getPlanUnlockTime() - currentOrder.getSysCountDown().getUpdateTime();
                                        Message msg = Message.obtain();
                                        msg.what = 61447;
                                        // The countdown arg1 is the millisecond gap in whole
                                        // seconds, minus 1: a 900000 ms gap gives 899. The message
                                        // is sent after one second.
                                        msg.arg1 = (int) ((count_down_time / 1000) - 1);
                                        if (currentOrder.getRailDraw() != null) {
                                            msg.obj = currentOrder.getRailDraw().getImg();
                                        }
                                        mView.getHandler().sendMessageDelayed(msg, 1000);
                                    } catch (Exception e) {

                                    }
                                }
                                break;
                        }
                        // A pending pre-check request for a time-share order turns into an unlock
                        // attempt.
                        if (needsPrecheck) {
                            startFenshiUnlock(0);
                        }
                    }
                }

            }

            @Override
            public void onError(HttpError error) {

            }
        });
    }

    /**
     * Acts only for strategy "0" and never opens a second dialog while one is showing. After the
     * choice is saved, the dialog closes and the orders reload, which calls this method again with
     * the new strategy.
     */
    private void showUseCarNotice(String status) {
        if ("0".equals(status)) {
            if (useCarNoticeDialog == null || !useCarNoticeDialog.isShowing()) {
                useCarNoticeDialog = new UseCarNoticeDialog(getActivity(), new UseCarNoticeDialog.CallBack() {
                    @Override
                    public void Call(int mType) {
                        new HttpApi().getCountdownStrategy(getActivity(), mType, new JsonCallback<BaseResponse>(BaseResponse.class) {
                            @Override
                            public void onSuccess(BaseResponse response) {
                                mView.showToast("设置成功");
                                if (useCarNoticeDialog != null) {
                                    useCarNoticeDialog.dismiss();
                                }
                                loadOrderState();
                            }
                        });

                    }
                });
                useCarNoticeDialog.show();
            }
        }
    }

    UseCarNoticeDialog useCarNoticeDialog = null;

    /**
     * On success the polling interval drops to 10 s and a poll runs now, if polling is on. Error
     * 1405 uses currentOrder, not the short-rent order, to choose between the audit screen and the
     * payment screen.
     */
    private void startShortRentTrip() {
        new HttpApi().getShortOrderStatus(getActivity(), this.currentShortRentOrder.getId(),
                new JsonCallback<CommonBean>(CommonBean.class) {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }


                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        setRefreshInterval(10000L);
                        onOrderPollTick(null);
                    }

                    @Override
                    public void onError(HttpError error) {
                        switch (error.getCode()) {
                            case 1405:
                                new NewAlertDialog(getActivity()).build()
                                        .setTitle(getActivity().getString(R.string.advice_charge))
                                        .setMessage(error.getMsg()).setPositiveButton("去支付", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (currentOrder == null) {
                                            mView.showToast("订单异常!");
                                            return;
                                        }
                                        if ("1".equals(currentOrder.getApprovalStatus())) {
                                            WaitForAuditActivity.start(getActivity(), currentOrder.getId() + "");
                                        } else {
                                            NewPayInOrderActivity.start(getActivity(), currentOrder.getId() + "");
                                        }
                                    }
                                },true).setNegativeButton(getActivity().getString(R.string.cancl_str), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                                break;
                            // Code 1406 offers the violation and payout screen. Every other code
                            // falls back to the default handling.
                            case 1406:
                                new CommonDialog(getActivity()).builder()
                                        .setTitle(getActivity().getString(R.string.advice_use_car)).setMsg(error.getMsg())
                                        .setPositiveButton(getActivity().getString(R.string.deal_str), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getActivity().openActivity(ViolationAndPayoutActivity.class);
                                    }
                                },true).setNegativeButton(getActivity().getString(R.string.cancl_str), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                                break;
                            default:
                                super.onError(error);
                        }
                    }
                });
    }

    /**
     * isStarOrder does not affect the request. onFinish always re-enables the all-day buttons.
     * Success cancels countdown 61465, forces polling on and polls at once.
     */
    private void resumeShortRentTrip(int isStarOrder){
        new HttpApi().getShortOrderStatus(getActivity(), this.currentShortRentOrder.getId(),
                new JsonCallback<CommonBean>(CommonBean.class) {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        resetAllDayUseCarState();
                    }


                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        mView.getHandler().removeMessages(61465);
                        polling = true;
                        onOrderPollTick(null);
                    }
                });
    }

    /**
     * True for a type 2 short-rent order at status 1, 11 or 12. This is the same test
     * updateTopBarForShortRent uses.
     */
    public boolean isShortRentPending() {
        return this.currentShortRentOrder != null &&
                this.currentShortRentOrder.getType() == 2 &&
                (this.currentShortRentOrder.getOrderStatus() == 1 ||
                        this.currentShortRentOrder.getOrderStatus() == 11 ||
                        this.currentShortRentOrder.getOrderStatus() == 12);
    }

    /**
     * Restores the 60 s default after the faster interval set by startShortRentTrip.
     */
    public void resetRefreshInterval() {
        this.refreshIntervalMillis = 1000 * 60;
    }

    /**
     * Shows or hides topFragment without changing which fragment is stored, so showTopFragment's
     * identity check is unaffected.
     */
    public void showTopPanel() {
        if (topFragment == null) {
            return;
        }
        if (!getActivity().isActive()) {
            return;
        }
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_top_in, R.anim.slide_top_out);
        transaction.show(topFragment).commit();
    }

    public void hideTopPanel() {
        if (topFragment == null) {
            return;
        }
        if (!getActivity().isActive()) {
            return;
        }
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_top_in, R.anim.slide_top_out);
        transaction.hide(topFragment).commit();
    }

    /**
     * Re-arms first-fix handling, so the next fix recentres, reloads cities and reloads orders. It
     * zooms to 14, refreshes markers for the current camera, and restarts location.
     */
    public void resetMapView() {
        firstLocate = true;
        mView.getAmap().animateCamera(CameraUpdateFactory.zoomTo(14.0f));
        refreshStations();
        startLocation();
    }

    /**
     * Replaces the previous POI marker. The point's string form is split on a comma, with the
     * first part used as latitude and the second as longitude. A parse failure is printed, and the
     * new marker stays without the camera moving.
     */
    public void showPoiMarker(PoiItem poiItem) {
        if(poiMarker!=null){
            poiMarker.remove();
            poiMarker = null;
        }

        CarMarkerBuilder markerDrawer = new CarMarkerBuilder(mView.getAmap());
        try {
            poiMarker = markerDrawer.addPoiMarker(getActivity(),poiItem);
            String[] latStr = poiItem.getLatLonPoint().toString().split(",");
            mView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(Double.parseDouble(latStr[0]), Double.parseDouble(latStr[1])),
                    16.0F));
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public void centerOnLocation() {
        if (currentLocation == null) {
            return;
        }
        mView.getTopNormalFragment().setCityInfo(currentLocation.getAdCode(),currentLocation.getAdCode(), currentCityName);
        // Keeps a closer zoom than 16 if the user already has one.
        mView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                Math.max(defaultZoom, mView.getAmap().getCameraPosition().zoom)));
    }
    public void selectCity(CityBean bean) {
        currentAdCode = bean.getCityCode() + "";
        // Zoom 13 is above the station limit, so the move loads stations. currentAdCode is
        // switched to the chosen city before the camera moves.
        mView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(bean.getLatitude(), bean.getLongitude()),
                ZOOM_AREA_LIMIT + 2.0F));
        resetHomeState();
        updateTopBarForShortRent();
    }

    public Map<String, CityBean> getCityMap() {
        return cityMap;
    }

    /**
     * Used by startShortRentTrip, which sets 10000 ms.
     */
    public void setRefreshInterval(long refresh_time) {
        this.refreshIntervalMillis = refresh_time;
    }

    public boolean hasSelectedStation() {
        return selectedStation != null;
    }

    public boolean isNotShortRentMode() {
        return currentMode != NewMainPresenter.MODE_SHORT_RENT;
    }

    public void submitShortRentOrder(long stationId, long carId, int isRedParking, int days, int orderFixedPriceType) {
        // The body always sends type 1 and isAgreen 1. A failing put is only printed, so a partly
        // filled JSON would still be sent.
        JSONObject jsonBuilder = new JSONObject();
        try {
            jsonBuilder.put("takeStationId", stationId);
            jsonBuilder.put("days", days);
            jsonBuilder.put("type", 1);
            jsonBuilder.put("isRedParking", isRedParking);
            jsonBuilder.put("carId", carId);
            jsonBuilder.put("orderFixedPriceType", orderFixedPriceType);
            jsonBuilder.put("isAgreen", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpApi().getShortRentOrderDetail(getActivity(), jsonBuilder.toString(),
                new JsonCallback<ShortRentOrder>(ShortRentOrder.class) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoading();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading();
                    }

                    @Override
                    public void onSuccess(ShortRentOrder order) {
                        // Success only reloads the orders. loadOrderState then moves the screen
                        // into the pending state.
                        loadOrderState();
                    }

                    @Override
                    public void onError(HttpError error) {
                        // A null error and an inactive activity are ignored. Every code below
                        // picks its own dialog.
                        if (error == null) {
                            return;
                        }
                        if (!getActivity().isActive()) {
                            return;
                        }
                        switch (error.getCode()) {
                            // Code 1415 shows the default error and then refreshes the stations.
                            case 1415:
                                super.onError(error);
                                refreshStations();
                                break;
                            case 1417:
                                new NewAlertDialog(getActivity()).build()
                                        .setTitle(getActivity().getString(R.string.advice_use_car)).setMessage(error.getMsg())
                                        .setPositiveButton(getActivity().getString(R.string.cancl_str), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                                break;
                            case 9438:
                                new NewAlertDialog(getActivity()).build().setTitle("提醒")
                                    .setMessage(error.getMsg()).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("好的", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    resetHomeState();
                                }
                            },true).show();
                                break;
                            case 1424:
                                NewAlertDialog alertDialog = new NewAlertDialog(getActivity()).build();
                                alertDialog.setTitle(getActivity().getString(R.string.advice_use_car));
                                alertDialog.setMessage(error.getMsg());
                                alertDialog.setPositiveButton("取消退押金", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        (new HttpApi()).queryRecord(getActivity(), new JsonCallback<BaseResponse>(BaseResponse.class) {
                                            @Override
                                            public void onSuccess(BaseResponse response) {
                                                mView.showToast("您已经取消退还押金，可以继续用车啦！");
                                            }

                                            @Override
                                            public void onError(HttpError error) {
                                                super.onError(error);
                                                mView.showToast("取消失败，请重试");
                                            }
                                        });
                                    }
                                },true);
                                alertDialog.setNegativeButton(getActivity().getString(R.string.cancl_str), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                                break;
                            case 1425:
                            case 1407:
                                new NewAlertDialog(getActivity()).build()
                                        .setTitle(getActivity().getString(R.string.advice_use_car)).setMessage(error.getMsg())
                                        .setPositiveButton(getActivity().getString(R.string.commit_str), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                                break;
                            case 1483:
                                new NewAlertDialog(getActivity()).build().setTitle("提醒").setMessage(error.getMsg())
                                        .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("好的", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadOrderState();
                                    }
                                }).show();
                                break;
                            case 1404:
                            case 1484:
                                // Codes 1404 and 1484 refresh the user info, without a callback,
                                // before handing off to ErrorDispatcher.
                                UserManager.getInstance().fetchUserInfo((UserManager.updateInfoCallBack) null);
                                ErrorDispatcher.INSTANCE.handleError(getActivity(), error);
                                break;
                            case 1402:
                                ErrorDispatcher.INSTANCE.showMessage(getActivity(), error.getMsg());
                                break;
                            case 1403:
                                UserManager.getInstance().fetchUserInfo((UserManager.updateInfoCallBack) null);
                                super.onError(error);
                                break;
                            // Same pay dialog as in startShortRentTrip, again keyed on
                            // currentOrder.
                            case 1405:
                                new NewAlertDialog(getActivity()).build()
                                        .setTitle(getActivity().getString(R.string.advice_charge))
                                        .setMessage(error.getMsg()).setPositiveButton("去支付", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (currentOrder == null) {
                                            mView.showToast("订单异常!");
                                            return;
                                        }
                                        if ("1".equals(currentOrder.getApprovalStatus())) {
                                            WaitForAuditActivity.start(getActivity(), currentOrder.getId() + "");
                                        } else {
                                            NewPayInOrderActivity.start(getActivity(), currentOrder.getId() + "");
                                        }
                                    }
                                },true).setNegativeButton(getActivity().getString(R.string.cancl_str), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                                break;
                            case 1406:
                            case 1477:
                            case 1478:
                                NewAlertDialog dialog = new NewAlertDialog(getActivity()).build()
                                        .setTitle(getActivity().getString(R.string.advice_use_car)).setMessage(error.getMsg())
                                        .setPositiveButton(getActivity().getString(R.string.deal_str), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getActivity().openActivity(ViolationAndPayoutActivity.class);

                                    }
                                },true).setNegativeButton(getActivity().getString(R.string.cancl_str), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });

                                dialog.setCancelable(true).setCanceledOnTouchOutside(true).show();
                                break;
                            // Paying first re-fetches the orders. A time-share order opens its
                            // payment. A short-rent order at status 5 opens the other pay screen.
                            // Type 1 opens the pay screen. Any other type opens it too and posts
                            // an OrderStatus(1) event.
                            case 1475:
                                new NewAlertDialog(getActivity()).build()
                                        .setTitle("有未支付的订单")
                                        .setMessage(error.getMsg()).setPositiveButton("立即支付", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new HttpApi().getAllOrders(getActivity(), new JsonCallback<AllOrder>(AllOrder.class) {
                                            @Override
                                            public void onFinish() {
                                                super.onFinish();
                                                dismissLoading();
                                            }

                                            @Override
                                            public void onStart() {
                                                super.onStart();
                                                showLoading();
                                            }

                                            @Override
                                            public void onSuccess(AllOrder result) {

                                                if (result == null) {
                                                    return;
                                                }

                                                if (result.getOpeOrdersVo() != null) {
                                                    NewPayInOrderActivity.start(getActivity(), String.valueOf(result.getOpeOrdersVo().getId()));
                                                } else {
                                                    ShortRentOrder rentResult = result.getOpeShortOrderVo();
                                                    if (rentResult != null) {
                                                        if (rentResult.getOrderStatus() == 5) {
                                                            ShortRentOrderOtherPayActivity.start(getActivity());
                                                        } else if (rentResult.getType() == 1) {
                                                            ShortRentPayActivity.Companion.start(getActivity(),rentResult.getType());
                                                        } else {
                                                            ShortRentPayActivity.Companion.start(getActivity(),rentResult.getType());
                                                            EventBus.getDefault().post(new OrderStatus(1));
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                },true).setNegativeText("取消").show();
                                break;
                            case 1476:
                                new NewAlertDialog(getActivity()).build()
                                        .setTitle("有未结束的行程")
                                        .setMessage(error.getMsg()).setPositiveButton("好的", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadOrderState();
                                    }
                                }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                                break;
                            case 1479:
                                new NewAlertDialog(getActivity()).build()
                                        .setTitle("用车提醒")
                                        .setMessage(error.getMsg()).setPositiveButton("好的", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setNegativeButton("查看订单", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        TripListActivity.start(getActivity(), 2);
                                    }
                                }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                                break;
                            // Codes 1486 to 1492 go to ErrorCodeDialog, and codes 1493 to 1496 go
                            // to the auth dialog.
                            case 1486:
                            case 1487:
                            case 1488:
                            case 1489:
                            case 1490:
                            case 1491:
                            case 1492:
                                new ErrorCodeDialog(getActivity(), error.getCode(), error.getMsg()).showDialog();
                                break;
                            case 1493:
                            case 1494:
                            case 1495:
                            case 1496:
                                ErrorDispatcher.INSTANCE.showAuthDialog(getActivity(), error.getMsg(), error.getCode());
                                break;
                            // Unlisted codes show a plain dialog with the server message.
                            default:
                                new NewAlertDialog(getActivity()).build().setTitle(getActivity()
                                        .getString(R.string.advice_use_car)).setMessage(error.getMsg()).setPositiveButton("好的", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                                break;
                        }
                    }
                });
    }

    public void createOrder(long mStationId, long mCarId, int isRedParking, int mOrderDay) {
        // CurrentOrderCallback gets this presenter and the station, car and day values, and
        // handles the response.
        new HttpApi().createCarOrderDefault(getActivity(), mCarId, mStationId, isRedParking, mOrderDay,
                new CurrentOrderCallback(this, Order.class, mStationId, mCarId, mOrderDay));
    }


    /**
     * Leaving the monthly rent panel resets home first. With a short-rent order in pending mode 2,
     * the short-rent panel always shows. Without a selection, the normal panel returns only when
     * there is no time-share order and no short-rent order other than type 2.
     */
    public void switchFragment(BaseFragment referance) {
        if (bottomFragment != null && bottomFragment == mView.getMonthRentFragment()) {
            resetHomeState();
        }
        if (currentShortRentOrder != null&&pendingMode==2) {
            if (referance==mView.getShortrentBtnFragment()){
                showBottomFragment(referance);
                return;
            }

        }
        if (selectedStation == null) {
            if (currentOrder == null) {
                if (currentShortRentOrder == null || currentShortRentOrder != null && currentShortRentOrder.getType() == 2) {
                    showBottomFragment(mView.getNormalBtmFragment());
                }
            }
            return;
        }
        // With a station selected, the requested panel is shown as is.
        showBottomFragment(referance);
    }

    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        // Non-OK results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 305) {
            mView.getTopNormalFragment().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 306) {
            // Request 306 returns a PoiItem under the "station_id" extra. A missing item is
            // ignored.
            PoiItem poiItem = data.getParcelableExtra("station_id");
            if(poiItem == null){
                return;
            }
            showPoiMarker(poiItem);
        } else if (requestCode == 61713) {
            isUsingCar = false;
            resetMapOverlays();
            showTopFragment(mView.getTopNormalFragment());
            resetHomeState();
            clearEndMarker();
            mView.initCurrentTime();
            loadOrderState();
            PayDepositSuccessActivity.start(getActivity(), 31);
        } else if (requestCode == 61731) {
            if (data == null) {
                return;
            }
            // Request 61731 with "isSlideHere" asks before a remote unlock, trying the time-share
            // order first and then the short-rent order. Without the flag it polls.
            if (data.getBooleanExtra("isSlideHere", false)) {
                NewAlertDialog alertDialog = new NewAlertDialog(getActivity()).build();
                alertDialog.setTitle("温馨提示");
                alertDialog.setMessage("远程解锁车辆可能会造成车辆丢失等安全风险，建议您步行至车辆旁再解锁开门～");
                alertDialog.setPositiveButton("立即解锁", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (currentOrder != null) {
                            startFenshiUnlock(0);
                        } else if (currentShortRentOrder != null) {
                            startShortRentUnlock(0);
                        }
                    }
                },true);
                alertDialog.setNegativeButton("稍后解锁", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setCancelable(false).setCanceledOnTouchOutside(false).show();
            } else {
                onOrderPollTick(null);
            }
        } else if (requestCode == 302) {
            if (mView.getFenshiBtmFragment() != null) {
                mView.getFenshiBtmFragment().onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 307) {
            if (mView.getShortrentBtnFragment() != null) {
                mView.getShortrentBtnFragment().onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 61747) {
            if (data == null) {
                return;
            }
            if (data.getBooleanExtra("isSlideHere", false)) {
                NewAlertDialog alertDialog = new NewAlertDialog(getActivity()).build();
                alertDialog.setTitle("温馨提示");
                alertDialog.setMessage("远程解锁车辆可能会造成车辆丢失等安全风险，建议您步行至车辆旁再解锁开门～");
                alertDialog.setPositiveButton("立即解锁", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        startShortRentTrip();
                    }
                },true);
                alertDialog.setNegativeButton("稍后解锁", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setCancelable(false).setCanceledOnTouchOutside(false).show();
            } else {
                onOrderPollTick(null);
            }
        } else if (requestCode != 303 && (requestCode == 308 || requestCode == 309)) {
            mView.getShortrentBtnFragment().getStartCarFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    public ShortRentOrder getShortRentOrder() {
        return currentShortRentOrder;
    }

    public AMapLocation getCurrentLocation() {
        return currentLocation;
    }

    /**
     * Each getter projects a fixed screen point through the current camera, so the result changes
     * with every pan or zoom. The points are set in initMap.
     */
    public LatLng getBottomLeftLatLng() {
        return mView.getAmap().getProjection().fromScreenLocation(bottomLeftPoint);
    }

    public LatLng getTopRightInnerLatLng() {
        return mView.getAmap().getProjection().fromScreenLocation(topRightPoint);
    }

    public LatLng getBottomEdgeLatLng() {
        return mView.getAmap().getProjection().fromScreenLocation(bottomEdgePoint);
    }

    public LatLng getTopRightLatLng() {
        return mView.getAmap().getProjection().fromScreenLocation(topRightEdgePoint);
    }

    public LatLng getCenterLatLng() {
        return mView.getAmap().getProjection().fromScreenLocation(centerPoint);
    }


    /**
     * Fetches user info with userInfoCallback and then calls refreshLoginState.
     */
    public void registerUserCallback() {
        UserManager.getInstance().fetchUserInfo(userInfoCallback);
        refreshLoginState();
    }

    /**
     * View contract for this presenter. It supplies the map, the binding, every fragment it
     * switches between, and the Handler that carries messages 61442, 61447 and 61465.
     */
    public interface NewMainMapView extends IBaseView {
        void checkWZ();

        AllDayCountDownFragment getAllDayCountDownFragment();

        AMap getAmap();

        MainActivityBinding getBinding();

        CountDownFragment getCountDownFragment();

        FenshiBottomFragment getFenshiBtmFragment();

        Handler getHandler();

        MonthRentFragment getMonthRentFragment();

        NoServiceFragment getNoServiceFragment();

        NormalBottomFragment getNormalBtmFragment();

        void getOperatorId();

        ShortRentBtnFragment getShortrentBtnFragment();

        StartUserCarFragment getStartUserCarFragment();

        TopNormalFragment getTopNormalFragment();

        AllDayStartUseCarFragment getmStartUserCarAllDayFragment();

        void initCurrentTime();

        void initRedMsg();

        void locaCancelOrder(boolean enable);

        void reInitAuthStatus();

        void showTipDialog(Tip tip);

        void updateUser(User user);
    }

}
