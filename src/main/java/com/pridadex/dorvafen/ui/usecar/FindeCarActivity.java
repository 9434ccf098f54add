/*
 * Shows the user's car and a walking route to it on an AMap map, and lets the user send a find-car
 * command. onCreateContent sets up the map and location client and registers mapLoadedListener.
 * Once the map loads, that listener starts three independent async requests: location updates, the
 * user's orders and the car's position. Each result is stored in a field, and showCarIfReady draws
 * the car only after location, car position and at least one order are all present, guarded by
 * routePending so the first draw happens once. Later car-position refreshes redraw the marker and
 * route directly, and car commands go through whichever order is present.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.util.DensityUtils;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.CarLocation;
import com.pridadex.dorvafen.bean.CarOperation;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.http.ApiKeyConstant;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.map.CarMarkerBuilder;
import com.pridadex.dorvafen.map.InfoWindowFactory;
import com.pridadex.dorvafen.map.MapInitializer;
import com.pridadex.dorvafen.map.RouteSearchHelper;
import com.pridadex.dorvafen.map.RouteSearchListener;
import com.pridadex.dorvafen.map.WalkRouteOverlay;
import com.pridadex.dorvafen.ui.BaseViewActivity;

/**
 * Screen for locating the car bound to the device id passed in through start().
 */
public class FindeCarActivity extends BaseViewActivity {
    MapView mapView;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private AMap aMap;
    /**
     * Long-rent order; when both orders exist, sendCarCommand uses this one.
     */
    private Order order;
    private ShortRentOrder shortRentOrder;
    private Marker carMarker;
    /**
     * Read from the intent extra written by start(); sent to the server on every car-location
     * request.
     */
    private String carDeviceId;
    private CarLocation carLocation;
    /**
     * Stays null until the first location callback and is never reset to null, so any draw after
     * the first can dereference it.
     */
    private AMapLocation currentLocation = null;
    // The route is drawn once, as soon as the needed data is in
    boolean routePending = true;
    /**
     * Kept so clearWalkRoute can remove the previous route before a new one is drawn.
     */
    private WalkRouteOverlay walkRouteOverlay = null;

    /**
     * The three requests below run in parallel and may finish in any order, which is why readiness
     * is re-checked from more than one callback.
     */
    AMap.OnMapLoadedListener mapLoadedListener = new AMap.OnMapLoadedListener() {
        public void onMapLoaded() {
            FindeCarActivity.this.startLocation();
            HttpApi api = new HttpApi();
            api.getAllOrders(FindeCarActivity.this.activity, new JsonCallback<AllOrder>(AllOrder.class) {
                @Override
                public void onSuccess(AllOrder allOrder) {
                    // A null result leaves both orders null, so showCarIfReady never passes and
                    // sendCarCommand does nothing.
                    if (allOrder != null) {
                        FindeCarActivity.this.order = allOrder.getOpeOrdersVo();
                        FindeCarActivity.this.shortRentOrder = allOrder.getOpeShortOrderVo();
                    }

                }
            });
            FindeCarActivity.this.refreshCarLocation();
        }
    };
    private AMapLocationListener locationListener = new AMapLocationListener() {
        // Each fix overwrites the previous one and re-runs the readiness check, so a location
        // arriving last still triggers the first draw.
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                FindeCarActivity.this.currentLocation = aMapLocation;
                FindeCarActivity.this.showCarIfReady();
            }

        }
    };
    private RouteSearchListener routeSearchListener = new RouteSearchListener() {
        public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

            // Only errorCode 1000 with a non-null path list draws a route; any other code leaves
            // the map with the marker but no route.
            if (errorCode == 1000 && result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // Only the first suggested path is drawn.
                    WalkPath walkPath = (WalkPath) result.getPaths().get(0);
                    if (walkPath == null) {
                        return;
                    }

                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(FindeCarActivity.this.activity, FindeCarActivity.this.aMap, walkPath, result.getStartPos(), result.getTargetPos());
                    walkRouteOverlay.setRouteLineVisible(true);
                    // The overlay draws just the line; the car itself is shown by carMarker.
                    walkRouteOverlay.setStartMarkerVisible(false);
                    walkRouteOverlay.setEndMarkerVisible(false);
                    walkRouteOverlay.addToMap();
                    // Padding values are given in dp and converted to pixels so the route keeps
                    // the same margins at any screen density.
                    walkRouteOverlay.zoomToSpan(DensityUtils.dp2px(FindeCarActivity.this.activity, 50), DensityUtils.dp2px(FindeCarActivity.this.activity, 50), DensityUtils.dp2px(FindeCarActivity.this.activity, 100), DensityUtils.dp2px(FindeCarActivity.this.activity, 300));
                    FindeCarActivity.this.walkRouteOverlay = walkRouteOverlay;
                } else if (result != null) {
                    result.getPaths();
                }

            }
        }
    };
    /**
     * Both refresh_iv and to_location re-request the car position; neither moves the camera
     * directly.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.back:
                    FindeCarActivity.this.finish();
                    break;
                case R.id.find_car:
                    FindeCarActivity.this.sendCarCommand(ApiKeyConstant.CarCommand.FIND_CAR);
                    break;
                case R.id.refresh_iv:
                    FindeCarActivity.this.refreshCarLocation();
                    break;
                case R.id.to_location:
                    FindeCarActivity.this.refreshCarLocation();
            }

        }
    };

    /**
     * Removes the old marker and route first so repeated refreshes don't stack markers, then adds
     * a new marker and info window and starts an async walk search from the user to the car, whose
     * result arrives in routeSearchListener. Requires currentLocation and carLocation to be
     * non-null.
     */
    private void showCarOnMap() {
        if (this.carMarker != null) {
            this.carMarker.hideInfoWindow();
            this.carMarker.remove();
            this.carMarker = null;
        }

        this.clearWalkRoute();
        // The builder's result may be null, which is why the info window is only shown after a
        // check.
        this.carMarker = (new CarMarkerBuilder(this.aMap)).addCarMarker(this.activity, this.carLocation);
        // The info window is built from both positions, so it reflects the user's location at the
        // time of this draw.
        this.aMap.setInfoWindowAdapter((new InfoWindowFactory(this.activity)).newCarNavWindow(this.carLocation, this.currentLocation));
        if (this.carMarker != null) {
            this.carMarker.showInfoWindow();
        }

        (new RouteSearchHelper(this.activity)).searchWalkRoute(new LatLonPoint(this.currentLocation.getLatitude(), this.currentLocation.getLongitude()), new LatLonPoint(this.carLocation.getLat(), this.carLocation.getLng()), this.routeSearchListener);
    }

    private void clearWalkRoute() {
        if (this.walkRouteOverlay != null) {
            this.walkRouteOverlay.removeFromMap();
            this.walkRouteOverlay = null;
        }

    }

    /**
     * On API 23 and above the location permission is checked at runtime; without it this returns
     * silently, currentLocation stays null and the car is never drawn.
     */
    private void startLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionChecker permissionChecker = new PermissionChecker(this.activity);
            if (!permissionChecker.hasLocationPermission()) {
                return;
            }
        }

        // Listener and option are set before starting so no fix is missed.
        this.locationClient.setLocationListener(this.locationListener);
        this.locationClient.setLocationOption(this.locationOption);
        this.locationClient.startLocation();
    }

    /**
     * routePending is cleared before drawing, so a second callback arriving during or after the
     * first draw cannot start another first draw.
     */
    private void showCarIfReady() {
        if (this.routePending && this.currentLocation != null && this.carLocation != null && (this.order != null || this.shortRentOrder != null)) {
            this.routePending = false;
            this.showCarOnMap();
        }

    }

    @Override
    public void initView() {
        // mapView is looked up again here; onCreateContent also assigns it.
        this.mapView = (MapView)this.findViewById(R.id.map_view);
        this.findViewById(R.id.back).setOnClickListener(this.clickListener);
        this.findViewById(R.id.find_car).setOnClickListener(this.clickListener);
        this.findViewById(R.id.refresh_iv).setOnClickListener(this.clickListener);
        this.findViewById(R.id.to_location).setOnClickListener(this.clickListener);
    }

    /**
     * Location is stopped before the client is destroyed; the MapView needs its own lifecycle
     * calls forwarded or it keeps running.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (null != this.locationClient) {
            this.locationClient.stopLocation();
            this.locationClient.onDestroy();
        }
        if (null != this.mapView) {
            this.mapView.onDestroy();
        }

    }

    /**
     * The rest of the map lifecycle is forwarded in the same way.
     */
    protected void onPause() {
        super.onPause();
        if (null != this.mapView) {
            this.mapView.onPause();
        }

    }

    protected void onResume() {
        super.onResume();
        if (null != this.mapView) {
            this.mapView.onResume();
        }

    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != this.mapView) {
            this.mapView.onSaveInstanceState(outState);
        }

    }

    @Override
    protected void configView(BaseViewActivity.ViewConfig config) {
        config.showTitleBar = false;
    }

    /**
     * Left empty; data loading starts from mapLoadedListener once the map is ready.
     */
    @Override
    public void loadData() {
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_finde_car);
        this.mapView = (MapView)this.findViewById(R.id.map_view);
        this.initStatusBar(false, false);
        this.carDeviceId = this.getIntent().getStringExtra("carDeviceId");
        // onCreate must run on the MapView before getMap is called.
        this.mapView.onCreate(savedInstanceState);
        this.locationOption = new AMapLocationClientOption();
        if (this.aMap == null) {
            this.aMap = this.mapView.getMap();
        }

        (new MapInitializer()).init(this.activity, this.mapView.getMap(), this.locationOption);
        // This fresh option replaces the one passed to MapInitializer, and it is the object
        // startLocation later hands to the location client.
        this.locationOption = new AMapLocationClientOption();
        this.locationClient = new AMapLocationClient(this.activity);
        // Registered last, after locationClient exists, because the loaded callback calls
        // startLocation.
        this.aMap.setOnMapLoadedListener(this.mapLoadedListener);
    }

    /**
     * Before the first draw, a response only feeds the readiness gate; after it, each response
     * redraws the marker, info window and route at once.
     */
    public void refreshCarLocation() {
        (new HttpApi()).getCarLocation(this.activity, this.carDeviceId, new JsonCallback<CarLocation>(CarLocation.class) {
            @Override
            public void onSuccess(CarLocation carLocation) {
                // Skips the update if the activity has gone, so no map calls are made on a
                // finished screen.
                if (FindeCarActivity.this.activity.isAlive()) {
                    FindeCarActivity.this.carLocation = carLocation;
                    if (FindeCarActivity.this.routePending) {
                        FindeCarActivity.this.showCarIfReady();
                    } else {
                        FindeCarActivity.this.showCarOnMap();
                    }

                }
            }
        });
    }

    /**
     * The extra key must match the one read in onCreateContent.
     */
    public static void start(Context context, String deviceId) {
        Intent intent = new Intent(context, FindeCarActivity.class);
        intent.putExtra("carDeviceId", deviceId);
        context.startActivity(intent);
    }

    /**
     * Uses the long-rent order's car id through controlCar if present, otherwise the short-rent
     * car id through controlCarRemote. With neither order loaded, nothing is sent and no dialog
     * appears.
     */
    private void sendCarCommand(final ApiKeyConstant.CarCommand command) {
        HttpApi api;
        if (this.order != null) {
            api = new HttpApi();
            // The progress dialog is shown in onStart and dismissed in onFinish, so it closes
            // whether the request succeeds or fails.
            api.controlCar(this.activity, this.order.getOpeCarInfo().getId(), command, new JsonCallback<CarOperation>(CarOperation.class) {
                @Override
                public void onFinish() {
                    super.onFinish();
                    FindeCarActivity.this.dismissProgressDialog();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    FindeCarActivity.this.showProgressDialog();
                }

                @Override
                public void onSuccess(CarOperation carOperation) {
                    int msgId;
                    // Maps the command to a confirmation toast; any other command gets 0 and no
                    // toast is shown.
                    switch(command) {
                        case FIND_CAR:
                            msgId = R.string.find_car;
                            break;
                        case OPEN_DOOR:
                            msgId = R.string.open_car;
                            break;
                        case CLOSE_DOOR:
                            msgId = R.string.close_car;
                            break;
                        default:
                            msgId = 0;
                    }

                    if (msgId != 0) {
                        FindeCarActivity.this.showToast(msgId);
                    }

                }
            });
        } else if (this.shortRentOrder != null) {
            // Same handling as above, but for the short-rent order's car.
            api = new HttpApi();
            api.controlCarRemote(this.activity, this.shortRentOrder.getCarId(), command, new JsonCallback<CarOperation>(CarOperation.class) {
                @Override
                public void onFinish() {
                    super.onFinish();
                    FindeCarActivity.this.dismissProgressDialog();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    FindeCarActivity.this.showProgressDialog();
                }

                @Override
                public void onSuccess(CarOperation carOperation) {
                    int msgId;
                    switch(command) {
                        case FIND_CAR:
                            msgId = R.string.find_car;
                            break;
                        case OPEN_DOOR:
                            msgId = R.string.open_car;
                            break;
                        case CLOSE_DOOR:
                            msgId = R.string.close_car;
                            break;
                        default:
                            msgId = 0;
                    }

                    if (msgId != 0) {
                        FindeCarActivity.this.showToast(msgId);
                    }

                }
            });
        }

    }
}
