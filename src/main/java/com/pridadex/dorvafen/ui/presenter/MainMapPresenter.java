/*
 * Runs the main map screen of a car-rental app in two modes, time-share (FEN_SHI) and short-rent
 * (SHORT_RENT). loadOrders fetches the user's orders and, by order type and status, swaps bottom
 * and top fragments, draws return-area polygons and start markers, and starts a periodic refresh
 * posted to the view's handler. Camera moves go through loadMapData, which by zoom level fetches
 * cities, business areas or stations inside a box reaching half a screen past each edge of the
 * visible map. Station and business-area requests send a requestTag that each loadMapData renews,
 * and replies carrying another tag are dropped. In short-rent mode a reverse geocode of the map
 * centre leads to pick-up or return station loading, and the static pickupStation, returnStation
 * and selectedStation carry the picks between fragments; the first connected location fix loads
 * cities, operator data and orders.
 */
package com.pridadex.dorvafen.ui.presenter;

import static com.pridadex.dorvafen.common.AppConstants.ServiceMode.FEN_SHI;
import static com.pridadex.dorvafen.common.AppConstants.ServiceMode.SHORT_RENT;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.BaseApplication;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.http.BaseResponse;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.mvp.BasePresenter;
import com.dorvafen.base.mvp.IBaseView;
import com.dorvafen.frame.http.HTTPCode;
import com.pridadex.dorvafen.base.util.ActivityUtils;
import com.pridadex.dorvafen.base.util.ConnectionChecker;
import com.pridadex.dorvafen.base.util.DensityUtils;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.BusinessArea;
import com.pridadex.dorvafen.bean.CarOperation;
import com.pridadex.dorvafen.bean.CarRemind;
import com.pridadex.dorvafen.bean.CityBean;
import com.pridadex.dorvafen.bean.CommonBean;
import com.pridadex.dorvafen.bean.LongLeaseChargeBean;
import com.pridadex.dorvafen.bean.Operator;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.StationDetail;
import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.UnLockCar;
import com.pridadex.dorvafen.bean.eventbus.OrderStatus;
import com.pridadex.dorvafen.common.AppConstants;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.ConfirmDialog;
import com.pridadex.dorvafen.dialog.ReturnMapDialog;
import com.pridadex.dorvafen.dialog.UseCarNoticeDialog;
import com.pridadex.dorvafen.http.ApiKeyConstant;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.map.AreaPolygonDrawer;
import com.pridadex.dorvafen.map.BaseRouteOverlay;
import com.pridadex.dorvafen.map.CarMarkerBuilder;
import com.pridadex.dorvafen.map.InfoWindowFactory;
import com.pridadex.dorvafen.map.MapInitializer;
import com.pridadex.dorvafen.map.RouteSearchHelper;
import com.pridadex.dorvafen.map.RouteSearchListener;
import com.pridadex.dorvafen.map.WalkRouteOverlay;
import com.pridadex.dorvafen.ui.booking.AppointmentCarFragment2;
import com.pridadex.dorvafen.ui.booking.BookCarFragment2;
import com.pridadex.dorvafen.ui.booking.BookedRentFragment;
import com.pridadex.dorvafen.ui.booking.CheckMarkerFragment2;
import com.pridadex.dorvafen.ui.booking.CountDownAllDayFragment;
import com.pridadex.dorvafen.ui.booking.CountDownFragment;
import com.pridadex.dorvafen.ui.booking.DepositAuthFragment;
import com.pridadex.dorvafen.ui.booking.NoCarNotifyFragment;
import com.pridadex.dorvafen.ui.booking.ShortRentNullFragment;
import com.pridadex.dorvafen.ui.booking.UsingCarFragment;
import com.pridadex.dorvafen.ui.booking.TopNormalFragment;
import com.pridadex.dorvafen.ui.booking.TopSearchFragment;
import com.pridadex.dorvafen.ui.booking.TopStationFragment;
import com.pridadex.dorvafen.ui.booking.UseCarAllDayFragment;
import com.pridadex.dorvafen.ui.booking.UseCarFragment;
import com.pridadex.dorvafen.ui.pay.NewPayInOrderActivity;
import com.pridadex.dorvafen.ui.pay.ShortOrderPayNewActivity;
import com.pridadex.dorvafen.ui.pay.ShortRentOrderOtherPayActivity;
import com.pridadex.dorvafen.ui.pay.ShortRentalOrderPayActivity;
import com.pridadex.dorvafen.ui.pay.WaitForAuditActivity;
import com.pridadex.dorvafen.ui.trip.TripListActivity;
import com.pridadex.dorvafen.ui.usecar.AllDayUsingCarActivity;
import com.pridadex.dorvafen.ui.usecar.CancleBookCarActivity;
import com.pridadex.dorvafen.ui.usecar.PhotoEvidenceActivity;
import com.pridadex.dorvafen.ui.usecar.SearchStationActivity;
import com.pridadex.dorvafen.ui.usecar.ShortRentUsingCarActivity;
import com.pridadex.dorvafen.ui.usecar.UsingCarActivity;
import com.pridadex.dorvafen.ui.violationandpayout.ViolationAndPayoutActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for MainMapView and also the listener for reverse-geocode replies: init registers it
 * on geocodeSearch, and onRegeocodeSearched turns each reply into a short-rent station load. Most
 * of its state lives in instance fields shared by the map listeners, HTTP callbacks and handler
 * posts below, and a few selection fields are static so they outlive one screen instance.
 */
public class MainMapPresenter extends BasePresenter<MainMapPresenter.MainMapView> implements GeocodeSearch.OnGeocodeSearchListener {

    /**
     * 当前取车网点
     */
    public static Station.StationDetail pickupStation;
    /**
     * 当前还车网点
     */
    public static Station.StationDetail returnStation;
    //地图上选中的网点
    public static Station.StationDetail selectedStation;
    /**
     * Last marker handed to selectShortRentMarker; showSelectedStations selects it again after
     * fitting the camera to both chosen stations.
     */
    public static Marker selectedMarker;
    /**
     * Adcode of the city in use, as a string. It is set from the first location fix, a city pick
     * or moveToCurrentLocation. isShortRentOpen treats an empty value as open, onRegeocodeSearched
     * falls back to -1 and showShortRentStations to 0 when it does not parse as an int.
     */
    private static volatile String cityCode = "";
    private static double cityLongitude;
    private static double cityLatitude;
    /**
     * Becomes true on the first switch to short-rent or when an unpaid type-2 short-rent order is
     * found; loadOrders only fits the camera to a type-2 order and binds its fragments while it is
     * true.
     */
    public static boolean shortRentInitialized;
    /**
     * switchToTimeShare and resetServiceMode set FEN_SHI, switchToShortRent sets SHORT_RENT;
     * nearly every branch in this presenter reads it, and being static it is shared by every
     * instance.
     */
    public static volatile AppConstants.ServiceMode serviceMode = FEN_SHI;
    /**
     * Return-only station (returns allowed, pick-ups not) confirmed as the return point in
     * confirmSelectedStation; showShortRentStations appends it to each loaded station list so its
     * marker is drawn with the others. A direct pick in the appointment view sets it back to null.
     */
    public static Station.StationDetail extraRailStation = null;

    /**
     * Screen-space points computed once in init from the screen size; the get*LatLng methods
     * project them through the map's current projection.
     */
    private Point topRightPoint;
    /**
     * Map coordinates of the screen corners and of the inset corners, captured by
     * saveVisibleBounds. isCenterOutOfBounds compares the map centre with the outer pair, and the
     * camera listener compares it with the inset pair to decide whether a move needs a reload.
     */
    private LatLng bottomLeftLatLng;
    private LatLng topRightLatLng;
    private LatLng bottomLeftInsetLatLng;
    private LatLng topRightInsetLatLng;
    private Point bottomLeftInsetPoint;
    private Point topRightInsetPoint;
    /**
     * Marker builder reused for station, rail, business-area and city markers; created in init.
     */
    private CarMarkerBuilder markerFactory;
    /**
     * Time-share order (opeOrdersVo) from the last loadOrders, null when there is none; unlock,
     * find-car and cancel act on it.
     */
    private Order currentOrder;
    /**
     * Short-rent order (opeShortOrderVo) from the last loadOrders; type 2 and type 1 orders take
     * different branches there.
     */
    private ShortRentOrder shortRentOrder;
    /**
     * Marker at the start point of an in-use time-share order or at the take station of a type-1
     * short-rent order; loadOrders removes and rebuilds it on every load.
     */
    private Marker startMarker;
    /**
     * Polygon of the current order's return area. Whether it is null decides if loadOrders fits
     * the camera to the area, so the camera moves only on the first draw for an order.
     */
    private Polygon returnAreaPolygon;
    /**
     * Return area of the station selected in time-share mode, drawn by selectStation and removed
     * by removeTakeAreaPolygon whenever the selection is dropped.
     */
    private Polygon takeAreaPolygon;
    /**
     * Rail marker currently selected in time-share mode. On deselection it is appended back to
     * railMarkers so the next rail clear removes it, and clearRailMarkers leaves on the map any
     * marker with the same station id while it is set.
     */
    Marker focusedMarker;
    GeocodeSearch geocodeSearch;
    private String cityName;
    /**
     * Car types from the last take-station load; copied into selectedCarTypes whenever a pick-up
     * station is chosen and then passed to the appointment fragment.
     */
    private ArrayList<LongLeaseChargeBean.CarTypeBean> carTypes;
    private ArrayList<LongLeaseChargeBean.CarTypeBean> selectedCarTypes;
    private CityBean selectedCity;
    /**
     * Guide marker drawn from the user's position to the selected station. It is replaced only
     * when a station with a different id is selected, and most resets remove it.
     */
    Marker hintMarker;
    /**
     * Reminder limits from the last time-share station load, shown as text in the no-car notify
     * fragment by selectStation.
     */
    private int carRemindExpireTime;
    private int carRemindMaxCount;
    /**
     * Bottom fragment now shown by showBottomFragment. Code compares it by identity with the
     * view's fragment getters to tell which step the user is in, for example the marker picker or
     * the appointment view.
     */
    private BaseFragment currentFragment;
    /**
     * Marker for a place chosen in the search screen; showPoi keeps at most one on the map.
     */
    private Marker poiMarker;
    private BaseFragment topFragment;
    /**
     * Screen points half a screen outside the visible map, so region queries cover a box twice as
     * wide and high as the screen. On a 1080 x 1920 screen, farBottomLeftPoint is (-540, 2880) and
     * farTopRightPoint is (1620, -960).
     */
    private Point farBottomLeftPoint;
    private Point farTopRightPoint;
    /**
     * Screen centre, projected by getCenterLatLng for camera checks and the reverse geocode.
     */
    private Point centerPoint;
    private Point bottomLeftPoint;
    /**
     * Maps a city adcode string to the operator's short-rent flag, filled from the city list by
     * loadShortRentCities and loadCities; isShortRentOpen treats a non-zero value as open.
     */
    private Map<String, Integer> shortRentCityMap = new HashMap<>(30);
    private final float defaultZoom = 16f;
    /**
     * Zoom recorded by loadMapData and saveVisibleBounds; the camera listener reloads when the
     * zoom moves more than 0.25 away from it.
     */
    float lastZoom = 0.0F;
    /**
     * Cleared by pauseRefresh and set by resumeRefresh; while it is false the unlock entry points
     * return without doing anything.
     */
    private boolean refreshEnabled = true;
    /**
     * True until the first non-zero location fix has loaded cities, operator and orders; init sets
     * it again, and loadOperator also reads it.
     */
    private boolean firstLocation = true;
    /**
     * Lets loadOrders fit the camera to a type-2 order's stations a single time per presenter.
     */
    private boolean needInitialCameraMove = true;
    /**
     * Latest fix from the location listener, including fixes at (0, 0); null until the first one
     * arrives, and many map steps below are skipped while it is null.
     */
    private AMapLocation currentLocation = null;
    private WalkRouteOverlay walkRouteOverlay = null;
    /**
     * Marker whose navigation info window is open (a tapped car marker, a selected rail marker or
     * the start marker). loadMapData keeps the current markers while it is set and the map centre
     * stays inside the saved outer box.
     */
    private Marker infoMarker = null;
    /**
     * Set while a walking-route search is in flight and cleared 500 ms after the reply; meanwhile
     * station taps are ignored, resetSelection returns early and camera moves only schedule a
     * refresh.
     */
    private boolean markerClickBusy = false;
    /**
     * refreshOrder stamps lastRefreshStart; resumeRefresh measures the time since then to fire the
     * refresh message only for the rest of refreshIntervalMs.
     */
    private long lastRefreshTime = 0L;
    private long lastRefreshStart = 0L;
    /**
     * Period of the order refresh in milliseconds: 60 s by default and after resetRefreshInterval,
     * 10 s after a successful short-rent unlock.
     */
    private long refreshIntervalMs = 60000L;
    /**
     * Set by locate. The next time-share station request sends it as 1, and after that reply the
     * nearest station with cars is selected; each station, area or city request clears it when it
     * starts.
     */
    private boolean forceRefresh = false;
    /**
     * Last four digits of the millisecond clock, renewed by each loadMapData and sent with station
     * and business-area queries; a reply whose tag differs is discarded, so only the newest load
     * draws markers. For a clock of 123456789 the tag is "6789".
     */
    private volatile String requestTag = "";
    /**
     * Short-rent station markers. Entries are replaced in place with set(i, marker) or set(i,
     * null), so indices stay aligned while the loops below walk the list; copy-on-write lets those
     * loops iterate while slots change.
     */
    private CopyOnWriteArrayList<Marker> stationMarkers = new CopyOnWriteArrayList<>();
    /**
     * Time-share station markers drawn by loadTimeShareStations; the focused marker is kept out of
     * it while selected.
     */
    private List<Marker> railMarkers = new ArrayList<>();
    private List<Marker> businessAreaMarkers = new ArrayList<>();
    private List<Marker> cityMarkers = new ArrayList<>();
    /**
     * Marker whose short-rent info window is open; hideInfoWindow hides that window but keeps the
     * reference.
     */
    private Marker infoWindowMarker = null;
    /**
     * True once the periodic order refresh is running. refreshOrder does nothing while it is
     * false, and clearOrderState clears it only when both cached orders are null.
     */
    private boolean refreshScheduled = false;
    /**
     * Set whenever an order exists; refreshOrderState reloads orders while it is set and resets
     * the map otherwise, and camera moves only schedule a refresh during an in-progress time-share
     * order.
     */
    private boolean hasActiveOrder = false;
    /**
     * Set when a time-share station is selected and cleared by clearMarkerSelected. While it is
     * set, loadMapData keeps the current bottom fragment and scheduleMapRefresh posts message
     * 61458.
     */
    private boolean markerSelected = false;
    /**
     * Service cities from the first location fix; moveToCurrentLocation checks whether the located
     * adcode is one of them.
     */
    List<CityBean> cityList = new ArrayList<>();
    /**
     * Debounce for loadMapData: each call clears it and sets it again 800 ms later, so further
     * calls inside that window, including camera-change callbacks, are dropped.
     */
    private boolean mapRefreshAllowed = true;
    // -1 未加载，0 取车网点，1 还车网点
    private int loadedStationMode = -1;
    /**
     * City of the last short-rent station load; -1 forces the next load, and a difference from
     * cityCode makes showShortRentStations preselect the nearest station.
     */
    private int lastLoadedCityCode = -1;
    /**
     * Set by refreshStations so loadTakeStations runs even when mode and city match the last load;
     * cleared as soon as that request starts.
     */
    private boolean stationLoading = false;
    Marker routeStartMarker = null;
    /**
     * Kept so loadOrders does not open a second notice dialog while one is still showing.
     */
    UseCarNoticeDialog noticeDialog = null;
    AllOrder allOrder = null;
    /**
     * Reset flag passed to the appointment fragment when stations are reloaded: true after a
     * direct pick or a city change, false after confirming a station in the marker picker.
     */
    boolean appointmentViewReset = true;
    /**
     * MapInitializer fills this option in init and startLocation applies it; onPageDestroy stops
     * and destroys the client.
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    private AMapLocationClient locationClient = new AMapLocationClient(getActivity());

    public MainMapPresenter(MainMapView view) {
        super(view);
    }

    /**
     * Routes marker taps by the object attached to each marker: station details by tag and mode,
     * business areas and cities. Returning true marks every tap as handled by this listener.
     */
    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {

            // Station taps are ignored while a walking-route search is pending, so a second tap
            // cannot start an overlapping search.
            if (marker.getObject() instanceof Station.StationDetail && !markerClickBusy) {
                // A car marker opens a navigation window for it, clears the previous route and
                // guide, and searches a walking route from the user's position; walkRouteListener
                // clears markerClickBusy afterwards.
                if ("car_tag".equals(((Station.StationDetail) marker.getObject()).getTag())) {
                    removeWalkRoute();
                    if (null != hintMarker) {
                        hintMarker.remove();
                        hintMarker = null;
                    }
                    // The adapter is set on the map right before showInfoWindow, because the
                    // window is built through whichever adapter the map holds at that moment.
                    mvpView.getAmap().setInfoWindowAdapter(new InfoWindowFactory(getActivity()).
                            newStationNavWindow((Station.StationDetail) marker.getObject(), 1, currentLocation));
                    marker.showInfoWindow();
                    infoMarker = marker;
                    markerClickBusy = true;
                    new RouteSearchHelper(getActivity()).searchWalkRoute(
                            new LatLonPoint(currentLocation.getLatitude(), currentLocation.getLongitude()),
                            new LatLonPoint(((Station.StationDetail) marker.getObject()).getLatitude(),
                                    ((Station.StationDetail) marker.getObject()).getLongitude()), walkRouteListener);
                } else if ("guide_tag".equals(((Station.StationDetail) marker.getObject()).getTag())) {
                    // A guide marker is only rebuilt when one already exists; either way a
                    // ReturnMapDialog opens for the station's location and rail address.
                    if (null != hintMarker) {
                        hintMarker.remove();
                        hintMarker = new CarMarkerBuilder(mvpView.getAmap()).addGuideMarker(getActivity(),
                                (Station.StationDetail) marker.getObject(),
                                new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                    }
                    new ReturnMapDialog(getActivity(), 1,
                            new LatLng(((Station.StationDetail) marker.getObject()).getLatitude(),
                                    ((Station.StationDetail) marker.getObject()).getLongitude()), ((Station.StationDetail) marker.getObject()).getRailAddress()).show();
                } else if (MainMapPresenter.serviceMode == FEN_SHI) {
                    // Outside car and guide tags, time-share mode selects the station through
                    // selectStation.
                    selectTimeShareMarker(marker);
                } else {
                    // 取车模式下只能还车的网点不可选
                    if ((currentFragment == mvpView.getAppointmentCarFragment()
                            || (currentFragment == mvpView.getCheckMarkerFragment() && CheckMarkerFragment2.mode == 1))
                            && marker != null && marker.getObject() != null && ((Station.StationDetail) marker.getObject()).getIsPickupCar() != 1) {
                        showToast("该网点只能还车，不可设置为取车网点");
                    } else {
                        // Otherwise the tap selects the station; in the appointment view it also
                        // becomes both pick-up and return station through
                        // updateSelectedStationMarkers.
                        selectShortRentMarker(marker);
                        //预约选了车站
                        if (currentFragment == mvpView.getAppointmentCarFragment()) {
                            if (marker != null) {
                                // Reloads are blocked for 800 ms because loadMapData sets
                                // selectedStation back to null; a camera move caused by the
                                // selection would otherwise wipe it.
                                mapRefreshAllowed = false;
                                selectedStation = ((Station.StationDetail) marker.getObject());
                                // A direct pick drops any return-only station kept from an earlier
                                // confirmation.
                                extraRailStation = null;
                                if (mvpView.getAppointmentCarFragment() != null) {
                                    Logger.debug("HTTPSSS", "------->4");
                                    selectedCarTypes = carTypes;
                                    appointmentViewReset = true;
                                    mvpView.getAppointmentCarFragment().updateStationInfo(selectedStation, selectedStation, true, selectedCarTypes);
                                }
                                // Runs after selectedStation is set, since it redraws the old
                                // pick-up and return markers plainly and the new station's marker
                                // in both roles.
                                updateSelectedStationMarkers();
                                mvpView.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mapRefreshAllowed = true;
                                    }
                                }, 800L);
                            }
                        }
                    }
                }
            } else if (marker.getObject() instanceof BusinessArea.SysbusinessAreaDetail) {
                // A business-area tap zooms to the area at 14.7, which is above the 12.2 threshold
                // where loadMapData switches to stations.
                zoomToBusinessArea(marker);
            } else if (marker.getObject() instanceof CityBean) {
                // A city tap switches city and zooms in; 500 ms later stations (short-rent) or
                // business areas (time-share) are fetched for the new area.
                final CityBean cb = (CityBean) marker.getObject();
                selectCity(cb);
                mvpView.getHandler().postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   if (serviceMode == SHORT_RENT) {
                                       loadStations();
                                   } else {
                                       loadBusinessAreas();
                                   }
                               }
                           },
                        500);

            }
            return true;
        }
    };

    /**
     * Fetches all current orders and drives the screen from them; unlock, booking, refresh and
     * dialog callbacks all come back here. Type-2 short-rent orders are handled first, then the
     * time-share order's status switch, then type-1 short-rent orders. A null result, or one with
     * no order of either kind, only clears both cached order fields.
     */
    public void loadOrders() {
        new HttpApi().getAllOrders(getActivity(), new JsonCallback<AllOrder>(AllOrder.class) {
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
            public void onSuccess(final AllOrder result) {
                allOrder = result;
                if (!getActivity().isAlive()) {
                    return;
                }
                // With no short-rent order the start marker is removed; an in-progress time-share
                // order redraws its own below.
                if (result == null || result.getOpeShortOrderVo() == null) {
                    if (null != startMarker) {
                        startMarker.remove();
                        startMarker = null;
                    }
                }
                // allOrder is the same object as result, so a short-rent order with status 5 is
                // removed from result too and every check below treats it as absent.
                if (null != allOrder && allOrder.getOpeShortOrderVo() != null && allOrder.getOpeShortOrderVo().getOrderStatus() == 5) {
                    allOrder.setOpeShortOrderVo(null);
                }
                if (null != result && (result.getOpeOrdersVo() != null || result.getOpeShortOrderVo() != null)) {
                    Tip tipContentVo = result.getTipContentVo();
                    if (tipContentVo != null) {
                        mvpView.showTipDialog(tipContentVo);
                    }
                    final Order order = result.getOpeOrdersVo();
                    currentOrder = order;
                    shortRentOrder = result.getOpeShortOrderVo();
                    if (mvpView.getmTopNormalFragment() != null) {
                        mvpView.getmTopNormalFragment().refreshOrderState(serviceMode == FEN_SHI);
                    }
                    if (currentOrder == null && shortRentOrder == null) {
                        //无任何订单
                        SPUtils.getInstance("useCarSafety").clear();
                    }
                    if (currentOrder == null && shortRentOrder != null && shortRentOrder.getOrderStatus() == 2 && shortRentOrder.getType() == 2) {
                        //天中用车中，跳转用车页面
                        ShortRentUsingCarActivity.start(getActivity(), shortRentOrder);
                        getActivity().finish();
                    }

                    if (shortRentOrder != null || currentOrder != null) {
                        hasActiveOrder = true;
                    }
                    //如果天中订单未支付 则隐藏服务类型切换
                    if (currentOrder == null && shortRentOrder != null && shortRentOrder.getType() == 2 && shortRentOrder.getOrderStatus() == 0) {
                        // Setting shortRentInitialized here lets the type-2 block just below run
                        // for this order during the same load.
                        shortRentInitialized = true;
                        mvpView.getmTopNormalFragment().hideOrderType();
                    }

                    // The first time, the camera fits the order's take and return stations into a
                    // box half the screen's width and height with no padding;
                    // needInitialCameraMove stops later loads from moving it again.
                    if (shortRentOrder != null && shortRentOrder.getType() == 2 && shortRentInitialized) {
                        if (needInitialCameraMove) {
                            mvpView.getAmap()
                                    .moveCamera(CameraUpdateFactory.newLatLngBounds(getShortRentStationsBounds(),
                                            DensityUtils.getScreenWidth(getActivity()) / 2, DensityUtils.getScreenHeight(getActivity()) / 2, 0));
                            needInitialCameraMove = false;
                        }

                        if (mvpView.getmTopNormalFragment() != null) {
                            mvpView.showTopNormalFragment();
                            mvpView.getmTopNormalFragment().updateShortRentOrder(serviceMode == FEN_SHI, shortRentOrder);
                        }
                        // Starts the periodic order refresh once; afterwards refreshOrder re-posts
                        // message 61442 on each round, so later loads do not add timers.
                        if (!refreshScheduled) {
                            refreshScheduled = true;
                            mvpView.getHandler().removeMessages(61442);
                            mvpView.getHandler().sendEmptyMessageDelayed(61442, refreshIntervalMs);
                        }
                        switch (shortRentOrder.getOrderStatus()) {
                            case 1:
                            case 6:
                            case 11://预约待用车 预约待支付 跳转到预约待用车页面
                                // When the fragment getter returned null the fragment is shown
                                // first and bound 500 ms later; an existing fragment is bound
                                // straight away.
                                if (mvpView.getShortRentBookedFragment() == null) {
                                    mvpView.showShortRentBookedFragment();
                                    mvpView.getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mvpView.getShortRentBookedFragment().bindOrder(shortRentOrder);
                                        }
                                    }, 500);
                                    if (currentOrder != null)
                                        mvpView.getmTopNormalFragment().hideOrderType();
                                } else {
                                    if (currentOrder == null) {
                                        mvpView.showShortRentBookedFragment();
                                        mvpView.getmTopNormalFragment().hideOrderType();
                                    }
                                    mvpView.getShortRentBookedFragment().bindOrder(shortRentOrder);
                                }
                                break;
                            case 2://天中用车 跳转到用车页面
                                // The static station picks are cleared before leaving for the
                                // in-use screen, because they outlive this page and would
                                // otherwise be reused.
                                pickupStation = null;
                                returnStation = null;
                                selectedStation = null;
                                ShortRentUsingCarActivity.start(getActivity(), shortRentOrder);
                                getActivity().finish();
                                break;
                            case 12://待解锁
                                if (mvpView.getShortRentStartUseFragment() == null) {
                                    mvpView.showShortRentStartUseFragment();
                                    mvpView.getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mvpView.getShortRentStartUseFragment().bindOrder(shortRentOrder);
                                        }
                                    }, 500);
                                } else {
                                    mvpView.getShortRentStartUseFragment().bindOrder(shortRentOrder);
                                }
                                break;
                        }
                    }

                    // Time-share order status switch; statuses without a case clear the order
                    // state.
                    if (order != null) {
                        switch (order.getStatus()) {
                            case 1://用车中
                                // An in-progress order drops rail and city markers and the focused
                                // station, redraws the return area, shows the use-car and
                                // countdown views, schedules the automatic end timer and rebuilds
                                // the start marker.
                                hideInfoWindow();
                                hasActiveOrder = true;
                                if (!refreshScheduled) {
                                    refreshScheduled = true;
                                    mvpView.getHandler().removeMessages(61442);
                                    mvpView.getHandler().sendEmptyMessageDelayed(61442, refreshIntervalMs);
                                }
                                clearRailAndCityMarkers();
                                if (null != focusedMarker) {
                                    focusedMarker.remove();
                                    focusedMarker = null;
                                }
                                if (currentOrder.getRailDraw() != null) {
                                    // needMove is read before the old polygon is removed, so the
                                    // camera fits the area only when no polygon existed yet, that
                                    // is on the first load for this order.
                                    boolean needMove = returnAreaPolygon == null;
                                    if (returnAreaPolygon != null) {
                                        returnAreaPolygon.remove();
                                        returnAreaPolygon = null;
                                    }
                                    if (takeAreaPolygon != null) {
                                        takeAreaPolygon.remove();
                                        takeAreaPolygon = null;
                                    }
                                    returnAreaPolygon = new AreaPolygonDrawer().drawArea(getActivity(),
                                            mvpView.getAmap(), currentOrder.getRailDraw().getReturnCarArea());
                                    if (needMove) {
                                        // Fits the return area into a box half the screen's size
                                        // with 20 dp padding.
                                        mvpView.getAmap()
                                                .moveCamera(CameraUpdateFactory.newLatLngBounds(getReturnAreaBounds(currentOrder.getRailDraw().getReturnCarArea()),
                                                        DensityUtils.getScreenWidth(getActivity()) / 2, DensityUtils.getScreenHeight(getActivity()) / 2, DensityUtils.dp2px(getActivity(), 20)));
                                    }
                                }
                                // When the use-car fragment is new, the order reaches it through
                                // handler message 61449 one second later instead of a direct
                                // bindOrder.
                                if (mvpView.getStartUserCarFragment() == null) {
                                    mvpView.showUseCarFragment();
                                    Message msg = Message.obtain();
                                    msg.what = 61449;
                                    msg.obj = order;
                                    mvpView.getHandler().sendMessageDelayed(msg, 1000);
                                    mvpView.getmTopNormalFragment().hideOrderType();
                                } else {
                                    // An existing fragment is brought forward only in time-share
                                    // mode, so a refresh while the user browses short-rent keeps
                                    // that view.
                                    if (serviceMode == FEN_SHI)
                                        mvpView.showUseCarFragment();

                                    mvpView.getStartUserCarFragment().bindOrder(order);
                                }
                                if (mvpView.getCountDownFragment() == null) {
                                    mvpView.showCountDownFragment();
                                    mvpView.getmTopNormalFragment().hideOrderType();
                                    try {
                                        mvpView.getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mvpView.getCountDownFragment() != null) {
                                                    mvpView.getCountDownFragment().setDrawOrderInfo(order.getRailDraw(), result.getCountdownStrategy());
                                                }
                                            }
                                        }, 1000);
                                    } catch (Exception ex) {
                                    }
                                } else {
                                    if (serviceMode == FEN_SHI) {
                                        mvpView.showCountDownFragment();
                                    }
                                    mvpView.getCountDownFragment().setDrawOrderInfo(order.getRailDraw(), result.getCountdownStrategy());
                                }

                                //设置自动结束用车任务
                                if (order.getSysCountDown() != null) {
                                    try {
                                        mvpView.getHandler().removeMessages(61447);
                                        // delay is planUnlockTime minus updateTime in
                                        // milliseconds; arg1 carries it as whole seconds minus one
                                        // because the message is delivered one second later. For
                                        // 300000 ms, arg1 is 299. The rail image goes along in obj
                                        // when present.
                                        long delay = order.getSysCountDown().getPlanUnlockTime() - order.getSysCountDown().getUpdateTime();
                                        Message msg = Message.obtain();
                                        msg.what = 61447;
                                        msg.arg1 = (int) (delay / 1000 - 1);
                                        if (order.getRailDraw() != null) {
                                            msg.obj = order.getRailDraw().getImg();
                                        }
                                        mvpView.getHandler().sendMessageDelayed(msg, 1000);
                                    } catch (Exception ex) {
                                    }
                                }
                                // Strategy "0" asks the user to pick a countdown strategy; the
                                // pick is posted to the server and orders are reloaded on success.
                                if ("0".equals(result.getCountdownStrategy())) {
                                    if (noticeDialog == null || !noticeDialog.isShowing()) {
                                        noticeDialog = new UseCarNoticeDialog(getActivity(), new UseCarNoticeDialog.CallBack() {
                                            @Override
                                            public void Call(int countdownStrategy) {
                                                new HttpApi().getCountdownStrategy(getActivity(), countdownStrategy, new JsonCallback<BaseResponse>(BaseResponse.class) {
                                                    @Override
                                                    public void onSuccess(BaseResponse baseResponse) {
                                                        mvpView.showToast("设置成功");

                                                        if (noticeDialog != null) noticeDialog.dismiss();
                                                        loadOrders();
                                                    }
                                                });
                                            }
                                        });
                                        noticeDialog.show();
                                    }
                                }
                                // The start marker is removed and rebuilt from the order's
                                // beginGps on every load, and the guide, walk route and take area
                                // are cleared with it.
                                if (null != startMarker) {
                                    startMarker.remove();
                                    startMarker = null;
                                }

                                if (startMarker == null) {
                                    CarMarkerBuilder mb = new CarMarkerBuilder(mvpView.getAmap());
                                    // Only railGps is set on this StationDetail before it goes to
                                    // the marker builder and the navigation window.
                                    Station.StationDetail sd = new Station.StationDetail();
                                    sd.setRailGps(order.getBeginGps());
                                    startMarker = mb.addStartMarker(getActivity(), sd);
                                    if (hintMarker != null) {
                                        hintMarker.remove();
                                        hintMarker = null;
                                    }
                                    removeWalkRoute();
                                    removeTakeAreaPolygon();
                                    // The navigation window takes the user's position, so it is
                                    // opened only once a fix exists; infoMarker still points at
                                    // the start marker either way.
                                    if (currentLocation != null) {
                                        mvpView.getAmap().setInfoWindowAdapter(new InfoWindowFactory(getActivity()).newStationNavWindow(sd, 1, currentLocation));
                                        startMarker.showInfoWindow();
                                    }
                                    infoMarker = startMarker;
                                }
                                break;
                            case 0://待用车
                                break;
                            // Status 2 opens UsingCarActivity and finishes this page while the
                            // activity is alive; the unpaid view is then shown and the refresh
                            // message removed.
                            case 2://应急用车中

                                hasActiveOrder = true;

                                if (getActivity().isAlive()) {
                                    UsingCarActivity.startActivity(getActivity(), order);

                                    getActivity().finish();
                                }

                                mvpView.showmUnPayDaviceView(order);
                                mvpView.getHandler().removeMessages(61442);
                                break;
                            // While the order awaits payment the unpaid view is shown and the
                            // periodic refresh message is removed, so polling stops.
                            case 5://待支付
                                mvpView.showmUnPayDaviceView(order);
                                mvpView.getHandler().removeMessages(61442);
                                break;
                            // Any other status counts as no order: the idle fragments come back
                            // and map data reloads.
                            default:
                                clearOrderState();
                                break;
                        }
                    }

                    if (order == null && shortRentOrder == null) {
                        clearOrderState();
                    }

                    // Type-1 short-rent orders: status 0 opens payment, 2 opens the in-use screen,
                    // 1 draws the take station and falls into the shared countdown code with 6, 11
                    // and 12.
                    if (shortRentOrder != null && shortRentOrder.getType() == 1) {
                        switch (shortRentOrder.getOrderStatus()) {
                            case 0://待支付
                                // Payment opens without finishing this page, so the map is still
                                // there on return.
                                ShortRentalOrderPayActivity.start(getActivity(), shortRentOrder);
                                break;
                            case 2://用车中
                                AllDayUsingCarActivity.start(getActivity(), shortRentOrder);
                                getActivity().finish();
                                break;
                            case 1://未使用
                                // Status 1 starts the periodic refresh, drops every region marker
                                // and the focus, and draws the take station's return area.
                                if (!refreshScheduled) {
                                    refreshScheduled = true;
                                    mvpView.getHandler().removeMessages(61442);
                                    mvpView.getHandler().sendEmptyMessageDelayed(61442, refreshIntervalMs);
                                }
                                clearRailAndCityMarkers();
                                clearAllMarkers();
                                if (null != focusedMarker) {
                                    focusedMarker.remove();
                                    focusedMarker = null;
                                }
                                // The take station's area reuses returnAreaPolygon, so the camera
                                // fit happens on the first draw just as for time-share orders.
                                if (shortRentOrder.getTakeCarStation() != null) {
                                    boolean needMove = returnAreaPolygon == null;
                                    if (returnAreaPolygon != null) {
                                        returnAreaPolygon.remove();
                                        returnAreaPolygon = null;
                                    }
                                    if (takeAreaPolygon != null) {
                                        takeAreaPolygon.remove();
                                        takeAreaPolygon = null;
                                    }
                                    returnAreaPolygon = new AreaPolygonDrawer().drawArea(getActivity(),
                                            mvpView.getAmap(), shortRentOrder.getTakeCarStation().getReturnCarArea());

                                    if (needMove) {
                                        mvpView.getAmap()
                                                .moveCamera(CameraUpdateFactory.newLatLngBounds(getReturnAreaBounds(shortRentOrder.getTakeCarStation().getReturnCarArea()),
                                                        DensityUtils.getScreenWidth(getActivity()) / 2, DensityUtils.getScreenHeight(getActivity()) / 2, DensityUtils.dp2px(getActivity(), 20)));
                                    }
                                }

                                //调整当前可用车的位置
                                if (null != startMarker) {
                                    startMarker.remove();
                                    startMarker = null;
                                }

                                if (startMarker == null) {
                                    CarMarkerBuilder mb = new CarMarkerBuilder(mvpView.getAmap());
                                    Station.StationDetail sd = new Station.StationDetail();
                                    sd.setRailGps(shortRentOrder.getTakeCarStation().getRailGps());
                                    startMarker = mb.addStartMarker(getActivity(), sd);
                                    if (hintMarker != null) {
                                        hintMarker.remove();
                                        hintMarker = null;
                                    }
                                    removeWalkRoute();
                                    removeTakeAreaPolygon();
                                    if (currentLocation != null) {
                                        mvpView.getAmap().setInfoWindowAdapter(new InfoWindowFactory(getActivity()).newStationNavWindow(sd, 1, currentLocation));
                                        startMarker.showInfoWindow();
                                    }
                                    infoMarker = startMarker;
                                }
                                // 继续执行下方的公共逻辑
                            case 6:
                            case 11:
                            case 12:
                                // Shared by statuses 1, 6, 11 and 12: the all-day countdown gets
                                // the order and take station, and the start-use view is shown and
                                // bound, 500 ms later when newly created.
                                if (mvpView.getCountDownAllDayFragment() == null) {
                                    mvpView.showCountDownAllDayFragment();
                                    mvpView.getCountDownAllDayFragment().setOrderAndStation(shortRentOrder, shortRentOrder.getTakeCarStation());
                                } else {
                                    if (serviceMode == FEN_SHI) {
                                        mvpView.showCountDownAllDayFragment();
                                    }
                                    mvpView.getCountDownAllDayFragment().setOrderAndStation(shortRentOrder, shortRentOrder.getTakeCarStation());
                                }

                                if (mvpView.getmStartUserCarAllDayFragment() == null) {
                                    mvpView.showStartUserCarAllDayFragment();
                                    mvpView.getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mvpView.getmStartUserCarAllDayFragment().bindOrder(shortRentOrder);
                                        }
                                    }, 500);
                                } else {
                                    mvpView.showStartUserCarAllDayFragment();
                                    mvpView.getmStartUserCarAllDayFragment().bindOrder(shortRentOrder);
                                }
                                //设置剩余时间倒计时
                                try {
                                    mvpView.getHandler().removeMessages(61465);
                                    // Remaining seconds go out as arg1 minus one because the
                                    // message arrives one second later; 3600 becomes 3599. The
                                    // take station's image travels in obj when present.
                                    long diff = shortRentOrder.getSurplusSeconds();
                                    Message msg = Message.obtain();
                                    msg.what = 61465;
                                    msg.arg1 = (int) (diff - 1);
                                    if (shortRentOrder.getTakeCarStation() != null) {
                                        msg.obj = shortRentOrder.getTakeCarStation().getImg();
                                    }
                                    mvpView.getHandler().sendMessageDelayed(msg, 1000);
                                } catch (Exception ex) {
                                }
                                break;
                        }
                    }
                } else {
                    // No order of either kind: only the cached orders are dropped, markers and
                    // fragments stay as they are.
                    currentOrder = null;
                    shortRentOrder = null;
                }

            }

            @Override
            public void onError(HttpError httpError) {

            }
        });
    }

    public void onPageResume() {
    }

    /**
     * Call once the map exists and before its listeners fire. It resets the static station picks,
     * lets MapInitializer set up the map and location option, precomputes the screen points used
     * by the projection getters, creates the marker builder and geocoder, and loads the short-rent
     * city table.
     */
    public void init() {
        pickupStation = null;
        returnStation = null;
        selectedStation = null;
        firstLocation = true;
        MapInitializer mapInitializer = new MapInitializer();
        mapInitializer.init(getActivity(), mvpView.getAmap(), locationOption);
        bottomLeftPoint = new Point(0, DensityUtils.getScreenHeight(getActivity()));
        topRightPoint = new Point(DensityUtils.getScreenWidth(getActivity()), 0);
        // Far corners sit half a screen beyond each edge; the station, area and city loaders query
        // the box between them.
        farBottomLeftPoint = new Point(-(DensityUtils.getScreenWidth(getActivity()) / 2), (int) (DensityUtils.getScreenHeight(getActivity()) * 1.5f));
        farTopRightPoint = new Point((int) (DensityUtils.getScreenWidth(getActivity()) * 1.5f), (int) (DensityUtils.getScreenHeight(getActivity()) * (-0.5f)));
        // Inset corners sit 50 dp in from the sides and 80 dp from top and bottom; the camera
        // listener reloads once the map centre leaves that inset box.
        bottomLeftInsetPoint = new Point(DensityUtils.dp2px(getActivity(), 50), DensityUtils.getScreenHeight(getActivity()) - DensityUtils.dp2px(getActivity(), 80));
        topRightInsetPoint = new Point(DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 50), DensityUtils.dp2px(getActivity(), 80));
        centerPoint = new Point(DensityUtils.getScreenWidth(getActivity()) / 2, DensityUtils.getScreenHeight(getActivity()) / 2);
        markerFactory = new CarMarkerBuilder(mvpView.getAmap());
        geocodeSearch = new GeocodeSearch(getActivity());
        geocodeSearch.setOnGeocodeSearchListener(this);
        loadShortRentCities();
    }

    /**
     * Registers the listeners; the map-loaded callback starts the first data load and location
     * updates, so this must run before the map finishes loading.
     */
    public void setMapListeners() {
        mvpView.getAmap().setOnMapLoadedListener(mapLoadedListener);
        mvpView.getAmap().setOnCameraChangeListener(cameraChangeListener);
        mvpView.getAmap().setOnMapClickListener(mapClickListener);
        mvpView.getAmap().setOnMarkerClickListener(markerClickListener);
    }

    /**
     * Restores the 60 s refresh period after setRefreshInterval shortened it; pending messages
     * keep their delay.
     */
    public void resetRefreshInterval() {
        refreshIntervalMs = 1000L * 60;
    }

    /**
     * True when no bounds were saved yet or the map centre lies outside the outer box from
     * saveVisibleBounds; the centre is projected again for each comparison.
     */
    public boolean isCenterOutOfBounds() {
        return bottomLeftLatLng == null || topRightLatLng == null || getCenterLatLng() == null ||
                bottomLeftLatLng.longitude > getCenterLatLng().longitude
                || bottomLeftLatLng.latitude > getCenterLatLng().latitude
                || topRightLatLng.longitude < getCenterLatLng().longitude
                || topRightLatLng.latitude < getCenterLatLng().latitude;
    }

    /**
     * Flags forceRefresh so the next station load selects the nearest station with cars, then
     * animates to the user; at a zoom of exactly 16 it goes to 15.5 instead, so the zoom always
     * changes.
     */
    public void locate() {
        forceRefresh = true;
        if (currentLocation != null) {
            mvpView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                    mvpView.getAmap().getCameraPosition().zoom == defaultZoom ? defaultZoom - 0.5f : defaultZoom));
            // The located adcode is passed for both code arguments of the top bar, with the city
            // name from the first fix.
            mvpView.getmTopNormalFragment().setCityInfo(currentLocation.getAdCode(), currentLocation.getAdCode(), cityName);
        }
    }

    public void resetServiceMode() {
        serviceMode = FEN_SHI;
    }

    /**
     * Drops the current map selection, with rules by mode and order. In short-rent mode it only
     * leaves the auth or station-message views and removes the guide marker. In time-share mode a
     * type-1 short-rent order in status 1 keeps or restores its countdown views; otherwise the
     * guide, nav window, walk route and take area go, message 61443 is sent and, without a
     * time-share order, the idle fragments are shown.
     */
    public void resetSelection() {
        if (serviceMode == SHORT_RENT) {
            if (currentFragment == mvpView.getAuthFragment()) {//如果当前在认证窗口，需要回到预约窗口
                showShortRentAppointment();
            }
            if (topFragment == mvpView.getTopStationMsgFragment()) {//如果当前车站消息被打开了
                mvpView.showTopNormalFragment();// 返回标准首页
            }
            if (null != hintMarker) {
                hintMarker.remove();
                hintMarker = null;
            }
            return;
        }
        if (shortRentOrder == null && currentOrder == null) {
            mvpView.showWaitUseCarFragment();
            mvpView.showTopNormalFragment();
        }
        if (null != shortRentOrder && shortRentOrder.getType() == 1) {

            switch (shortRentOrder.getOrderStatus()) {
                case 5:
                    mvpView.showWaitUseCarFragment();
                    mvpView.showTopNormalFragment();
                    break;
                case 1://未用车，显示车牌
                    if (serviceMode == FEN_SHI) {
                        if (topFragment == mvpView.getCountDownAllDayFragment()) {
                            return;
                        }
                        mvpView.showCountDownAllDayFragment();
                        mvpView.showStartUserCarAllDayFragment();
                        return;
                    }
                    break;
            }
        }

        if (hasActiveOrder && currentOrder == null && serviceMode == SHORT_RENT) return;
        // A pending route search keeps the selection until the route reply clears markerClickBusy.
        if (markerClickBusy) return;

        // The focused marker returns to railMarkers, so the next rail clear removes it from the
        // map.
        if (null != focusedMarker) {
            railMarkers.add(focusedMarker);
            focusedMarker = null;
        }
        if (null != hintMarker) {
            hintMarker.remove();
            hintMarker = null;
        }
        hideInfoMarker();
        removeWalkRoute();
        removeTakeAreaPolygon();
        mvpView.getHandler().sendEmptyMessage(61443);
        if (currentOrder == null && serviceMode == FEN_SHI) {
            mvpView.showWaitUseCarFragment();
            mvpView.showTopNormalFragment();
        }
    }

    /**
     * Stops the periodic refresh and blocks unlocks until resumeRefresh; refreshScheduled stays
     * set so the timer can be restarted.
     */
    public void pauseRefresh() {
        refreshEnabled = false;
        mvpView.getHandler().removeMessages(61442);
    }

    /**
     * Forces a short-rent station reload even when the same city and mode are loaded, by way of
     * stationLoading.
     */
    public void refreshStations() {
        Logger.debug("HTTPSSSS", "onRefreshStation");
        stationLoading = true;
        loadStations();
    }

    /**
     * Restarts the periodic refresh if one was running: at once when a full interval has passed
     * since refreshOrder last ran or it never ran, otherwise after the rest of the interval. With
     * a 60000 ms interval and 45000 ms elapsed, message 61442 is sent after 15000 ms.
     */
    public void resumeRefresh() {
        refreshEnabled = true;
        if (!refreshScheduled) return;

        lastRefreshTime = System.currentTimeMillis();
        if (lastRefreshStart != 0) {
            if (lastRefreshTime - lastRefreshStart >= refreshIntervalMs) {
                mvpView.getHandler().sendEmptyMessage(61442);
            } else {
                mvpView.getHandler().sendEmptyMessageDelayed(61442, (refreshIntervalMs) - (lastRefreshTime - lastRefreshStart));
            }
        } else {
            mvpView.getHandler().sendEmptyMessage(61442);
        }
    }

    /**
     * With an active order the orders are reloaded; otherwise message 61443 is sent, selection
     * overlays are removed, map data reloads and the view resets its main state.
     */
    public void refreshOrderState() {
        if (hasActiveOrder) {
            loadOrders();
        } else {
            mvpView.getHandler().sendEmptyMessage(61443);
            if (serviceMode == FEN_SHI && shortRentOrder != null) {
                mvpView.showWaitUseCarFragment();
                mvpView.showTopNormalFragment();
            }
            removeWalkRoute();
            if (null != hintMarker) {
                hintMarker.remove();
                hintMarker = null;
            }

            removeTakeAreaPolygon();
            loadMapData();
            mvpView.resetMain();
        }
    }

    /**
     * Brings the screen back to its no-order state for the current mode and reloads map data; the
     * periodic refresh is stopped only when both cached orders are null.
     */
    public void clearOrderState() {
        hasActiveOrder = false;
        removeWalkRoute();
        if (null != hintMarker) {
            hintMarker.remove();
            hintMarker = null;
        }
        if (shortRentOrder == null && currentOrder == null) {
            refreshScheduled = false;
            mvpView.getHandler().removeMessages(61442);
        }

        removeTakeAreaPolygon();
        if (serviceMode == FEN_SHI) {
            mvpView.showWaitUseCarFragment();
            mvpView.showTopNormalFragment();
        } else if (serviceMode == SHORT_RENT) {
            showShortRentAppointment();
        }
        loadMapData();
    }

    public void clearMarkerSelected() {
        markerSelected = false;
    }

    /**
     * The chosen place comes back as request 306 in onActivityResult, which passes it to showPoi.
     */
    public void openStationSearch() {
        getActivity().startActivityForResult(new Intent(getActivity(), SearchStationActivity.class), 306);
    }

    /**
     * Confirms the station picked in the marker picker as pick-up (mode 1) or return (mode 2). The
     * previous station of that role is remembered so its marker can be redrawn plainly, the new
     * one is redrawn as chosen, and then the appointment view and camera are updated.
     */
    public void confirmSelectedStation() {
        mvpView.showTopNormalFragment();
        hideInfoWindow();
        Station.StationDetail trackRetStation = null;
        Station.StationDetail newMapStation = null;
        // The old pick-up goes into newMapStation and the old return into trackRetStation before
        // the statics are overwritten, so their markers can be found below.
        if (CheckMarkerFragment2.mode == 1) {
            newMapStation = pickupStation;
            pickupStation = selectedStation;
        } else if (CheckMarkerFragment2.mode == 2) {
            trackRetStation = returnStation;
            returnStation = selectedStation;
            // A station allowing returns but not pick-ups is kept in extraRailStation so later
            // station loads still draw it.
            if (selectedStation != null && selectedStation.getIsReturnCar() == 1 && selectedStation.getIsPickupCar() == 0)
                extraRailStation = selectedStation;
        }

        // The role was already assigned above, so with no pick it now holds null; only the marker
        // updates are skipped.
        if (selectedStation == null) return;
        for (int i = 0; i < stationMarkers.size(); i++) {
            if (i < 0) continue;
            Marker m = stationMarkers.get(i);
            if (m == null) continue;
            Station.StationDetail sd = (Station.StationDetail) m.getObject();
            // A matching marker is rebuilt with the current pick-up and return ids and swapped in
            // at the same index; the old one is hidden and removed after the swap.
            if (sd.getStationId() == selectedStation.getStationId()) {
                //设置选中的当前取还车点
                m = markerFactory.addStationMarker(getActivity(), sd,
                        null == pickupStation ? 0 : pickupStation.getStationId(),
                        null == returnStation ? 0 : returnStation.getStationId());
                Marker old = stationMarkers.set(i, m);
                hideInfoWindow();
                old.hideInfoWindow();
                old.remove();
                mvpView.getAmap().setInfoWindowAdapter(new InfoWindowFactory(getActivity()).newShortRentWindow(sd));
                m.showInfoWindow();
                infoWindowMarker = m;
            }
            if (newMapStation != null && sd.getStationId() == newMapStation.getStationId()) {
                //显示旧网点
                m = markerFactory.addStationMarker(getActivity(), newMapStation, null == pickupStation ? 0 : pickupStation.getStationId(),
                        null == returnStation ? 0 : returnStation.getStationId());
                Marker old = stationMarkers.set(i, m);
                hideInfoWindow();
                old.hideInfoWindow();
                old.remove();
                mvpView.getAmap().setInfoWindowAdapter(new InfoWindowFactory(getActivity()).newShortRentWindow(sd));
                m.showInfoWindow();
                infoWindowMarker = m;
            }
            if (trackRetStation != null && sd.getStationId() == trackRetStation.getStationId()) {
                //显示旧网点
                m = markerFactory.addStationMarker(getActivity(), trackRetStation,
                        null == pickupStation ? 0 : pickupStation.getStationId(),
                        null == returnStation ? 0 : returnStation.getStationId());
                Marker old = stationMarkers.set(i, m);
                hideInfoWindow();
                old.hideInfoWindow();
                old.remove();
                mvpView.getAmap().setInfoWindowAdapter(new InfoWindowFactory(getActivity()).newShortRentWindow(sd));
                m.showInfoWindow();
                infoWindowMarker = m;
            }
        }
        // With both roles set the appointment view is refreshed without reset; confirming a
        // pick-up also takes the latest carTypes, while confirming a return keeps the earlier car
        // type list.
        if (pickupStation != null && returnStation != null && mvpView.getAppointmentCarFragment() != null) {
            Logger.debug("HTTPSSS", "------->3");
            if (CheckMarkerFragment2.mode == 2) {
                appointmentViewReset = false;
                mvpView.getAppointmentCarFragment().updateStationInfo(pickupStation, returnStation, false,
                        selectedCarTypes);
            } else {
                selectedCarTypes = carTypes;
                appointmentViewReset = false;
                mvpView.getAppointmentCarFragment().updateStationInfo(pickupStation, returnStation, false,
                        selectedCarTypes);
            }
        }
        // The role's marker gets its info window again, then the appointment view is shown and the
        // camera fits both stations.
        showTargetStationInfoWindow();
        showSelectedStations();
    }

    /**
     * 重要:是否开通短租
     * @return
     */
    public boolean isShortRentOpen() {
        //有可能存在获取不到cityCode
        if (shortRentCityMap.size() <= 0 || TextUtils.isEmpty(cityCode)) {
            // An empty table or cityCode counts as open, so the service is not blocked before the
            // city list or a location has arrived.
            return true;
        }
        // The exact adcode is tried first, then the code rounded down to its city by clearing the
        // last two digits: "123456" misses, then "123400" is looked up. A code that does not parse
        // ends in the catch and counts as closed.
        Integer result = shortRentCityMap.get(cityCode);
        if (result != null && result.intValue() != 0) {
            return true;
        }
        try {
            //按地级市编码再判断一次
            result = shortRentCityMap.get("" + Integer.valueOf(cityCode) / 100 * 100);
            if (result != null && result.intValue() != 0) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * The choice rests on isShortRentOpen, so with no city table loaded yet the normal appointment
     * view is shown.
     */
    public void showShortRentAppointment() {
        // 1.判断当前cityCode是否存在且短租是否开通，如果存在且开通，则显示正常预约窗口
        // 2.若短租服务未开通，则显示通知窗口

        if (isShortRentOpen()) {
            mvpView.showShortRentAppointmentFragment();
        } else {
            mvpView.showShortRentAppointmentNullFragment();
        }
    }

    /**
     * Enters the marker picker for the return role: hides the open window, clears the pick, shows
     * picker and search views and centres on the current return station at zoom 14. After 500 ms
     * it refreshes the search hint and reloads; in mode 2 the reverse geocode then loads return
     * stations.
     */
    public void chooseReturnStation() {
        if (null != infoWindowMarker) infoWindowMarker.hideInfoWindow();
        CheckMarkerFragment2.mode = 2;
        selectedStation = null;
        if (mvpView.getCheckMarkerFragment() != null) {
            mvpView.getCheckMarkerFragment().updateSetButton();
        }
        mvpView.showShortRentMarkerFragment();
        // A station at latitude or longitude 0 is treated as having no position, so the camera
        // stays put.
        if (returnStation != null && returnStation.getLatitude() != 0 && returnStation.getLongitude() != 0) {
            mvpView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(returnStation.getLatitude(), returnStation.getLongitude()), 14));
        }
        if (mvpView.getMainSearchFragment() != null) {
            mvpView.getMainSearchFragment().setSearchText("");
        }
        mvpView.showTopSearchFragment();
        //刷新页面
        mvpView.getHandler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        mvpView.getMainSearchFragment().refreshHintVisibility();
                    }
                }, 500);
        mvpView.getHandler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        loadMapData();
                    }
                }, 500);
    }

    /**
     * Pick-up counterpart of chooseReturnStation for mode 1; it does not schedule loadMapData
     * itself.
     */
    public void choosePickupStation() {
        if (null != infoWindowMarker) infoWindowMarker.hideInfoWindow();
        CheckMarkerFragment2.mode = 1;
        selectedStation = null;
        if (mvpView.getCheckMarkerFragment() != null) {
            mvpView.getCheckMarkerFragment().updateSetButton();
        }
        mvpView.showShortRentMarkerFragment();
        if (pickupStation != null && pickupStation.getLatitude() != 0 && pickupStation.getLongitude() != 0) {
            mvpView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(pickupStation.getLatitude(), pickupStation.getLongitude()), 14));
        }
        if (mvpView.getMainSearchFragment() != null) {
            mvpView.getMainSearchFragment().setSearchText("");
        }
        mvpView.showTopSearchFragment();
        //刷新页面
        mvpView.getHandler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        mvpView.getMainSearchFragment().refreshHintVisibility();
                    }
                }, 500);
    }

    /**
     * Checks the short-rent order through getCommonByOrder with type 1 before unlocking. Success
     * continues in unlockShortRentOrder; error 1460 opens photo evidence with request 61747; other
     * errors refresh the order and go to the default handling. The slide lock is reset on every
     * error.
     */
    public void checkShortRentUnlock() {
        if (shortRentOrder == null) {
            showToast("订单异常，请稍后再试!");
            return;
        }
        new HttpApi().getCommonByOrder(getActivity(),
                shortRentOrder.getId(), 1, new JsonCallback<CommonBean>(CommonBean.class) {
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
                    public void onSuccess(final CommonBean commonBean) {
                        unlockShortRentOrder();
                    }

                    @Override
                    public void onError(HttpError err) {
                        super.onError(err);
                        resetShortRentUnlockView();
                        if (err == null) return;
                        if (err.getCode() == 1460) {
                            getActivity().startActivityForResult(PhotoEvidenceActivity.createIntent(getActivity(), true,
                                    shortRentOrder.getId(), 1), 61747);
                        } else {
                            refreshOrder(null);
                            super.onError(err);
                        }
                    }
                });
    }

    public boolean hasShortRentOrder() {
        return shortRentOrder != null;
    }

    /**
     * Hides the current bottom fragment with the slide animation; currentFragment is cleared so
     * the next showBottomFragment has nothing to hide. commitAllowingStateLoss lets the commit go
     * through after the activity saved its state.
     */
    public void hideCurrentFragment() {
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = null;
    }

    /**
     * Fills shortRentCityMap from the city list without drawing markers; an empty reply or a
     * destroyed page keeps the previous table.
     */
    public void loadShortRentCities() {
        new HttpApi().listCities(getActivity(), new JsonCallback<List<CityBean>>(
                new TypeToken<List<CityBean>>() {
                }.getType()) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(List<CityBean> cityBeanList) {
                //页面已销毁则不处理
                if (!getActivity().isAlive()) {
                    return;
                }
                // Cities without an operator are left out of the map, so isShortRentOpen falls
                // through to the city-level code for them.
                if (null == cityBeanList || cityBeanList.size() == 0) return;
                //更新短租开通集合表
                shortRentCityMap.clear();
                for (CityBean cb : cityBeanList) {
                    if (cb != null) {
                        if (cb.getSysOperator() != null) {
                            shortRentCityMap.put("" + cb.getCityCode(), cb.getSysOperator().getOrderShortRent());
                        }
                    }
                }
            }

            @Override
            public void onError(HttpError err) {

            }
        });
    }

    /**
     * Loads stations usable for pick-up inside the far box. It skips a repeat of the last
     * take-mode load for the same city unless refreshStations set stationLoading. The located
     * adcode rounded to its city is sent with the city code.
     */
    private synchronized void loadTakeStations(final int cityCodeInt) {
        Logger.debug("HTTPSS", "loadShortMarkerTake:" + loadedStationMode + "<<=====>>" + lastLoadedCityCode + "===" + cityCodeInt);
        if (loadedStationMode == 0 && cityCodeInt == lastLoadedCityCode && !stationLoading)
            return;
        Logger.debug("HTTPSS", "加载取车网点");
        int adCodeInt = 0;
        int requestCityCode;
        try {
            // Adcode "123456" gives prefix 1234 and adCodeInt 123400. If the adcode does not
            // parse, or no fix exists yet, both codes go to the server as 0.
            int prefix = Integer.valueOf(currentLocation.getAdCode()) / 100;
            requestCityCode = cityCodeInt;
            adCodeInt = prefix * 100;
        } catch (Exception e) {
            requestCityCode = 0;
        }
        new HttpApi().searchStationsByCity(getActivity(), requestCityCode, adCodeInt,
                "" + getFarBottomLeftLatLng().longitude, "" + getFarBottomLeftLatLng().latitude, "" + getFarTopRightLatLng().longitude,
                "" + getFarTopRightLatLng().latitude, requestTag,
                new JsonCallback<Station>(Station.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Cleared when the request starts, so the override applies to one load.
                        stationLoading = false;
                    }

                    @Override
                    public void onSuccess(Station station) {
                        if (null != station) {
                            carTypes = station.getCarTypeVoList();
                        }
                        try {
                            showShortRentStations(station);
                        } catch (Exception ex) {
                            Logger.debug("HTTPSS", "" + ex.getMessage());
                        }

                        // Mode and city are recorded after drawing, because showShortRentStations
                        // compares lastLoadedCityCode with cityCode to detect a city change.
                        loadedStationMode = 0;
                        lastLoadedCityCode = cityCodeInt;
                        if (shortRentOrder == null) {
                            showTargetStationInfoWindow();
                        }
                    }

                    @Override
                    public void onError(HttpError error) {
                        Logger.debug("HTTPSS", "BEAN" + error.toString());
                    }
                });

    }

    /**
     * Stops location updates and releases the client; call once when the page is destroyed.
     */
    public void onPageDestroy() {
        locationClient.stopLocation();
        locationClient.onDestroy();
    }

    /**
     * While a time-share station is selected, (re)posts message 61458 one second out; a pending
     * copy is removed first, so rapid camera moves leave one message.
     */
    public void scheduleMapRefresh() {
        if (markerSelected) {
            mvpView.getHandler().removeMessages(61458);
            mvpView.getHandler().sendEmptyMessageDelayed(61458, 1000);
        }
    }

    /**
     * Return-station counterpart of loadTakeStations, keyed only by mode and city; it has no
     * stationLoading override, sends no district code and does not update carTypes.
     */
    private synchronized void loadReturnStations(final int cityCodeInt) {
        Logger.debug("HTTPSS", "loadShortMarkerReturn:" + loadedStationMode + "<<=====>>" + lastLoadedCityCode + "===" + cityCodeInt);
        if (loadedStationMode == 1 && cityCodeInt == lastLoadedCityCode) return;
        Logger.debug("HTTPSS", "加载还车网点");
        new HttpApi().searchStationsByCityCode(getActivity(), cityCodeInt,
                "" + getFarBottomLeftLatLng().longitude, "" + getFarBottomLeftLatLng().latitude, "" + getFarTopRightLatLng().longitude,
                "" + getFarTopRightLatLng().latitude, requestTag,
                new JsonCallback<Station>(Station.class) {
                    @Override
                    public void onSuccess(Station station) {
                        showShortRentStations(station);
                        loadedStationMode = 1;
                        lastLoadedCityCode = cityCodeInt;

                    }

                    @Override
                    public void onError(HttpError error) {
                    }
                });
    }

    /**
     * Unlock entry for a type-1 short-rent order. isStarOrder 1 only stops countdown message
     * 61465, marks refresh as running and reloads orders. Otherwise it checks with
     * getCommonByOrder, then unlocks in unlockAllDayOrder; error 1460 opens photo evidence under
     * request 61731.
     */
    public void unlockAllDayCar(final int isStarOrder) {
        if (shortRentOrder != null && shortRentOrder.getType() == 1) {
            if (!refreshEnabled) return;
            if (isStarOrder == 1) {
                mvpView.getHandler().removeMessages(61465);
                refreshScheduled = true;
                refreshOrder(null);
                return;
            }
            new HttpApi().getCommonByOrder(getActivity(),
                    shortRentOrder.getId(), 1, new JsonCallback<CommonBean>(CommonBean.class) {
                        @Override
                        public void onFinish() {
                            // The view update runs on the UI thread and is skipped once the
                            // activity is no longer alive.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity().isAlive()) {
                                        mvpView.locaCancelOrder(false);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess(final CommonBean commonBean) {
                            unlockAllDayOrder(isStarOrder);
                        }

                        @Override
                        public void onError(HttpError err) {
                            resetAllDayUnlockView();
                            if (err == null) return;

                            if (err.getCode() == 1460) {
                                getActivity().startActivityForResult(PhotoEvidenceActivity.createIntent(getActivity(), isStarOrder == 0,
                                        shortRentOrder.getId(), 1), 61731);
                            } else {
                                refreshOrder(null);
                                super.onError(err);
                            }
                        }
                    });
        } else {
            showToast("无法获取当前订单,请稍后再试");
            resetAllDayUnlockView();
        }
    }

    /**
     * In short-rent mode it defers to loadStations; otherwise it fetches business areas in the far
     * box and, when the reply's tag matches, replaces all region markers with area markers.
     */
    private void loadBusinessAreas() {
        if (serviceMode == SHORT_RENT) {
            loadStations();
            return;
        }
        // Reset to -1 so the next short-rent station load is not skipped as a repeat.
        loadedStationMode = -1;
        new HttpApi().searchBusinessAreas(getActivity(), "" + getFarBottomLeftLatLng().longitude, "" + getFarBottomLeftLatLng().latitude, "" + getFarTopRightLatLng().longitude,
                "" + getFarTopRightLatLng().latitude, requestTag, new JsonCallback<BusinessArea>(BusinessArea.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        forceRefresh = false;
                    }

                    @Override
                    public void onSuccess(BusinessArea area) {
                        if (area == null || getActivity() == null || null == area.getSysBusinessAreaList())
                            return;
                        // A reply from an older request, or any reply when the tag is empty, is
                        // dropped so it cannot overwrite newer markers.
                        if (TextUtils.isEmpty(requestTag)
                                || !requestTag.equals(area.getTag()))
                            return;

                        clearRailAndCityMarkers();
                        clearAllMarkers();
                        List<Marker> markers = markerFactory.addBusinessAreaMarkers(getActivity(), area.getSysBusinessAreaList());
                        if (null != markers && markers.size() > 0) {
                            businessAreaMarkers.addAll(markers);
                            // Only the builder's returned list is emptied after copying; the
                            // markers stay on the map.
                            markers.clear();
                        }
                    }
                });

    }

    /**
     * Zoomed-out load. In the marker picker it loads stations instead. When city markers are
     * already drawn it only removes rail and area markers and keeps them; otherwise it fetches the
     * city list, redraws city markers and refreshes shortRentCityMap.
     */
    private void loadCities() {
        if (currentFragment == mvpView.getCheckMarkerFragment()) {
            loadStations();
            return;
        }
        loadedStationMode = -1;
        if (cityMarkers != null && cityMarkers.size() > 0) {
            clearRailMarkers();
            return;
        }
        new HttpApi().listCities(getActivity(), new JsonCallback<List<CityBean>>(
                new TypeToken<List<CityBean>>() {
                }.getType()) {
            @Override
            public void onStart() {
                super.onStart();
                forceRefresh = false;
            }

            @Override
            public void onSuccess(List<CityBean> cityBeanList) {
                if (!getActivity().isAlive()) {
                    return;
                }
                if (null == cityBeanList || cityBeanList.size() == 0) return;
                clearRailAndCityMarkers();
                clearAllMarkers();
                List<Marker> markers = markerFactory.addCityMarkers(getActivity(), cityBeanList);
                if (null != markers && markers.size() > 0) {
                    shortRentCityMap.clear();
                    for (CityBean cb : cityBeanList) {
                        if (cb != null && cb.getSysOperator() != null) {
                            shortRentCityMap.put("" + cb.getCityCode(), cb.getSysOperator().getOrderShortRent());
                        }
                    }
                    cityMarkers.addAll(markers);
                    markers.clear();
                }
            }

            @Override
            public void onError(HttpError err) {

            }
        });
    }

    /**
     * Projects the screen centre through the current projection, so each call reflects the camera
     * at that moment.
     */
    public LatLng getCenterLatLng() {
        return mvpView.getAmap().getProjection().fromScreenLocation(centerPoint);
    }

    /**
     * Unlock entry for the time-share order. isStarOrder 1 waits 1.5 s, restores the 60 s interval
     * and reloads orders. Otherwise it checks with getCommonByOrder type 0 and then calls
     * unlockCar; error 1460 opens photo evidence under request 61731.
     */
    public void unlockTimeShareCar(final int isStarOrder) {
        if (currentOrder != null && currentOrder.getOpeCarInfo() != null) {
            if (!refreshEnabled) return;
            if (isStarOrder == 1) {
                mvpView.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetRefreshInterval();
                        loadOrders();
                    }
                }, 1500);
                return;
            }
            new HttpApi().getCommonByOrder(getActivity(), currentOrder.getId(),
                    0, new JsonCallback<CommonBean>(CommonBean.class) {

                        @Override
                        public void onFinish() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity().isAlive()) {
                                        mvpView.locaCancelOrder(false);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess(final CommonBean commonBean) {
                            unlockCar(isStarOrder);
                        }

                        @Override
                        public void onError(HttpError err) {
                            resetUnlockView();
                            if (err == null) return;

                            if (err.getCode() == 1460) {
                                getActivity().startActivityForResult(PhotoEvidenceActivity.createIntent(getActivity(), isStarOrder == 0,
                                        currentOrder.getId(), 0), 61731);
                            } else {
                                refreshOrder(null);
                                super.onError(err);
                            }

                        }
                    });
        } else {
            showToast("无法获取当前订单,请稍后再试");
            resetUnlockView();
        }
    }

    /**
     * Sends FIND_CAR for the car of the current time-share order; without order or car info only a
     * toast is shown.
     */
    public void findCar() {
        Order order = currentOrder;
        if (order != null && order.getOpeCarInfo() != null) {
            new HttpApi().controlCar(getActivity(), currentOrder.getOpeCarInfo().getId(), ApiKeyConstant.CarCommand.FIND_CAR,
                    new JsonCallback<CarOperation>(CarOperation.class) {
                        @Override
                        public void onSuccess(CarOperation operation) {
                            showToast("双闪成功");
                        }
                    });
            return;
        }
        showToast("订单异常!");
    }

    public AMapLocation getCurrentLocation() {
        return currentLocation;
    }

    public ShortRentOrder getShortRentOrder() {
        return shortRentOrder;
    }

    /**
     * Includes every point parsed from the area string; parse failures and null points are
     * skipped.
     */
    public LatLngBounds getReturnAreaBounds(String area) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        try {
            ArrayList<LatLng> latLngs = AreaPolygonDrawer.parsePoints(area);
            if (null != latLngs) {
                for (LatLng latLng : latLngs) {
                    if (latLng != null)
                        builder.include(latLng);
                }
            }
        } catch (Exception e) {
        }
        return builder.build();
    }

    /**
     * Includes the order's return and take stations when present; exceptions, such as a missing
     * order, are swallowed.
     */
    public LatLngBounds getShortRentStationsBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        try {
            if (shortRentOrder.getReturnCarStation() != null)
                builder.include(new LatLng(shortRentOrder.getReturnCarStation().getLatitude(), shortRentOrder.getReturnCarStation().getLongitude()));
            if (shortRentOrder.getTakeCarStation() != null)
                builder.include(new LatLng(shortRentOrder.getTakeCarStation().getLatitude(), shortRentOrder.getTakeCarStation().getLongitude()));

        } catch (Exception ex) {
        }
        return builder.build();
    }

    /**
     * Includes the return and pick-up stations that are set.
     */
    public LatLngBounds getSelectedStationsBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        try {
            if (returnStation != null)
                builder.include(new LatLng(returnStation.getLatitude(), returnStation.getLongitude()));
            if (pickupStation != null) {
                builder.include(new LatLng(pickupStation.getLatitude(), pickupStation.getLongitude()));
            }
        } catch (Exception ex) {
        }
        return builder.build();
    }

    /**
     * Each getter projects one fixed screen point from init through the current projection, so
     * results follow the camera.
     */
    public LatLng getFarBottomLeftLatLng() {
        return mvpView.getAmap().getProjection().fromScreenLocation(farBottomLeftPoint);
    }

    public LatLng getBottomLeftInsetLatLng() {
        return mvpView.getAmap().getProjection().fromScreenLocation(bottomLeftInsetPoint);
    }

    public LatLng getBottomLeftLatLng() {
        return mvpView.getAmap().getProjection().fromScreenLocation(bottomLeftPoint);
    }

    public LatLng getFarTopRightLatLng() {
        return mvpView.getAmap().getProjection().fromScreenLocation(farTopRightPoint);
    }

    public LatLng getTopRightInsetLatLng() {
        return mvpView.getAmap().getProjection().fromScreenLocation(topRightInsetPoint);
    }

    public LatLng getTopRightLatLng() {
        return mvpView.getAmap().getProjection().fromScreenLocation(topRightPoint);
    }

    /**
     * Centres on the user. In short-rent mode, inside the marker picker or in the same city, it
     * moves to the pick-up station instead. When the located adcode differs from cityCode both
     * exactly and at city level, map data reloads with lastLoadedCityCode reset; cityCode then
     * takes the located adcode, and the zoom is at least 16.
     */
    public void moveToCurrentLocation() {
        if (currentLocation != null) {
            boolean isOpenCity = false;
            for (CityBean cb : cityList) {
                // When the exact adcode is a service city the codes are compared as they are;
                // otherwise the located code is rounded to its city first. Located "123456"
                // matches cityCode "123400" only when 123456 is not itself a listed city.
                if (cb != null && ("" + cb.getCityCode()).equals(currentLocation.getAdCode())) {
                    isOpenCity = true;
                }
            }
            if (serviceMode == SHORT_RENT) {
                boolean sameCity = false;
                if (!TextUtils.isEmpty(cityCode)) {
                    if (isOpenCity) {
                        if (cityCode.equals("" + Integer.valueOf(currentLocation.getAdCode())))
                            sameCity = true;
                    } else {
                        if (cityCode.equals("" + Integer.valueOf(currentLocation.getAdCode()) / 100 * 100))
                            sameCity = true;
                    }
                }
                if (currentFragment == mvpView.getCheckMarkerFragment() || sameCity) {
                    moveToStation(pickupStation);
                    return;
                }
            }

            if (currentLocation != null && !TextUtils.isEmpty(cityCode)) {
                try {
                    if (!cityCode.equals("" + Integer.valueOf(currentLocation.getAdCode()))) {
                        if (!cityCode.equals("" + Integer.valueOf(currentLocation.getAdCode()) / 100 * 100)) {
                            // A city change forces the next station load by resetting
                            // lastLoadedCityCode.
                            lastLoadedCityCode = -1;
                            loadMapData();
                        }
                    }
                    // A parse failure here skips this assignment and also forces the next load.
                    cityCode = "" + Integer.valueOf(currentLocation.getAdCode());
                } catch (Exception ex) {
                    lastLoadedCityCode = -1;
                }

            }
            cityLatitude = currentLocation.getLatitude();
            cityLongitude = currentLocation.getLongitude();
            mvpView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), Math.max(16f, mvpView.getAmap().getCameraPosition().zoom)));
            if (mvpView.getmTopNormalFragment() != null)
                mvpView.getmTopNormalFragment().setCityInfo(currentLocation.getAdCode(), currentLocation.getAdCode(), cityName);
        }
    }

    /**
     * Short-rent loads go through a reverse geocode of the map centre and continue in
     * onRegeocodeSearched; time-share loads start right away.
     */
    private void loadStations() {
        if (serviceMode == SHORT_RENT) {
            //短租通过逆地理编码取得城市后加载网点
            LatLng center = getCenterLatLng();
            // Queries a 200 m radius around the centre, with the point given in the map's own
            // coordinate system.
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(center.latitude, center.longitude), 200, "autonavi");
            geocodeSearch.getFromLocationAsyn(query);
        } else {
            loadedStationMode = -1;
            loadTimeShareStations();
        }
    }

    /**
     * Switches to short-rent, reloads map data and shows the view for the short-rent order's
     * status, or the appointment view when there is none; the first switch also loads orders so
     * type-2 orders get their views.
     */
    private void switchToShortRent() {
        serviceMode = SHORT_RENT;
        clearRailAndCityMarkers();
        loadMapData();
        // 显示短租服务初始窗口
        if (shortRentOrder == null) {
            showShortRentAppointment();
        } else {

            switch (shortRentOrder.getOrderStatus()) {
                case 1:
                case 6:
                case 11:
                    mvpView.showShortRentBookedFragment();
                    break;
                case 2:
                    mvpView.showShortRentStartUseFragment();
                    break;
                case 12:
                    mvpView.showShortRentStartUseFragment();
                    break;
                default:
                    showShortRentAppointment();
                    break;
            }
        }
        if (!shortRentInitialized) {
            shortRentInitialized = true;
            loadOrders();
        }
    }

    /**
     * Returns false after it has left the marker picker and reopened the appointment view; true in
     * every other case.
     */
    public boolean handleBack() {
        if (currentFragment == mvpView.getCheckMarkerFragment()) {
            if (null != hintMarker) {
                hintMarker.remove();
                hintMarker = null;
            }
            mvpView.showTopNormalFragment();
            showShortRentAppointment();
            return false;
        }
        return true;

    }

    /**
     * When the start marker is the navigation marker, its window is hidden and focusedMarker
     * cleared as well.
     */
    private void removeStartMarker() {
        if (null != startMarker) {
            if (startMarker == infoMarker) {
                startMarker.hideInfoWindow();
                focusedMarker = null;
            }
            startMarker.remove();
            startMarker = null;
        }
    }

    /**
     * Second step of an all-day unlock: resets the slide lock when the request starts; on success
     * stops countdown 61465, marks refresh as running and reloads orders.
     */
    private void unlockAllDayOrder(final int isStarOrder) {
        new HttpApi().getShortOrderStatus(getActivity(),
                shortRentOrder.getId(), new JsonCallback<CommonBean>(CommonBean.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        resetAllDayUnlockView();
                    }

                    @Override
                    public void onSuccess(final CommonBean commonBean) {
                        mvpView.getHandler().removeMessages(61465);
                        refreshScheduled = true;
                        refreshOrder(null);
                    }
                });
    }

    /**
     * Removes rail markers except any sharing the focused station's id, then empties both lists;
     * the focused marker stays on the map, untracked until it is appended back.
     */
    private void clearRailMarkers() {
        hideInfoWindow();
        for (Marker m : railMarkers) {
            if (m != null) {
                if (null != focusedMarker) {
                    if (((Station.StationDetail) focusedMarker.getObject()).getStationId() == ((Station.StationDetail) m.getObject()).getStationId())
                        continue;
                }
                m.remove();
            }
        }
        // The list is cleared even for the marker that was kept, so only focusedMarker still
        // references it.
        railMarkers.clear();
        for (Marker m : businessAreaMarkers) {
            if (m != null) {
                m.remove();
            }
        }
        businessAreaMarkers.clear();
    }

    /**
     * Removes short-rent station, city and business-area markers; rail markers are left to
     * clearRailMarkers.
     */
    private synchronized void clearAllMarkers() {
        //清除停车点
        hideInfoWindow();
        for (Marker m : stationMarkers) {
            if (m != null) {
                m.hideInfoWindow();
                m.remove();
            }
        }
        stationMarkers.clear();
        //清除城市网点
        for (Marker m : cityMarkers) {
            if (m != null) {
                m.remove();
            }
        }
        cityMarkers.clear();
        //清除商圈数据
        for (Marker m : businessAreaMarkers) {
            if (m != null) {
                m.remove();
            }
        }
        businessAreaMarkers.clear();
    }

    /**
     * Removes rail, business-area and city markers; short-rent station markers stay.
     */
    private synchronized void clearRailAndCityMarkers() {
        clearRailMarkers();
        for (Marker m : cityMarkers) {
            if (m != null) {
                m.remove();
            }
        }
        cityMarkers.clear();
    }

    /**
     * Warns when the current city has no short-rent service and offers the city list; the dialog
     * is not awaited and the switch follows at once.
     */
    public void onShortRentSelected() {
        if (!isShortRentOpen()) {
            new CommonDialog(getActivity()).builder()
                    .setMsg("当前城市未开通短租服务，是否切换用车城市？")
                    .setTitle("提示")
                    .setPositiveButton("切换城市", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (topFragment instanceof TopNormalFragment)
                                ((TopNormalFragment) topFragment).openCityList();
                        }
                    }, true)
                    .setNegativeButton("不切换", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .show();
        }
        switchToShortRent();
    }

    /**
     * Clears short-rent markers and the focus and reloads; the use-car view is shown only for a
     * time-share order in status 1, otherwise the waiting view.
     */
    public void switchToTimeShare() {
        forceRefresh = false;
        serviceMode = FEN_SHI;
        hideInfoWindow();
        clearAllMarkers();

        if (null != focusedMarker) {
            focusedMarker.remove();
            focusedMarker = null;
        }
        loadMapData();
        if (currentOrder == null) {
            mvpView.showWaitUseCarFragment();
            return;
        }
        if (currentOrder.getStatus() != 1) {
            mvpView.showWaitUseCarFragment();
            return;
        }
        mvpView.showUseCarFragment();
    }

    /**
     * Picks, among rail markers with cars, the one nearest the user by straight-line distance in
     * metres from AMapUtils; the focused marker is appended first so it is considered too. On
     * equal distance the earlier marker wins. With no station holding cars, a toast is shown and
     * message 61443 sent.
     */
    private void selectNearestStation() {
        if (railMarkers == null || railMarkers.size() == 0 || currentLocation == null) return;
        final LatLng cl = new LatLng(currentLocation.getLatitude(),
                currentLocation.getLongitude());
        Marker nearestMarker = null;
        if (!railMarkers.contains(focusedMarker) && null != focusedMarker) {
            railMarkers.add(focusedMarker);
        }
        for (Marker m : railMarkers) {
            if (m.getObject() instanceof Station.StationDetail) {
                Station.StationDetail cb = (Station.StationDetail) m.getObject();
                if (cb.getCarNum() > 0) {
                    if (nearestMarker == null) {
                        nearestMarker = m;
                    } else if (AMapUtils.calculateLineDistance(cl, new LatLng(cb.getLatitude(), cb.getLongitude()))
                            < AMapUtils.calculateLineDistance(cl, new LatLng(
                                    ((Station.StationDetail) nearestMarker.getObject()).getLatitude(),
                                    ((Station.StationDetail) nearestMarker.getObject()).getLongitude()))) {

                        nearestMarker = m;
                    }

                }
            }

        }
        if (null != nearestMarker && ((Station.StationDetail) nearestMarker.getObject()).getCarNum() > 0) {
            selectStation(nearestMarker);
        } else {
            ToastUtils.show(getActivity(), "该区域暂时无车可用");
            mvpView.getHandler().sendEmptyMessage(61443);
        }
    }

    /**
     * Hides the short-rent info window; the reference is kept.
     */
    public synchronized void hideInfoWindow() {
        if (null != infoWindowMarker) {
            infoWindowMarker.hideInfoWindow();
        }
    }

    /**
     * Fetches rail stations in the far box. Reminder limits are stored even from stale replies;
     * rail markers are redrawn only when the tag matches, with the focused marker passed to the
     * builder. The last argument sends forceRefresh as 1 or 0, read when the call is built.
     */
    private void loadTimeShareStations() {
        new HttpApi().searchStations(getActivity(), "" + getFarBottomLeftLatLng().longitude, "" + getFarBottomLeftLatLng().latitude,
                "" + getFarTopRightLatLng().longitude, "" + getFarTopRightLatLng().latitude,
                requestTag, new JsonCallback<Station>(Station.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        forceRefresh = false;
                    }

                    @Override
                    public void onSuccess(Station station) {
                        if (station != null) {
                            carRemindExpireTime = station.getCarRemindExpireTime();
                            carRemindMaxCount = station.getCarRemindMaxCount();
                        }
                        if (getActivity() == null || null == station || null == station.getSysRailDrawList())
                            return;

                        if (TextUtils.isEmpty(requestTag)
                                || !requestTag.equals(station.getTag()))
                            return;

                        clearRailAndCityMarkers();
                        List<Marker> railMarkers1 = markerFactory.addRailMarkers(getActivity(),
                                station.getSysRailDrawList(), focusedMarker, 0);
                        if (null != railMarkers1 && railMarkers1.size() > 0) {
                            railMarkers.addAll(railMarkers1);
                            railMarkers1.clear();
                        }
                        // After a forced load with a fix, the nearest station with cars is
                        // selected, or a toast says none exist.
                        if (forceRefresh && currentLocation != null) {
                            if (railMarkers.size() == 0) {
                                ToastUtils.show(getActivity(), "该区域暂时无车可用");
                            } else {
                                selectNearestStation();
                            }
                        }
                    }

                    @Override
                    public void onError(HttpError error) {
                    }
                }, forceRefresh ? 1 : 0);
    }

    /**
     * With no station markers the bounds come from an empty builder; exceptions are swallowed.
     */
    public LatLngBounds getStationMarkersBounds() {
        CopyOnWriteArrayList<Marker> stationMarkers = this.stationMarkers;
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (stationMarkers == null || stationMarkers.size() == 0) return builder.build();
        try {
            for (Marker marker : stationMarkers) {
                Station.StationDetail stationDetail = (Station.StationDetail) marker.getObject();
                if (stationDetail != null)
                    builder.include(new LatLng(stationDetail.getLatitude(), stationDetail.getLongitude()));
            }
        } catch (Exception ex) {
        }
        return builder.build();
    }

    /**
     * Each reset is wrapped in try because its fragment getter can return null, as the checks in
     * loadOrders show.
     */
    private void resetAllDayUnlockView() {
        try {
            mvpView.getmStartUserCarAllDayFragment().resetSlideLock();
            mvpView.locaCancelOrder(true);
        } catch (Exception ex) {
        }
    }

    private void resetShortRentUnlockView() {
        try {
            mvpView.getShortRentStartUseFragment().resetLock();
        } catch (Exception ex) {
        }
    }

    private void resetUnlockView() {
        try {
            mvpView.getStartUserCarFragment().resetSlideLock();
            mvpView.locaCancelOrder(true);
        } catch (Exception ex) {
        }
    }

    private void removeTakeAreaPolygon() {
        if (null != takeAreaPolygon) {
            takeAreaPolygon.remove();
            takeAreaPolygon = null;
        }
    }

    private void hideInfoMarker() {
        if (null != infoMarker) {
            infoMarker.hideInfoWindow();
            infoMarker = null;
        }
    }

    /**
     * Reads the field once into a local, removes the overlay from the map and clears the field.
     */
    private void removeWalkRoute() {
        BaseRouteOverlay overlay = walkRouteOverlay;
        if (null != overlay) {
            overlay.removeFromMap();
            walkRouteOverlay = null;
        }
    }

    /**
     * Starts location only below Android M or with location permission; otherwise currentLocation
     * stays null and the first-fix loading never starts.
     */
    private void startLocation() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || new PermissionChecker(getActivity()).hasLocationPermission()) {
            locationClient.setLocationListener(locationListener);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * Snapshots zoom and the outer and inset corners; the camera listener and isCenterOutOfBounds
     * compare later cameras with this snapshot.
     */
    private void saveVisibleBounds() {
        lastZoom = mvpView.getAmap().getCameraPosition().zoom;
        bottomLeftInsetLatLng = getBottomLeftInsetLatLng();//对里
        topRightInsetLatLng = getTopRightInsetLatLng();//对里
        bottomLeftLatLng = getBottomLeftLatLng();//对外
        topRightLatLng = getTopRightLatLng();//对外
    }

    /**
     * Makes selectedStation both pick-up and return. The first pass redraws the old pick-up and
     * return markers plainly; a return-only old station's marker is removed, leaving a null slot.
     * The second pass redraws the new station with its id in both roles, then the statics, window
     * and appointment view follow. selectedStation must be set before the call.
     */
    private synchronized void updateSelectedStationMarkers() {
        //处理原取还车网点
        hideInfoWindow();
        Marker selectedStationMarker = null;
        int i = 0;
        for (i = 0; i < stationMarkers.size(); i++) {
            if (i < 0) continue;
            Marker m = stationMarkers.get(i);
            if (m == null) continue;
            Station.StationDetail sd = (Station.StationDetail) m.getObject();
            //如果当前取车网点存在，且不是新选中的网点
            if (pickupStation != null && sd.getStationId() == pickupStation.getStationId()) {
                if (sd.getStationId() != selectedStation.getStationId()) {
                    m = markerFactory.addStationMarker(getActivity(), sd, 0, 0);
                    Marker old = stationMarkers.set(i, m);
                    old.hideInfoWindow();
                    old.remove();
                }
                // Cleared inside the loop, so no later marker matches the old pick-up again.
                pickupStation = null;
            }
            //如果当前还车网点存在,且不是新选中的网点
            if (returnStation != null && sd.getStationId() == returnStation.getStationId()) {
                if (sd.getStationId() != selectedStation.getStationId()) {
                    // A return-only station is not drawn at all once it stops being the return
                    // point; set(i, null) keeps indices stable for the loops that skip null slots.
                    if (sd.getIsReturnCar() == 1 && sd.getIsPickupCar() == 0) {
                        Marker old = stationMarkers.set(i, null);
                        hideInfoWindow();
                        old.hideInfoWindow();
                        old.remove();
                    } else {
                        m = markerFactory.addStationMarker(getActivity(), sd, 0, 0);
                        Marker old = stationMarkers.set(i, m);
                        hideInfoWindow();
                        old.hideInfoWindow();
                        old.remove();
                    }
                }
                returnStation = null;
            }
        }
        //处理新选网点
        for (i = 0; i < stationMarkers.size(); i++) {
            if (i < 0) continue;
            Marker m = stationMarkers.get(i);
            if (m == null) continue;

            Station.StationDetail sd = (Station.StationDetail) m.getObject();
            if (selectedStation == null || sd.getStationId() != selectedStation.getStationId()) {
                continue;
            }
            selectedStationMarker = markerFactory.addStationMarker(getActivity(), selectedStation, selectedStation.getStationId(), selectedStation.getStationId());
            Marker old = stationMarkers.set(i, selectedStationMarker);
            hideInfoWindow();
            old.hideInfoWindow();
            old.remove();
        }
        // Assigned after both passes, because the first pass matches markers against the old
        // values.
        pickupStation = selectedStation;
        returnStation = selectedStation;
        if (null != selectedStationMarker) {
            mvpView.getAmap().setInfoWindowAdapter(new InfoWindowFactory(getActivity()).newShortRentWindow(selectedStation));
            selectedStationMarker.showInfoWindow();
            infoWindowMarker = selectedStationMarker;
        }
        if (pickupStation != null && returnStation != null && mvpView.getAppointmentCarFragment() != null) {
            Logger.debug("HTTPSSS", "------->2");
            selectedCarTypes = carTypes;
            appointmentViewReset = true;
            mvpView.getAppointmentCarFragment()
                    .updateStationInfo(pickupStation, returnStation, true,
                            selectedCarTypes);
        }
    }

    /**
     * Opens the info window on the marker for the role picked by CheckMarkerFragment2.mode (1
     * pick-up, otherwise return) after 100 ms; only the first matching marker is used.
     */
    private void showTargetStationInfoWindow() {
        Station.StationDetail target = null;
        if (CheckMarkerFragment2.mode == 1) target = pickupStation;
        else target = returnStation;
        if (target == null) return;
        for (final Marker m : stationMarkers) {

            if (m == null) continue;
            Station.StationDetail stationDetail = (Station.StationDetail) m.getObject();
            if (stationDetail.getStationId() == target.getStationId()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mvpView.getAmap().setInfoWindowAdapter(new InfoWindowFactory(getActivity()).newShortRentWindow((Station.StationDetail) m.getObject()));
                        m.showInfoWindow();
                        infoWindowMarker = m;
                    }
                }, 100);
                break;
            }
        }
    }

    /**
     * Final step of a short-rent unlock. Success sets the refresh interval to 10 s and reloads
     * orders; 1405 offers the payment or audit screen, 1406 the violation screen, and other codes
     * go to the default handling.
     */
    private void unlockShortRentOrder() {
        new HttpApi().getShortOrderStatus(getActivity(),
                shortRentOrder.getId(), new JsonCallback<CommonBean>(CommonBean.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        resetShortRentUnlockView();
                    }

                    @Override
                    public void onSuccess(final CommonBean commonBean) {
                        setRefreshInterval(10 * 1000L);
                        refreshOrder(null);
                    }

                    @Override
                    public void onError(HttpError err) {
                        switch (err.getCode()) {
                            case 1405:
                                new CommonDialog(getActivity()).builder()
                                        .setTitle(getActivity().getString(R.string.advice_charge))
                                        .setMsg(err.getMsg())
                                        .setPositiveButton("去支付", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (currentOrder == null) {
                                                    mvpView.showToast("订单异常!");
                                                    return;
                                                }
                                                // An approvalStatus of "1" opens the audit wait
                                                // screen, anything else the payment screen.
                                                if ("1".equals(currentOrder.getApprovalStatus())) {
                                                    WaitForAuditActivity.start(getActivity(), "" + currentOrder.getId());
                                                } else {

                                                    NewPayInOrderActivity.start(getActivity(), "" + currentOrder.getId());
                                                }
                                            }
                                        }, true)
                                        .setNegativeButton(getActivity().getString(R.string.cancl_str), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                            }
                                        }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                                break;
                            case 1406:
                                new ConfirmDialog(getActivity()).builder()
                                        .setTitle(getActivity().getString(R.string.advice_use_car))
                                        .setMsg(err.getMsg())
                                        .setPositiveButton(getActivity().getString(R.string.deal_str), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                getActivity().openActivity(ViolationAndPayoutActivity.class);
                                            }
                                        }, true)
                                        .setNegativeButton(getActivity().getString(R.string.cancl_str), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                            }
                                        }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                                break;
                            default:
                                super.onError(err);
                        }
                    }
                });
    }

    /**
     * Logged-in users also load common data before the first fix finishes. A non-zero operator id
     * stores the operator's image and id in AppConfig and asks the view to load notices.
     */
    public void loadOperator() {
        if (UserManager.getInstance().isLogin() && firstLocation) {
            new HttpApi().loadCommonData(getActivity());
        }
        new HttpApi().getOperator(getActivity(), new JsonCallback<Operator>(Operator.class) {
            @Override
            public void onSuccess(Operator operator) {
                if (null != operator && operator.getOperatorId() != 0) {
                    AppConfig.getInstance().setWitnessOneImg(operator.getWitnessOneImg());
                    AppConfig.getInstance().setOperatorId("" + operator.getOperatorId());

                    if (getActivity().isAlive()) {
                        mvpView.LoadNotice();
                    }
                }
            }

            @Override
            public void onError(HttpError err) {

            }
        });
    }

    /**
     * Requests a reminder with type 1; requestCarRemind may retry with 2.
     */
    public void setCarRemind() {
        requestCarRemind(1);
    }

    /**
     * Shows the appointment view, fits both chosen stations into half the screen and selects the
     * last selected marker again.
     */
    public void showSelectedStations() {
        showShortRentAppointment();
        mvpView.getAmap().moveCamera(CameraUpdateFactory.newLatLngBounds(getSelectedStationsBounds(),
                DensityUtils.getScreenWidth(getActivity()) / 2, DensityUtils.getScreenHeight(getActivity()) / 2, 0));
        selectShortRentMarker(selectedMarker);
    }

    /**
     * Forward geocoding is not requested here; only reverse results are used.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    /**
     * Code 1000 is AMap's success code. The address is not read; the reply only triggers loading,
     * and any other code shows a toast.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null) {
                int cityCodeInt = -1;
                try {
                    cityCodeInt = Integer.valueOf(cityCode);
                } catch (Exception ex) {
                }
                // The city is cityCode, or the take station's city when a short-rent order exists.
                // With an order, or in the picker's return mode, return stations load; otherwise
                // take stations.
                ShortRentOrder order = shortRentOrder;
                if (null != order && order.getTakeCarStation() != null)
                    cityCodeInt = shortRentOrder.getTakeCarStation().getCityCode();
                //逆地理编码加载网点
                if (shortRentOrder != null) {
                    Logger.debug("HTTPSSSS", "loadShortMarkerReturn");
                    loadReturnStations(cityCodeInt);
                } else if (currentFragment == mvpView.getCheckMarkerFragment() && CheckMarkerFragment2.mode == 2) {
                    Logger.debug("HTTPSSSS", "loadShortMarkerReturn");
                    loadReturnStations(cityCodeInt);
                } else {
                    Logger.debug("HTTPSSSS", "loadShortMarkerTake");
                    loadTakeStations(cityCodeInt);
                }
            }
        } else {

            showToast("请求失败,请稍后再试");
        }
    }

    private void zoomToCityWide(Marker marker) {
        CityBean cb = (CityBean) marker.getObject();
        mvpView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(cb.getLatitude(), cb.getLongitude()), 12));
    }

    /**
     * Zoom 13 is above the 12.2 threshold, so the next loadMapData fetches stations.
     */
    private void zoomToCity(Marker marker) {
        final CityBean cb = (CityBean) marker.getObject();
        mvpView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(cb.getLatitude(), cb.getLongitude()), 13));
    }

    /**
     * Zoom 14.7 lands in the station range of loadMapData.
     */
    private void zoomToBusinessArea(Marker marker) {
        BusinessArea.SysbusinessAreaDetail sb = (BusinessArea.SysbusinessAreaDetail) marker.getObject();
        mvpView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(sb.getLatitude(), sb.getLongitude()), 14.7f));
    }

    /**
     * In the marker picker it only records the station and refreshes the set button. Elsewhere it
     * opens the short-rent window unless that marker's window is already open or a type-2 order
     * exists. Outside the appointment view, with a fix, the guide marker is built or replaced for
     * a new station id.
     */
    private void selectShortRentMarker(final Marker marker) {
        if (null == marker) return;
        selectedMarker = marker;
        final Station.StationDetail sd = (Station.StationDetail) marker.getObject();
        if (sd == null) return;
        if (currentFragment == mvpView.getCheckMarkerFragment()) {
            selectedStation = sd;
            mvpView.getCheckMarkerFragment().updateSetButton();
        } else {

            if (null == infoWindowMarker || infoWindowMarker != marker) {
                hideInfoWindow();
                ShortRentOrder srOrder = shortRentOrder;
                if (srOrder == null || srOrder.getType() != 2) {
                    mvpView.getAmap().setInfoWindowAdapter(new InfoWindowFactory(getActivity()).newShortRentWindow(sd));
                    marker.showInfoWindow();
                    infoWindowMarker = marker;
                }
            }
        }
        if (currentFragment != mvpView.getAppointmentCarFragment() && currentLocation != null) {
            if (null == hintMarker) {
                hintMarker = new CarMarkerBuilder(mvpView.getAmap()).addGuideMarker(getActivity(),
                        sd, new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                        true);
            } else {
                Station.StationDetail centerSD = (Station.StationDetail) hintMarker.getObject();
                if (null == centerSD || centerSD.getStationId() != sd.getStationId()) {
                    hideInfoWindow();
                    hintMarker.remove();
                    hintMarker = new CarMarkerBuilder(mvpView.getAmap()).addGuideMarker(getActivity(), sd,
                            new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                            true);
                }
            }
        }
    }

    /**
     * Thin wrapper; selectStation itself returns outside time-share mode.
     */
    private void selectTimeShareMarker(final Marker marker) {
        selectStation(marker);
    }

    /**
     * Registers a car-available reminder for the focused station; without a focused station or its
     * data it only resets the selection. When the server answers CHANGE_YYYC_CODE, confirming the
     * dialog repeats the call with 2.
     */
    private void requestCarRemind(final int remindType) {
        Marker m = focusedMarker;
        if (null == m) {
            resetSelection();
            return;
        }
        final Station.StationDetail sd = (Station.StationDetail) m.getObject();
        if (null == sd) {
            resetSelection();
            return;
        }

        new HttpApi().getCarRemind(getActivity(), sd.getStationId(), remindType, new JsonCallback<CarRemind>(CarRemind.class) {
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
            public void onSuccess(CarRemind cr) {
                if (!getActivity().isAlive()) {
                    return;
                }
                resetSelection();
                mvpView.showToast("已成功设置有车提醒！");
                if (!ActivityUtils.isNotificationEnabled(getActivity()))
                    new CommonDialog(getActivity()).builder()
                            .setTitle("提醒")
                            .setMsg("为保证该网点有车辆上线时，及时通知到您，请开启通知。")
                            .setPositiveButton("开启通知", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityUtils.openNotificationSettings(getActivity());
                                }
                            }, true)
                            .setNegativeButton("不开启", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .show();
            }

            @Override
            public void onError(HttpError error) {
                if (!getActivity().isAlive()) {
                    return;
                }
                // Any other error resets the selection and goes to the default handling.
                if (error.getCode() == HTTPCode.CHANGE_YYYC_CODE) {
                    new ConfirmDialog(getActivity()).builder().setTitle("有车提醒")
                            .setMsg(error.getMsg())
                            .setPositiveButton("更改预约", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestCarRemind(2);
                                }
                            }, true)
                            .setNegativeButton(getActivity().getString(R.string.cancle_think_again_str), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    resetSelection();
                                }
                            })
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .show();
                } else {
                    resetSelection();
                    super.onError(error);
                }
            }
        });
    }

    /**
     * Central reload, run at most once per 800 ms. It clears selectedStation and renews
     * requestTag, then picks by zoom. Below 12.2 it drops selection overlays and loads business
     * areas above 11 or cities at 11 and below, so 11.5 loads areas and 10 loads cities. At 12.2
     * and above it loads stations, keeping the selection when a nav window is open and the centre
     * stays in the saved box.
     */
    public void loadMapData() {
        if (!mapRefreshAllowed) return;
        mapRefreshAllowed = false;
        mvpView.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mapRefreshAllowed = true;
            }
        }, 800);

        Logger.debug("HTTPSS", "LoadMapData");


        selectedStation = null;
        lastZoom = mvpView.getAmap().getCameraPosition().zoom;
        // Renewed before any request, so replies to earlier requests fail the tag check.
        requestTag = "" + System.currentTimeMillis() % 10000;
        if (lastZoom < 12.2) {
            Logger.debug("HTTPSS", "LoadMapData11111");
            saveVisibleBounds();
            removeWalkRoute();
            if (null != hintMarker) {
                hintMarker.remove();
                hintMarker = null;
            }

            removeTakeAreaPolygon();

            // The focused marker returns to railMarkers so the next clear removes it.
            if (null != focusedMarker) railMarkers.add(focusedMarker);
            focusedMarker = null;

            if (!markerSelected) {
                if (serviceMode == FEN_SHI) {
                    mvpView.showWaitUseCarFragment();
                    mvpView.showTopNormalFragment();

                }
            }
            if (lastZoom > 11) {
                loadBusinessAreas();
            } else {
                loadCities();
            }
        } else {
            Logger.debug("HTTPSS", "LoadMapData222222");
            // The centre left the saved outer box while a nav window was open: the selection is
            // dropped before stations reload.
            if (null != infoMarker && isCenterOutOfBounds()) {
                saveVisibleBounds();

                removeWalkRoute();
                if (null != hintMarker) {
                    hintMarker.remove();
                    hintMarker = null;
                }
                removeTakeAreaPolygon();

                if (null != focusedMarker) railMarkers.add(focusedMarker);
                focusedMarker = null;
                mvpView.getHandler().sendEmptyMessage(61443);
                if (!markerSelected && serviceMode == FEN_SHI) {
                    mvpView.showWaitUseCarFragment();
                    mvpView.showTopNormalFragment();
                }
                loadStations();
            } else if (null == infoMarker) {
                Logger.debug("HTTPSS", "LoadMap3333333");
                saveVisibleBounds();
                if (null != hintMarker) {
                    hintMarker.remove();
                    hintMarker = null;
                }
                removeTakeAreaPolygon();
                removeWalkRoute();
                if (null != focusedMarker) railMarkers.add(focusedMarker);
                focusedMarker = null;
                if (!markerSelected && serviceMode == FEN_SHI) {
                    mvpView.showWaitUseCarFragment();
                    mvpView.showTopNormalFragment();
                }
                // Strictly above 12.2, so at exactly 12.2 the overlays are cleared but no stations
                // load.
                if (lastZoom > 12.2) {
                    loadStations();
                }
            } else {
                Logger.debug("HTTPSS", "LoadMap44444444");
                // Centre still inside: stations reload while the selection, walk route and saved
                // bounds stay.
                loadStations();
            }
        }
        // Runs on every path, including the zoomed-out ones.
        scheduleMapRefresh();
    }

    /**
     * Unlocks the time-share car; success cancels timer message 61447 and reloads orders, and the
     * slide lock resets on success and on error.
     */
    public void unlockCar(final int isStarOrder) {
        new HttpApi().unlockCar(getActivity(),
                currentOrder.getId(),
                currentOrder.getOpeCarInfo().getId(),
                isStarOrder, new JsonCallback<UnLockCar>(UnLockCar.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(final UnLockCar unLockCar) {
                        mvpView.getHandler().removeMessages(61447);
                        refreshOrder(null);
                        resetUnlockView();
                    }

                    @Override
                    public void onError(HttpError err) {
                        resetUnlockView();
                        super.onError(err);
                    }
                });
    }

    /**
     * Runs only while refreshScheduled is set: stamps lastRefreshStart, reloads orders and
     * re-posts message 61442 one interval later, replacing a pending copy.
     */
    public void refreshOrder(Message msg) {
        if (!refreshScheduled) return;

        lastRefreshStart = System.currentTimeMillis();
        loadOrders();
        mvpView.getHandler().removeMessages(61442);
        mvpView.getHandler().sendEmptyMessageDelayed(61442, refreshIntervalMs);

    }

    /**
     * Swaps the bottom fragment with the slide animation. A null or already-current fragment, or a
     * dead activity, does nothing; if the commit throws, currentFragment keeps its old value.
     */
    public void showBottomFragment(final BaseFragment newFragment) {
        if (newFragment == null) return;
        try {
            if (newFragment == currentFragment) return;
            if (!getActivity().isAlive()) {
                return;
            }

            androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.show(newFragment).commitAllowingStateLoss();
            currentFragment = newFragment;

        } catch (Exception ex) {
        }
    }

    /**
     * Same swap for the top area, plus a notice to the view about the new top fragment.
     */
    public void showTopFragment(BaseFragment newFragment) {
        if (newFragment == null) return;
        if (newFragment == topFragment) return;
        if (!getActivity().isAlive()) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_top_in, R.anim.slide_top_out);
        BaseFragment oldFragment = topFragment;
        if (oldFragment != null) {
            transaction.hide(oldFragment);
        }
        transaction.show(newFragment).commitAllowingStateLoss();
        mvpView.checkOrderView(newFragment);
        topFragment = newFragment;
    }

    /**
     * Draws a short-rent station reply, replacing all station markers. A stale tag is rejected
     * before anything is cleared, while a null reply clears and stops. On a city change the
     * nearest station becomes pick-up, return and selection; otherwise the appointment view is
     * refreshed. The pick-up static is swapped for the fresh object with the same id.
     */
    private void showShortRentStations(final Station v) {
        if (null != v && (TextUtils.isEmpty(requestTag) || !requestTag.equals(v.getTag()))) return;
        clearAllMarkers();
        if (v == null) return;

        if (v.getSysRailDrawList() == null)
            v.setSysRailDrawList(new ArrayList<Station.StationDetail>());
        // The kept return-only station joins the list so its marker is drawn with the rest.
        if (extraRailStation != null)
            v.getSysRailDrawList().add(extraRailStation);
        int cityCodeInt = 0;
        try {
            cityCodeInt = Integer.valueOf(cityCode);
        } catch (Exception ex) {

        }
        //切换城市后默认选中最近的网点
        if (lastLoadedCityCode != cityCodeInt && v.getNearestRail() != null) {
            pickupStation = v.getNearestRail();
            returnStation = v.getNearestRail();
            selectedStation = v.getNearestRail();
            if (mvpView.getAppointmentCarFragment() != null) {
                Logger.debug("HTTPSSS", "------->1");
                selectedCarTypes = carTypes;
                appointmentViewReset = true;
                mvpView.getAppointmentCarFragment()
                        .updateStationInfo(v.getNearestRail(), v.getNearestRail(), true,
                                selectedCarTypes);

                moveToStation(v.getNearestRail());

                if (shortRentOrder == null) {
                    showShortRentAppointment();
                }
            }
            // An area with no stations and no order gets only the nearest station's marker and a
            // zoom of at least 17 on it; the general marker pass below is skipped.
            if (v.getSysRailDrawList().size() == 0 && shortRentOrder == null) {
                v.getSysRailDrawList().add(v.getNearestRail());
                routeStartMarker = markerFactory.addStationMarker(getActivity(), v.getNearestRail(),
                        pickupStation.getStationId(), returnStation.getStationId());
                stationMarkers.add(routeStartMarker);
                mvpView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(v.getNearestRail().getLatitude(), v.getNearestRail().getLongitude()),
                        Math.max(17f, mvpView.getAmap().getCameraPosition().zoom)));
                return;
            }
        } else {
            try {
                if (currentFragment == mvpView.getAppointmentCarFragment()) {
                    selectedCarTypes = carTypes;
                    Logger.debug("HTTPSSSS", "getAppointmentCarFragment().resetView");
                    mvpView.getAppointmentCarFragment().updateStationInfo(pickupStation, returnStation, appointmentViewReset, selectedCarTypes);
                }
            } catch (Exception ex) {

            }
        }

        // Replaces the pick-up object with the freshly loaded one of the same id, so later reads
        // see current data.
        if (null != pickupStation) {
            for (int i = 0; i < v.getSysRailDrawList().size(); i++) {
                if (v.getSysRailDrawList().get(i) != null && pickupStation.getStationId() == v.getSysRailDrawList().get(i).getStationId()) {
                    pickupStation = v.getSysRailDrawList().get(i);
                    break;
                }
            }
        }
        List<Marker> markers = null;
        // With an order, marker roles come from the order's take and return station ids instead of
        // the statics.
        if (shortRentOrder != null) {
            markers = markerFactory.addStationMarkers(getActivity(), v.getSysRailDrawList(), shortRentOrder.getTakeStationId(), shortRentOrder.getReturnStationId());
        } else {
            markers = markerFactory.addStationMarkers(getActivity(), v.getSysRailDrawList(), null == pickupStation ? 0 : pickupStation.getStationId(),
                    null == returnStation ? 0 : returnStation.getStationId());
        }

        if (null != markers && markers.size() > 0) {
            stationMarkers.addAll(markers);
            markers.clear();
        }
    }

    /**
     * Builds the start marker on the rail station with the given id and makes it the navigation
     * marker; with no match startMarker is left unchanged.
     */
    private void showStartMarker(long stationId) {
        for (Marker m : railMarkers) {
            if (m.getObject() instanceof Station.StationDetail) {
                if (stationId != ((Station.StationDetail) m.getObject()).getStationId())
                    continue;
                startMarker = new CarMarkerBuilder(mvpView.getAmap()).addStartMarker(getActivity(), (Station.StationDetail) m.getObject());
                if (hintMarker != null) {
                    hintMarker.remove();
                    hintMarker = null;
                }
                removeTakeAreaPolygon();
                mvpView.getAmap().setInfoWindowAdapter(new InfoWindowFactory(getActivity()).newStationNavWindow((Station.StationDetail) m.getObject(), 1, currentLocation));
                startMarker.showInfoWindow();
                infoMarker = startMarker;
                break;
            }
        }
    }

    /**
     * Time-share only. Focuses the marker, appending the previous focus to railMarkers. With a fix
     * it draws the station's return area and guide marker, then searches a walking route or zooms
     * to the station. It then shows the station message view and fetches the station's cars,
     * opening the car list or the no-car notify view.
     */
    public void selectStation(final Marker marker) {
        if (serviceMode != FEN_SHI) return;
        final Marker old = focusedMarker;
        if (null != old) {
            railMarkers.add(old);
        }
        focusedMarker = marker;
        markerSelected = true;
        final Station.StationDetail sd = (Station.StationDetail) marker.getObject();

        // A marker without station data returns after the focus and markerSelected were already
        // set.
        if (sd == null) return;
        removeWalkRoute();

        if (currentLocation != null) {
            removeTakeAreaPolygon();
            takeAreaPolygon = new AreaPolygonDrawer().drawArea(getActivity(), mvpView.getAmap(), sd.getReturnCarArea());
            if (null == hintMarker) {
                hintMarker = new CarMarkerBuilder(mvpView.getAmap()).addGuideMarker(getActivity(), sd,
                        new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                        true);
            } else {
                Station.StationDetail centerSD = (Station.StationDetail) hintMarker.getObject();
                if (null == centerSD || centerSD.getStationId() != sd.getStationId()) {

                    hintMarker.remove();
                    hintMarker = new CarMarkerBuilder(mvpView.getAmap()).addGuideMarker(getActivity(), sd,
                            new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                            true);
                }
            }
            infoMarker = marker;
            // Straight-line distance decides: 4200 m starts a route search, 6000 m zooms to the
            // station at 17 or more.
            if (currentLocation != null) {
                // 5公里内规划步行路线，否则直接移动地图
                if (AMapUtils.calculateLineDistance(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                        new LatLng(sd.getLatitude(), sd.getLongitude())) < 5000) {
                    markerClickBusy = true;
                    new RouteSearchHelper(getActivity()).searchWalkRoute(
                            new LatLonPoint(currentLocation.getLatitude(), currentLocation.getLongitude()),
                            new LatLonPoint(sd.getLatitude(), sd.getLongitude()), walkRouteListener);
                } else {
                    mvpView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(sd.getLatitude(), sd.getLongitude()),
                            Math.max(17f, mvpView.getAmap().getCameraPosition().zoom)));
                }
            }
        }

        mvpView.showTopStationMsgFragment();
        new HttpApi().getStationDetail(getActivity(), sd.getStationId(), new JsonCallback<StationDetail>(StationDetail.class) {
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
            public void onSuccess(final StationDetail v) {
                if (v == null) return;

                if (!getActivity().isAlive()) {
                    return;
                }

                // When the detail's car count differs from the marker's, the marker is rebuilt
                // with the new count, swapped in railMarkers, and the focus moves to it.
                if (v.getOpeCarInfoList() != null && sd.getCarNum() != v.getOpeCarInfoList().size()) {
                    sd.setCarNum(v.getOpeCarInfoList().size());
                    //更新图标
                    Marker newMarker = markerFactory.addRailMarker(getActivity(), sd, 0);
                    if (focusedMarker == marker) {
                        focusedMarker = newMarker;
                    }
                    railMarkers.remove(marker);
                    railMarkers.add(newMarker);
                    marker.hideInfoWindow();
                    marker.remove();
                }


                if (mvpView.getTopStationMsgFragment() != null) {
                    mvpView.getTopStationMsgFragment().bindStation(v);
                }

                // A fragment created by the show call is filled 300 ms later; an existing one is
                // filled straight away.
                if (null != v.getOpeCarInfoList() && v.getOpeCarInfoList().size() > 0) {
                    if (mvpView.getCarListFragment() == null) {
                        mvpView.showBookCarFragment();
                        mvpView.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity().isAlive()) {
                                    sd.setImg(v.getImg());
                                    mvpView.getCarListFragment().setStation(sd);
                                    mvpView.getCarListFragment().showCars(v.getOpeCarInfoList());
                                }
                            }
                        }, 300);
                    } else {

                        mvpView.showBookCarFragment();
                        sd.setImg(v.getImg());
                        mvpView.getCarListFragment().setStation(sd);
                        mvpView.getCarListFragment().showCars(v.getOpeCarInfoList());
                    }
                } else {
                    if (mvpView.getNotifyFragment() == null) {
                        mvpView.showNotifyFragment();
                        mvpView.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mvpView.getNotifyFragment().setRemindText(carRemindExpireTime + "", carRemindMaxCount + "");
                            }
                        }, 300);
                    } else {
                        mvpView.showNotifyFragment();
                        mvpView.getNotifyFragment().setRemindText(carRemindExpireTime + "", carRemindMaxCount + "");
                    }

                }
            }
        });
    }

    /**
     * Ignores fixes while offline. Each other fix replaces currentLocation, even at (0, 0), which
     * only prompts when GPS is off. A non-zero fix is stored in AppConfig and BaseApplication; the
     * first one sets cityCode, resolves the city name, then loads operator and orders and centres
     * the map.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(final AMapLocation aMapLocation) {

            if (!ConnectionChecker.getInstance(getActivity()).isConnected()) {
                return;
            }
            if (aMapLocation != null) {
                currentLocation = aMapLocation;

                if (aMapLocation.getLongitude() == 0 && aMapLocation.getLatitude() == 0) {
                    if (!GpsUtils.isGpsEnabled(getActivity())) {
                        showToast("请开启GPS开关");
                    }
                }
                if (aMapLocation != null && aMapLocation.getLongitude() != 0 && aMapLocation.getLatitude() != 0) {
                    AppConfig.getInstance().setLongitude("" + aMapLocation.getLongitude());
                    AppConfig.getInstance().setLatitude("" + aMapLocation.getLatitude());
                    BaseApplication.longitude = aMapLocation.getLongitude();
                    BaseApplication.latitude = aMapLocation.getLatitude();

                    if (firstLocation) {
                        cityCode = aMapLocation.getAdCode();
                        Logger.debug("HTTPSS", "cityCode:" + cityCode);
                        cityLatitude = aMapLocation.getLatitude();
                        cityLongitude = aMapLocation.getLongitude();
                        new HttpApi().listCities(getActivity(), new JsonCallback<List<CityBean>>(
                                new TypeToken<List<CityBean>>() {
                                }.getType()) {
                            @Override
                            public void onSuccess(List<CityBean> cityBeanList) {
                                if (!getActivity().isAlive()) {
                                    return;
                                }
                                //找到当前城市编码
                                if (cityBeanList == null || cityBeanList.size() == 0) return;
                                cityList = cityBeanList;
                                // Scans for the located adcode; without a match the last index
                                // falls back to the location's own city name. With three cities
                                // and no match, i reaches 2 and uses aMapLocation.getCity().
                                for (int i = 0; i < cityBeanList.size(); i++) {
                                    if (cityBeanList.get(i).getCityCode() != 0 && cityCode.equals("" + cityBeanList.get(i).getCityCode())) {
                                        if (mvpView.getmTopNormalFragment() != null) {
                                            cityName = cityBeanList.get(i).getName();
                                            mvpView.getmTopNormalFragment().setCityInfo(aMapLocation.getAdCode(),
                                                    aMapLocation.getAdCode(),
                                                    cityBeanList.get(i).getName());
                                        }
                                        break;
                                    }
                                    //没有匹配到开通城市，使用定位城市
                                    if (i == cityBeanList.size() - 1) {
                                        if (mvpView.getmTopNormalFragment() != null) {
                                            cityName = aMapLocation.getCity();
                                            mvpView.getmTopNormalFragment().setCityInfo(aMapLocation.getAdCode(),
                                                    aMapLocation.getAdCode(), aMapLocation.getCity());
                                        }
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onError(HttpError err) {

                            }
                        });

                        AppConfig.getInstance().setCity(aMapLocation.getCity());
                        loadOperator();
                        loadOrders();
                        moveToCurrentLocation();
                        // Cleared after the calls above, because loadOperator reads firstLocation.
                        firstLocation = false;
                    }
                }
            }
        }
    };

    /**
     * Parses railGps as "longitude,latitude", so "10.5,20.25" gives lng 10.5 and lat 20.25. An
     * empty string or one without a comma returns; a failed parse leaves 0 for the parts not read
     * and still moves, at zoom 16 or more.
     */
    public void moveToStation(final Station.StationDetail sd) {
        if (sd == null) return;
        String gps = sd.getRailGps();
        if (TextUtils.isEmpty(gps) || !gps.contains(",")) return;
        String[] data = gps.split(",");
        double lat = 0;
        double lng = 0;
        try {
            lng = Double.parseDouble(data[0]);
            lat = Double.parseDouble(data[1]);
        } catch (Exception ex) {
        }
        mvpView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(lat, lng), Math.max(16f, mvpView.getAmap().getCameraPosition().zoom)));
    }

    /**
     * Creates a time-share order for the car at the station; on success it marks an active order,
     * draws the start marker at that station and reloads orders.
     */
    public void bookCar(final long stationId, final long carId, int rentCar, final int elRent) {
        new HttpApi().createCarOrderDefault(getActivity(), carId, stationId, rentCar, elRent, new OrderRequestCallback(this, Order.class, stationId, carId, elRent) {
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
            public void onSuccess(Order order) {
                if (!getActivity().isAlive()) {
                    return;
                }
                hasActiveOrder = true;
                currentOrder = order;
                showStartMarker(stationId);
                loadOrders();
            }
        });
    }

    /**
     * Handles only RESULT_OK results, by request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;
        // After the cancel screen the order state is cleared 300 ms later, the return area and
        // start marker removed, orders reloaded and the deposit success screen opened.
        if (requestCode == 61713) {
            hasActiveOrder = false;
            mvpView.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearOrderState();
                }
            }, 300);
            if (null != returnAreaPolygon) {
                returnAreaPolygon.remove();
                returnAreaPolygon = null;
            }
            mvpView.initCurrentTime();
            loadOrders();
            removeStartMarker();
            PayDepositSuccessActivity.start(getActivity(), 31);
        } else if (requestCode == 61731) {
            if (null == data) return;
            if (data.getBooleanExtra("isSlideHere", false)) {
                new CommonDialog(getActivity()).
                        builder().setTitle("温馨提示").setMsg("远程解锁车辆可能会造成车辆丢失等安全风险，建议您步行至车辆旁再解锁开门～")
                        .setPositiveButton("立即解锁", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (currentOrder != null)
                                    unlockTimeShareCar(0);
                                else if (shortRentOrder != null)
                                    unlockAllDayCar(0);
                            }
                        }, true)
                        .setNegativeButton("稍后解锁", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .show();
            } else {
                refreshOrder(null);
            }
        } else if (requestCode == 61747) {
            if (data == null) return;
            if (data.getBooleanExtra("isSlideHere", false)) {
                new CommonDialog(getActivity()).
                        builder().setTitle("温馨提示").setMsg("远程解锁车辆可能会造成车辆丢失等安全风险，建议您步行至车辆旁再解锁开门～")
                        .setPositiveButton("立即解锁", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                unlockShortRentOrder();
                            }
                        }, true)
                        .setNegativeButton("稍后解锁", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .show();
            } else {
                refreshOrder(null);
            }
        } else if (requestCode == 302) {
            // Requests 302, 303 and 305 are forwarded to the car list, search and top fragments.
            mvpView.showBookCarFragment();
            if (mvpView.getCarListFragment() != null)
                mvpView.getCarListFragment().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 303) {
            if (mvpView.getMainSearchFragment() != null)
                mvpView.getMainSearchFragment().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 306) {
            //选取指定点
            if (data == null) return;
            // Request 306 carries a PoiItem under "station_id".
            PoiItem poiItem = (PoiItem) data.getParcelableExtra("station_id");
            if (null == poiItem) return;
            showPoi(poiItem);
        } else if (requestCode == 305) {
            if (mvpView.getmTopNormalFragment() != null)
                mvpView.getmTopNormalFragment().onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * Replaces the single place marker and animates to it at zoom 16.
     */
    public void showPoi(PoiItem item) {
        Marker oldMarker = poiMarker;
        if (oldMarker != null) {
            oldMarker.remove();
            poiMarker = null;
        }
        CarMarkerBuilder builder = new CarMarkerBuilder(mvpView.getAmap());
        try {
            poiMarker = builder.addPoiMarker(getActivity(), item);
            // Coordinates come from splitting LatLonPoint.toString() at the comma, first part as
            // latitude; a failure is printed and the camera stays.
            String[] latLng = item.getLatLonPoint().toString().split(",");
            mvpView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(latLng[0]),
                    Double.parseDouble(latLng[1])), 16.0F));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes effect at the next scheduling; a pending message 61442 keeps its delay.
     */
    public void setRefreshInterval(long interval) {
        refreshIntervalMs = interval;
    }

    /**
     * Builds the JSON body for a type-1 short-rent order with isAgreen 1 and submits it; success
     * reloads orders, which route by status. Each error code below maps to one dialog or action,
     * unknown codes show the message in a plain dialog.
     */
    public void createShortRentOrder(long takeStationId, long carId, int isRedParking, int days, int orderFixedPriceType) {
        JSONObject object = new JSONObject();
        try {
            object.put("takeStationId", takeStationId);
            object.put("days", days);
            object.put("type", 1);
            object.put("isRedParking", isRedParking);
            object.put("carId", carId);
            object.put("orderFixedPriceType", orderFixedPriceType);
            object.put("isAgreen", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Orders are reloaded on success instead of using the returned order directly.
        new HttpApi().getShortRentOrderDetail(getActivity(), object.toString(), new JsonCallback<ShortRentOrder>(ShortRentOrder.class) {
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
            public void onSuccess(ShortRentOrder order) {
                loadOrders();
            }

            @Override
            public void onError(HttpError err) {
                if (err == null) return;
                if (!getActivity().isAlive()) {
                    return;
                }
                switch (err.getCode()) {
                    // 1415 reports the error, drops the focused marker and reloads the map.
                    case 1415:
                        super.onError(err);
                        if (focusedMarker != null) {
                            focusedMarker.remove();
                            focusedMarker = null;
                        }
                        loadMapData();
                        break;
                    case 1417:
                        new CommonDialog(getActivity()).builder()
                                .setTitle(getActivity().getString(R.string.advice_use_car))
                                .setMsg(err.getMsg())
                                .setPositiveButton(getActivity().getString(R.string.cancl_str), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true)
                                .show();
                        break;
                    case 1483:
                        new CommonDialog(getActivity()).builder().setTitle("提醒").setMsg(err.getMsg()).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("好的", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearOrderState();
                            }
                        }).show();
                        break;
                    case 9438:
                        new CommonDialog(getActivity()).builder().setTitle("提醒").setMsg(err.getMsg())
                                .setCancelable(false).setCanceledOnTouchOutside(false)
                                .setPositiveButton("好的", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        resetSelection();
                                    }
                                }, true).show();
                        break;
                    case 1424:
                        new CommonDialog(getActivity()).builder()
                                .setTitle(getActivity().getString(R.string.advice_use_car))
                                .setMsg(err.getMsg())
                                .setPositiveButton("取消退押金", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // 取消退还押金
                                        HttpApi api = new HttpApi();
                                        api.queryRecord(getActivity(), new JsonCallback<BaseResponse>(BaseResponse.class) {
                                            @Override
                                            public void onSuccess(BaseResponse v) {
                                                mvpView.showToast("您已经取消退还押金，可以继续用车啦！");
                                            }

                                            @Override
                                            public void onError(HttpError err) {
                                                super.onError(err);
                                                mvpView.showToast("取消失败，请重试");
                                            }
                                        });
                                    }
                                }, true)
                                .setNegativeButton(getActivity().getString(R.string.cancl_str), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                })
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true)
                                .show();
                        break;
                    case 1402:
                    case 1403:
                    case 1404:
                        // Refreshes user info, shows the auth view and sends message 61448 one
                        // second later with the error code in arg1.
                        UserManager.getInstance().fetchUserInfo((UserManager.updateInfoCallBack) null);
                        super.onError(err);
                        mvpView.showAuthFragment();
                        Message msg = Message.obtain();
                        msg.what = 61448;
                        msg.arg1 = err.getCode();
                        mvpView.getHandler().sendMessageDelayed(msg, 1000);
                        break;
                    case 1405://暂停账务
                        new CommonDialog(getActivity()).builder()
                                .setTitle(getActivity().getString(R.string.advice_charge))
                                .setMsg(err.getMsg())
                                .setPositiveButton("去支付", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (currentOrder == null) {
                                            mvpView.showToast("订单异常!");
                                            return;
                                        }
                                        if ("1".equals(currentOrder.getApprovalStatus())) {
                                            WaitForAuditActivity.start(getActivity(), "" + currentOrder.getId());
                                        } else {

                                            NewPayInOrderActivity.start(getActivity(), "" + currentOrder.getId());
                                        }
                                    }
                                }, true)
                                .setNegativeButton(getActivity().getString(R.string.cancl_str), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true)
                                .show();
                        break;
                    case 1406://违章
                    case 1477:
                    case 1478:
                        new CommonDialog(getActivity()).builder()
                                .setTitle(getActivity().getString(R.string.advice_use_car))
                                .setMsg(err.getMsg())
                                .setPositiveButton(getActivity().getString(R.string.deal_str), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getActivity().openActivity(ViolationAndPayoutActivity.class);
                                    }
                                }, true)
                                .setNegativeButton(getActivity().getString(R.string.cancl_str), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                        break;
                    case 1407://用户类型限制
                    case 1425:
                        new CommonDialog(getActivity()).builder()
                                .setTitle(getActivity().getString(R.string.advice_use_car))
                                .setMsg(err.getMsg())
                                .setPositiveButton(getActivity().getString(R.string.commit_str), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                })
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true)
                                .show();
                        break;

                    //有预约单未支付
                    case 1475:
                        new CommonDialog(getActivity()).builder()
                                .setTitle("有未支付的订单")
                                .setMsg(err.getMsg())
                                .setPositiveButton("立即支付", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Fetches orders again and opens the payment screen that
                                        // fits: the time-share order first, else by short-rent
                                        // status 5, type 1, or other with an OrderStatus(1) event.
                                        new HttpApi().getAllOrders(getActivity(), new JsonCallback<AllOrder>(AllOrder.class) {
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
                                            public void onSuccess(AllOrder unpaidOrders) {
                                                if (unpaidOrders != null) {
                                                    if (null != unpaidOrders.getOpeOrdersVo()) {
                                                        NewPayInOrderActivity.start(getActivity(), String.valueOf(unpaidOrders.getOpeOrdersVo().getId()));
                                                    } else {
                                                        ShortRentOrder order = unpaidOrders.getOpeShortOrderVo();
                                                        if (order == null) return;

                                                        if (order.getOrderStatus() == 5) {
                                                            ShortRentOrderOtherPayActivity.start(getActivity());
                                                        } else if (order.getType() == 1) {
                                                            ShortRentalOrderPayActivity.start(getActivity(), unpaidOrders.getOpeShortOrderVo());
                                                        } else {
                                                            ShortOrderPayNewActivity.start(getActivity());
                                                            org.greenrobot.eventbus.EventBus.getDefault()
                                                                    .post(new OrderStatus(1));
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }, true)
                                .setNegativeButton("取消")
                                .show();
                        break;

                    //还有未结束的预约行程
                    case 1476:
                        new CommonDialog(getActivity()).builder().setTitle("有未结束的行程").setMsg(err.getMsg())
                                .setPositiveButton("好的", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        clearOrderState();
                                    }
                                }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                        break;

                    //特殊用车提醒
                    case 1479:
                        new CommonDialog(getActivity()).builder().setTitle("用车提醒")
                                .setMsg(err.getMsg())
                                .setPositiveButton("好的", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                                .setNegativeButton("查看订单", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        TripListActivity.start(getActivity(), 2);
                                    }
                                })
                                .setCancelable(true).setCanceledOnTouchOutside(true).show();
                        break;
                    default:
                        new CommonDialog(getActivity()).builder()
                                .setTitle(getActivity().getString(R.string.advice_use_car))
                                .setMsg(err.getMsg())
                                .setPositiveButton("好的", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                }).setCancelable(true)
                                .setCanceledOnTouchOutside(true)
                                .show();
                        break;
                }
            }
        });
    }

    /**
     * Type-1 orders ask for confirmation first; others go straight to the cancel screen. Both use
     * request 61713, handled in onActivityResult.
     */
    public void cancelOrder() {
        Order order = currentOrder;
        if (order == null) {
            showToast("无法获取当前订单,请稍后再试");
            return;
        }
        if (order.getType() == 1) {
            new CommonDialog(getActivity()).builder().setTitle("提醒")
                    .setMsg("取消订单成功后，订单金额将原路退回，确定取消订单?")
                    .setPositiveButton("继续用车", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }, true)
                    .setNegativeButton("取消订单", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getActivity().startActivityForResult(CancleBookCarActivity.newIntent(getActivity(),
                                    currentOrder.getId(), currentOrder.getUpperLimit(), currentOrder.getInum()), 61713);
                        }
                    }).setCancelable(false).setCanceledOnTouchOutside(false).show();
        } else {
            getActivity().startActivityForResult(CancleBookCarActivity.newIntent(getActivity(), currentOrder.getId(),
                    currentOrder.getUpperLimit(), currentOrder.getInum()), 61713);
        }
    }

    /**
     * Only a different code updates cityCode and, in short-rent mode without service there, offers
     * the city list; the top bar is updated in every case with the located adcode.
     */
    private void changeCity(String newCityCode, String newCityName) {
        if (!cityCode.equals(newCityCode)) {
            cityCode = newCityCode;
            if (serviceMode == SHORT_RENT && !isShortRentOpen()) {
                new CommonDialog(getActivity()).builder()
                        .setMsg("当前城市未开通短租服务，是否切换用车城市？")
                        .setTitle("提示")
                        .setPositiveButton("切换城市", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (topFragment instanceof TopNormalFragment)
                                    ((TopNormalFragment) topFragment).openCityList();
                            }
                        }, true)
                        .setNegativeButton("不切换")
                        .show();
            }
        }
        // currentLocation is read here, so this runs only after a fix.
        if (mvpView.getmTopNormalFragment() != null) {
            mvpView.getmTopNormalFragment().setCityInfo(currentLocation.getAdCode(), newCityCode, newCityName);
        }
    }

    /**
     * Animates to the point at zoom 14 and calls loadMapData right away, without waiting for the
     * animation.
     */
    public void moveToPoint(LatLonPoint point) {
        mvpView.getAmap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(point.getLatitude(), point.getLongitude()), 14.0F));
        loadMapData();
    }

    /**
     * Records the city, draws its marker and updates cityCode; in short-rent mode the service
     * check and mode switch run and the marker is removed again. The zoom uses the marker's city.
     */
    public void selectCity(final CityBean city) {
        selectedCity = city;
        Marker marker = markerFactory.addCityMarker(getActivity(), city);
        cityMarkers.add(marker);
        // cityCode is set before changeCity runs, so changeCity sees no difference and only
        // refreshes the top bar.
        cityCode = "" + city.getCityCode();
        cityLongitude = city.getLongitude();
        cityLatitude = city.getLatitude();
        if (serviceMode == SHORT_RENT) {
            onShortRentSelected();
            marker.remove();
        }
        zoomToCity(marker);
        // The top bar update follows 50 ms later.
        mvpView.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                changeCity("" + city.getCityCode(), city.getName());
            }
        }, 50L);
    }

    /**
     * Once the map has loaded: zoom to 14, first data load, then location updates.
     */
    private AMap.OnMapLoadedListener mapLoadedListener = new AMap.OnMapLoadedListener() {

        @Override
        public void onMapLoaded() {
            mvpView.getAmap().animateCamera(CameraUpdateFactory.zoomTo(14));
            loadMapData();
            startLocation();
        }
    };
    /**
     * Decides after each camera move whether to reload. During a time-share order not in status 5,
     * a short-rent order in short-rent mode, a type-1 status-1 order in time-share mode, a pending
     * route search or before bounds were saved, it only schedules the delayed refresh. Otherwise
     * it reloads when forced, when the centre leaves the inset box, or when zoom changed by more
     * than 0.25.
     */
    private AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            if (!mapRefreshAllowed) return;
            if (hasActiveOrder && currentOrder != null && currentOrder.getStatus() != 5) {
                scheduleMapRefresh();
            } else if (serviceMode == SHORT_RENT && shortRentOrder != null && shortRentOrder.getOrderStatus() != 5) {
                scheduleMapRefresh();
            } else if (serviceMode == FEN_SHI && shortRentOrder != null && shortRentOrder.getType() == 1 && shortRentOrder.getOrderStatus() == 1) {
                scheduleMapRefresh();

            } else {

                if (markerClickBusy) {
                    scheduleMapRefresh();
                } else if (bottomLeftInsetLatLng != null && topRightInsetLatLng != null) {
                    //地图中心移出已加载区域或缩放变化较大时重新加载
                    if (forceRefresh) {
                        loadMapData();
                    } else {
                        // With lastZoom 14.0, a move to 14.3 reloads while 14.2 inside the box
                        // only schedules a refresh.
                        if (bottomLeftInsetLatLng.longitude > getCenterLatLng().longitude
                                || bottomLeftInsetLatLng.latitude > getCenterLatLng().latitude
                                || topRightInsetLatLng.longitude < getCenterLatLng().longitude
                                || topRightInsetLatLng.latitude < getCenterLatLng().latitude
                                || Math.abs(cameraPosition.zoom - lastZoom) > 0.25f) {

                            loadMapData();
                        } else {
                            scheduleMapRefresh();
                        }
                    }
                } else {
                    scheduleMapRefresh();
                }


            }
        }

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }
    };

    /**
     * Tapping empty map clears the selection.
     */
    private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            resetSelection();
        }
    };

    /**
     * Draws the first walking path of a code-1000 reply with node icons but without start and end
     * markers, zooms to it with 80 dp and 250 dp paddings, stores the overlay and saves the
     * visible bounds.
     */
    private RouteSearchListener walkRouteListener = new RouteSearchListener() {

        @Override
        public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
            if (errorCode == 1000 && result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    final WalkPath walkPath = result.getPaths().get(0);

                    if (null == walkPath) return;
                    WalkRouteOverlay wo = new WalkRouteOverlay(getActivity(), mvpView.getAmap(),
                            walkPath, result.getStartPos(), result.getTargetPos());
                    wo.setNodeIconVisible(true);
                    wo.setStartMarkerVisible(false);
                    wo.setEndMarkerVisible(false);
                    wo.addToMap();
                    wo.zoomToSpan(DensityUtils.dp2px(getActivity(), 80), DensityUtils.dp2px(getActivity(), 80),
                            DensityUtils.dp2px(getActivity(), 250), DensityUtils.dp2px(getActivity(), 250));
                    walkRouteOverlay = wo;
                    saveVisibleBounds();
                }
            }
            // Runs on success and failure alike, so station taps unlock 500 ms after the reply.
            mvpView.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    markerClickBusy = false;
                }
            }, 500);

        }
    };

    /**
     * Contract the hosting screen implements: the map, the handler, fragment getters that may
     * return null, and show commands this presenter drives.
     */
    public interface MainMapView extends IBaseView {
        void LoadNotice();

        void checkOrderView(BaseFragment fragment);

        AMap getAmap();

        AppointmentCarFragment2 getAppointmentCarFragment();

        ShortRentNullFragment getAppointmentCarNullFragment();

        DepositAuthFragment getAuthFragment();

        BookCarFragment2 getCarListFragment();

        CheckMarkerFragment2 getCheckMarkerFragment();

        CountDownAllDayFragment getCountDownAllDayFragment();

        CountDownFragment getCountDownFragment();

        /**
         * Delayed work and the numbered messages (61442, 61443, 61447, 61448, 61449, 61458, 61465)
         * are posted to this handler.
         */
        Handler getHandler();

        TopSearchFragment getMainSearchFragment();

        NoCarNotifyFragment getNotifyFragment();

        BookedRentFragment getShortRentBookedFragment();

        UsingCarFragment getShortRentStartUseFragment();

        UseCarFragment getStartUserCarFragment();

        TopStationFragment getTopStationMsgFragment();

        UseCarAllDayFragment getmStartUserCarAllDayFragment();

        TopNormalFragment getmTopNormalFragment();

        void hidemUnPayDaviceView();

        void initCurrentTime();

        void locaCancelOrder(boolean cancel);

        void resetMain();

        void showAuthFragment();

        void showBookCarFragment();

        void showCountDownAllDayFragment();

        void showCountDownFragment();

        void showNotifyFragment();

        void showShortRentAppointmentFragment();

        void showShortRentAppointmentNullFragment();

        void showShortRentBookedFragment();

        void showShortRentMarkerFragment();

        void showShortRentStartUseFragment();

        void showStartUserCarAllDayFragment();

        void showTipDialog(Tip tip);

        void showTopNormalFragment();

        void showTopSearchFragment();

        void showTopStationMsgFragment();

        void showUseCarFragment();

        void showWaitUseCarFragment();

        void showmUnPayDaviceView(Order order);
    }
}
