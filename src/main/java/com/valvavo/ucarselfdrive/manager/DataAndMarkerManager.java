/*
 * Keeps the map's car, charging-site and parking-site data in step with the server and draws it as
 * AMap markers, clusters, polygons and info windows. init creates the one instance on a thread
 * with a Looper. Requests start from Handler posts, responses are parsed on a ten-thread executor,
 * and marker work is handed back to stateHandler, while list listeners are told through
 * eventHandler. A five-second loop asks the server which data sets changed and reloads only those.
 * selectedMarkers holds the current selection, which the click listener, the select and clear
 * methods and updateCarMarkers all read and rewrite. OrderManager's order state decides whether
 * free cars or the single order marker are shown.
 */
package com.valvavo.ucarselfdrive.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.route.WalkRouteResult;
import com.android.applibrary.base.AppConfig;
import com.android.applibrary.bean.LastLocation;
import com.android.applibrary.bean.PoiInfo;
import com.android.applibrary.bean.RequestSettings;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.manager.LocationAndMapManager;
import com.android.applibrary.manager.LocationMarkerController;
import com.android.applibrary.utils.MapUtils;
import com.android.applibrary.utils.ScreenUtils;
import com.android.applibrary.utils.ToastUtils;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.NetworkUtils;
import com.android.applibrary.utils.DensityUtils;
import com.android.volley.VolleyError;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.BookedRailInfo;
import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.bean.CarLimtedStation;
import com.valvavo.ucarselfdrive.bean.ChargeSite;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.bean.PartSite;
import com.valvavo.ucarselfdrive.bean.StationArea;
import com.valvavo.ucarselfdrive.bean.UserCarInfo;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.CarInfoRequest;
import com.valvavo.ucarselfdrive.bean.request.CarListRequest;
import com.valvavo.ucarselfdrive.bean.request.FacilitiesRequest;
import com.valvavo.ucarselfdrive.bean.request.PartSetMeetRequest;
import com.valvavo.ucarselfdrive.bean.request.RefrashFacitiesRequest;
import com.valvavo.ucarselfdrive.bean.request.StationAreaRequest;
import com.valvavo.ucarselfdrive.bean.response.CarInfoResponse;
import com.valvavo.ucarselfdrive.bean.response.CarListResponse;
import com.valvavo.ucarselfdrive.bean.response.CarRefrashRespone;
import com.valvavo.ucarselfdrive.bean.response.ChargeSiteResponse;
import com.valvavo.ucarselfdrive.bean.response.PartSetMeetResponse;
import com.valvavo.ucarselfdrive.bean.response.PartSiteResponse;
import com.valvavo.ucarselfdrive.bean.response.StationAreaResponse;
import com.valvavo.ucarselfdrive.init.AppComponentsInitializer;
import com.valvavo.ucarselfdrive.config.MapDisplayConfig;
import com.valvavo.ucarselfdrive.navi.NaviManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;
import com.valvavo.ucarselfdrive.utils.CarClusterItem;
import com.valvavo.ucarselfdrive.utils.MarkerIconHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据和marker管理类
 */
public class DataAndMarkerManager {

    /**
     * The one instance, set by init. getInstance returns null until init has run.
     */
    private static DataAndMarkerManager instance;
    private Context context;
    private AMap aMap;
    /**
     * Marker for the car of the current order. showOrderMarker creates it only while it is null,
     * and refreshMarkers removes it once no order is active and car mode is on.
     */
    private Marker orderMarker;
    /**
     * Marker of a car whose isBestCar is true. updateCarMarkers sets it only while nothing is
     * selected; resetBestCar clears it, and so does a tap on the best car's walk info window.
     */
    private Marker bestCarMarker;
    /**
     * Built from buildPoiOptions in the constructor. setPoiPosition moves it to a chosen place.
     */
    private Marker myLocationMarker;
    private LocationMarkerController locationMarkerController;
    private OnMarkerClickedListener markerClickedListener;
    private OnLimtedModeChangeListener limitedModeListener;
    private OnSelectedPartSetInfoChargeListener selectedPartSetInfoListener;


    /**
     * Picks the URL family, 1 to 4, used by every car-list and parking-list load, and the isMapToB
     * value sent with charge requests when no order is active. setMarkerType changes it and
     * reloads everything.
     */
    private int markerType = 1;

    //所有的车
    private ArrayList<Car> carsBase = new ArrayList<>();
    /**
     * Full list from the last handled charge response, entries without coordinates included. While
     * it is empty, loadChargeSites starts a load and doRequestChargeSites seeds the markers from
     * around-search results.
     */
    private ArrayList<ChargeSite> chargeSitesBase = new ArrayList<>();
    /**
     * Full list from the last handlePartResponse call, entries skipped for missing coordinates
     * included. getPartSiteList returns a copy of it.
     */
    private ArrayList<PartSite> partSitesBase = new ArrayList<>();


    // 要显示的车，充电桩，停车点列表
    private ArrayList<Car> cars = new ArrayList<>();
    /**
     * Charging sites from the last around-search, sorted by distance. The location listener
     * replaces it with a copy whose distances were refreshed.
     */
    private ArrayList<ChargeSite> chargeSites = new ArrayList<>();
    /**
     * Parking sites from the last around-search, sorted by distance, and replaced by the location
     * listener when distances move by 5 m or more.
     */
    private ArrayList<PartSite> partSites = new ArrayList<>();

    //所有要显示的车,充电桩,停车点marker
    private ArrayList<MarkerOptions> carMarkerOptions = new ArrayList<>();
    /**
     * Cars keyed by unique id. The same id is each car marker's title, which is how a marker leads
     * back to its Car.
     */
    private Hashtable<String, Car> carsById = new Hashtable<>();
    /**
     * Live car markers keyed by the title of their cluster leader. A key is one car id whether the
     * marker shows a single car or a cluster.
     */
    private Hashtable<String, Marker> carMarkers = new Hashtable<>();

    /**
     * One options entry per charging site with coordinates. Its size decides whether a later
     * charge response rebuilds markers or goes to stateHandler.
     */
    private ArrayList<MarkerOptions> chargeMarkerOptions = new ArrayList<>();
    private Hashtable<String, ChargeSite> chargeSitesById = new Hashtable<>();
    private Hashtable<String, Marker> chargeMarkers = new Hashtable<>();

    /**
     * Station-area polygons keyed by site name, all removed together by clearStationAreas.
     */
    private Hashtable<String, Polygon> partPolygons = new Hashtable<>();
    /**
     * Options keyed by site id, so a repeated id in one response replaces the earlier entry.
     */
    private Hashtable<String, MarkerOptions> partMarkerOptions = new Hashtable<>();
    private Hashtable<String, PartSite> partSitesById = new Hashtable<>();
    private Hashtable<String, Marker> partMarkers = new Hashtable<>();
    /**
     * Markers for the stations tied to a limited car. setupLimitedStation adds them hidden, and
     * tapping the limited-station marker shows or hides them.
     */
    private ArrayList<Marker> limitedStationMarkers = new ArrayList<>();

    /**
     * Marker drawn beside a limited car, whose object is the car's CarLimtedStation. Whether it
     * exists and is visible is what getLimitedState reports.
     */
    private Marker limitedStationMarker;
    private MarkerOptions limitedStationMarkerOptions;

    private PolygonOptions limitedMaskOptions;
    /**
     * Map-wide mask polygon. setupLimitedStation adds it hidden, and it is shown only while the
     * stations of a limited car are shown.
     */
    private Polygon limitedMask;
    /**
     * Holds the current selection at index 0. Every select path clears the list before adding, so
     * it never holds more than one marker.
     */
    private ArrayList<Marker> selectedMarkers = new ArrayList<>(1);

    /**
     * Collects the options of every station-area polygon created. Entries are only ever added.
     */
    private ArrayList<PolygonOptions> polygonOptionsList = new ArrayList<>();


    //刷新车辆，充电桩，停车点列表
    public static final int MSG_CAR_DISTANCE_CHANGED = 5;
    public static final int MSG_CHARGE_DISTANCE_CHANGED = 6;
    /**
     * Sent with the new list in msg.obj; eventHandler passes that list to carChangeListener.
     */
    public static final int MSG_CAR_LIST_CHANGED = 7;
    public static final int MSG_PART_DISTANCE_CHANGED = 8;

    // stateHandler 处理的消息
    private final int MSG_SHOW_CAR_MARKERS = 1;
    private final int MSG_SHOW_CHARGE_MARKERS = 2;
    private final int MSG_SHOW_PART_MARKERS = 3;
    /**
     * Values 5 and 6 repeat eventHandler's public codes. They do not clash, because these messages
     * only ever go to stateHandler.
     */
    private final int MSG_UPDATE_PART_MARKERS = 5;
    private final int MSG_UPDATE_CHARGE_MARKERS = 6;

    // 位置变化阈值,米
    public final double locationThreshold = 10.0;

    /**
     * Listener for a single charge load. It is set to null after success, failure or a network
     * error, so it hears at most one result.
     */
    private OnChargeDataLoadLisener chargeDataLoadListener;

    /**
     * Handlers created without a Looper argument bind to the constructing thread, so each posted
     * load task runs there.
     */
    private Handler carHandler = new Handler();
    private Handler refreshHandler = new Handler();
    private Handler chargeHandler = new Handler();
    private Handler partHandler = new Handler();

    /**
     * Server time from the last successful car-list response, sent back as the time field of the
     * next car-list request. It is empty until the first success.
     */
    private String lastTime = "";


    /**
     * The Runnables are kept in fields so the same task object is posted each time and can be
     * scheduled again by itself.
     */
    Runnable loadCarsType1Task;
    Runnable loadCarsType2Task;
    Runnable loadCarsType3Task;
    Runnable loadCarsType4Task;
    /**
     * Runs requestRefresh and then reposts itself every 5000 ms. No method here removes it.
     */
    Runnable refreshTask;
    Runnable loadChargeTask;
    Runnable loadPartTask1;
    Runnable loadPartTask2;
    Runnable loadPartTask3;
    Runnable loadPartTask4;

    /**
     * Runs marker work on the constructing thread after the executor has parsed a response.
     */
    private Handler stateHandler;
    /**
     * Receives the best car from updateCarMarkers, then starts its walk route and shows its info
     * window.
     */
    private Handler bestCarHandler;
    /**
     * Turns list and distance events into listener calls on the constructing thread.
     */
    private Handler eventHandler;

    /**
     * Distance in metres within which walk info windows are shown and walking routes are
     * calculated. AppConfig overrides it when its value is positive.
     */
    public double nearbyRadius = 3000;//范围距离,米


    /**
     * Shared options object. buildPoiOptions changes it in place and returns it.
     */
    private MarkerOptions defaultMarkerOptions = new MarkerOptions();
    /**
     * Titles of the car markers drawn by the previous updateCarMarkers pass. The next pass uses
     * them to find markers that have dropped out.
     */
    private ArrayList<String> lastMarkerIds = new ArrayList<>(); // 最后一次可见marker标题

    private boolean carsLoaded = false;                     // 车辆列表是否加载过，默认false
    /**
     * Re-entry guard. The location listener starts a distance update only while this is true, and
     * the update sets it false until it finishes.
     */
    private boolean distanceUpdatable = true;               // 距离可更新
    /**
     * PendingPositionTask sends its request only if this is still true when it runs, so
     * setPendingRequest(false) cancels a queued around-search.
     */
    private boolean pendingRequest = false;                 // 是否有挂起请求
    private boolean useCurrentDistance = true;              // 是否使用当前距离，true：使用用户当前位置到车辆的距离，false：使用请求位置到车辆的距离
    /**
     * Set before the refresh request goes out and cleared in both callbacks. refreshTask skips a
     * tick while it is true.
     */
    private boolean refreshing = false;                     // 是否正在刷新，默认false
    private boolean selectingPoi = false;                   // 是否正在选择地点（商务用车的起止地址）
    /**
     * When true, removeStaleCarMarkers does not cancel the selection even if the selected car has
     * left the map.
     */
    private boolean keepSelection = false;                  // 更新marker后是否保持选中marker，默认false

    /**
     * Runs PendingPositionTask instances for car around-searches.
     */
    private Handler pendingHandler = new Handler();
    /**
     * Runs SiteRequestTask instances for charge and parking around-searches.
     */
    private Handler positionHandler = new Handler();

    /**
     * Ten worker threads that parse responses and compute distances away from the Handler threads.
     */
    private ExecutorService executor;
    private OnCurrentLocationChangedListener locationChangedListener;
    private OnCarChangeListener carChangeListener;
    private OnChargeChangeListener chargeChangeListener;
    private OnPartChangeListener partChangeListener;
    /**
     * The last posted around-search task, kept so a newer request can remove it before it runs.
     */
    private PendingPositionTask pendingPositionTask;
    private OnListDataChangeListener listDataChangeListener;
    /** 设施列表是否正在显示 */
    private boolean facilitiesListShowing;
    /**
     * Reused buffer, cleared at the start of each updateCarMarkers pass.
     */
    private ArrayList<MarkerOptions> visibleCarOptions = new ArrayList<>();


    /**
     * Builds every task and handler before touching the map. Handlers made here use the calling
     * thread's Looper, so init must be called on a thread that has one.
     */
    private DataAndMarkerManager(Context context, AMap aMap) {

        loadCarsType1Task = new Runnable() {
            @Override
            public void run() {
                // Each car task loads the list from its type's URL. Posting it on carHandler makes
                // the request start on the constructing thread.
                requestCarList(ApiUrls.CAR_LIST_TYPE1);
            }
        };
        loadCarsType2Task = new Runnable() {
            @Override
            public void run() {
                requestCarList(ApiUrls.CAR_LIST_TYPE2);
            }
        };
        loadCarsType3Task = new Runnable() {
            @Override
            public void run() {
                requestCarList(ApiUrls.CAR_LIST_TYPE3);
            }
        };
        loadCarsType4Task = new Runnable() {
            @Override
            public void run() {
                requestCarList(ApiUrls.CAR_LIST_TYPE4);
            }
        };
        refreshTask = new Runnable() {
            @Override
            public void run() {
                // A tick whose previous refresh has not answered skips the request but still
                // reschedules below.
                if (!refreshing) {
                    requestRefresh();
                }
                // Reposts on every tick, so the loop keeps running even when a request fails or is
                // skipped.
                refreshHandler.postDelayed(refreshTask, 5000);
            }
        };
        loadChargeTask = new Runnable() {
            @Override
            public void run() {
                requestChargeSites();
            }
        };
        loadPartTask1 = new Runnable() {
            @Override
            public void run() {
                requestPartSites(ApiUrls.PART_SITES_TYPE1);
            }
        };
        loadPartTask2 = new Runnable() {
            @Override
            public void run() {
                requestPartSites(ApiUrls.PART_SITES_TYPE2);
            }
        };
        loadPartTask3 = new Runnable() {
            @Override
            public void run() {
                requestPartSites(ApiUrls.PART_SITES_TYPE3);
            }
        };
        loadPartTask4 = new Runnable() {
            @Override
            public void run() {
                requestPartSites(ApiUrls.PART_SITES_TYPE4);
            }
        };

        // Dispatches eventHandler codes to the listeners. A listener set to null by release simply
        // misses the event.
        eventHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_CAR_DISTANCE_CHANGED:
                        if (locationChangedListener != null) {
                            locationChangedListener.onCurrentLocationChangedForCar();
                        }
                        break;
                    case MSG_CHARGE_DISTANCE_CHANGED:
                        if (locationChangedListener != null) {
                            locationChangedListener.onCurrentLocationChangedForCharge();
                        }
                        break;
                    case MSG_CAR_LIST_CHANGED:
                        if (carChangeListener != null) {
                            // The list from doRequestCarList. It can be null or empty when the
                            // around-search returned no cars.
                            ArrayList<Car> carList = (ArrayList<Car>) msg.obj;
                            carChangeListener.onCarChanged(carList);
                        }
                        break;
                    case MSG_PART_DISTANCE_CHANGED:
                        if (locationChangedListener != null) {
                            locationChangedListener.onCurrentLocationChangedForPart();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // Marker work arrives here from executor threads, so map calls run on this handler's
        // thread.
        stateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                if (what == MSG_SHOW_CAR_MARKERS) {
                    // An empty array forces no car, so the selection is taken from
                    // selectedMarkers.
                    updateCarMarkers(new Car[0]);
                }
                if (what == MSG_SHOW_CHARGE_MARKERS) {
                    showChargeMarkers();
                }
                if (what == MSG_SHOW_PART_MARKERS) {
                    showPartMarkers();
                }
                if (what == MSG_UPDATE_PART_MARKERS) {
                    PartSiteResponse response = (PartSiteResponse) msg.obj;
                    // updatePartSites merges the fresh site data into the existing parking markers
                    // instead of adding new ones.
                    updatePartSites(response);
                }
                if (what == MSG_UPDATE_CHARGE_MARKERS) {
                    // 已有充电桩marker时不做更新
                    ChargeSiteResponse response = (ChargeSiteResponse) msg.obj;
                }
            }
        };

        // For the best car, starts a walking route and shows its info window. A stored walk
        // distance such as "420" shows at once; an empty one passes -1, which leaves the spinner
        // visible.
        bestCarHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Car car = (Car) msg.obj;
                LatLng position = new LatLng(Double.parseDouble(car.getLatitude()), Double.parseDouble(car.getLongitude()));
                NaviManager.getInstance().calculateRoute(position, 1);
                float walkingDistance = -1;
                if (!TextUtils.isEmpty(car.getWalkingDistance())) {
                    walkingDistance = Float.valueOf(car.getWalkingDistance());
                }
                // The adapter is swapped only when the window is not already open, so a shown
                // window is not rebuilt on every pass.
                if (bestCarMarker != null && !bestCarMarker.isInfoWindowShown()) {
                    aMap.setInfoWindowAdapter(new WalkInfoWindowAdapter(true, walkingDistance));
                    bestCarMarker.showInfoWindow();
                }
            }
        };

        // Registers time and carPlate as ignored parameters with NetworkManager. requestCarList
        // fills time from lastTime, and requestPartSites fills carPlate from the current order.
        NetworkManager.getInstance().addIgnoredParam("time");
        NetworkManager.getInstance().addIgnoredParam("carPlate");
        // The radius changes only for a positive setting. A value of 0 or -1 keeps the default of
        // 3000 m.
        if(AppConfig.getNearbyRadius() > 0){
            nearbyRadius = AppConfig.getNearbyRadius();
        }
        executor = Executors.newFixedThreadPool(10);
        this.context = context;
        this.aMap = aMap;


        // These calls need aMap, so they come after the assignments above. The refresh loop starts
        // last, its first tick 5 seconds after construction.
        setupMarkerClickListener();
        myLocationMarker = aMap.addMarker(buildPoiOptions());
        locationMarkerController = new LocationMarkerController(context, aMap);
        registerLocationListener();
        scheduleRefresh();
    }

    /**
     * Returns a new list holding the cars of carsBase. Collections.sort is stable and this
     * comparator always returns 0, so the order of carsBase is kept.
     */
    public synchronized ArrayList<Car> getCarList(){
        ArrayList<Car> carsReturn = new ArrayList<Car>();
        // clone is a shallow ArrayList copy, so callers share the Car objects but not the list
        // itself.
        carsReturn.addAll((ArrayList<Car>)carsBase.clone());
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(carsReturn, new Comparator<Car>() {
            @Override
            public int compare(Car lhs, Car rhs) {
                int result = 0;
                return result;
            }
        });
        return carsReturn;
    }

    /**
     * Copy of chargeSitesBase taken under the instance lock that handleChargeResponse also holds.
     */
    public synchronized ArrayList<ChargeSite> getChargeSiteList(){
        ArrayList<ChargeSite> returnSite = new ArrayList<>();
        returnSite.addAll((ArrayList<ChargeSite>)chargeSitesBase.clone());

        return returnSite;
    }


    /**
     * Copy of partSitesBase; its elements are the same PartSite objects the markers use.
     */
    public synchronized ArrayList<PartSite> getPartSiteList() {
        return new ArrayList<>(partSitesBase);
    }

    public void setFacilitiesListShowing(boolean facilitiesListShowing) {
        this.facilitiesListShowing = facilitiesListShowing;
    }

    /**
     * 设施列表关闭：不再通知它的监听者
     */
    public void release() {
        // Drops only the list-related listeners. The marker-click, selected-part and limited-mode
        // listeners stay set.
        carChangeListener = null;
        chargeChangeListener = null;
        partChangeListener = null;
        listDataChangeListener = null;
        locationChangedListener = null;
    }

    public void setSelectedPartSetInfoListener(OnSelectedPartSetInfoChargeListener selectedPartSetInfoListener) {
        this.selectedPartSetInfoListener = selectedPartSetInfoListener;
    }

    public void setLocationChangedListener(OnCurrentLocationChangedListener locationChangedListener) {
        this.locationChangedListener = locationChangedListener;
    }

    public void setCarChangeListener(OnCarChangeListener carChangeListener) {
        this.carChangeListener = carChangeListener;
    }

    public void setChargeChangeListener(OnChargeChangeListener chargeChangeListener) {
        this.chargeChangeListener = chargeChangeListener;
    }

    public void setPartChangeListener(OnPartChangeListener partChangeListener) {
        this.partChangeListener = partChangeListener;
    }

    public OnCurrentLocationChangedListener getLocationChangedListener() {
        return locationChangedListener;
    }

    /**
     * Read by removeStaleCarMarkers to decide whether a car that left the map stays selected.
     */
    public void setKeepSelection(boolean keepSelection) {
        this.keepSelection = keepSelection;
    }

    private void scheduleRefresh() {
        refreshHandler.postDelayed(refreshTask, 5000);
    }
    /**
     * 第一种
     */
    public void loadMarkersType1(){
        // Posts one car, one charge and one parking load. The charge task is the same for every
        // type because requestChargeSites reads markerType itself.
        carHandler.post(loadCarsType1Task);
        chargeHandler.post(loadChargeTask);
        partHandler.post(loadPartTask1);
    }

    /**
     * 第二种
     */
    public void loadMarkersType2(){
        carHandler.post(loadCarsType2Task);
        chargeHandler.post(loadChargeTask);
        partHandler.post(loadPartTask2);
    }
    /**
     * 第三种
     */
    public void loadMarkersType3(){
        carHandler.post(loadCarsType3Task);
        chargeHandler.post(loadChargeTask);
        partHandler.post(loadPartTask3);
    }
    /**
     * 第四种
     */
    public void loadMarkersType4(){
        carHandler.post(loadCarsType4Task);
        chargeHandler.post(loadChargeTask);
        partHandler.post(loadPartTask4);
    }


    public void loadChargeSites(OnChargeDataLoadLisener listener){
        // Loads only while no charge data is held. If data is already there, the listener is not
        // called at all.
        if(chargeSitesBase.isEmpty()){
            if(listener!=null){
                listener.onloadStart();
            }
            // Stored after onloadStart so the response callback can report success or failure to
            // the same listener.
            chargeDataLoadListener = listener;
            chargeHandler.post(loadChargeTask);
        }

    }

    public void requestCarAround(final int type, final LatLng latLng, final String ordertype,
                                 final String index){

        // Latest request wins: the flag is raised again, any earlier task still queued is removed,
        // and only the new one is posted.
        pendingRequest = true;
        if(pendingPositionTask!=null){
            pendingHandler.removeCallbacks(pendingPositionTask);
        }
        pendingPositionTask = new PendingPositionTask(type,latLng,ordertype,index);
        pendingHandler.post(pendingPositionTask);


    }

    public void requestChargeAround(final int type, final LatLng latLng,
                                   final String ordertype){
        // The mode string "changer" sends SiteRequestTask to the charge branch.
        positionHandler.post(new SiteRequestTask(type,latLng,ordertype,"changer"));
    }

    public void requestPartAround(final int type, final LatLng latLng,
                                  final String ordertype){
        // The mode string "port" sends SiteRequestTask to the parking branch.
        positionHandler.post(new SiteRequestTask(type,latLng,ordertype,"port"));
    }


    private void clearCarState(){

        // Clears the selection first so a selected car's icon is reset while its marker still
        // exists, then removes the map markers and the cached data.
        clearSelection();
        removeCarMarkers();
        if(carsBase!=null){
            carsBase.clear();
        }
        carMarkerOptions.clear();
        carsById.clear();
    }

    private void clearPartState(){
        // Same order as for cars; removePartMarkers also removes the station-area polygons.
        clearSelection();
        removePartMarkers();

        partSitesBase.clear();
        partMarkerOptions.clear();
        partSitesById.clear();
    }


    private void clearChargeState(){
        clearSelection();
        removeChargeMarkers();

        chargeSitesBase.clear();
        chargeMarkerOptions.clear();
        chargeSitesById.clear();
    }

    /**
     * Empties the car caches before handleCarResponse rebuilds them. It holds the lock that
     * getCarList shares.
     */
    private synchronized void resetCarData(CarListResponse response){

        carsBase.clear();
        carMarkerOptions.clear();
        carsById.clear();
    }

    public static void init(Context context, AMap aMap){
        // Only the first call builds the instance. Later calls, even with another map, change
        // nothing.
        if(instance==null){
            instance = new DataAndMarkerManager(context,aMap);
        }
    }

    public static DataAndMarkerManager getInstance() {
        return instance;
    }

    public void setMarkerClickedListener(OnMarkerClickedListener markerClickedListener) {
        this.markerClickedListener = markerClickedListener;
    }

    /**
     * 设置加载marker的种类
     * @param mType
     */
    public void setMarkerType(int mType){

        // For example, setMarkerType(3) clears the markers and data of all three kinds and then
        // posts the type-3 loads. A value outside 1 to 4 clears everything and loads nothing.
        markerType = mType;
        clearCarState();
        clearPartState();
        clearChargeState();
        if(markerType==1){
            loadMarkersType1();
        }else if(markerType==2){
            loadMarkersType2();
        }else if(markerType==3){
            loadMarkersType3();
        }else if(markerType==4){
            loadMarkersType4();
        }
    }



    private void requestCarList(final String url){

        // The lock covers only building and sending the request. The response is handled later on
        // an executor thread.
        synchronized (this){

            // User info and the last location are read without null checks, so both must be
            // available before any car-list load.
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            CarListRequest carListRequest = new CarListRequest();
            carListRequest.setUserId(userInfo.getUserId());
            carListRequest.setPhone(userInfo.getPhone());
            LastLocation location = LocationAndMapManager.getInstance().getLastLocation();
            carListRequest.setLatitude(String.valueOf(location.getLastLat()));
            carListRequest.setLongitude(String.valueOf(location.getLastLon()));
            // Sends back the server time saved from the previous successful response; it is empty
            // on the first load.
            carListRequest.setTime(lastTime);
            if (UserManager.getInstance().isLogin()) {
                carListRequest.setUserId(UserManager.getInstance().getUserInfo().getUserId());
            }

            NetworkManager.getInstance().requestForm(carListRequest, url,
                    CarListResponse.class, new ResultCallBack<CarListResponse>() {
                        @Override
                        public void onDataReturn(final CarListResponse response) {
                            // Parsing and marker-option building run on the executor. Only the
                            // final marker step returns to stateHandler.
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if(NetworkManager.getInstance().isSuccess(response)){
                                        // Saves the server's time for the next request before the
                                        // cached cars are cleared.
                                        lastTime = response.getTime();
                                        resetCarData(response);
                                        if(response.getData() == null){
                                            // With null data the caches stay empty, and the show
                                            // message runs updateCarMarkers with no options. That
                                            // pass removes every car marker drawn last time.
                                            stateHandler.sendEmptyMessage(MSG_SHOW_CAR_MARKERS);
                                        }else{
                                            handleCarResponse(response);
                                        }

                                    }
                                }
                            });

                        }


                        @Override
                        public void onError(VolleyError error, String message) {
                            // On a network error the cached cars and markers are left as they
                            // were.
                            super.onError(error, message);

                        }
                    });
        }
    }

    /**
     * Merges the details into the given Car itself through updataCarInfo, so every holder of that
     * object sees them. Each outcome notifies both the passed listener and AppManager's car-info
     * listener: success with data gets onCarInfoGetted, while null data, a failed status or a
     * network error gets onCarInfoGetFaild.
     */
    public void requestCarInfo(Car car, final OnCarInfoGettedListener listener){
        CarInfoRequest carInfoRequest = new CarInfoRequest();
        carInfoRequest.setId(car.getId());
        final Car fCar = car;
        NetworkManager.getInstance().requestForm(carInfoRequest, ApiUrls.CAR_INFO, CarInfoResponse.class, new ResultCallBack<CarInfoResponse>() {
            @Override
            public void onDataReturn(CarInfoResponse data) {
                if(NetworkManager.getInstance().isSuccess(data)){
                    if(data.getData()!=null){
                        Car carInfo = data.getData();
                        fCar.updataCarInfo(carInfo);
                        if(listener!=null){
                            listener.onCarInfoGetted(fCar);
                        }
                        if(AppManager.getInstance().getCarInfoListener()!=null){
                            AppManager.getInstance().getCarInfoListener().onCarInfoGetted(fCar);
                        }
                    }else{
                        if(listener!=null){
                            listener.onCarInfoGetFaild(fCar);
                        }
                        if(AppManager.getInstance().getCarInfoListener()!=null){
                            AppManager.getInstance().getCarInfoListener().onCarInfoGetFaild(fCar);
                        }
                    }
                }else{
                    if(listener!=null){
                        listener.onCarInfoGetFaild(fCar);
                    }
                    if(AppManager.getInstance().getCarInfoListener()!=null){
                        AppManager.getInstance().getCarInfoListener().onCarInfoGetFaild(fCar);
                    }
                }
            }

            @Override
            public void onError(VolleyError error, String message) {
                super.onError(error, message);

                if(listener!=null){
                    listener.onCarInfoGetFaild(fCar);
                }
                if(AppManager.getInstance().getCarInfoListener()!=null){
                    AppManager.getInstance().getCarInfoListener().onCarInfoGetFaild(fCar);
                }
            }
        });
    }



    private void requestRefresh() {


        // Asks the server which data sets changed since the last check. Each answer field equal to
        // "1" triggers one reload.
        RefrashFacitiesRequest  refrashFacitiesRequest = new RefrashFacitiesRequest();
        if (UserManager.getInstance().isLogin()) {
            refrashFacitiesRequest.setUserId(UserManager.getInstance().getUserInfo().getUserId());
        }
        LastLocation lastLocation = LocationAndMapManager.getInstance().getLastLocation();
        if (lastLocation != null) {
            refrashFacitiesRequest.setGps(lastLocation.getGPS());
        }
        // Set before sending so a tick that arrives while this request is out skips, and cleared
        // in both callbacks.
        refreshing = true;
        RequestSettings settings = new RequestSettings();
        // Asks for a 4000 ms timeout, shorter than the 5000 ms between refresh ticks.
        settings.setTimeOutMs(4000);
        refrashFacitiesRequest.setRequestSettings(settings);

        NetworkManager.getInstance().requestForm(refrashFacitiesRequest, ApiUrls.REFRESH_FACILITIES, CarRefrashRespone.class, new ResultCallBack<CarRefrashRespone>() {
            @Override
            public void onDataReturn(CarRefrashRespone data) {
                refreshing = false;
                if (NetworkManager.getInstance().isSuccess(data)) {
                    if(data.getData()!=null){
                        // Free cars are reloaded only when no order is booking, in booking or
                        // unfinished, since car markers give way to the order marker in those
                        // states.
                        if ("1".equals(data.getData().getCodeNum()) && !refreshing && !OrderManager.getInstance().isBooking()
                                && !OrderManager.getInstance().isOrderInBooking() && !OrderManager.getInstance().isUnfinished()){
                            if(markerType==1){
                                requestCarList(ApiUrls.CAR_LIST_TYPE1);
                            }else if(markerType==2){
                                requestCarList(ApiUrls.CAR_LIST_TYPE2);
                            }else if(markerType==3){
                                requestCarList(ApiUrls.CAR_LIST_TYPE3);
                            }else if(markerType==4){
                                requestCarList(ApiUrls.CAR_LIST_TYPE4);
                            }
                        }
                        // A "1" here reloads the charging sites through the same path as the first
                        // load.
                        if ("1".equals(data.getData().getChargingPileStatus())) {
                            requestChargeSites();
                        }
                        // Parking sites reload by markerType. The list listener is told right
                        // away, before the new data has arrived.
                        if ("1".equals(data.getData().getParkingSpaceStatus())) {
                            if(markerType==1){
                                requestPartSites(ApiUrls.PART_SITES_TYPE1);
                            }else if(markerType==2){
                                requestPartSites(ApiUrls.PART_SITES_TYPE2);
                            }else if(markerType==3){
                                requestPartSites(ApiUrls.PART_SITES_TYPE3);
                            }else if(markerType==4){
                                requestPartSites(ApiUrls.PART_SITES_TYPE4);
                            }
                            if(listDataChangeListener!=null){
                                listDataChangeListener.onPartSiteChange();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error, String message) {
                super.onError(error, message);
                refreshing = false;
            }
        });
    }

    private void requestChargeSites(){

        MapDisplayConfig config = AppComponentsInitializer.getInstance().getAppConfig();
        // Charge data loads only in charge mode, or when no display config is available yet.
        if (config == null || config.isChargeMode()) {

            synchronized (this){
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                LastLocation lastLocation = LocationAndMapManager.getInstance().getLastLocation();

                FacilitiesRequest chargeSiteRequest = new FacilitiesRequest();
                chargeSiteRequest.setPhone(userInfo.getPhone());
                chargeSiteRequest.setUserId(userInfo.getUserId());

                chargeSiteRequest.setLatitude(String.valueOf(lastLocation.getLastLat()));
                chargeSiteRequest.setLongitude(String.valueOf(lastLocation.getLastLon()));

                if (UserManager.getInstance().isLogin()) {
                    chargeSiteRequest.setUserId(UserManager.getInstance().getUserInfo().getUserId());
                }
                // With an active order the request carries the order's use type. Otherwise
                // isMapToB follows markerType, and type 1 sends an empty string.
                if (OrderManager.getInstance().getCurrentOrder() != null && (OrderManager.getInstance().isUnfinished()
                        || OrderManager.getInstance().isBooking() || OrderManager.getInstance().isOrderInBooking())) {
                    chargeSiteRequest.setOrderType(OrderManager.getInstance().getCurrentOrder().getOrderUseType());
                } else {
                    if(markerType==1){
                        chargeSiteRequest.setIsMapToB("");
                    }else if(markerType==2){
                        chargeSiteRequest.setIsMapToB("2");
                    }else if(markerType==3){
                        chargeSiteRequest.setIsMapToB("3");
                    }else if(markerType==4){
                        chargeSiteRequest.setIsMapToB("4");
                    }

                }

                NetworkManager.getInstance().requestForm(chargeSiteRequest, ApiUrls.CHARGE_SITES, ChargeSiteResponse.class, new ResultCallBack<ChargeSiteResponse>() {
                    @Override
                    public void onDataReturn(final ChargeSiteResponse data) {
                        if(NetworkManager.getInstance().isSuccess(data) && data.getData() != null){
                            // The one-shot listener is told of success before parsing starts, then
                            // dropped.
                            if(chargeDataLoadListener!=null){
                                chargeDataLoadListener.onLoadSucess();
                                chargeDataLoadListener = null;
                            }
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the first response, while no charge options exist,
                                    // builds markers. A later response goes to stateHandler as
                                    // MSG_UPDATE_CHARGE_MARKERS.
                                    if(chargeMarkerOptions.size() > 0){
                                        Message msg = new Message();
                                        msg.what = MSG_UPDATE_CHARGE_MARKERS;
                                        msg.obj = data;
                                        stateHandler.sendMessage(msg);
                                    }else{
                                        if (!(chargeMarkerOptions.size() > 0)) {
                                            handleChargeResponse(data);
                                        }
                                    }


                                }
                            });
                        }else{

                            // A failed status or missing data reports failure once, then drops the
                            // listener.
                            if(chargeDataLoadListener!=null){
                                chargeDataLoadListener.onLoadFaile();
                                chargeDataLoadListener = null;
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error, String message) {
                        super.onError(error, message);
                        // A network error drops the listener without calling it.
                        chargeDataLoadListener = null;
                    }
                });
            }

        }
    }

    private void requestPartSites(final String url){

        synchronized (this){
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            FacilitiesRequest carListRequest = new FacilitiesRequest();
            LastLocation lastLocation = LocationAndMapManager.getInstance().getLastLocation();
            carListRequest.setPhone(userInfo.getPhone());
            carListRequest.setUserId(userInfo.getUserId());

            carListRequest.setLatitude(String.valueOf(lastLocation.getLastLat()));
            carListRequest.setLongitude(String.valueOf(lastLocation.getLastLon()));

            carListRequest.setIspage("2");
            if (UserManager.getInstance().isLogin()) {
                carListRequest.setUserId(UserManager.getInstance().getUserInfo().getUserId());
            }
            // With an active order the request carries the order car's plate. Otherwise it sends
            // an empty plate.
            if (OrderManager.getInstance().getCurrentOrder() != null && (OrderManager.getInstance().isUnfinished()
                    || OrderManager.getInstance().isBooking() || OrderManager.getInstance().isOrderInBooking())) {
                carListRequest.setCarPlate(OrderManager.getInstance().getCurrentOrder().getPlateNum());
            }else{
                 carListRequest.setCarPlate("");
            }

                NetworkManager.getInstance().requestForm(carListRequest, url, PartSiteResponse.class, new ResultCallBack<PartSiteResponse>() {
                    @Override
                    public void onDataReturn(final PartSiteResponse data) {
                        if (NetworkManager.getInstance().isSuccess(data) && data.getData() != null) {
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Once parking options exist, later responses go to
                                    // updatePartSites on stateHandler's thread to refresh icons.
                                    // Only the first response builds options and markers.
                                    if(partMarkerOptions.size() > 0){
                                        Message msg = new Message();
                                        msg.what = MSG_UPDATE_PART_MARKERS;
                                        msg.obj = data;
                                        stateHandler.sendMessage(msg);
                                    }else{
                                        if (!(partMarkerOptions.size() > 0)) {
                                            handlePartResponse(data);
                                        }
                                    }

                                }
                            });


                        }

                    }

                    @Override
                    public void onError(VolleyError error, String message) {
                        super.onError(error, message);
                    }
                });
        }

    }

    /**
     * Around-search for cars near latLng. The sorted result goes to carChangeListener through
     * eventHandler, and the map markers are not touched.
     */
    private synchronized void doRequestCarList(final int type, final LatLng latLng, String orderType,
                                               String index){


        CarListRequest carListRequest = new CarListRequest();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        LocationAndMapManager.getInstance().getLastLocation();
        carListRequest.setPhone(userInfo.getPhone());
        carListRequest.setUserId(userInfo.getUserId());
        carListRequest.setIndex(index);
        carListRequest.setLatitude(String.valueOf(latLng.latitude));
        carListRequest.setLongitude(String.valueOf(latLng.longitude));

        if (UserManager.getInstance().isLogin()) {
            carListRequest.setUserId(UserManager.getInstance().getUserInfo().getUserId());
        }
        // Types 1 to 4 pick their own URL, and any other value falls back to TYPE1.
        String urlTemp = ApiUrls.CAR_AROUND_TYPE1;
        if (type == 1) {
            urlTemp = ApiUrls.CAR_AROUND_TYPE1;
        } else if (type == 2) {
            urlTemp = ApiUrls.CAR_AROUND_TYPE2;
        } else if (type == 3) {
            urlTemp = ApiUrls.CAR_AROUND_TYPE3;
        }else if (type == 4) {
            urlTemp = ApiUrls.CAR_AROUND_TYPE4;
        }

        NetworkManager.getInstance().requestForm(carListRequest, urlTemp, CarListResponse.class, new ResultCallBack<CarListResponse>() {
            @Override
            public void onDataReturn(final CarListResponse data) {
                if (NetworkManager.getInstance().isSuccess(data)) {

                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<Car> cars = data.getData();
                            if(cars!=null&&!cars.isEmpty()){
                                for (Car car : cars) {
                                    // Cars with empty or zero coordinates keep their old distance
                                    // but still appear in the sorted list.
                                    if (!TextUtils.isEmpty(car.getLatitude())
                                            && Double.valueOf(car.getLatitude()) != 0
                                            && !TextUtils.isEmpty(car.getLongitude())
                                            && Double.valueOf(car.getLongitude()) != 0) {
                                        LatLng markerPosition = new LatLng(Double.parseDouble(car.getLatitude()), Double.parseDouble(car.getLongitude()));
                                        // Passing the strings through doubles normalises them, so
                                        // "39.90" is stored as "39.9". That is the form the
                                        // address carry-over below compares.
                                        car.setLatitude(String.valueOf(markerPosition.latitude));
                                        car.setLongitude(String.valueOf(markerPosition.longitude));
                                        // When true, distance is measured from the user's
                                        // position; when false, from the searched point latLng.
                                        if(useCurrentDistance){
                                            car.setDistance(MapUtils.calcDistanceToMyLocation(markerPosition));
                                        }else{
                                            car.setDistance(MapUtils.calcDistance(markerPosition ,latLng));
                                        }
                                    }
                                }
                                ArrayList<Car> sortedCars = new ArrayList<>();
                                sortedCars.addAll(cars);
                                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                                // Ascending by distance. For example, cars at 120 m and 80 m
                                // compare to 1, so the 80 m car comes first; equal distances keep
                                // their order.
                                Collections.sort(sortedCars, new Comparator<Car>() {
                                    @Override
                                    public int compare(Car lhs, Car rhs) {
                                        return compareCars(lhs,rhs);
                                    }

                                    public int compareCars(Car lhs, Car rhs){
                                        int result = 0;
                                        double dis1 = lhs.getDistance() ;
                                        double dis2 = rhs.getDistance() ;

                                        if(dis1 == dis2){
                                            result = 0;
                                        } else if(dis1 > dis2){
                                            result = 1;
                                        }else{
                                            result = -1;
                                        }
                                        return result;
                                    }
                                });

                                // 沿用上次列表中相同车辆的地址
                                for(Car carInfo:cars){
                                    // With no previous list there is nothing to carry over.
                                    if(DataAndMarkerManager.this.cars == null || DataAndMarkerManager.this.cars.size() == 0){
                                        break;
                                    }
                                    for(Car car1:DataAndMarkerManager.this.cars){
                                        // A car with the same unique id whose coordinate strings
                                        // end with the previous ones keeps the address from the
                                        // last list. Both lists share the Car objects, so
                                        // sortedCars sees the change.
                                        if(carInfo.getCarUniqueId().equals(car1.getCarUniqueId()) && carInfo.getLatitude().endsWith(car1.getLatitude()) && carInfo.getLongitude().endsWith(car1.getLongitude())){
                                            carInfo.setAddress(car1.getAddress());
                                        }
                                    }
                                }
                                // The sorted list becomes the displayed list and is the same
                                // object passed to the listener.
                                DataAndMarkerManager.this.cars = sortedCars;
                                Message msg = eventHandler.obtainMessage();
                                msg.what = MSG_CAR_LIST_CHANGED;
                                msg.obj = sortedCars;
                                eventHandler.sendMessage(msg);
                                return;
                            }
                            // A null or empty result is passed on unchanged and leaves the
                            // displayed list as it was.
                            Message msg = eventHandler.obtainMessage();
                            msg.what = MSG_CAR_LIST_CHANGED;
                            msg.obj = cars;
                            eventHandler.sendMessage(msg);

                        }
                    });

                }
            }


        });
    }

    /**
     * Around-search for charging sites. It seeds markers only when none are loaded, then sorts and
     * hands the list straight to chargeChangeListener.
     */
    private void doRequestChargeSites(final int type, final LatLng latLng, String ordertype){
        FacilitiesRequest chargeSiteRequest = new FacilitiesRequest();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        chargeSiteRequest.setPhone(userInfo.getPhone());
        chargeSiteRequest.setUserId(userInfo.getUserId());
        chargeSiteRequest.setLatitude(String.valueOf(latLng.latitude));
        chargeSiteRequest.setLongitude(String.valueOf(latLng.longitude));
        if (UserManager.getInstance().isLogin()) {
            chargeSiteRequest.setUserId(UserManager.getInstance().getUserInfo().getUserId());
        }
        // Same choice as requestChargeSites: the order's use type while an order is active,
        // otherwise isMapToB by markerType.
        if (OrderManager.getInstance().getCurrentOrder() != null && (OrderManager.getInstance().isUnfinished()
                || OrderManager.getInstance().isBooking() || OrderManager.getInstance().isOrderInBooking())) {
            chargeSiteRequest.setOrderType(OrderManager.getInstance().getCurrentOrder().getOrderUseType());
        } else {
            if(markerType==1){
                chargeSiteRequest.setIsMapToB("");
            }else if(markerType==2){
                chargeSiteRequest.setIsMapToB("2");
            }else if(markerType==3){
                chargeSiteRequest.setIsMapToB("3");
            }else if(markerType==4){
                chargeSiteRequest.setIsMapToB("4");
            }
        }



        NetworkManager.getInstance().requestForm(chargeSiteRequest, ApiUrls.CHARGE_AROUND, ChargeSiteResponse.class, new ResultCallBack<ChargeSiteResponse>() {
            @Override
            public void onDataReturn(final ChargeSiteResponse data) {
                if(NetworkManager.getInstance().isSuccess(data)){
                    ArrayList<ChargeSite> chargeSiteList = data.getData();
                    if(chargeSiteList!=null&&!chargeSiteList.isEmpty()){
                        // Around results build markers only while no charge data is held, so the
                        // first search can fill an empty map.
                        if (chargeSitesBase.isEmpty()) {
                            handleChargeResponse(data);
                        }

                        for (ChargeSite site : chargeSiteList) {
                            // Sites without usable coordinates keep their old distance but stay in
                            // the sorted list.
                            if(TextUtils.isEmpty(site.getLatitude()) || Double.valueOf(site.getLatitude()) == 0
                                    || TextUtils.isEmpty(site.getLongitude()) || Double.valueOf(site.getLongitude()) == 0){
                                continue;
                            }
                            LatLng markerPosition = new LatLng(Double.parseDouble(site.getLatitude()), Double.parseDouble(site.getLongitude()));
                            if(!useCurrentDistance){
                                site.setDistance(MapUtils.calcDistance(markerPosition ,latLng));
                            }else{
                                site.setDistance(MapUtils.calcDistanceToMyLocation(markerPosition));
                            }


                        }
                        ArrayList<ChargeSite> sortedChargeSites = new ArrayList<>();
                        sortedChargeSites.addAll(chargeSiteList);

                        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                        Collections.sort(sortedChargeSites, new Comparator<ChargeSite>() {
                            @Override
                            public int compare(ChargeSite lhs, ChargeSite rhs) {
                                return compareSites(lhs,rhs);
                            }

                            public int compareSites(ChargeSite lhs,ChargeSite rhs){
                                int result = 0;
                                double dis1 = lhs.getDistance() ;
                                double dis2 = rhs.getDistance() ;

                                if(dis1 == dis2){
                                    result = 0;
                                } else if(dis1 > dis2){
                                    result = 1;
                                }else{
                                    result = -1;
                                }
                                return result;
                            }
                        });

                        chargeSites = sortedChargeSites;

                        // The listener is called directly on the callback thread, not through
                        // eventHandler.
                        if(chargeChangeListener!=null){
                            chargeChangeListener.onChargeChanged(sortedChargeSites);
                        }

                    }else{
                        // A null or empty result is passed to the listener as it is.
                        if(chargeChangeListener!=null){
                            chargeChangeListener.onChargeChanged(chargeSiteList);
                        }
                    }

                }
            }


        });
    }

    private void doRequestPartSites(final int type, final LatLng latLng, String ordertype){
        FacilitiesRequest chargeSiteRequest = new FacilitiesRequest();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        chargeSiteRequest.setPhone(userInfo.getPhone());
        chargeSiteRequest.setUserId(userInfo.getUserId());
        chargeSiteRequest.setLatitude(String.valueOf(latLng.latitude));
        chargeSiteRequest.setLongitude(String.valueOf(latLng.longitude));
        if (UserManager.getInstance().isLogin()) {
            chargeSiteRequest.setUserId(UserManager.getInstance().getUserInfo().getUserId());
        }
        // Types 2 and 3 have their own URLs, and any other value, 4 included, uses TYPE1.
        String urlTemp = ApiUrls.PART_AROUND_TYPE1;
        if(type==1){
            urlTemp = ApiUrls.PART_AROUND_TYPE1;
        }else if(type==2){
            urlTemp = ApiUrls.PART_AROUND_TYPE2;
        }else if(type==3){
            urlTemp = ApiUrls.PART_AROUND_TYPE3;
        }



        NetworkManager.getInstance().requestForm(chargeSiteRequest, urlTemp, PartSiteResponse.class, new ResultCallBack<PartSiteResponse>() {
            @Override
            public void onDataReturn(final PartSiteResponse data) {
                if(NetworkManager.getInstance().isSuccess(data)){
                    ArrayList<PartSite> partSiteList = data.getData();

                    // Same filtering, distance and ascending sort as the charge search, with the
                    // result going to partChangeListener.
                    if(partSiteList!=null&&!partSiteList.isEmpty()){
                        for (PartSite site : partSiteList) {
                            if(TextUtils.isEmpty(site.getLatitude()) || Double.valueOf(site.getLatitude()) == 0
                                    || TextUtils.isEmpty(site.getLongitude()) || Double.valueOf(site.getLongitude()) == 0){
                                continue;
                            }
                            LatLng markerPosition = new LatLng(Double.parseDouble(site.getLatitude()), Double.parseDouble(site.getLongitude()));
                            if(!useCurrentDistance){
                                site.setDistance(MapUtils.calcDistance(markerPosition ,latLng));
                            }else{
                                site.setDistance(MapUtils.calcDistanceToMyLocation(markerPosition));
                            }
                        }
                        ArrayList<PartSite> sortedPartSites = new ArrayList<>();
                        sortedPartSites.addAll(partSiteList);


                        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                        Collections.sort(sortedPartSites, new Comparator<PartSite>() {
                            @Override
                            public int compare(PartSite lhs, PartSite rhs) {
                                return comparePartSites(lhs,rhs);
                            }

                            public int comparePartSites(PartSite lhs,PartSite rhs){
                                int result = 0;
                                double dis1 = lhs.getDistance() ;
                                double dis2 = rhs.getDistance() ;

                                if(dis1 == dis2){
                                    result = 0;
                                } else if(dis1 > dis2){
                                    result = 1;
                                }else{
                                    result = -1;
                                }
                                return result;
                            }
                        });

                        partSites = sortedPartSites;
                        if(partChangeListener!=null){
                            partChangeListener.onPartChanged(sortedPartSites);
                        }

                    }else{
                        if(partChangeListener!=null){
                            partChangeListener.onPartChanged(partSiteList);
                        }
                    }

                }

            }


        });
    }

    /**
     * Loads station areas and builds one polygon per area on an executor thread.
     */
    private void requestStationAreas() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final StationAreaRequest stationAreaRequest = new StationAreaRequest();
        stationAreaRequest.setPhone(userInfo.getPhone());
        stationAreaRequest.setUserId(userInfo.userId);
        NetworkManager.getInstance().requestForm(stationAreaRequest, ApiUrls.STATION_AREAS, StationAreaResponse.class, new ResultCallBack<StationAreaResponse>() {
            @Override
            public void onDataReturn(final StationAreaResponse data) {

                if(NetworkManager.getInstance().isSuccess(data) && data.getData() !=null){

                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            for (StationArea area : data.getData()) {
                                createStationAreaPolygon(area);
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * User fields are sent only when logged in, and coordinates only when a last location exists.
     * Success passes the raw response on without a status check, and errors pass the message to
     * loadFaild.
     */
    public void requestPartSetMeet(final OnPartsetMeetDataGetListener partsetMeetListener){
        PartSetMeetRequest partSetMeetRequest = new PartSetMeetRequest();
        if (UserManager.getInstance().isLogin()) {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            partSetMeetRequest.setPhone(userInfo.getPhone());
            partSetMeetRequest.setUserId(userInfo.getUserId());
        }
        LastLocation lastLocation = LocationAndMapManager.getInstance().getLastLocation();
        if (lastLocation != null) {
            partSetMeetRequest.setLatitude(lastLocation.getLastLat());
            partSetMeetRequest.setLongitude(lastLocation.getLastLon());

        }

        NetworkManager.getInstance().requestForm(partSetMeetRequest, ApiUrls.PART_SET_MEET, PartSetMeetResponse.class, new ResultCallBack<PartSetMeetResponse>() {
            @Override
            public void onDataReturn(PartSetMeetResponse data) {
                if(partsetMeetListener!=null){
                    partsetMeetListener.loadSucess(data);
                }
            }

            @Override
            public void onError(VolleyError error, String message) {
                super.onError(error, message);
                if(partsetMeetListener!=null){
                    partsetMeetListener.loadFaild(message);
                }
            }
        });

    }


    private void addStationArea(PartSite site) {

        // The polygon sits at z-index 10, above every marker layer except a selected parking
        // marker at 11. It is keyed by the site's name.
        Polygon polygon = createStationAreaPolygon(site.getStationArea());
        if (polygon != null) {
            polygon.setZIndex(10);
            partPolygons.put(site.getName(), polygon);
        }

    }

    private void clearStationAreas() {
        // Removes each polygon from the map and its entry from the table in one pass through the
        // iterator.
        Iterator<Map.Entry<String, Polygon>> iPolygon = partPolygons.entrySet().iterator();
        while (iPolygon.hasNext()) {
            Map.Entry<String, Polygon> entry = iPolygon.next();
            Polygon polygon = entry.getValue();
            polygon.remove();
            iPolygon.remove();
        }
    }

    private Polygon createStationAreaPolygon(StationArea area) {
        PolygonOptions options = new PolygonOptions();
        // Returns null for an area with no points, and the caller then stores nothing. The stroke
        // is 2 dp wide in the theme colour.
        if (area.getLatLngs() != null && !area.getLatLngs().isEmpty()) {
            options.addAll(area.getLatLngs());
            options.fillColor(context.getResources().getColor(R.color.tran_10_theme_color));
            options.strokeColor(context.getResources().getColor(R.color.theme_color));
            options.strokeWidth(DensityUtils.dp2px(context, 2));
            polygonOptionsList.add(options);
            Polygon polygon = aMap.addPolygon(options);
            return polygon;

        }
        return null;
    }

    /**
     * Builds car marker options from a car-list response. It holds the instance lock so getCarList
     * cannot copy half-built data.
     */
    private synchronized void handleCarResponse(CarListResponse carListResponse) {

        ArrayList<Car> carList = carListResponse.getData();

        for (Car car : carList) {
            // Cars with empty or zero coordinates get no options and no entry in carsById.
            if (TextUtils.isEmpty(car.getLatitude())
                    || Double.valueOf(car.getLatitude()) == 0
                    || TextUtils.isEmpty(car.getLongitude())
                    || Double.valueOf(car.getLongitude()) == 0) {
                continue;
            }
            // Each car kept here has its best-car field set to "0".
            car.setIsBastCar("0");
            LatLng markerPosition = new LatLng(Double.parseDouble(car.getLatitude()), Double.parseDouble(car.getLongitude()));
            car.setLatitude(String.valueOf(markerPosition.latitude));
            car.setLongitude(String.valueOf(markerPosition.longitude));
            MarkerOptions options = new MarkerOptions();
            BitmapDescriptor carIcon = MarkerIconHelper.getCarIcon(context, car, false);
            options.icon(carIcon);
            // Anchors the icon at its bottom centre. A limited car moves the anchor to 0.3 so
            // there is room for the station marker drawn beside it.
            options.anchor(0.5f, 1);
            String carId = car.getCarUniqueId();
            // Title and snippet are both the unique id, which is what updateCarMarkers and
            // carsById match on.
            options.title(carId);
            options.snippet(carId);
            // The info window is shifted by minus the car's part-number view width horizontally
            // and by 5 dp vertically.
            options.setInfoWindowOffset(-car.getPartInfoNumberViewWidth(), DensityUtils.dp2px(context, 5));
            car.setDistance(MapUtils.calcDistanceToMyLocation(markerPosition));
            if (car.isLimit()) {
                options.anchor(0.3f, 1);
            }
            options.position(markerPosition);
            carMarkerOptions.add(options);
            carsById.put(carId, car);
        }

        MapDisplayConfig appConfig = AppComponentsInitializer.getInstance().getAppConfig();
        boolean orderInBooking = OrderManager.getInstance().isOrderInBooking();
        boolean unfinished = OrderManager.getInstance().isUnfinished();
        boolean booking = OrderManager.getInstance().isBooking();
        // carsBase becomes the full response list, cars skipped for coordinates included.
        carsBase = carList;
        if (!carsLoaded) {
            carsLoaded = true;
        }
        // Markers are drawn now only with no active order and car mode on. Otherwise the options
        // wait for refreshMarkers.
        if (!orderInBooking && !unfinished && !booking && appConfig.isCarMode()) {
            stateHandler.sendEmptyMessage(MSG_SHOW_CAR_MARKERS);
        }

    }

    private synchronized void handleChargeResponse(ChargeSiteResponse chargeSiteListResponse) {

        ArrayList<ChargeSite> chargeSiteList = chargeSiteListResponse.getData();
        for (ChargeSite site : chargeSiteList) {
            if (TextUtils.isEmpty(site.getLatitude())
                    || Double.valueOf(site.getLatitude()) == 0
                    || TextUtils.isEmpty(site.getLongitude())
                    || Double.valueOf(site.getLongitude()) == 0) {
                continue;

            }
            // Duplicate ids are skipped. Of two entries with id "7", only the first gets options,
            // and sites already held from an earlier call are skipped too.
            if (chargeSitesById.containsKey(site.getId())) {
                continue;
            }
            LatLng markerPosition = new LatLng(Double.parseDouble(site.getLatitude()), Double.parseDouble(site.getLongitude()));
            BitmapDescriptor carIcon = MarkerIconHelper.getChargeIcon(context, site, false);
            MarkerOptions options = new MarkerOptions();
            options.icon(carIcon);
            options.anchor(0.5f, 1);
            options.setInfoWindowOffset(0, DensityUtils.dp2px(context, 5));
            options.position(markerPosition);
            options.title(site.getId());
            options.snippet(site.getAddress());
            site.setDistance(MapUtils.calcDistanceToMyLocation(markerPosition));

            chargeMarkerOptions.add(options);
            chargeSitesById.put(site.getId(), site);
        }
        // Markers are drawn only in charge mode. The posted message makes showChargeMarkers run on
        // stateHandler's thread.
        if (AppComponentsInitializer.getInstance().getAppConfig().isChargeMode()) {
            stateHandler.sendEmptyMessage(MSG_SHOW_CHARGE_MARKERS);
        }
        chargeSitesBase = chargeSiteList;

    }

    /**
     * Adds one marker per stored option, at z-index 6, with the site as its object so clicks reach
     * onChargeSiteClicked. refreshMarkers calls it only while chargeMarkers is empty.
     */
    private synchronized void showChargeMarkers() {
        for (MarkerOptions options : chargeMarkerOptions) {
            Marker marker = aMap.addMarker(options);
            ChargeSite site = chargeSitesById.get(marker.getTitle());
            MapUtils.setupMarker(marker);
            marker.setBelowMaskLayer(false);
            marker.setFlat(true);
            chargeMarkers.put(site.getId(), marker);
            marker.setObject(site);
            marker.setZIndex(6);
        }

    }

    public void handlePartResponse(PartSiteResponse partSiteResponse) {

        // Builds parking options and sites keyed by id, so a later duplicate id replaces the
        // earlier one. Unlike the car and charge builders, it takes no lock.
        ArrayList<PartSite> partSiteList = partSiteResponse.getData();
        for (PartSite site : partSiteList) {
            if (TextUtils.isEmpty(site.getLatitude())
                    || Double.valueOf(site.getLatitude()) == 0
                    || TextUtils.isEmpty(site.getLongitude())
                    || Double.valueOf(site.getLongitude()) == 0) {
                continue;
            }
            LatLng markerPosition = new LatLng(Double.parseDouble(site.getLatitude()), Double.parseDouble(site.getLongitude()));
            BitmapDescriptor carIcon = MarkerIconHelper.getPartIcon(context, site, false);
            MarkerOptions options = new MarkerOptions();
            options.icon(carIcon);
            options.anchor(0.5f, 1);
            options.position(markerPosition);
            options.setInfoWindowOffset(-site.getPartInfoNumberViewWidth(), DensityUtils.dp2px(context, 5));
            options.title(site.getId());
            options.snippet(site.getRailAddress());
            partMarkerOptions.put(site.getId(), options);
            partSitesById.put(site.getId(), site);
            site.setDistance(MapUtils.calcDistanceToMyLocation(markerPosition));
        }
        // Markers are drawn only in part mode. partSitesBase is set to the full list either way.
        if (AppComponentsInitializer.getInstance().getAppConfig().isPartMode()) {
            stateHandler.sendEmptyMessage(MSG_SHOW_PART_MARKERS);

        }
        partSitesBase = partSiteList;

    }

    private synchronized void showPartMarkers() {
        // A selected parking site gets its selected icon again when the markers are rebuilt.
        PartSite processSelectedSite = null;
        if (!selectedMarkers.isEmpty() && selectedMarkers.get(0).getObject() instanceof PartSite) {
            processSelectedSite = (PartSite) selectedMarkers.get(0).getObject();
        }

        Iterator<Map.Entry<String, MarkerOptions>> iPartOptions = partMarkerOptions.entrySet().iterator();

        while (iPartOptions.hasNext()) {
            Map.Entry<String, MarkerOptions> entry = iPartOptions.next();
            MarkerOptions options = entry.getValue();


            boolean isSelected = processSelectedSite != null && options.getTitle().equals(processSelectedSite.getId());


            // While an order restricts stations, only sites in the order's station list get a
            // marker.
            if (getStationFilter().enabled && !getStationFilter().stations.contains(options.getTitle())) {
                continue;
            }

            if (getStationFilter().enabled) {
                // Stations in the filter use the four-argument icon with false. Other sites use
                // the three-argument icon.
                options.icon(MarkerIconHelper.getPartIcon(context, partSitesById.get(options.getTitle()), isSelected, false));
                options.setInfoWindowOffset(-partSitesById.get(options.getTitle()).getPartInfoNumberViewWidth(), DensityUtils.dp2px(context, 5));
            } else {
                options.icon(MarkerIconHelper.getPartIcon(context, partSitesById.get(options.getTitle()), isSelected));
                options.setInfoWindowOffset(-partSitesById.get(options.getTitle()).getPartInfoNumberViewWidth(), DensityUtils.dp2px(context, 5));
            }

            // Checked last so the booked rail's icon wins over the filter choice above.
            boolean isVisible = OrderManager.getInstance().isBookedRailValid() && OrderManager.getInstance().getBookedRailId().equals(options.getTitle());
            if (isVisible) {
                options.icon(MarkerIconHelper.getPartIcon(context, partSitesById.get(options.getTitle()), isSelected, false));
                options.setInfoWindowOffset(-partSitesById.get(options.getTitle()).getPartInfoNumberViewWidth(), DensityUtils.dp2px(context, 5));
            }
            Marker marker = aMap.addMarker(options);
            PartSite site = partSitesById.get(marker.getTitle());
            MapUtils.setupMarker(marker);
            marker.setFlat(true);
            // A marker is shown only when AppConfig allows parking markers and the site itself is
            // flagged for it. If either flag is false, the marker is created but hidden.
            if (AppConfig.isShowPartSetMarkers()) {
                if (site.isOnlyShowPartsetMarker()) {
                    marker.setVisible(true);
                }else{
                    marker.setVisible(false);
                }
            }else{
                marker.setVisible(false);
            }
            marker.setBelowMaskLayer(false);
            partMarkers.put(site.getId(), marker);
            marker.setObject(site);
            marker.setZIndex(5);
            // Sites flagged for it also get their station-area polygon.
            if (site.isOnlyShowPartsetStationArea()) {
                addStationArea(site);
            }
        }

    }

    /**
     * Only hides markers. With isSelected true, every parking marker outside the current station
     * filter is hidden; false changes nothing, and no marker is shown again here.
     */
    private void updatePartVisibility(boolean isSelected) {
        Iterator<Map.Entry<String, Marker>> iPartMarker = partMarkers.entrySet().iterator();
        while (iPartMarker.hasNext()) {
            Map.Entry<String, Marker> entry = iPartMarker.next();
            String key = entry.getKey();
            Marker marker = entry.getValue();
            if (isSelected && !getStationFilter().stations.contains(key)) {
                marker.setVisible(false); // 隐藏不在限定停车点内的停车点
            }
        }
    }

    public void updatePartMarkerIcon(String id) {

        // The site counts as selected only if the selected marker holds a PartSite with this id.
        boolean isSelected = false;
        if (!selectedMarkers.isEmpty() && selectedMarkers.get(0).getObject() instanceof PartSite) {
            PartSite site = (PartSite) selectedMarkers.get(0).getObject();
            if(id.equals(site.getId())){
                isSelected = true;
            }
        }
        Marker marker = partMarkers.get(id);
        if (marker != null) {
            PartSite site = (PartSite) marker.getObject();
            // Precedence matches showPartMarkers: a filter station gets the four-argument icon
            // with false, and a booked rail gets the same icon last.
            if (getStationFilter().enabled && getStationFilter().stations != null && getStationFilter().stations.contains(site.getId())) {
                marker.setIcon(MarkerIconHelper.getPartIcon(context, site, isSelected, false));
                marker.getOptions().icon(MarkerIconHelper.getPartIcon(context, site, isSelected, false));
            } else {
                marker.setIcon(MarkerIconHelper.getPartIcon(context, site, isSelected));
                marker.getOptions().icon(MarkerIconHelper.getPartIcon(context, site, isSelected));
            }
            if (OrderManager.getInstance().isBookedRailValid() && OrderManager.getInstance().getBookedRailId().equals(site.getId())) {
                marker.setIcon(MarkerIconHelper.getPartIcon(context, site, isSelected, false));
                marker.getOptions().icon(MarkerIconHelper.getPartIcon(context, site, isSelected, false));
            }
            marker.getOptions().setInfoWindowOffset(-site.getPartInfoNumberViewWidth(), DensityUtils.dp2px(context, 5));
            // Writes the edited options back so the marker's stored options match its new icon and
            // offset.
            marker.setMarkerOptions(marker.getOptions());
            if(isSelected){
                // Only a selected site swaps in the parking adapter, so its open window is rebuilt
                // with the parking layout.
                aMap.setInfoWindowAdapter(new PartInfoWindowAdapter());
            }
        }
    }

    public void updateBookedRail(BookedRailInfo bookedRailInfo) {
        // Acts only when the booked rail has a marker. It gets the four-argument icon with false,
        // selected state kept.
        if (!partMarkers.isEmpty() && partMarkers.containsKey(bookedRailInfo.getRailId())) {
            Marker marker = partMarkers.get(bookedRailInfo.getRailId());
            boolean selected = false;
            if (!selectedMarkers.isEmpty() && selectedMarkers.get(0).getObject() instanceof PartSite) {
                selected = ((PartSite) selectedMarkers.get(0).getObject()).getId().equals(bookedRailInfo.getRailId());
            }
            PartSite    site = (PartSite) marker.getObject();
            marker.getOptions().icon(MarkerIconHelper.getPartIcon(context, site, selected, false));
            marker.setIcon(MarkerIconHelper.getPartIcon(context, site, selected, false));
            site = (PartSite) marker.getObject();
            marker.getOptions().setInfoWindowOffset(-site.getPartInfoNumberViewWidth(), DensityUtils.dp2px(context, 5));
            marker.setMarkerOptions(marker.getOptions());
            aMap.setInfoWindowAdapter(new PartInfoWindowAdapter());

        }
    }


    /**
     * Merges fresh site data into existing parking markers instead of rebuilding them; sites
     * without a marker are only merged into partSitesById.
     */
    private synchronized void updatePartSites(PartSiteResponse data){
        Marker processSelectedMarker = null;
        if (selectedMarkers.size() > 0 && selectedMarkers.get(0).getObject() instanceof PartSite) {
            processSelectedMarker = selectedMarkers.get(0);
        }
        if(data!=null&&data.getData()!=null){
            if(data.getData().size()>0){
                for(PartSite siteInfo: data.getData()){
                    Marker marker = partMarkers.get(siteInfo.getId());
                    PartSite site = partSitesById.get(siteInfo.getId());
                    if(site!=null){
                        // The stored PartSite is also the marker's object, so merging here updates
                        // what the info-window adapters read.
                        site.updataInfo(siteInfo);
                    }
                    if(marker!=null){
                        // The selected site tells selectedPartSetInfoListener about the new data
                        // and gets selected icons plus the parking adapter. Other sites get
                        // unselected icons with the same precedence.
                        if (processSelectedMarker != null && processSelectedMarker.getTitle().equals(siteInfo.getId())) {
                            if(selectedPartSetInfoListener!=null){
                                selectedPartSetInfoListener.onSelectedPartSetInfoCharged(siteInfo);
                            }

                            if (getStationFilter().enabled && getStationFilter().stations != null && getStationFilter().stations.contains(marker.getTitle())) {
                                marker.setIcon(MarkerIconHelper.getPartIcon(context, siteInfo, true, false));
                                marker.getOptions().icon(MarkerIconHelper.getPartIcon(context, siteInfo, true, false));
                            } else {
                                marker.setIcon(MarkerIconHelper.getPartIcon(context, siteInfo, true));
                                marker.getOptions().icon(MarkerIconHelper.getPartIcon(context, siteInfo, true));
                            }
                            if (OrderManager.getInstance().isBookedRailValid() && OrderManager.getInstance().getBookedRailId().equals(siteInfo.getId())) {
                                marker.setIcon(MarkerIconHelper.getPartIcon(context, siteInfo, true, false));
                                marker.getOptions().icon(MarkerIconHelper.getPartIcon(context, siteInfo, true, false));
                            }
                            marker.getOptions().setInfoWindowOffset(-siteInfo.getPartInfoNumberViewWidth(), DensityUtils.dp2px(context, 5));
                            marker.setMarkerOptions(marker.getOptions());
                            aMap.setInfoWindowAdapter(new PartInfoWindowAdapter());

                        } else {
                            if (getStationFilter().enabled && getStationFilter().stations != null && getStationFilter().stations.contains(marker.getTitle())) {
                                marker.setIcon(MarkerIconHelper.getPartIcon(context, siteInfo, false, false));
                                marker.getOptions().icon(MarkerIconHelper.getPartIcon(context, siteInfo, false, false));
                            } else {
                                marker.setIcon(MarkerIconHelper.getPartIcon(context, siteInfo, false));
                                marker.getOptions().icon(MarkerIconHelper.getPartIcon(context, siteInfo, false));
                            }
                            if (OrderManager.getInstance().isBookedRailValid() && OrderManager.getInstance().getBookedRailId().equals(siteInfo.getId())) {
                                marker.setIcon(MarkerIconHelper.getPartIcon(context, siteInfo, false, false));
                                marker.getOptions().icon(MarkerIconHelper.getPartIcon(context, siteInfo, false, false));
                            }
                            marker.getOptions().setInfoWindowOffset(-siteInfo.getPartInfoNumberViewWidth(), DensityUtils.dp2px(context, 5));
                            marker.setMarkerOptions(marker.getOptions());
                        }
                    }

                }
            }
        }
    }

    /**
     * Brings the map in line with the display config and order state. Kinds that are switched off
     * lose their markers, then cars or the order marker are shown, then charge and parking markers
     * if none exist.
     */
    public synchronized void refreshMarkers(boolean selectCarIfBooking) {
        MapDisplayConfig appConfig = AppComponentsInitializer.getInstance().getAppConfig();
        if (!appConfig.isCarMode()) {
            removeCarMarkers();
        }

        if (!appConfig.isChargeMode()) {
            removeChargeMarkers();
        }

        if (!appConfig.isPartMode()) {
            removePartMarkers();
        }

        // With no active order, the order marker is dropped and car markers are rebuilt. With any
        // active order, car markers are removed and only the order marker is shown.
        if (!OrderManager.getInstance().isOrderInBooking()
                && !OrderManager.getInstance().isUnfinished()
                && !OrderManager.getInstance().isBooking()) {


            if (appConfig.isCarMode()) {
                if (orderMarker != null) {
                    orderMarker.remove();
                    orderMarker = null;
                }
                updateCarMarkers();
            }
        } else if (OrderManager.getInstance().isBooking() || OrderManager.getInstance().isOrderInBooking() || OrderManager.getInstance().isUnfinished()) {
            removeCarMarkers();
            showOrderMarker(OrderManager.getInstance().getCurrentOrder(), selectCarIfBooking);
        }

        if (appConfig.isChargeMode()) {
            // Charge and parking markers are created only when none exist, since their show
            // methods add new markers on every call.
            if (chargeMarkers.size() == 0) {
                showChargeMarkers();
            }
        }

        if (appConfig.isPartMode()) {
            if (partMarkers.size() == 0) {
                showPartMarkers();
            }
        }
    }

    private void removeCarMarkers() {
        // Closes any open info window before removing each marker, and removes the entry through
        // the iterator.
        Iterator<Map.Entry<String, Marker>> i = carMarkers.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<String, Marker> entry = i.next();
            Marker marker = entry.getValue();
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            }
            marker.remove();
            i.remove();
        }
    }


    /**
     * Both arguments hold the titles of this pass's markers: the list is used to remove stale
     * markers, and the concatenated string to test the selection.
     */
    private synchronized void removeStaleCarMarkers(String newMarkerIds, ArrayList<String> newMarkerids) {
        for (String id : lastMarkerIds) {
            if (!newMarkerids.contains(id)) {
                if (carMarkers.containsKey(id)) {
                    if (carMarkers.get(id).isInfoWindowShown()) {
                        carMarkers.get(id).hideInfoWindow();
                    }
                    carMarkers.get(id).remove();
                    carMarkers.remove(id);
                }
            }
        }

        // No cancellation happens while an order is booking, in booking or unfinished.
        boolean carBooked = OrderManager.getInstance().isBooking()
                || OrderManager.getInstance().isOrderInBooking()
                || OrderManager.getInstance().isUnfinished();

        // 选中的车辆已不在地图上时取消选车
        if (!keepSelection && !carBooked && !selectedMarkers.isEmpty()
                && selectedMarkers.get(0).getObject() instanceof Car
                && !newMarkerIds.contains(selectedMarkers.get(0).getTitle())
                && AppManager.getInstance().getCarListener() != null) {
            // The selected car left the map, so its window is closed, the limited station is
            // removed and the car listener hears onCancleChooseCar. selectedMarkers itself is not
            // cleared here.
            if (!selectedMarkers.isEmpty() && selectedMarkers.get(0).isInfoWindowShown()) {
                selectedMarkers.get(0).hideInfoWindow();
            }
            if (!OrderManager.getInstance().isBooking() && !OrderManager.getInstance().isOrderInBooking() && !OrderManager.getInstance().isUnfinished()) {
                clearLimitedStation();
                AppManager.getInstance().getCarListener().onCancleChooseCar();
            }
        }
    }

    private void removeChargeMarkers() {
        Iterator<Map.Entry<String, Marker>> i = chargeMarkers.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<String, Marker> entry = i.next();
            Marker marker = entry.getValue();
            marker.remove();
            i.remove();
        }
    }

    private void removePartMarkers() {
        Iterator<Map.Entry<String, Marker>> i = partMarkers.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<String, Marker> entry = i.next();
            Marker marker = entry.getValue();
            marker.remove();
            i.remove();
        }
        clearStationAreas();
    }

    public synchronized void selectCar(Car car) {
        // Rebuilds markers with this car forced into its own cluster and selected. The car
        // listener is told only if a marker keyed by the car's id now exists.
        updateCarMarkers(car);
        if (getInstance().getCarMarkers().containsKey(car.getCarUniqueId())) {
            AppManager.getInstance().getCarListener().onChooseCar(car);
        }
    }

    public void refreshCarMarkers() {
        updateCarMarkers();
    }


    public LimitedStationState getLimitedState() {
        // Active only while the limited-station marker exists, holds its station object and is
        // visible. stationsShown follows the station's own flag.
        LimitedStationState state = new LimitedStationState();
        if (limitedStationMarker != null && limitedStationMarker.getObject() != null) {
            CarLimtedStation station = (CarLimtedStation) limitedStationMarker.getObject();
            if (limitedStationMarker.isVisible()) {
                state.active = true;
                state.car = station.getLimtedStationCar();
                if (station.isShowLimtedStation()) {
                    state.stationsShown = true;
                }
            }
        }

        return state;
    }

    /**
     * Rebuilds car markers from carMarkerOptions with screen-based clustering, reusing markers by
     * title. The car to keep apart is chosen in this order of strength: the current selection, an
     * explicit car argument, and the limited car while its stations are shown.
     */
    private synchronized void updateCarMarkers(Car... cars) {
        Car processSelectedCar = null;
        if (selectedMarkers.size() > 0 && selectedMarkers.get(0).getObject() != null && selectedMarkers.get(0).getObject() instanceof Car) {
            processSelectedCar = (Car) selectedMarkers.get(0).getObject();
        }

        if (cars != null && cars.length > 0) {
            processSelectedCar = cars[0];
        }

        LimitedStationState state = getLimitedState();
        if (state.active && state.stationsShown) {
            processSelectedCar = state.car;
        }

        Projection projection = aMap.getProjection();

        // Every option is taken; none is filtered by screen position.
        visibleCarOptions.clear();
        for (MarkerOptions options : carMarkerOptions) {
            projection.toScreenLocation(options.getPosition());
            visibleCarOptions.add(options);

        }

        // 按屏幕范围聚合车辆marker，选中车辆单独显示
        ArrayList<CarClusterItem> clusters = new ArrayList<>();
        for (MarkerOptions options : visibleCarOptions) {
            // The first option always starts a cluster, so it is never merged into another.
            if (clusters.size() == 0) {
                clusters.add(new CarClusterItem(context, options, projection));
                continue;
            }
            boolean isProcessSelectedCar = processSelectedCar != null && options.getTitle().equals(processSelectedCar.getCarUniqueId());
            // The car to keep apart always gets its own cluster.
            if (isProcessSelectedCar) {
                clusters.add(new CarClusterItem(context, options, projection));
                continue;
            }

            boolean isMerged = false;
            // At the maximum zoom nothing merges, so every car gets its own marker.
            if (aMap.getCameraPosition().zoom < aMap.getMaxZoomLevel()) {
                for (CarClusterItem item : clusters) {
                    isProcessSelectedCar = false;
                    if (processSelectedCar != null) {
                        isProcessSelectedCar = item.getMarkerOptions().getTitle().equals(processSelectedCar.getCarUniqueId());
                    }
                    // Joins the first cluster whose bounds contain the position, unless that
                    // cluster is led by the car kept apart. For example, with clusters A and B
                    // both covering the point, the car goes into A.
                    if (item.getBounds().contains(options.getPosition()) && !isProcessSelectedCar) {
                        item.addOption(options);
                        isMerged = true;
                        break;
                    }
                }
            }

            if (!isMerged) {
                clusters.add(new CarClusterItem(context, options, projection));
            }
        }

        String newMarkerIds = "";
        ArrayList<String> newMarkerids = new ArrayList<>();
        for (CarClusterItem item : clusters) {
            item.refresh();
            newMarkerids.add(item.getMarkerOptions().getTitle());
            newMarkerIds = newMarkerIds + item.getMarkerOptions().getTitle();
        }
        // Stale markers are removed before the reuse loop, so a title that dropped out does not
        // survive as an orphan.
        removeStaleCarMarkers(newMarkerIds, newMarkerids);


        // Saves this pass's titles for the next pass's stale check.
        lastMarkerIds.clear();
        for (CarClusterItem item : clusters) {
            lastMarkerIds.add(item.getMarkerOptions().getTitle());
        }

        for (CarClusterItem item : clusters) {
            Marker marker;
            // A title seen before keeps its marker and only gets new options. A new title gets a
            // new marker that is stored in carMarkers.
            if (carMarkers.get(item.getMarkerOptions().getTitle()) != null) {
                marker = carMarkers.get(item.getMarkerOptions().getTitle());
                marker.setMarkerOptions(item.getMarkerOptions());
            } else {
                marker = aMap.addMarker(item.getMarkerOptions());
                carMarkers.put(item.getMarkerOptions().getTitle(), marker);
                MapUtils.setupMarker(marker);
            }

            // Outside limited mode, the marker of the car kept apart becomes the selection.
            if (!state.active && !state.stationsShown && processSelectedCar != null && processSelectedCar.getCarUniqueId().equals(marker.getTitle())) {
                selectedMarkers.clear();
                selectedMarkers.add(marker);
            }

            marker.setFlat(true);
            marker.setBelowMaskLayer(false);
            marker.setZIndex(7);

            // Type 1 is a single car whose object is the Car. Other types hold the cluster item,
            // which the click listener routes to onCarClusterMarkerClicked.
            if (item.getType() == 1) {
                marker.setObject(carsById.get(marker.getTitle()));
                // The best car is marked only when nothing is selected. It goes to bestCarHandler,
                // which starts its route and info window.
                if (carsById.get(marker.getTitle()) != null && carsById.get(marker.getTitle()).isBestCar() && selectedMarkers.isEmpty()) {
                    bestCarMarker = marker;
                    bestCarMarker.setZIndex(8);
                    Message msg = Message.obtain();
                    msg.obj = carsById.get(marker.getTitle());
                    bestCarHandler.sendMessage(msg);
                }
            } else {
                marker.setObject(item);
                marker.setZIndex(7);
            }


            // With no car selected, icons are reset. In limited mode, single-car icons are left as
            // they are.
            if (selectedMarkers.isEmpty() || selectedMarkers.get(0) == null || !(selectedMarkers.get(0).getObject() instanceof Car)) {
                if (item.getType() == 1 && !state.active && !state.stationsShown) {
                    marker.setIcon(MarkerIconHelper.getCarIcon(context, (Car) marker.getObject(), false));
                } else if (item.getType() > 1) {
                    marker.setIcon(item.getIcon(false));
                }
                continue;
            }

            // Matches by substring of the selected title and raises the match above other cars.
            if (marker.getTitle().contains(selectedMarkers.get(0).getTitle())) {
                marker.setZIndex(8);
                if (state.active) {
                    MarkerOptions options = marker.getOptions();
                    options.setInfoWindowOffset(0, DensityUtils.dp2px(context, 5));
                    marker.setMarkerOptions(options);
                    marker.setAnchor(0.5f, 1);
                }
                if (item.getType() == 1) {
                    Car car = carsById.get(marker.getTitle());

                    selectedMarkers.clear();
                    selectedMarkers.add(marker);
                    marker.setIcon(MarkerIconHelper.getCarIcon(context, car, true));

                    LatLng markerPosition = new LatLng(Double.parseDouble(car.getLatitude()), Double.parseDouble(car.getLongitude()));

                    double carDistance = MapUtils.calcDistanceToMyLocation(markerPosition);
                    // With nearbyRadius 3000, a car 2500 m away shows its walk window and one 3500
                    // m away does not.
                    if (carDistance <= nearbyRadius && !marker.isInfoWindowShown()) {
                        float walkingDistance = -1;
                        if (!TextUtils.isEmpty(car.getWalkingDistance())) {
                            walkingDistance = Float.valueOf(car.getWalkingDistance());
                        }
                        aMap.setInfoWindowAdapter(new WalkInfoWindowAdapter(false, walkingDistance));
                        selectedMarkers.get(0).showInfoWindow();
                    }

                } else {
                    marker.setIcon(item.getIcon(true));
                }
            }
        }
        // In limited mode, other cars are hidden while stations are shown and shown again
        // otherwise.
        if (state.active) {
            if (state.stationsShown) {
                setCarsVisibleExcept(false, state.car);
            } else {
                setCarsVisibleExcept(true, state.car);
            }
        }
    }


    public void setPoiPosition(PoiInfo poi) {
        // Moves the marker created in the constructor; it does not create a new one.
        myLocationMarker.setPosition(new LatLng(poi.getPoiLat(), poi.getPoiLon()));
    }

    public MarkerOptions buildPoiOptions() {
        ArrayList<BitmapDescriptor> descriptors = new ArrayList<>();
        descriptors.add(BitmapDescriptorFactory.defaultMarker(240));
        descriptors.add(BitmapDescriptorFactory.defaultMarker(0));
        descriptors.add(BitmapDescriptorFactory.defaultMarker(60));
        // Changes and returns the shared defaultMarkerOptions, so each call hands back the same
        // object. Its three default-marker icons cycle with a period of 100.
        MarkerOptions options = defaultMarkerOptions.anchor(0.5f, 0.5f).icons(descriptors).period(100);
        return options;
    }

    public void updateLocation(AMapLocation location) {
        // Forwards the fix to the location marker controller only; distances are updated by the
        // listener in registerLocationListener.
        locationMarkerController.updateLocation(location);
    }

    private void setupMarkerClickListener() {
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {


            @Override
            public boolean onMarkerClick(Marker marker) {

                Object object = marker.getObject();

                // Closes the windows of selected markers whose object differs from the tapped
                // marker's.
                for (Marker selectedMarker : selectedMarkers){
                    if (object != selectedMarker.getObject() && selectedMarker.isInfoWindowShown()) {
                        selectedMarker.hideInfoWindow();

                    }
                }

                if (marker != null) {
                    if (object instanceof Car) {
                        Car car = (Car) object;

                        if (markerClickedListener != null) {
                            markerClickedListener.onCarMarkerClicked(marker, car);
                            // Each branch returns only when a click listener is set. Without one,
                            // the checks fall through and the method still returns true.
                            return true;
                        }
                    }

                    if (object instanceof CarClusterItem) {
                        CarClusterItem.CarCluster cluster = ((CarClusterItem) object).getCluster();

                        if (markerClickedListener != null) {
                            markerClickedListener.onCarClusterMarkerClicked(marker, cluster);
                            return true;
                        }
                    }

                    if (object instanceof ChargeSite) {
                        ChargeSite site = (ChargeSite) object;

                        if (markerClickedListener != null) {
                            markerClickedListener.onChargeSiteClicked(marker, site);
                            return true;
                        }
                    }

                    if (object instanceof PartSite) {
                        PartSite site = (PartSite) object;

                        if (markerClickedListener != null) {
                            markerClickedListener.onPartSitClicked(marker, site);
                            return true;
                        }
                    }

                    if (object instanceof Order) {
                        Order order = (Order) object;

                        if (markerClickedListener != null) {
                            markerClickedListener.onOrderMarkerClicked(marker, order);
                            // The order's window is shown and any other selection is cleared.
                            showOrderInfoWindow();
                            clearSelection();
                            return true;
                        }
                    }

                    if (object instanceof CarLimtedStation) {
                        CarLimtedStation station = (CarLimtedStation) object;
                        // A tap on the limited-station marker switches between showing the car's
                        // stations and hiding them, and it flips the station's flag each time.
                        if (!station.isShowLimtedStation()) {
                            setPartMarkersVisible(true);
                            setChargeMarkersVisible(true);
                            // The camera fits the station bounds into the full screen width and
                            // three quarters of the height, with 250 px padding. On 1080×1920 that
                            // gives 1080 by 1440.
                            int px = (ScreenUtils.getScreenWidth(context) * 4) / 4;
                            int px2 = (ScreenUtils.getScreenHeight(context) * 3) / 4;
                            LatLngBounds.Builder builder = station.getBuilder();
                            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), px, px2, 250));
                            if (limitedStationMarkerOptions != null && limitedStationMarker != null) {
                                limitedStationMarkerOptions.icon(MarkerIconHelper.getLimitedStationIcon(context, true));
                                limitedStationMarker.setIcon(MarkerIconHelper.getLimitedStationIcon(context, true));
                                limitedStationMarker.setMarkerOptions(limitedStationMarkerOptions);
                            }
                            Iterator<Marker> iLimitedStation = limitedStationMarkers.iterator();
                            while (iLimitedStation.hasNext()) {
                                Marker stationMarker = iLimitedStation.next();
                                stationMarker.setVisible(true);
                            }
                            station.setShowLimtedStation(true);
                            // The mask exists here because setupLimitedStation adds it together
                            // with this station object.
                            limitedMask.setVisible(true);
                            // Forces the limited car into its own cluster, then hides every other
                            // car marker.
                            updateCarMarkers(new Car[]{station.getLimtedStationCar()});
                            setCarsVisibleExcept(false, station.getLimtedStationCar());
                            if (limitedModeListener != null) {
                                limitedModeListener.onLimtedModeChange(true, true);
                            }

                        } else {
                            setPartMarkersVisible(false);
                            setChargeMarkersVisible(false);
                            if (limitedStationMarkerOptions != null && limitedStationMarker != null) {
                                limitedStationMarkerOptions.icon(MarkerIconHelper.getLimitedStationIcon(context, false));
                                limitedStationMarker.setIcon(MarkerIconHelper.getLimitedStationIcon(context, false));
                                limitedStationMarker.setMarkerOptions(limitedStationMarkerOptions);
                            }
                            Iterator<Marker> iLimitedStation = limitedStationMarkers.iterator();
                            while (iLimitedStation.hasNext()) {
                                Marker stationMarker = iLimitedStation.next();
                                stationMarker.setVisible(false);
                            }
                            station.setShowLimtedStation(false);
                            limitedMask.setVisible(false);
                            updateCarMarkers();
                            // Closing the stations selects the limited car again through the car
                            // listener and shows every car.
                            AppManager.getInstance().getCarListener().onChooseCar(station.getLimtedStationCar());
                            setCarsVisibleExcept(true, station.getLimtedStationCar());
                            if (limitedModeListener != null) {
                                limitedModeListener.onLimtedModeChange(true, false);
                            }
                        }
                    }
                }
                // Returning true consumes every marker click, so AMap's own click handling does
                // not run.
                return true;
            }
        });
    }

    public void handleWalkRoute(WalkRouteResult walkRoutePlanResult) {
        // Only the first path is used. A null result or one without paths leaves every window as
        // it is.
        if (walkRoutePlanResult == null
                || walkRoutePlanResult.getPaths() == null
                || walkRoutePlanResult.getPaths().isEmpty()) {
            return;
        }



        // Up to three markers may take the distance: the selected car, the order marker and the
        // best car. AMap holds one adapter, so the last one set here applies to any window opened
        // later.
        if (!selectedMarkers.isEmpty() && selectedMarkers.get(0).getObject() instanceof Car) {
            aMap.setInfoWindowAdapter(new WalkInfoWindowAdapter(false, walkRoutePlanResult.getPaths().get(0).getDistance()));
            // The distance is also stored on the Car, so later windows for it can show it without
            // the spinner.
            carsById.get(selectedMarkers.get(0).getTitle()).setWalkingDistance(String.valueOf(walkRoutePlanResult.getPaths().get(0).getDistance()));
            selectedMarkers.get(0).showInfoWindow();

        }


        if (orderMarker != null) {
            aMap.setInfoWindowAdapter(new WalkInfoWindowAdapter(false, walkRoutePlanResult.getPaths().get(0).getDistance()));
            orderMarker.showInfoWindow();
            if(orderMarker!=null&&orderMarker.getObject()!=null && orderMarker.getObject() instanceof Order){
                ((Order) orderMarker.getObject()).setWalkingDistance(String.valueOf(walkRoutePlanResult.getPaths().get(0).getDistance()));
            }

        }

        if (bestCarMarker != null) {
            aMap.setInfoWindowAdapter(new WalkInfoWindowAdapter(true, walkRoutePlanResult.getPaths().get(0).getDistance()));
            carsById.get(bestCarMarker.getTitle()).setWalkingDistance(String.valueOf(walkRoutePlanResult.getPaths().get(0).getDistance()));
            bestCarMarker.showInfoWindow();

        }

    }


    public void hideOrderInfoWindow(){
        // Clearing the adapter also happens only when the order's window is open.
        if(orderMarker!=null && orderMarker.isInfoWindowShown()){
            orderMarker.hideInfoWindow();
            aMap.setInfoWindowAdapter(null);
        }
    }

    public void selectCarMarker(Marker marker, Car car) {
        // The previous selection and every car and cluster marker go back to unselected icons. The
        // limited car gets the four-argument variant.
        if (!selectedMarkers.isEmpty() && selectedMarkers.get(0).getObject() != null && selectedMarkers.get(0).getObject() instanceof Car) {
            if (getLimitedState().active && getLimitedState().car != null && getLimitedState().car.getCarUniqueId().equals(((Car) selectedMarkers.get(0).getObject()).getCarUniqueId())) {
                selectedMarkers.get(0).setIcon(MarkerIconHelper.getCarIcon(context, (Car) selectedMarkers.get(0).getObject(), false, false));
            } else {
                selectedMarkers.get(0).setIcon(MarkerIconHelper.getCarIcon(context, (Car) selectedMarkers.get(0).getObject(), false));
            }
        }
        Iterator<Map.Entry<String, Marker>> i = carMarkers.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<String, Marker> entry = i.next();
            Marker markerTemp = entry.getValue();
            if (markerTemp.getObject() instanceof CarClusterItem) {
                markerTemp.setIcon(((CarClusterItem) markerTemp.getObject()).getIcon(false));
            }
            if (markerTemp.getObject() instanceof Car) {
                if (getLimitedState().active && getLimitedState().car != null && getLimitedState().car.getCarUniqueId().equals(((Car) markerTemp.getObject()).getCarUniqueId())) {
                    markerTemp.setIcon(MarkerIconHelper.getCarIcon(context, (Car) markerTemp.getObject(), false, false));
                } else {
                    markerTemp.setIcon(MarkerIconHelper.getCarIcon(context, (Car) markerTemp.getObject(), false));
                }
            }
        }
        if (getLimitedState().active && !getLimitedState().stationsShown && getLimitedState().car != null
                && selectedMarkers.get(0).getObject() instanceof Car
                && !car.getCarUniqueId().equals(getLimitedState().car.getCarUniqueId())) {
            MarkerOptions o = selectedMarkers.get(0).getOptions();
            o.icon(MarkerIconHelper.getCarIcon(context, (Car) selectedMarkers.get(0).getObject(), false));
            selectedMarkers.get(0).setMarkerOptions(o);
            selectedMarkers.get(0).setIcon(MarkerIconHelper.getCarIcon(context, (Car) selectedMarkers.get(0).getObject(), false));
        }

        // clearSelection runs after the icon resets and may remove the limited station if its
        // stations are hidden.
        clearSelection();
        resetBestCar();
        selectedMarkers.add(marker);
        if (getLimitedState().active && getLimitedState().car != null && getLimitedState().car.getCarUniqueId().equals(car.getCarUniqueId())) {
            marker.setIcon(MarkerIconHelper.getCarIcon(context, car, true, false));
        } else {
            marker.setIcon(MarkerIconHelper.getCarIcon(context, car, true));
        }

        LatLng markerPosition = new LatLng(Double.parseDouble(car.getLatitude()), Double.parseDouble(car.getLongitude()));
        LatLng target = markerPosition;
        // The camera zooms to at least 18: a zoom of 15 becomes 18, while 19 stays 19.
        float zoom = aMap.getCameraPosition().zoom <= 18 ? 18 : aMap.getCameraPosition().zoom;

        LocationAndMapManager.getInstance().setLocationMode(0);

        double carDistance = MapUtils.calcDistanceToMyLocation(markerPosition);
        // Within nearbyRadius the walk window opens with any stored distance, or -1 for the
        // spinner, and a walking route is requested.
        if (carDistance <= nearbyRadius) {
            aMap.setInfoWindowAdapter(new WalkInfoWindowAdapter(false, TextUtils.isEmpty(car.getWalkingDistance()) ? -1 : Float.parseFloat(car.getWalkingDistance())));
            marker.showInfoWindow();

            LatLng to = new LatLng(Double.parseDouble(car.getLatitude()), Double.parseDouble(car.getLongitude()));
            NaviManager.getInstance().calculateRoute(to, 1);
        }

        LocationAndMapManager.getInstance().moveCamera(target, zoom, null);

        LimitedStationState state = getLimitedState();

        //目标车辆被限制，标记关联停车点
        if (car.isLimit() && !state.active && !state.stationsShown) {
            // A limited car gets its station marker only when no limited state is already active,
            // and the limited-mode listener hears that the mode is active with stations hidden.
            setupLimitedStation(car);
            if (limitedModeListener != null) {
                limitedModeListener.onLimtedModeChange(true, false);
            }
        }
    }

    /**
     * Needs the car's marker at selectedMarkers index 0, which selectCarMarker adds just before
     * calling this.
     */
    private void setupLimitedStation(Car car) {
        limitedStationMarkerOptions = new MarkerOptions();
        LatLng markerPosition = new LatLng(Double.parseDouble(car.getLatitude()), Double.parseDouble(car.getLongitude()));
        limitedStationMarkerOptions.position(markerPosition);
        // An anchor of -0.2 places the station icon to the right of the car's point.
        limitedStationMarkerOptions.anchor(-0.2f, 0.92f);
        limitedStationMarkerOptions.icon(MarkerIconHelper.getLimitedStationIcon(context, false));
        limitedStationMarker = aMap.addMarker(limitedStationMarkerOptions);
        limitedStationMarker.setZIndex(8);
        MapUtils.setupMarker(limitedStationMarker);

        Marker marker = selectedMarkers.get(0);
        if (marker != null && marker.getObject() instanceof Car) {
            marker.setAnchor(0.5f, 1);
            MarkerOptions options = marker.getOptions();
            marker.setIcon(MarkerIconHelper.getCarIcon(context, car, true));
            options.setInfoWindowOffset(-car.getPartInfoNumberViewWidth(), DensityUtils.dp2px(context, 5));
            options.icon(MarkerIconHelper.getCarIcon(context, car, true));
            selectedMarkers.get(0).setMarkerOptions(options);
        }

        CarLimtedStation limtedStatison = car.getLimtedStatison();
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(new LatLng(Double.valueOf(car.getLatitude()), Double.valueOf(car.getLongitude())));
        // Each station id is looked up in partSitesById, so the parking data must be loaded first.
        // Each station's position is added to the camera bounds.
        if (limtedStatison.getStattions() != null && !limtedStatison.getStattions().isEmpty()) {
            for (String id : limtedStatison.getStattions()) {
                PartSite limitedSite = partSitesById.get(id);
                MarkerOptions options = createLimitedPartOptions(limitedSite);
                LatLng latLng = new LatLng(Double.valueOf(limitedSite.getLatitude()), Double.valueOf(limitedSite.getLongitude()));
                Marker stationMarker = aMap.addMarker(options);
                stationMarker.setZIndex(5);
                stationMarker.setIcon(MarkerIconHelper.getPartIcon(context, partSitesById.get(options.getTitle()), false, false));
                options.icon(MarkerIconHelper.getPartIcon(context, partSitesById.get(options.getTitle()), false, false));
                options.setInfoWindowOffset(-limitedSite.getPartInfoNumberViewWidth(), DensityUtils.dp2px(context, 5));
                stationMarker.setMarkerOptions(options);
                // Station markers start hidden; the click listener shows them on the first tap.
                stationMarker.setVisible(false);
                limitedStationMarkers.add(stationMarker);
                stationMarker.setObject(limitedSite);
                builder.include(latLng);
            }

        }

        // The mask is added hidden. The car and the bounds are stored on the station object that
        // the click listener reads.
        addLimitedMask();
        limtedStatison.setLimtedStationCar(car);
        limtedStatison.setBuilder(builder);
        limitedStationMarker.setObject(limtedStatison);

    }

    private void setPartMarkersVisible(boolean visible) {
        MapDisplayConfig config = AppComponentsInitializer.getInstance().getAppConfig();
        if (visible) {
            if (config.isPartMode()) {
                Iterator<Map.Entry<String, Marker>> i = partMarkers.entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry<String, Marker> entry = i.next();
                    Marker markerTemp = entry.getValue();

                    markerTemp.setVisible(false);

                }
            }
        }

        if (!visible) {

            if (config.isPartMode()) {
                Iterator<Map.Entry<String, Marker>> i = partMarkers.entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry<String, Marker> entry = i.next();
                    Marker markerTemp = entry.getValue();

                    markerTemp.setVisible(true);
                    MapUtils.setupMarker(markerTemp);
                }
            }
        }
    }


    private void setChargeMarkersVisible(boolean visible) {
        MapDisplayConfig config = AppComponentsInitializer.getInstance().getAppConfig();
        if (visible) {
            if (config.isChargeMode()) {
                Iterator<Map.Entry<String, Marker>> i = chargeMarkers.entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry<String, Marker> entry = i.next();
                    Marker markerTemp = entry.getValue();

                    markerTemp.setVisible(false);

                }
            }
        }

        if (!visible) {

            if (config.isChargeMode()) {
                Iterator<Map.Entry<String, Marker>> i = chargeMarkers.entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry<String, Marker> entry = i.next();
                    Marker markerTemp = entry.getValue();

                    markerTemp.setVisible(true);
                    MapUtils.setupMarker(markerTemp);
                }
            }
        }
    }

    private MarkerOptions createLimitedPartOptions(PartSite limitedSite) {
        LatLng markerPosition = new LatLng(Double.parseDouble(limitedSite.getLatitude()), Double.parseDouble(limitedSite.getLongitude()));
        BitmapDescriptor carIcon = MarkerIconHelper.getPartIcon(context, limitedSite, false);
        MarkerOptions options = new MarkerOptions();
        options.icon(carIcon);
        // Anchored at 0.2 horizontally, unlike the 0.5 used for normal parking markers.
        options.anchor(0.2f, 1);
        options.position(markerPosition);
        options.setInfoWindowOffset(-limitedSite.getPartInfoNumberViewWidth(), DensityUtils.dp2px(context, 5));
        options.title(limitedSite.getId());
        options.snippet(limitedSite.getRailAddress());
        return options;
    }

    // 覆盖整个地图的半透明遮罩
    private void addLimitedMask() {
        // A rectangle at ±74° latitude and ±160° longitude. Listing the corners 1, 2, 4, 3 walks
        // round the edge without crossing.
        LatLng latLng1 = new LatLng(74, -160);
        LatLng latLng2 = new LatLng(74, 160);
        LatLng latLng3 = new LatLng(-74, -160);
        LatLng latLng4 = new LatLng(-74, 160);
        ArrayList<LatLng> latLngList = new ArrayList<LatLng>();
        latLngList.add(latLng1);
        latLngList.add(latLng2);
        latLngList.add(latLng4);
        latLngList.add(latLng3);
        limitedMaskOptions = new PolygonOptions();
        limitedMaskOptions.addAll(latLngList);
        // White at alpha 168 of 255, about 66%. z-index 4 puts it just under the parking markers
        // at 5, charge at 6 and cars at 7.
        limitedMaskOptions.fillColor(Color.argb(168, 255, 255, 255));
        limitedMaskOptions.strokeColor(Color.argb(50, 1, 1, 1));
        limitedMaskOptions.strokeWidth(0.1f);
        limitedMaskOptions.zIndex(4.0f);
        limitedMaskOptions.visible(false);
        limitedMask = aMap.addPolygon(limitedMaskOptions);
    }

    private void clearLimitedStation() {
        // After this runs the station marker is null, so getLimitedState reports inactive.
        if (limitedStationMarker != null) {
            limitedStationMarker.remove();
        }

        Iterator<Marker> iLimitedStation = limitedStationMarkers.iterator();
        while (iLimitedStation.hasNext()) {
            Marker stationMarker = iLimitedStation.next();
            stationMarker.remove();
        }
        limitedStationMarkers.clear();

        if (limitedMask != null) {
            limitedMask.remove();
        }

        limitedStationMarker = null;
        limitedStationMarkerOptions = null;
    }

    /**
     * Hiding spares every marker whose key contains the given car's id. Showing makes every hidden
     * car marker visible again and sets it up through MapUtils.
     */
    private void setCarsVisibleExcept(boolean visible, Car car) {
        Iterator<Map.Entry<String, Marker>> iCar = carMarkers.entrySet().iterator();
        while (iCar.hasNext()) {
            Map.Entry<String, Marker> entry = iCar.next();
            String carId = entry.getKey();
            Marker carMarker = entry.getValue();
            if (!visible) {
                if (!carId.contains(car.getCarUniqueId())) {
                    if (carMarker.isVisible()) {
                        carMarker.setVisible(false);
                    }
                }
            }

            if (visible) {
                if (!carMarker.isVisible()) {
                    carMarker.setVisible(true);
                    MapUtils.setupMarker(carMarker);
                }
            }
        }
    }

    private void showOrderMarker(Order order, boolean selectCarIfBooking) {

        // Any limited-car display is removed first, and the listener is told the mode is off.
        clearLimitedStation();
        if (limitedModeListener != null) {
            limitedModeListener.onLimtedModeChange(false, false);
        }

        if (getStationFilter().enabled && getStationFilter().stations != null && !getStationFilter().stations.isEmpty()) {
            updatePartVisibility(true);
        }

        // The selection list is emptied without restoring icons.
        selectedMarkers.clear();

        LatLng markerPosition = new LatLng(Double.parseDouble(order.getLatitude()), Double.parseDouble(order.getLongitude()));

        // The marker is built only once. updateOrderMarker moves it afterwards.
        if (orderMarker == null) {

            // Each later check overrides the earlier icon: the normal icon, then the lite icon
            // when the first order flag is set, the company icon when isCompanyCar is set, and the
            // booked icon when the order is unfinished. A company car in an unfinished order
            // therefore shows the booked icon.
            BitmapDescriptor normalCar = BitmapDescriptorFactory.fromResource(R.drawable.marker_car_normal);
            BitmapDescriptor liteNormalCar = normalCar;
            if (order.isArcfoxCar()) {
                liteNormalCar = BitmapDescriptorFactory.fromResource(R.drawable.marker_car_lite_normal);
            }
            BitmapDescriptor companyCar = liteNormalCar;
            if(order.isCompanyCar()){
                companyCar = BitmapDescriptorFactory.fromResource(R.drawable.marker_car_for_company_normal);
            }
            BitmapDescriptor bookedCar = companyCar;
            if (OrderManager.getInstance().isUnfinished()) {
                bookedCar = BitmapDescriptorFactory.fromResource(R.drawable.marker_car_booked);
            }




            MarkerOptions options = new MarkerOptions();
            options.icon(bookedCar);

            options.anchor(0.5f, 0.5f);

            options.position(markerPosition);

            String plateNum = order.getPlateNum();

            options.title(plateNum);
            options.snippet(plateNum);
            options.setInfoWindowOffset(0, DensityUtils.dp2px(context, 5));


            orderMarker = aMap.addMarker(options);
            orderMarker.setBelowMaskLayer(false);
            orderMarker.setObject(order);
            orderMarker.setZIndex(9);
            // While booking, the window opens with -1, so the spinner shows until handleWalkRoute
            // supplies the distance.
            if (OrderManager.getInstance().isBooking() || OrderManager.getInstance().isOrderInBooking()) {
                aMap.setInfoWindowAdapter(new WalkInfoWindowAdapter(false, -1));
                double dis = MapUtils.calcDistanceToMyLocation(markerPosition);
                if (dis <= nearbyRadius) {
                    orderMarker.showInfoWindow();
                    LatLng to = new LatLng(Double.parseDouble(order.getLatitude()), Double.parseDouble(order.getLongitude()));
                    NaviManager.getInstance().calculateRoute(to, 1);
                }
            }


            if (selectCarIfBooking && OrderManager.getInstance().getCurrentOrder() != null) {
                LatLng target = new LatLng(Double.parseDouble(OrderManager.getInstance().getCurrentOrder().getLatitude()),
                        Double.parseDouble(OrderManager.getInstance().getCurrentOrder().getLongitude()));
                // After the camera reaches the order's car, location mode 0 is set only if the
                // car-map fragment tag is registered.
                LocationAndMapManager.getInstance().moveCamera(target, aMap.getCameraPosition().zoom, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        if (FragmentTags.getInstance().contains(FragmentTags.TAG_CAR_MAP)) {
                            LocationAndMapManager.getInstance().setLocationMode(0);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }


    }

    public void showOrderInfoWindow() {
        // Acts only while an order is booking or in booking and its window is closed, and it needs
        // a current order.
        if (orderMarker!=null && !orderMarker.isInfoWindowShown() && (OrderManager.getInstance().isBooking() || OrderManager.getInstance().isOrderInBooking())) {
            LatLng to = new LatLng(Double.parseDouble(OrderManager.getInstance().getCurrentOrder().getLatitude()),
                    Double.parseDouble(OrderManager.getInstance().getCurrentOrder().getLongitude()));
            String walkingDistance = "-1";
            if (orderMarker != null && orderMarker.getObject() != null && orderMarker.getObject() instanceof Order) {
                walkingDistance = ((Order) orderMarker.getObject()).getWalkingDistance();
                if (StringUtils.isEmpty(walkingDistance)) {
                    walkingDistance = "-1";
                }
            }
            // With no stored distance, "-1" becomes -1 and the window shows its spinner.
            aMap.setInfoWindowAdapter(new WalkInfoWindowAdapter(false, Float.valueOf(walkingDistance)));
            double dis = MapUtils.calcDistanceToMyLocation(to);
            if (dis <= nearbyRadius) {
                orderMarker.showInfoWindow();
                NaviManager.getInstance().calculateRoute(to, 1);
            }
        }
    }

    public void resetOrderMarkerIcon() {

        if (orderMarker != null) {
            // Sets the booked icon on both the marker and its stored options, so rebuilding from
            // options keeps it.
            BitmapDescriptor pin_booked = BitmapDescriptorFactory.fromResource(R.drawable.marker_car_booked);
            orderMarker.setIcon(pin_booked);
            if (orderMarker.getOptions() != null) {
                orderMarker.getOptions().icon(pin_booked);
            }
        }
    }

    public void updateOrderMarker(UserCarInfo userCarInfo) {
        if (orderMarker != null) {
            // Updates need an order marker and both coordinates. The current order's coordinates
            // are rewritten so later windows and routes use the new position.
            if (userCarInfo == null) {
                return;
            }

            if (TextUtils.isEmpty(userCarInfo.getLatitude()) || TextUtils.isEmpty(userCarInfo.getLongitude())) {
                return;
            }

            OrderManager.getInstance().getCurrentOrder().setLongitude(userCarInfo.getLongitude());
            OrderManager.getInstance().getCurrentOrder().setLatitude(userCarInfo.getLatitude());
            orderMarker.setObject(OrderManager.getInstance().getCurrentOrder());


            LatLng position = new LatLng(Double.parseDouble(userCarInfo.getLatitude()), Double.parseDouble(userCarInfo.getLongitude()));
            orderMarker.setPosition(position);

            String orderStatus = userCarInfo.getOrderStatus();
            // The rotation is applied only when the order status is "2".
            if ("2".equals(orderStatus)) {
                orderMarker.setRotateAngle(LocationAndMapManager.getInstance().getRotateAngle());
            }
        }
    }


    public void selectChargeMarker(Marker marker, ChargeSite site) {

        // Selecting a charge site drops any other selection and the best-car marking first.
        // z-index 9 lifts the site above cars.
        clearSelection();
        resetBestCar();
        selectedMarkers.add(marker);
        marker.setZIndex(9);
        marker.setIcon(MarkerIconHelper.getChargeIcon(context, site, true));

        LatLng markerPosition = new LatLng(Double.parseDouble(site.getLatitude()), Double.parseDouble(site.getLongitude()));
        LatLng from = new LatLng(Double.parseDouble(site.getLatitude()), Double.parseDouble(site.getLongitude()));
        // Route type 2 is requested here, while cars use type 1.
        NaviManager.getInstance().calculateRoute(from, 2);

        LatLng target = markerPosition;
        float zoom = aMap.getCameraPosition().zoom <= 18 ? 18 : aMap.getCameraPosition().zoom;
        LocationAndMapManager.getInstance().setLocationMode(0);
        marker.setObject(site);
        aMap.setInfoWindowAdapter(new ChargeInfoWindowAdapter());
        marker.showInfoWindow();

        LocationAndMapManager.getInstance().moveCamera(target, zoom, null);

    }

    public void selectPartMarker(Marker marker, PartSite site) {
        clearSelection();
        resetBestCar();

        // z-index 11 lifts the selected site above the station-area polygons at 10.
        selectedMarkers.add(marker);
        marker.setZIndex(11);
        LimitedStationState state = getLimitedState();
        if (state.active && state.stationsShown) {
            marker.setIcon(MarkerIconHelper.getPartIcon(context, site, true, false));
        } else {
            marker.setIcon(MarkerIconHelper.getPartIcon(context, site, true));
        }

        // The filter-station and booked-rail checks come later and override the limited-mode
        // choice above.
        if (getStationFilter().enabled && getStationFilter().stations.contains(marker.getTitle())) {
            marker.setIcon(MarkerIconHelper.getPartIcon(context, (PartSite) marker.getObject(), true, false));
        }


        boolean isVisible = false;
        isVisible = OrderManager.getInstance().isBookedRailValid() && OrderManager.getInstance().getBookedRailId().equals(marker.getTitle());
        if (isVisible) {
            marker.setIcon(MarkerIconHelper.getPartIcon(context, (PartSite) marker.getObject(), true, false));
        }

        LatLng markerPosition = new LatLng(Double.parseDouble(site.getLatitude()), Double.parseDouble(site.getLongitude()));
        LatLng from = new LatLng(Double.parseDouble(site.getLatitude()), Double.parseDouble(site.getLongitude()));
        NaviManager.getInstance().calculateRoute(from, 2);

        LatLng target = markerPosition;
        float zoom = aMap.getCameraPosition().zoom <= 18 ? 18 : aMap.getCameraPosition().zoom;
        LocationAndMapManager.getInstance().setLocationMode(0);
        marker.setObject(site);

        aMap.setInfoWindowAdapter(new PartInfoWindowAdapter());
        marker.showInfoWindow();

        LocationAndMapManager.getInstance().moveCamera(target, zoom, null);

    }

    private StationFilter getStationFilter() {
        // Built fresh on every call. It is enabled only while an order is active and lists at
        // least one station id.
        StationFilter filter = new StationFilter();
        if (OrderManager.getInstance().isOrderInBooking()
                ||OrderManager.getInstance().isBooking()
                || OrderManager.getInstance().isUnfinished()) {
            Order order = OrderManager.getInstance().getCurrentOrder();
            if (order != null && order.getLimtedStatison() != null && !order.getLimtedStatison().isEmpty()) {
                filter.enabled = true;
                filter.stations.addAll(order.getLimtedStatison());
            }
        }

        return filter;
    }


    public void clearSelection() {
        // Restores the selected marker's layer and icon for its type, then empties the list even
        // if the object matched no type.
        if (!selectedMarkers.isEmpty() && selectedMarkers.get(0) != null) {
            Marker marker = selectedMarkers.get(0);
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            }
            if (marker.getObject() instanceof Car) {
                marker.setZIndex(7);
                LimitedStationState state = getLimitedState();
                // With the limited car selected and its stations hidden, the anchor goes back to
                // 0.3 and the limited-station display is removed. With the stations shown, only
                // the icon is reset.
                if (state.active) {
                    if (!state.stationsShown) {
                        if (((Car) marker.getObject()).isLimit()) {
                            marker.setAnchor(0.3f, 1);
                        }
                        clearLimitedStation();
                    } else {
                        marker.setIcon(MarkerIconHelper.getCarIcon(context, (Car) marker.getObject(), false, false));
                    }
                } else {
                    marker.setIcon(MarkerIconHelper.getCarIcon(context, (Car) marker.getObject(), false, false));
                }
            }

            if (marker.getObject() instanceof ChargeSite) {
                marker.setZIndex(6);
                marker.setIcon(MarkerIconHelper.getChargeIcon(context, (ChargeSite) marker.getObject(), false));
            }

            if (marker.getObject() instanceof PartSite) {
                marker.setZIndex(5);
                // Same icon precedence as elsewhere for parking: the limited-mode choice first,
                // then the filter station, then the booked rail last.
                if (getLimitedState().active && getLimitedState().stationsShown) {
                    marker.setIcon(MarkerIconHelper.getPartIcon(context, (PartSite) marker.getObject(), false, false));
                } else {
                    marker.setIcon(MarkerIconHelper.getPartIcon(context, (PartSite) marker.getObject(), false));
                }

                if (getStationFilter().enabled && getStationFilter().stations.contains(marker.getTitle())) {
                    marker.setIcon(MarkerIconHelper.getPartIcon(context, (PartSite) marker.getObject(), false, false));
                }


                boolean isVisible = false;
                isVisible = OrderManager.getInstance().isBookedRailValid() && OrderManager.getInstance().getBookedRailId().equals(marker.getTitle());
                if (isVisible) {
                    marker.setIcon(MarkerIconHelper.getPartIcon(context, (PartSite) marker.getObject(), false, false));
                }
            }
        }
        selectedMarkers.clear();
    }


    public void clearSelectionCharge(){
        // Resets only a charge selection, but empties the list in any case and leaves any open
        // window alone.
        if (!selectedMarkers.isEmpty() && selectedMarkers.get(0) != null) {
            Marker marker = selectedMarkers.get(0);
            if (marker.getObject() instanceof ChargeSite) {
                marker.setZIndex(6);
                marker.setIcon(MarkerIconHelper.getChargeIcon(context, (ChargeSite) marker.getObject(), false));
            }
        }
        selectedMarkers.clear();
    }


    public void clearSelectionPart(){
        // Resets only a parking selection, choosing the filter icon for filter stations, and
        // always empties the list.
        if (!selectedMarkers.isEmpty() && selectedMarkers.get(0) != null) {
            Marker marker = selectedMarkers.get(0);
            if (marker.getObject() instanceof PartSite) {
                marker.setZIndex(5);

                if (getStationFilter().enabled && getStationFilter().stations.contains(marker.getTitle())) {
                    marker.setIcon(MarkerIconHelper.getPartIcon(context, (PartSite) marker.getObject(), false, false));
                }else{
                    marker.setIcon(MarkerIconHelper.getPartIcon(context, (PartSite) marker.getObject(), false));
                }

            }
        }
        selectedMarkers.clear();
    }


    private void resetBestCar() {
        // Does nothing if the best car is no longer in carsById, so bestCarMarker then stays set.
        if (bestCarMarker != null && carsById.get(bestCarMarker.getTitle()) != null) {
            carsById.get(bestCarMarker.getTitle()).setIsBastCar("0");
            bestCarMarker = null;
        }
    }

    private void registerLocationListener() {
        LocationAndMapManager.getInstance().addLocationChangeListener(new LocationAndMapManager.LocationChangeListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // flag becomes true when the new fix is at least locationThreshold (10 m) from
                // LocationAndMapManager's current location. A move of 12 m sets it, and 8 m does
                // not.
                boolean flag = false;
                LatLng curLatlng = new LatLng(location.getLatitude(), location.getLongitude());
                AMapLocation mAMapLocation = LocationAndMapManager.getInstance().getCurrentLocation();
                if (mAMapLocation != null) {
                    if(MapUtils.calcDistance(curLatlng,new LatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude()))>=locationThreshold){
                        flag = true;
                    }
                }

                // The best car's route is recalculated on every fix within range. Selected cars
                // and the order's car wait for a 10 m move.
                if (bestCarMarker != null) {
                    Car car = (Car) bestCarMarker.getObject();
                    LatLng position = new LatLng(Double.parseDouble(car.getLatitude()), Double.parseDouble(car.getLongitude()));
                    double distance = MapUtils.calcDistanceToMyLocation(position);
                    if (distance <= nearbyRadius) {
                        NaviManager.getInstance().calculateRoute(position, 1);
                    }
                }
                if(flag){
                    if(selectedMarkers != null && !selectedMarkers.isEmpty()){
                        for(Marker markerInfo:selectedMarkers){
                            Object object = markerInfo.getObject();
                            if(object instanceof Car){
                                Car car = (Car) object;
                                LatLng position = new LatLng(Double.parseDouble(car.getLatitude()), Double.parseDouble(car.getLongitude()));
                                double distance = MapUtils.calcDistanceToMyLocation(position);
                                if (distance <= nearbyRadius) {
                                    NaviManager.getInstance().calculateRoute(position, 1);
                                }
                            }

                        }
                    }
                }




                if (orderMarker != null) {
                    if (orderMarker.getObject() != null && (OrderManager.getInstance().isBooking() || OrderManager.getInstance().isOrderInBooking())) {
                        if(flag){
                            Order order = (Order) orderMarker.getObject();

                            LatLng carPosition = new LatLng(Double.parseDouble(order.getLatitude()), Double.parseDouble(order.getLongitude()));

                            double distance = MapUtils.calcDistanceToMyLocation(carPosition);
                            if (distance <= nearbyRadius) {
                                NaviManager.getInstance().calculateRoute(carPosition, 1);
                            }
                        }


                    }
                }

                // Skips the update while one is already running, or while distances are measured
                // from a searched point instead of the user.
                if(!distanceUpdatable){
                    return;
                }
                if(!useCurrentDistance){
                    return;
                }


                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The instance lock keeps this update from running alongside the list and
                        // marker builders.
                        synchronized (DataAndMarkerManager.this) {
                            distanceUpdatable = false;
                            // The copies are shallow, so setting distances changes the same
                            // objects the displayed lists hold.
                            ArrayList<ChargeSite> chargeSites = getInstance().getDisplayChargeSites();
                            ArrayList<PartSite> partSites = getInstance().getDisplayPartSites();
                            ArrayList<Car> cars = getInstance().getDisplayCars();
                            int carTemp;
                            int chargeTemp;
                            int partTemp;
                            boolean carChanged = false;
                            boolean chargeChanged = false;
                            boolean partChanged = false;


                            for (Car car : cars) {
                                LatLng markerPosition = new LatLng(Double.parseDouble(car.getLatitude()), Double.parseDouble(car.getLongitude()));

                                carTemp = MapUtils.calcWalkDistance(markerPosition);

                                // The walking distance changes only by 5 m or more: stored "100"
                                // with 103 stays, and 106 replaces it. An empty value is always
                                // filled.
                                if (TextUtils.isEmpty(car.getWalkingDistance()) || Math.abs(carTemp - Float.parseFloat(car.getWalkingDistance())) >= 5) {
                                    car.setWalkingDistance(String.valueOf(carTemp));
                                    carChanged = true;
                                }
                            }

                            for (ChargeSite site : chargeSites) {
                                LatLng markerPosition = new LatLng(Double.parseDouble(site.getLatitude()), Double.parseDouble(site.getLongitude()));

                                chargeTemp = MapUtils.calcWalkDistance(markerPosition);
                                // Sites keep their walk distance in distance rather than
                                // walkingDistance, with the same 5 m rule.
                                if (Math.abs(chargeTemp - site.getDistance()) >= 5) {
                                    site.setDistance(chargeTemp);
                                    chargeChanged = true;
                                }


                            }

                            for (PartSite site : partSites) {
                                LatLng markerPosition = new LatLng(Double.parseDouble(site.getLatitude()), Double.parseDouble(site.getLongitude()));

                                partTemp = MapUtils.calcWalkDistance(markerPosition);
                                if (Math.abs(partTemp - site.getDistance()) >= 5) {
                                    site.setDistance(partTemp);
                                    partChanged = true;
                                }


                            }

                            // Each kind that changed takes the copy as its displayed list and
                            // posts its event to eventHandler.
                            if (carChanged) {
                                DataAndMarkerManager.this.cars = cars;
                                eventHandler.sendEmptyMessage(MSG_CAR_DISTANCE_CHANGED);
                            }

                            if (chargeChanged) {
                                DataAndMarkerManager.this.chargeSites = chargeSites;
                                eventHandler.sendEmptyMessage(MSG_CHARGE_DISTANCE_CHANGED);
                            }

                            if (partChanged) {
                                DataAndMarkerManager.this.partSites = partSites;
                                eventHandler.sendEmptyMessage(MSG_PART_DISTANCE_CHANGED);
                            }
                            // Reset inside the lock so the next fix can start a new update.
                            distanceUpdatable = true;
                        }

                    }
                });

            }
        });
    }

    public static void moveToLocation(LatLng fixedLatLng) {

        // Moves to zoom 15 at the given point, or at the last known location when the point is
        // null.
        if (fixedLatLng != null) {
            LocationAndMapManager.getInstance().moveCamera(fixedLatLng, 15, null);
        } else {

            LastLocation center = LocationAndMapManager.getInstance().getLastLocation();
            if (center == null) {
                // With no last location, a new LastLocation supplies whatever coordinates it holds
                // by default.
                center = new LastLocation();
            }
            LocationAndMapManager.getInstance().moveCamera(new LatLng(center.getLastLat(), center.getLastLon()), 15, null);
        }


    }

    public void updateLocationMarkerState() {
        // Passes the unfinished-order state to the location marker.
        locationMarkerController.setOrderState(OrderManager.getInstance().isUnfinished());
    }

    public void resetLocationMarker() {
        locationMarkerController.reset();
    }
    /**
     * 监听List数据变化的监听器
     */
    public void setListDataChangeListener(OnListDataChangeListener listDataChangeListener) {
        this.listDataChangeListener = listDataChangeListener;
    }

    public ArrayList<ChargeSite> getDisplayChargeSites() {
        // Shallow copy of the displayed list, whose elements are shared with this manager.
        ArrayList<ChargeSite> tempList = new ArrayList<ChargeSite>();
        tempList.addAll((ArrayList<ChargeSite>) chargeSites.clone());
        return tempList;
    }

    public ArrayList<PartSite> getDisplayPartSites() {
        ArrayList<PartSite> tempList = new ArrayList<PartSite>();
        tempList.addAll((ArrayList<PartSite>) partSites.clone());
        return tempList;
    }

    public ArrayList<Car> getDisplayCars() {
        ArrayList<Car> tempList = new ArrayList<Car>();
        tempList.addAll((ArrayList<Car>) cars.clone());
        return tempList;
    }

    public Hashtable<String, Marker> getCarMarkers() {
        // Returns the live table, not a copy. selectCar reads it to check that the car's marker
        // exists.
        return carMarkers;
    }

    public Hashtable<String, Marker> getChargeMarkers() {
        return chargeMarkers;
    }

    public Hashtable<String, Marker> getPartMarkers() {
        return partMarkers;
    }

    public void setPendingRequest(boolean pendingRequest) {
        this.pendingRequest = pendingRequest;
    }
    /**
     * 是否使用当前位置距离
     *
     * @param isUseLocationDistance
     */
    public void setUseCurrentDistance(boolean isUseLocationDistance) {
        useCurrentDistance = isUseLocationDistance;
    }

    public void setSelectingPoi(boolean selectingPoi) {
        this.selectingPoi = selectingPoi;
    }

    public boolean isUseCurrentDistance() {
        return useCurrentDistance;
    }

    public void setLimitedModeListener(OnLimtedModeChangeListener limitedModeListener) {
        this.limitedModeListener = limitedModeListener;
    }

    public void clearDisplayLists() {
        // Empties the displayed lists in place; the base lists and the markers are untouched.
        cars.clear();
        chargeSites.clear();
        partSites.clear();
    }

    public class StationFilter {
        /**
         * enabled is true only when stations holds at least one id. stations is a raw list filled
         * from the order.
         */
        public boolean enabled = false;
        public ArrayList stations = new ArrayList();
    }

    public class LimitedStationState {
        /**
         * active means the limited-station marker is visible. stationsShown means its stations are
         * also shown, and car is the limited car.
         */
        public boolean active = false;
        public boolean stationsShown = false;
        public Car car;
    }

    public class WalkInfoWindowAdapter implements AMap.InfoWindowAdapter {

        /**
         * When true, a tap on the window selects the car instead of starting navigation.
         */
        private boolean clickToSelect = false;
        /**
         * -1 means no distance yet. The spinner stays visible and the navigation label stays
         * hidden.
         */
        private float walkingDistance = -1;
        /**
         * Set during each view build and read by the tap handler, so a tap navigates to the last
         * marker built.
         */
        private LatLng destination = null;

        public WalkInfoWindowAdapter(boolean clickToSelect, float walkingDistance) {
            this.clickToSelect = clickToSelect;
            this.walkingDistance = walkingDistance;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // getInfoWindow returns a full view, so AMap draws the whole window from it.
            return createView(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return createView(marker);
        }

        private View createView(Marker marker) {
            View layoutView = View.inflate(context, R.layout.walk_navigation_infowindow, null);

            LinearLayout popLayout = (LinearLayout) layoutView.findViewById(R.id.ll_navi_pop_window);
            TextView textView = (TextView) popLayout.findViewById(R.id.tv_distance);
            TextView unitView = (TextView) popLayout.findViewById(R.id.tv_distance_unit);
            ProgressBar progressBar = (ProgressBar) popLayout.findViewById(R.id.pb_distance_getting);
            final TextView navType = (TextView) popLayout.findViewById(R.id.tv_navi_type);
            final ImageView naviTypeIcon = (ImageView) popLayout.findViewById(R.id.iv_navi_type_icon);

            String address = "";
            final Object obj = marker.getObject();
            // A Car or an Order supplies the address and destination. Other objects leave the
            // address empty.
            if (obj instanceof Car) {
                Car car = (Car) obj;
                address = car.getAddress();
                destination = new LatLng(Double.parseDouble(car.getLatitude()), Double.parseDouble(car.getLongitude()));

            }
            if (obj instanceof Order) {
                Order order = (Order) obj;
                address = order.getAddress();
                destination = new LatLng(Double.parseDouble(order.getLatitude()), Double.parseDouble(order.getLongitude()));
            }

            if (walkingDistance != -1) {
                if (obj instanceof Car) {
                    Car car = (Car) obj;
                    // The known distance is also written back onto the Car, so later windows for
                    // it skip the spinner.
                    car.setWalkingDistance(String.valueOf(walkingDistance));
                    marker.setObject(car);
                    address = car.getAddress();
                }
                // The distance is cut to whole metres, so 123.7 shows as 123, formatted with its
                // unit by MapUtils.
                String distance = MapUtils.formatDistance((int) walkingDistance);
                textView.setText(distance);
                unitView.setText(MapUtils.formatDistanceUnit((int) walkingDistance));
                progressBar.setVisibility(View.GONE);
            }

            final String destAddress = address;


            // A non-select window with a known distance shows the navigation label. Otherwise the
            // icon shows.
            if (!clickToSelect && walkingDistance != -1) {
                navType.setVisibility(View.VISIBLE);
                naviTypeIcon.setVisibility(View.GONE);
            } else {
                navType.setVisibility(View.GONE);
                naviTypeIcon.setVisibility(View.VISIBLE);
            }

            popLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Without a network connection, a tap only shows the error toast.
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        ToastUtils.show(context, context.getString(R.string.network_error_message));
                        return;
                    }
                    // A best-car window turns into the navigation state, clears the best-car
                    // marking and selects the car through the car listener. Other windows start
                    // walking navigation, type 1, to the destination.
                    if (clickToSelect) {
                        navType.setVisibility(View.VISIBLE);
                        naviTypeIcon.setVisibility(View.GONE);
                        if (obj instanceof Car) {
                            Car car = (Car) obj;
                            car.setIsBastCar("0");
                            bestCarMarker = null;
                            AppManager.getInstance().getCarListener().onChooseCar(car);
                        }

                    } else {
                        NaviManager.getInstance().navigate(1, destination, destAddress);
                    }
                }
            });

            return layoutView;
        }
    }


    public class PartInfoWindowAdapter implements AMap.InfoWindowAdapter {

        /**
         * Holds the navigation target built on each tap.
         */
        private LatLng targetLatLng = null;

        @Override
        public View getInfoWindow(Marker marker) {
            return createView(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return createView(marker);
        }

        /***
         * 控制是否显示预定按钮
         ***/
        private View createView(final Marker marker) {

            // The book button shows only while the order is unfinished and the site is usable, not
            // public and AppConfig allows booking. It is hidden again if the site is already
            // booked.
            View layoutView = View.inflate(context, R.layout.part_infowindown_layout, null);
            TextView naviButton = (TextView) layoutView.findViewById(R.id.tv_navi);
            TextView bookButton = (TextView) layoutView.findViewById(R.id.tv_book_part);
            View viewLine = layoutView.findViewById(R.id.view_spit_line);

            if (marker.getObject() != null && marker.getObject() instanceof PartSite) {
                PartSite site = (PartSite) marker.getObject();
                if (OrderManager.getInstance().isUnfinished() && site.isCanUse() && !site.isPublic() && AppConfig.isPartSetBookable()) {
                    bookButton.setVisibility(View.VISIBLE);
                    viewLine.setVisibility(View.VISIBLE);
                } else {
                    bookButton.setVisibility(View.GONE);
                    viewLine.setVisibility(View.GONE);
                }
            }
            // This cast assumes the marker's object is a PartSite.
            if (((PartSite) marker.getObject()).isHasBooked()) {
                bookButton.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
            }

            bookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (AppManager.getInstance().getCarListener() != null) {
                        // The car listener gets the tapped site to book.
                        AppManager.getInstance().getCarListener().onBookRail((PartSite) marker.getObject());
                    }
                }
            });

            naviButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String address = "";
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        ToastUtils.show(context, context.getString(R.string.network_error_message));
                        return;
                    }
                    Object obj = marker.getObject();
                    if (obj instanceof ChargeSite) {
                        ChargeSite site = (ChargeSite) obj;
                        address = site.getAddress();
                        targetLatLng = new LatLng(Double.parseDouble(site.getLatitude()), Double.parseDouble(site.getLongitude()));
                    }

                    if (obj instanceof PartSite) {
                        PartSite site = (PartSite) obj;
                        address = site.getRailAddress();
                        targetLatLng = new LatLng(Double.parseDouble(site.getLatitude()), Double.parseDouble(site.getLongitude()));
                    }

                    // Driving navigation, type 2, to the site's rail address and position.
                    NaviManager.getInstance().navigate(2, targetLatLng, address);
                }
            });
            return layoutView;
        }
    }

    /**
     * Window with a single navigation button for charge markers; selectChargeMarker installs it.
     */
    public class ChargeInfoWindowAdapter implements AMap.InfoWindowAdapter {

        private LatLng targetLatLng = null;

        @Override
        public View getInfoWindow(Marker marker) {
            return createView(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return createView(marker);
        }

        private View createView(final Marker marker) {
            View view = View.inflate(context, R.layout.drive_navigation_infowindow, null);
            // The address and position are read at tap time from whatever object the marker holds
            // then.
            TextView navi = (TextView) view.findViewById(R.id.tv_navi);

            navi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        ToastUtils.show(context, context.getString(R.string.network_error_message));
                        return;
                    }
                    Object obj = marker.getObject();
                    String address = "";
                    if (obj instanceof ChargeSite) {
                        ChargeSite site = (ChargeSite) obj;
                        address = site.getAddress();
                        targetLatLng = new LatLng(Double.parseDouble(site.getLatitude()), Double.parseDouble(site.getLongitude()));
                    }

                    if (obj instanceof PartSite) {
                        PartSite site = (PartSite) obj;
                        address = site.getRailAddress();
                        targetLatLng = new LatLng(Double.parseDouble(site.getLatitude()), Double.parseDouble(site.getLongitude()));
                    }

                    // The charge window also navigates with type 2.
                    NaviManager.getInstance().navigate(2, targetLatLng, address);
                }
            });

            return view;
        }
    }

    /**
     * eventHandler calls one method per kind after the location listener changes that kind's
     * distances.
     */
    public interface OnCurrentLocationChangedListener {
        void onCurrentLocationChangedForCar();
        void onCurrentLocationChangedForCharge();
        void onCurrentLocationChangedForPart();
    }
    /**
     * Receives the sorted around-search car list, or the unsorted null or empty result.
     */
    public interface OnCarChangeListener {
        void onCarChanged(ArrayList<Car> cars);
    }
    public interface OnChargeChangeListener {
        void onChargeChanged(ArrayList<ChargeSite> chargeSites);
    }
    public interface OnPartChangeListener {
        void onPartChanged(ArrayList<PartSite> partSites);
    }

    public interface OnPartsetMeetDataGetListener{
        void loadSucess(PartSetMeetResponse partSetMeetResponse);
        void loadFaild(String error);
    }

    /**
     * updatePartSites calls this with fresh data for the selected parking site.
     */
    public interface OnSelectedPartSetInfoChargeListener{
        void onSelectedPartSetInfoCharged(PartSite partSite);
    }

    /**
     * requestRefresh calls this when the server reports new parking data, before the reload
     * finishes.
     */
    public interface OnListDataChangeListener{
        void onPartSiteChange();
    }

    public interface OnLimtedModeChangeListener {
        /**
         * The first argument is active; the second tells whether the limited car's stations are
         * shown.
         */
        void onLimtedModeChange(boolean active, boolean showing);
    }

    /**
     * The click listener calls one method per marker object type; with no listener set, taps on
     * these markers do nothing.
     */
    public interface OnMarkerClickedListener {
        void onCarMarkerClicked(Marker marker, Car car);

        void onCarClusterMarkerClicked(Marker marker, CarClusterItem.CarCluster cluster);

        void onChargeSiteClicked(Marker marker, ChargeSite site);

        void onPartSitClicked(Marker marker, PartSite site);

        void onOrderMarkerClicked(Marker marker, Order order);
    }

    /**
     * requestCarInfo reports to both this listener and AppManager's car-info listener.
     */
    public interface OnCarInfoGettedListener{
        void onCarInfoGetted(Car car);
        void onCarInfoGetFaild(Car car);
    }

    /**
     * loadChargeSites calls onloadStart; the request callback then calls exactly one of the other
     * two, or neither on a network error.
     */
    public interface OnChargeDataLoadLisener{
        void onloadStart();
        void onLoadSucess();
        void onLoadFaile();
    }


    /**
     * Queued around-search for cars. requestCarAround removes the previous task before posting a
     * new one.
     */
    class PendingPositionTask implements Runnable{

        private int type;
        private LatLng latLng;
        private String orderType;
        private String index;
        public PendingPositionTask(int type, LatLng latLng,
        String orderType, String index){


            this.type = type;
            this.latLng = latLng;
            this.orderType = orderType;
            this.index = index;
        }
        @Override
        public void run() {
            // Sends nothing if setPendingRequest(false) ran after the task was posted.
            if(pendingRequest){

                doRequestCarList(type,latLng,orderType,index);
            }
        }
    }

    /**
     * Queued around-search for sites of one kind, chosen by the mode string.
     */
    class SiteRequestTask implements Runnable{

        private int type;
        private LatLng latLng;
        private String orderType;
        private String mode;
        public SiteRequestTask(int type, LatLng latLng,
                                 String orderType, String mode){


            this.type = type;
            this.latLng = latLng;
            this.orderType = orderType;
            this.mode = mode;
        }
        @Override
        public void run() {

            // The modes compared are the literals passed by requestChargeAround and
            // requestPartAround; any other mode runs nothing.
            if(mode=="changer"){
                doRequestChargeSites(type,latLng,orderType);
            }
            else if(mode=="port"){
                doRequestPartSites(type,latLng,orderType);
            }

        }
    }

}
